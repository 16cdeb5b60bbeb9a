/*
 * Static helpers that list the file names in a directory by extension (.cjpg, .cd or .bin) and
 * build a folder path under the external storage root.
 */
package com.gl.core;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

public class GetDirectoryList
{
    public static String[] getJPGFileList(File directory)
    {
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".cjpg");
            }
        };

        // File.list returns null if the directory does not exist or cannot be read, so callers
        // must check for null; the suffix match is case-sensitive.
        return directory.list(filter);
    }
    public static String[] getCFDFileList(File directory)
    {
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".cd");
            }
        };

        return directory.list(filter);
    }
    public static String[] getBINFileList(File directory)
    {
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".bin");
            }
        };

        return directory.list(filter);
    }

    public static File getDirectory(Activity activity, String folder)
    {
    	// The folder is resolved against the external storage root, so the returned File is
    	// absolute.
    	String path = Environment.getExternalStorageDirectory().getPath();
        return new File(path, folder);
    }
}
