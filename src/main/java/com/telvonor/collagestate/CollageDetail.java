package com.telvonor.collagestate;

import java.io.Serializable;

/*this is an object of the stack/photos for saving the info*/
public class CollageDetail implements Serializable {

	/**
	 * Fixed so files saved earlier still deserialize after this class changes.
	 */
	private static final long serialVersionUID = 46543445L;

	/*type of the item: photo, stamp or text*/
	private int stampOrImage;
	
	/*matrix for storing the transformations of the photo*/
	private float[] textMatrix;
	
	/*bitmap array for storing the photos/stamps*/
	private byte[] bitmapBytes;
	
	/*border color*/
	private float[] borderColor;
	
	/*border width*/
	private float borderWidth;
	
	/*id for identification*/
	private int touchID;
	
	/*id in case of stamp*/
	private int stickerId;
	
	/**
	 * Neither flag is set anywhere in SaveCollageFile, so saved files keep false for both.
	 */
	private boolean shouldFBO;
	
	private boolean isDeleted;

	//getter setter
	public float[] getTextMatrix() {
		return textMatrix;
	}

	public void setTextMatrix(float[] textMatrix) {
		this.textMatrix = textMatrix;
	}

	public byte[] getBitmapBytes() {
		return bitmapBytes;
	}

	public void setBitmapBytes(byte[] bitmapBytes) {
		this.bitmapBytes = bitmapBytes;
	}

	public int getTouchID() {
		return touchID;
	}

	public void setTouchID(int touchID) {
		this.touchID = touchID;
	}

	public float[] getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(float[] borderColor) {
		this.borderColor = borderColor;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}
	
	public int getStickerId() {
		return stickerId;
	}

	public void setStickerId(int stickerId) {
		this.stickerId = stickerId;
	}

	public int getStampOrImage() {
		return stampOrImage;
	}

	public void setStampOrImage(int stampOrImage) {
		this.stampOrImage = stampOrImage;
	}

	public boolean getShouldFBO() {
		return shouldFBO;
	}

	public void setShouldFBO(boolean shouldFBO) {
		this.shouldFBO = shouldFBO;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
