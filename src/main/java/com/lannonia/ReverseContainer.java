/*
 * Wraps a list of PhotoContainer items so that a for-each loop walks them from last to first,
 * reading the list directly without copying it.
 */
package com.lannonia;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReverseContainer<T> implements Iterable<PhotoContainer> {

    private final List<PhotoContainer> original;

    public ReverseContainer(List<PhotoContainer> original) {
        this.original = original;
    }

    public Iterator<PhotoContainer> iterator() {
        // Starting at size() puts the cursor after the last element, so the first previous()
        // returns it. An empty list ends the loop at once.
        final ListIterator<PhotoContainer> i = original.listIterator(original.size());

        return new Iterator<PhotoContainer>() {
            public boolean hasNext() { return i.hasPrevious(); }
            public PhotoContainer next() { return i.previous(); }
            public void remove() { i.remove(); }
        };
    }

    public static <T> ReverseContainer<T> reversed(List<PhotoContainer> original) {
        return new ReverseContainer<T>(original);
    }
}
