/*
 * Static helpers that list file names in a directory by extension, and build a folder path under
 * external storage.
 */
package com.telvonor.collagestate;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

public class GetDirectoryList {
	public static String[] getJPGFileList(File dir){
		String[] files; 
		// Returns bare names, not paths, ending in .cjpg. The match is case-sensitive, so
		// photo.CJPG is skipped. File.list gives null when dir is not a readable directory.
		final String extension = ".cjpg";
	    FilenameFilter filter = new FilenameFilter() {
	        public boolean accept(File dir, String name) {
	            return name.endsWith(extension); 
	        }
	    };   
	    //Now get the files
	    files = dir.list(filter);
	    return files;
	}
	
	public static String[] getCFDFileList(File dir){
		String[] files; 
		// Same filter with .cd, the extension SaveStateObject gives to collage item files.
		final String extension = ".cd";
	    FilenameFilter filter = new FilenameFilter() {
	        public boolean accept(File dir, String name) {
	            return name.endsWith(extension); 
	        }
	    };   
	    //Now get the files
	    files = dir.list(filter);
	    return files;
	}
	
	public static String[] getBINFileList(File dir){
		String[] files; 
		// Same filter with .bin, the extension SaveStateObject gives to background files.
		final String extension = ".bin";
	    FilenameFilter filter = new FilenameFilter() {
	        public boolean accept(File dir, String name) {
	            return name.endsWith(extension); 
	        }
	    };   
	    //Now get the files
	    files = dir.list(filter);
	    return files;
	}
	
	public static File getDirectory(Activity context,String folderName){
	    File mediaDir;
	    // Only builds the File. The folder is neither created nor checked here.
	    String path = Environment.getExternalStorageDirectory().getPath();
	    mediaDir = new File(path, folderName);
	    return mediaDir;
	}
}
