package com.lannonia;

import android.graphics.Bitmap;

import com.gl.core.Camera;
import com.gl.core.MathUtils;
import com.gl.core.Mesh;
import com.gl.core.ShaderProgram;
import com.gl.core.Texture;
import com.gl.core.Vector2;
import com.veldatra.TheMoment;

/**
 * It contains the mesh / stack info which is to be rendered
 */
public class PhotoContainer
{
	/**Class instance of TheMoment*/
	TheMoment ctx;
	
	/**For Id identification of a particular stack*/
	public int touchId;
	
	/**true - it will draw on FBO else false*/
	public boolean shouldFBO = true;
	
	/**path of the image*/
	private String imagePath;
	
	/**represents the color of border*/
	private float[] borderColor;
	
	/**represents the width of border*/
	private float borderWidth;
	
	/**does the current stack on screen has any animation*/
	public boolean loadingAnimation = false;
	
	/**translation animation value of the loading PhotoContainer/Stack*/
	Vector2 translateFactorAnimation = new Vector2();

	/** scaling the animation value of  the loading PhotoContainer/Stack*/
	float scaleFactorAnimation = 0.45f;
	
	/**saves the last touched position of the stack*/
	public Vector2 lastPosition = new Vector2();
		
	/**Texture of this particular stack*/
	public Texture texture;
	
	/**FBO texture of this particular stack*/
	public Texture fboTexture;
	
	/**Mesh that will be used for drawing the texture of this particular stack*/
	public Mesh texMesh;
	
	/**Mesh that will be used for drawing the FBO texture of this particular stack*/
	public Mesh fboMesh;
	
	/**
	 * Holds one of the ActivityOnResult kinds (Image, TextImage or Sticker); the save code
	 * branches on it.
	 */
	private int stampOrImage;
	
	int stickerId;
	
	String textValue;

	/** Constructor of PhotoContainer */
	public PhotoContainer(TheMoment ctx, Bitmap bitmap, int touchId, boolean isFbo, boolean isLoadingAnim)
	{
		// Normalising the bitmap size keeps the aspect ratio in a unit-length factor, so a 400x300
		// bitmap gives (0.8, 0.6) for the plane size.
		Vector2 factor = new Vector2(bitmap.getWidth(), bitmap.getHeight());
		factor.nor();
		this.touchId = touchId;
		this.ctx = ctx;
		this.borderColor = new float[]{1f, 1f, 1f, 1f};
		this.texture = new Texture(bitmap, false);
		// A second texture is built from the same bitmap so the FBO pass and the plain pass each
		// have their own.
		this.fboTexture = new Texture(bitmap, true);
		texMesh = Mesh.getPlane(factor, new float[]{1f, 1f, 1f, 1f}, 0f);
		texMesh.modelMatrix.setIdentity();
		texMesh.setFactor(factor);
		// Mesh.updateUV is passed here as the last plane argument, and below as the border width,
		// so both follow that one value.
		fboMesh = Mesh.getPlane(factor, new float[]{1f, 1f, 1f, 1f}, Mesh.updateUV);
		fboMesh.modelMatrix.setIdentity();
		this.resetBorderColor(new float[]{1f, 1f, 1f, 1f});
		this.setBorderWidth(Mesh.updateUV);
		fboMesh.setFactor(factor);
		this.loadingAnimation = isLoadingAnim;
		// Each new stack starts its loading animation at a random offset of up to 0.3 in x and 0.6
		// in y.
		translateFactorAnimation = new Vector2(getRandom(-0.3f, 0.3f), getRandom(-0.6f, 0.6f));
		// Starts at full size; the animation shrinks it by 0.09 per frame until it is at most 0.4.
		scaleFactorAnimation = 1f;
		this.shouldFBO = isFbo;
	}

	/**It will return a random value between the passed arguments*/
	private float getRandom(float min, float max)
	{
		return MathUtils.random(min, max);
	}
	
	/**It will update the stack loading animation*/
	public void updateLoadingAnimation()
	{
		if (!loadingAnimation)
			return;

		// Starting from 1, seven steps run (1 down to about 0.46) before the value drops to about
		// 0.37 and the animation stops.
		if (scaleFactorAnimation > 0.4f)
		{
			texMesh.setToScale(scaleFactorAnimation, scaleFactorAnimation, 1f);
			texMesh.setToTranslate(translateFactorAnimation.x, translateFactorAnimation.y, 0f);
			this.scaleFactorAnimation -= .09f;
			ctx.requestRender();
		} else
		{
			this.loadingAnimation = false;
			// Once the animation ends, the pending draw callback is removed so the redraw loop
			// stops.
			ctx.drawHandler.removeCallbacks(ctx.drawRunnable);
			ctx.requestRender();
		}
	}
	
	/**
	 * Same shrink as updateLoadingAnimation, but it moves nothing, requests no render and never
	 * clears loadingAnimation.
	 */
	public void updateSaveLoadingAnimation()
	{
		if (!loadingAnimation)
			return;

		if (scaleFactorAnimation > 0.4f)
		{
			texMesh.setToScale(scaleFactorAnimation, scaleFactorAnimation, 1f);
			this.scaleFactorAnimation -= .09f;
		} 
	}
	
	/**
	 * The camera takes texMesh's model matrix, so the FBO mesh is drawn with the same transform as
	 * the plain texture.
	 */
	public void fboRender(ShaderProgram fboShader, Camera fboCamera)
	{
		fboShader.begin();
		fboTexture.bindFbo(fboShader.u_textureHandle);
		fboCamera.updateMatrices(this.texMesh.modelMatrix);
		fboMesh.fboRender(fboShader, fboCamera);
		fboShader.disableBlending();
		fboShader.end();
	}
	
	/**
	 * Blending is turned on before the draw and off afterwards, so later draws are not blended.
	 */
	public void texRender(ShaderProgram fboShader, Camera fboCamera)
	{
		fboShader.enableBlending();
		fboShader.begin();
		texture.bind(fboShader.u_textureHandle);
		fboCamera.updateMatrices(this.texMesh.modelMatrix);
		texMesh.render(fboShader, fboCamera);
		fboShader.disableBlending();
		fboShader.end();
	}
	
	/**Repeats the given RGBA color for all six vertices of the border mesh*/
	public void resetBorderColor(float[] color)
	{
		float[] vColor = {
				1, 1, 1, 1,
				1, 1, 1, 1,
				1, 1, 1, 1,
				1,1, 1, 1,
				1,1, 1, 1,
				1, 1, 1, 1};
		int k = 0;
		// Six vertices times four RGBA values fill all 24 entries, so color must hold at least 4
		// values.
		for(int i=0; i<6; i++)
		{
			for(int j=0; j<4; j++)
			{
				vColor[k] = color[j];
				k++;
			}
		}
		this.borderColor = vColor;
		fboMesh.setColor(vColor);
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public float[] getBorderColor() {
		return borderColor;
	}
	public float getBorderWidth() {
		return borderWidth;
	}
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}
	public int getStampOrImage() {
		return stampOrImage;
	}
	public void setStampOrImage(int stampOrImage) {
		this.stampOrImage = stampOrImage;
	}
	public String getTextValue() {
		return textValue;
	}
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
	public int getStickerId() {
		return stickerId;
	}
	public void setStampId(int stickerId) {
		this.stickerId = stickerId;
	}
}
