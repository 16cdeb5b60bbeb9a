package com.util;

/**
 * Folder and file name constants, the collage loading flags shared between the UI and GL threads,
 * and the share texts.
 */
public class StaticUtils {

	/** Folder of saved collage documents, folder of exported images, base name of saved images. */
	public static final String COLLAGE_DOCUMENT_FOLDER = "CollageDocuments";
	public static final String COLLAGE_IMAGE_FOLDER = "CollageImages";
	public static final String IMAGE_NAME = "Collage";

	/** Set from the UI thread and loaders and read on the GL thread, hence volatile. */
	public static volatile boolean isSaveExit = false;
	/**
	 * volatile makes each write visible to the GL thread. It does not make a check followed by a
	 * reset atomic.
	 */
	public static volatile boolean addedNewImage = false;
	public static volatile boolean loadedImage = false;
	public static volatile boolean addedSaveImage = false;
	public static volatile boolean saveLoadedImage = false;

	/**
	 * The app share text holds appLink after beforeLinkText, and the settings share must contain
	 * appLink.
	 */
	public static final String shareMailSubject = "My photo collage";
	public static final String beforeLinkText = "Made with this collage app, get it here: ";
	public static final String appLink = "https://play.google.com/store/apps/details?id=com.themoment.collage";
}
