package com.lannonia;

import android.content.Context;

import com.gl.core.Vector3;

import java.util.ArrayList;

/**
 * Counts repeated taps on the same stack and passes them to TapCounter, which decides on a double
 * click.
 */
public class StackTouchHandler {
    /**List of all the containers*/
    ArrayList<PhotoContainer> containers;
    
    /**TapCounter object for handling the DoubleClick Logic*/
    TapCounter tapCounter;
    
    /**true - touch selected any object*/
    boolean isObjectTouched;
    
    /**Last ID of the last touched stack*/
    int lastId;
    
    /**Current ID of the just touched stack*/
    int currentId;
    
    /**To store the elapsed time between two taps*/
    long elapsedTime;
    
    /**to store the current time*/
    long currentTime;
    
    /**Constructor of the StackTouchHandler */
    public StackTouchHandler(final ArrayList<PhotoContainer> containers, Context ctx, TapCounter tapCounter) {
        this.containers = containers;
        this.tapCounter = tapCounter;
        // The handler and the TapCounter share the same list object.
        this.tapCounter.setContainers(containers);
    }
    
    /**For touching the stacks*/
    public void touch(int touchIndex, Vector3 touch) {
        currentId = containers.get(touchIndex).touchId;
        tapCounter.touch = touch;
        tapCounter.isObjectTouched = isObjectTouched;
        // Each tap restarts the countdown, so onFinish runs only after a pause with no taps.
        tapCounter.resetCounter();
        // With no taps pending, the touched stack becomes the reference for the counting that
        // follows.
        if (tapCounter.lastTapCount == 0)
            lastId = containers.get(touchIndex).touchId;

        // Repeat taps on one stack count 1 to 3 and then wrap back to 1. A tap on a different
        // stack resets the count to 0.
        if (lastId == currentId) {
            if (tapCounter.lastTapCount < 3)
                tapCounter.lastTapCount++;
            else
                tapCounter.lastTapCount = 1;
        } else
            tapCounter.lastTapCount = 0;
        tapCounter.setSelectedMesh(touchIndex);
    }

    /** Update loop of StackTouchHandler*/
    public void update() {
    }

}
