/*
 * Renders a collage of photo, text and sticker layers with OpenGL ES 2.0 over a background plane,
 * and turns touch input into drag, pinch-scale and rotate transforms on the selected layer. Layers
 * are PhotoContainer objects whose list order is the draw order. draw() appends new layers on the
 * GL thread when static flags show that a loaded bitmap is ready. Restoring a saved collage runs
 * in stages: loadCollage writes bitmaps to temporary files and fills parallel lists, then
 * savedCollageRender starts a loader and adds one container per loaded item. Tasks posted through
 * runOnDraw, and save or share requests set as flags, are handled inside draw().
 */
package com.lannonia;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.lanbetec.utils.ActivityOnResult;
import com.lanbetec.utils.ImageLoader;
import com.lanbetec.utils.SaveImage;
import com.lanbetec.utils.SaveImageLoader;
import com.gl.core.BitmapUtils;
import com.gl.core.Camera;
import com.gl.core.Disposable;
import com.gl.core.GLRenderer;
import com.gl.core.GLScreenImage;
import com.gl.core.Intersector;
import com.gl.core.Matrix4;
import com.gl.core.Mesh;
import com.gl.core.ShaderProgram;
import com.gl.core.Texture;
import com.gl.core.Vector2;
import com.gl.core.Vector3;
import com.fenvenix.utility.MainFrageUtils;
import com.veldatra.TheMoment;
import com.telvonor.collagestate.CollageDetail;
import com.telvonor.collagestate.SaveBackDetail;
import com.telvonor.collagestate.SaveCollageFile;
import com.telvonor.collagestate.SaveStateObject;
import com.themoment.collage.R;
import com.util.CustomToast;
import com.util.LayoutUtils;
import com.util.StaticItems;
import com.util.StaticUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * create() must run before any other method, since it builds the container list and shaders.
 * resize() must run before touch handling or drawing, since it builds the camera.
 */
@SuppressLint("NewApi")
public class CollageRenderer extends GLRenderer implements Disposable {
	Mesh backgroundMesh;
	Texture backgroundTexture;
	Camera camera;
	public ImageLoader imageLoader;

	/**
	 * List order is the draw order, and each container's touchId must equal its index, because
	 * selectedMeshIndex is taken from touchId and then used as a list index.
	 */
	public ArrayList<PhotoContainer> containers;
	Bitmap backgroundBitmap;
	public int backGroundPatternId;
	/**
	 * These static request flags are read and cleared by draw() after the frame is rendered.
	 */
	public static boolean isSaveImage=false;
	public static boolean isSaveCollageImage=false;
	public static boolean isShareImage = false;
	ShaderProgram shaderProgram;
	ShaderProgram fboShaderProgram;
	StackTouchHandler stackTouchHandler;
	/**
	 * Set by draw() to 1 when the save or share capture succeeded and 0 when it failed, just
	 * before the waiting thread on ctx is notified.
	 */
	public static int isImageSaved=0;

	int width,height;

	Handler removeImagehandler;
	public String fileName;
	/**
	 * FIFO of tasks to run on the GL thread at the start of the next draw(); every access holds
	 * the queue's own lock.
	 */
	Queue<Runnable> mRunOnDraw;
	

	TapCounter tapCounter;
	private int stampOrImage;
	/**
	 * Only the plain lists and the task queue are made here; every GL object is built later in
	 * create(), once a GL context exists.
	 */
	public CollageRenderer(TheMoment ctx, Handler removeImage,
			TapCounter tapCounter) {
		this.ctx = ctx;
		this.tapCounter = tapCounter;
		this.removeImagehandler = removeImage;
		pathList = new ArrayList<String>();
		stampOrImagList = new ArrayList<Integer>();
		saveStateArrayList = new ArrayList<CollageDetail>();
		stickerList = new ArrayList<Integer>();
		mRunOnDraw = new LinkedList<Runnable>();

	}
	

	/**
	 * Only the two shader programs are released here.
	 */
	@Override
	public void dispose() {
		
		shaderProgram.dispose();
		fboShaderProgram.dispose();
	}

	/**
	 * The StackTouchHandler gets the same list object as this renderer, so both see the same adds
	 * and reorders.
	 */
	@SuppressLint("NewApi")
	@Override
	public void create() {
		containers = new ArrayList<PhotoContainer>();
		stackTouchHandler = new StackTouchHandler(containers, ctx, tapCounter);
		shaderProgram = new ShaderProgram(false, ctx);
		
		// The frame (FBO) pass uses its own shader, loaded from asset files, with in_pos and
		// in_color as attribute names.
		fboShaderProgram = new ShaderProgram(getContext(),
				"data/fbovsh.glsl", "data/fbofsh.glsl", new String[] {
						"in_pos", "in_color" });


		// clear color
		GLES20.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);

		// Loading background texture
		backgroundBitmap = BitmapUtils.decodeSampledBitmapFromResource(ctx,
				R.drawable.background, 500, 500);
		// The resource id is kept next to the texture, so the current background pattern can be
		// read back later.
		backGroundPatternId = R.drawable.background;
		backgroundTexture = new Texture(backgroundBitmap, true);

		float width = LayoutUtils.getWindowWidth();
		float height = LayoutUtils.getWindowHeight();

		// set backgroundMesh
		float ratio = width / height;
		// The plane is the window's aspect ratio plus a small margin on each axis; for example
		// 1080x1920 gives ratio 0.5625, so the plane is 0.5825 by 1.02.
		backgroundMesh = Mesh.getPlane(
				new Vector2(ratio + 0.02f,
						1.02f), new float[] {
						1.0f, 1.0f, 1.0f, 1.0f }, 0);
		backgroundMesh.modelMatrix.setIdentity();

	}

	@SuppressLint("NewApi")
	@Override
	public void resize(int width, int height) {
		// Each resize rebuilds the camera for the new size, and stores width and height for the
		// capture calls in draw().
		GLES20.glViewport(0, 0, width, height);
		// width,height of the screen are set for GLScreenImage saveBitmap
		// method
		camera = new Camera(width, height);
		this.width = width;
		this.height = height;

	}

	// Navigation id's
	private final int NONE = 0;
	/**
	 * mode is DRAG after the first finger goes down, ZOOM after a second finger lands more than 10
	 * px away, and NONE after any extra pointer lifts.
	 */
	private final int DRAG = 1;
	private final int ZOOM = 2;

	public boolean isObjectTouch = false;

	public int selectedMeshIndex = 0;
	public boolean isDoubleClick = false;

	public boolean isTextStampBorder = false;

	/**
	 * Snapshot of the selected mesh's model matrix taken when the gesture starts; each move
	 * rebuilds from it, so the offsets are totals, not running sums.
	 */
	Matrix4 savedMatrix = new Matrix4();

	/**
	 * Records the raw down point for the move threshold, then hit-tests containers. With an empty
	 * list it returns before mode is set. If nothing is hit, selectedMeshIndex keeps its earlier
	 * value.
	 */
	public void onTouchDown(Vector3 point) {
		start.x = point.x;
		start.y = point.y;

		if (containers == null)
			return;

		if (containers.size() == 0)
			return;
		mode = DRAG;
		lastEvent = null;
		ctx.initialiseIds.hideBottomLayout();
		// The list is walked backwards so the topmost layer, which is drawn last, wins; the loop
		// breaks at the first hit, so later misses cannot clear the flags.
		for (PhotoContainer container : ReverseContainer.reversed(containers)) {
			// The camera matrices are updated with this container's model matrix before the pick
			// ray is built, so the ray test uses that container's transform.
			camera.updateMatrices(container.texMesh.modelMatrix);

			if (Intersector.intersectRayTriangles(camera.getPickRay(new Vector3(
					point.x, point.y, point.z)), container.texMesh.vertices,
					null)) {
				// Snapshot taken at touch down, which the drag translation is later applied to.
				savedMatrix.setValues(container.texMesh.modelMatrix.getValues());
				isObjectTouch = true;
				selectedMeshIndex = container.touchId;
				stackTouchHandler.isObjectTouched = isObjectTouch;

				isDoubleClick = true;
				break;

			} else {
				isObjectTouch = false;
				isDoubleClick = false;
				stackTouchHandler.isObjectTouched = isObjectTouch;
				ctx.initialiseIds.imgDeleteLayout.setVisibility(View.GONE);
				ctx.initialiseIds.stickerDeleteLayout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Screen position of the last touch down, compared with the current event to detect real
	 * movement.
	 */
	private Vector3 start = new Vector3();
	/**
	 * Finger spacing when the second pointer went down; it is the divisor for the pinch scale.
	 */
	private float oldDist = 1f;
	private float oldAngle = 0f;
	private float newAngle = 0f;
	private int mode = NONE;

	/**
	 * Stays false until the finger moves more than 10 px on an axis, so small jitter neither moves
	 * the layer nor cancels tap counting; cleared on touch up.
	 */
	boolean isMoved = false;

	float[] normalizedstart = new float[4];

	float[] normalizedEnd = new float[4];

	Matrix4 newTrans = new Matrix4();

    /**
     * Non-null only once a second pointer has gone down in this gesture; rotation is applied only
     * then.
     */
    private float[] lastEvent = null;

	// when single finger drag
	public void onTouchDrag(Vector3 point, Vector3 touchDown, MotionEvent event) {
		// Both the gesture start and the current point are unprojected into space, so the
		// translation is the total world-space offset since touch down.
		if (camera == null)
			return;
		if (containers == null)
			return;

		camera.unprojectTouch(touchDown);
		System.arraycopy(camera.touchPointInSpace, 0, normalizedstart, 0, 4);

		camera.unprojectTouch(point);
		System.arraycopy(camera.touchPointInSpace, 0, normalizedEnd, 0, 4);

		// Example: down at (100,200) and now at (105,212) gives x=5, y=12; y exceeds 10, so the
		// gesture counts as moved and the tap count resets.
		float x = event.getX() - start.x;
		float y = event.getY() - start.y;

		if (containers.size() == 0)
			return;

		if (x > 10 || x < -10 || y > 10 || y < -10) {
			isMoved = true;
			stackTouchHandler.tapCounter.lastTapCount = 0;
		}

		// Guards against a stale index after the list shrank.
		if (selectedMeshIndex <= containers.size() - 1) {
			PhotoContainer container = containers.get(selectedMeshIndex);
			container.lastPosition.set(normalizedEnd[0], normalizedEnd[1]);
			Mesh mesh = container.texMesh;
			if (isObjectTouch) {
				if (isMoved) {
					ctx.initialiseIds.imgDeleteLayout.setVisibility(View.GONE);
					ctx.initialiseIds.stickerDeleteLayout.setVisibility(View.GONE);
					if (mode == DRAG) {
						// The mesh is reset to the touch-down matrix before the translation, so
						// repeated move events do not stack offsets.
						mesh.modelMatrix.setValues(savedMatrix.getValues());
						mesh.setModelMatrix(savedMatrix.getValues());
						float transX = (normalizedEnd[0])
								- (normalizedstart[0]);
						float transY = (normalizedEnd[1])
								- (normalizedstart[1]);
						Matrix4 m = new Matrix4();
						m.setIdentity();
						m.translate(transX, transY, 0);

						mesh.modelMatrix.postMultiply(m);
					} else if (mode == ZOOM) {
						// Example: oldDist 200 and newDist 300 scale the saved matrix by 1.5; a
						// spacing of 10 px or less leaves the matrix as it was.
						float newDist = spacing(event);

						if (newDist > 10f) {
							mesh.modelMatrix
									.setValues(savedMatrix.getValues());
							float scale = newDist / oldDist;
							mesh.scale(scale, scale, 1f);

						}

						
						// The angle change since the second finger went down, in degrees, is
						// negated, stored in rotFactor and applied about the z axis.
						if (lastEvent != null && event.getPointerCount() == 2) {
							newAngle = rotation(event);
							float angle = newAngle - oldAngle;
							mesh.rotFactor = -angle;
							mesh.rotate(-angle, 0f, 0f, 1f);
						}

					}
				}
			}
		}
		// Every drag call clears isSaveExit, as the other edit paths in this class do.
		StaticUtils.isSaveExit = false;
	}

	/**
	 * Reads pointers 0 and 1, so it needs a second pointer. Zoom starts only with a valid index
	 * and a spacing above 10 px, taking a fresh snapshot of the mesh matrix; the start angle is
	 * recorded either way.
	 */
	public void onTouchPointerDown(MotionEvent event) {
		if (containers == null)
			return;
		if (containers.size() == 0)
			return;

		oldDist = spacing(event);
		if (selectedMeshIndex <= containers.size() - 1) {
			Mesh mesh = containers.get(selectedMeshIndex).texMesh;
			if (oldDist > 10f) {
				savedMatrix.setValues(mesh.modelMatrix.getValues());
				mode = ZOOM;
			}
		}

		lastEvent = new float[4];
		lastEvent[0] = event.getX(0);
		lastEvent[1] = event.getX(1);
		lastEvent[2] = event.getY(0);
		lastEvent[3] = event.getY(1);
		oldAngle = rotation(event);

	}

	public void onTouchPointerUp(MotionEvent event) {
		// Any lifted pointer ends the gesture mode, so later drag events move nothing until the
		// next touch down sets DRAG.
		mode = NONE;
	}

	public void onTouchUp(Vector3 point) {
		if (containers == null)
			return;

		if (containers.size() == 0)
			return;

		if (selectedMeshIndex <= containers.size() - 1) {
			// The tap goes to StackTouchHandler with the current index, even when the finger
			// moved.
			stackTouchHandler.touch(selectedMeshIndex, point);
		}

		isObjectTouch = false;
		isMoved = false;
	}

	/**
	 * Applies the same border width to every container, keeping each frame mesh's own factor.
	 */
	public void changeBorderWidth(float width) {
		for (PhotoContainer container : containers) {
			container.fboMesh.changeUV(width, container.fboMesh.getFactor());
		}
	}

	/**
	 * Pixel distance between pointers 0 and 1; for example (0,0) and (30,40) gives 50.
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle of the line from pointer 1 to pointer 0, in degrees between -180 and 180; dx=10 and
	 * dy=10 gives 45.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	@Override
	public void draw() {
		// Clear the color and depth buffers
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Queued tasks run first, so a background change posted by loadCollage is in place before
		// the background is drawn.
		synchronized (mRunOnDraw) {
			while (!mRunOnDraw.isEmpty()) {
				mRunOnDraw.poll().run();
			}
		}

		// Both steps may append a container to the list in this same frame.
		newCollageRender();
		savedCollageRender();

		// The background is drawn first, with blending on only for this pass.
		shaderProgram.enableBlending();
		shaderProgram.begin();

		backgroundTexture.bind(shaderProgram.u_textureHandle);

		camera.updateMatrices(backgroundMesh.modelMatrix);
		backgroundMesh.render(shaderProgram, camera);

		shaderProgram.disableBlending();
		shaderProgram.end();

		// Order per container: advance the loading animation, render the bordered frame into its
		// FBO when shouldFBO is set, then draw the textured mesh. The list is walked under its
		// lock, since bringToFront and delete change it on the UI thread.
		if (isRender) {
			synchronized (containers) {
				for (PhotoContainer container : containers) {
					container.updateLoadingAnimation();// for loading animation
					if (container.shouldFBO) {
						container.fboRender(fboShaderProgram, camera);
					}
					container.texRender(shaderProgram, camera);

				}
			}
		}

		// Capture happens after all containers are drawn, so the saved bitmap contains the full
		// frame. The flag is cleared, isImageSaved tells whether the file was written (1) or not
		// (0), and the thread waiting on ctx is notified; with no containers nothing is captured
		// and the flag stays set.
		if (isSaveImage && containers.size() > 0) {
			isImageSaved = GLScreenImage
					.saveBitmap(ctx, width, height, isSaveImage, isSaveCollageImage, null) ? 1 : 0;
			isSaveImage = false;

			synchronized (ctx) {
				ctx.notify();
			}
		}

		// Share capture passes false as the save flag, then records the result and notifies ctx
		// like a save.
		if (isShareImage && containers.size() > 0) {
			isImageSaved = GLScreenImage.saveBitmap(ctx, width, height, false, isSaveCollageImage, null) ? 1 : 0;
			isShareImage = false;

			synchronized (ctx) {
				ctx.notify();
			}
		}

		// Collage capture writes under fileName; its result is not stored in isImageSaved.
		if (isSaveCollageImage && containers.size() > 0) {
			GLScreenImage.saveBitmap(ctx, width, height, isSaveImage, isSaveCollageImage, fileName);
			isSaveCollageImage = false;

			synchronized (ctx) {
				ctx.notify();
			}
		}
	}

	/**
	 * When false the containers are skipped, but the background is still drawn and captures still
	 * run.
	 */
	public boolean isRender = true;

	/**
	 * The new text layer takes the shared global bitmap and gets touchId equal to its index, as
	 * the list's rule needs; its path is the last one SaveImage recorded.
	 */
	public void textRender() {
		containers.add(new PhotoContainer(ctx, StaticItems.globalBitmap,
				containers.size(), false,true));
		containers.get(containers.size() - 1).setStampOrImage(
				ActivityOnResult.TextImage);
		containers.get(containers.size() - 1).setImagePath(SaveImage.imagePath);
		
	}

	/**
	 * Same as textRender, but the layer is tagged as a sticker and keeps its stamp id.
	 */
	public void stickerRender(int stampId) {
		containers.add(new PhotoContainer(ctx, StaticItems.globalBitmap,
				containers.size(), false,true));
		containers.get(containers.size() - 1).setStampOrImage(
				ActivityOnResult.Sticker);
		containers.get(containers.size() - 1).setStampId(stampId);
	}

	/**
	 * Decodes the resource sampled to about 500x500 and swaps it into the existing texture;
	 * loadCollage calls this through runOnDraw so it runs on the GL thread.
	 */
	public void updateBackgroundTexture(int id) {
		backGroundPatternId = id;
		backgroundBitmap = BitmapUtils.decodeSampledBitmapFromResource(ctx, id,
				500, 500);
		backgroundTexture.updateTexture(backgroundBitmap);
	}

	/**
	 * Puts the global bitmap into the selected container's texture.
	 */
	public void updateEffectTexture() {
		if (selectedMeshIndex <= containers.size() - 1) {
			PhotoContainer container = containers.get(selectedMeshIndex);
			container.texture.updateTexture(StaticItems.globalBitmap);
		}
	}

	/**
	 * Handles a two-step handshake. When addedNewImage is set, an ImageLoader starts on the UI
	 * thread and the flag clears. Later, when loadedImage is set, one container of the selected
	 * type is added and the loader waiting on imageLoader is woken.
	 */
	private void newCollageRender() {
		final int len;
		if (StaticUtils.addedNewImage) {
			// len is the last index of the path array, fixed before the runnable captures it.
			len = ActivityOnResult.getFilePath().length - 1;
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					imageLoader = new ImageLoader(ctx, len,
							ActivityOnResult.getFilePath(), true);
					imageLoader.execute(ActivityOnResult.getFilePath());

				}
			});
			StaticUtils.addedNewImage = false;

		} else if (StaticUtils.loadedImage) {
			if (ActivityOnResult.ImageSelectionType == ActivityOnResult.Image) {
				containers.add(new PhotoContainer(ctx, StaticItems.globalBitmap,
						containers.size(), true,true));
				containers.get(containers.size() - 1).setStampOrImage(
						ActivityOnResult.Image);
			} else if (ActivityOnResult.ImageSelectionType == ActivityOnResult.TextImage) {
				containers.add(new PhotoContainer(ctx, StaticItems.globalBitmap,
						containers.size(), false,true));
				containers.get(containers.size() - 1).setStampOrImage(
						ActivityOnResult.TextImage);
			} else {
				containers.add(new PhotoContainer(ctx, StaticItems.globalBitmap,
						containers.size(), false,true));
				containers.get(containers.size() - 1).setStampOrImage(
						ActivityOnResult.Sticker);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String[] filePathArray = ActivityOnResult.getFilePath();

			// The path is read at ImageLoader.len + 1; for example len 1 reads element 2. An
			// out-of-range index is caught and logged, and the container keeps no path.
			try {
				containers.get(containers.size() - 1).setImagePath(
						filePathArray[ImageLoader.len + 1]);
			} catch (Exception e) {
				System.out.println("Exceiption in loadimage");
			}
			
			// The flag is cleared before the notify, so the woken loader sees it cleared.
			synchronized (imageLoader) {
				StaticUtils.loadedImage = false;
				imageLoader.notifyAll();
			}

			StaticUtils.isSaveExit = false;
		}

	}

	public String getImagePath() {

		// Only containers with shouldFBO report a path; all others give an empty string.
		if (containers.get(selectedMeshIndex).shouldFBO) {
			return containers.get(selectedMeshIndex).getImagePath();// returns
																	// image
																	// path
		} else {
			return "";
		}

	}

	/**
	 * Parallel lists filled by loadCollage: stampOrImagList holds each saved item's type; pathList
	 * holds only image and text files in order; stickerList holds only sticker ids in order.
	 */
	ArrayList<String> pathList;
	ArrayList<Integer> stampOrImagList;
	ArrayList<CollageDetail> saveStateArrayList;
	ArrayList<Integer> stickerList;
	TheMoment ctx;

	/**
	 * Restore handshake. When addedSaveImage is set, the last indices are stored in
	 * SaveImageLoader and the loader starts on the UI thread. Later, each saveLoadedImage signal
	 * adds the container for item SaveImageLoader.len from the saved matrix and data.
	 */
	public void savedCollageRender() {
		final int len;
		if (StaticUtils.addedSaveImage) {
			len = saveStateArrayList.size() - 1;
			// Example: 3 restored files and 2 stickers set imageTextLength to 2 and stickerLength
			// to 1; with no file array, only stickerLength is set.
			if (ActivityOnResult.getFilePath() != null && stickerList.size() > 0) {
				SaveImageLoader.imageTextLength = ActivityOnResult
						.getFilePath().length - 1;
				SaveImageLoader.stickerLength = stickerList.size() - 1;
			} else if (ActivityOnResult.getFilePath() != null) {
				SaveImageLoader.imageTextLength = ActivityOnResult
						.getFilePath().length - 1;
			} else {
				SaveImageLoader.stickerLength = stickerList.size() - 1;
			}
			ctx.drawHandler.removeCallbacks(ctx.drawRunnable);
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					new SaveImageLoader(ctx, len,
							ActivityOnResult.getFilePath(), stampOrImagList,
							stickerList, true).execute(ActivityOnResult
							.getFilePath());
				}
			});

			StaticUtils.addedSaveImage = false;

		} else if (StaticUtils.saveLoadedImage) {
			// A negative len leaves saveLoadedImage set, so no container is added on this pass.
			if (SaveImageLoader.len >= 0) {
				if (stampOrImagList.get(SaveImageLoader.len) == ActivityOnResult.Image) {
					containers.add(new PhotoContainer(ctx,
							StaticItems.globalBitmap, containers.size(), true,false));
					setImageValues();
				} else if (stampOrImagList.get(SaveImageLoader.len) == ActivityOnResult.TextImage) {
					containers.add(new PhotoContainer(ctx,
							StaticItems.globalBitmap, containers.size(), false,false));
					containers
							.get(containers.size() - 1).texMesh.modelMatrix
							.setValues(saveStateArrayList.get(
									SaveImageLoader.len).getTextMatrix());
					if (ActivityOnResult.getFilePath() != null) {
						String[] filePathArray = ActivityOnResult.getFilePath();
						// The path comes from imageTextLength + 1, the same rule setImageValues
						// uses for photos.
						containers.get(containers.size() - 1).setImagePath(
								filePathArray[SaveImageLoader.imageTextLength + 1]);
					}
				} else {
					containers.add(new PhotoContainer(ctx,
							StaticItems.globalBitmap, containers.size(), false,false));
					containers
							.get(containers.size() - 1).texMesh.modelMatrix
							.setValues(saveStateArrayList.get(
									SaveImageLoader.len).getTextMatrix());
					// The sticker id is read at stickerLength + 1, which pairs with the
					// stickerList order loadCollage built.
					if (stickerList.size() > 0) {
						containers.get(containers.size() - 1).setStampId(
								stickerList
										.get(SaveImageLoader.stickerLength + 1));
					}
				}
				containers.get(containers.size() - 1).setStampOrImage(
						stampOrImagList.get(SaveImageLoader.len));
				StaticUtils.saveLoadedImage = false;
				StaticUtils.isSaveExit = false;
			}
		}

	}

	/**
	 * Copies matrix, border width, frame UVs for that width and border colour from saved item
	 * SaveImageLoader.len onto the newest container, then sets its path from the file array.
	 */
	private void setImageValues() {
		containers.get(containers.size() - 1).texMesh.modelMatrix
				.setValues(saveStateArrayList.get(SaveImageLoader.len)
						.getTextMatrix());
		containers.get(containers.size() - 1).setBorderWidth(
				saveStateArrayList.get(SaveImageLoader.len).getBorderWidth());
		containers.get(containers.size() - 1).fboMesh.changeUV(saveStateArrayList.get(
				SaveImageLoader.len).getBorderWidth(),containers.get(containers.size() - 1).fboMesh.getFactor());
		containers.get(containers.size() - 1).resetBorderColor(
				saveStateArrayList.get(SaveImageLoader.len).getBorderColor());
		if (ActivityOnResult.getFilePath() != null) {
			String[] filePathArray = ActivityOnResult.getFilePath();
			containers.get(containers.size() - 1).setImagePath(
					filePathArray[SaveImageLoader.imageTextLength + 1]);
		}
	}

	// Restores a saved collage
	public void loadCollage(SaveCollageFile saveCollageFile,
			SaveStateObject saveStateObject) {
		// Clear the previous array lists
		pathList.clear();
		stampOrImagList.clear();
		saveStateArrayList.clear();
		stickerList.clear();
		// Load the collage images info
		saveStateArrayList = saveCollageFile.loadCollageTexInfo(saveStateObject,MainFrageUtils.availableTextList.get(ctx.collageNumber));
		if (saveStateArrayList.size() > 0) {
			for (int i = 0; i < saveStateArrayList.size(); i++) {
				stampOrImage = saveStateArrayList.get(i).getStampOrImage();
				if (stampOrImage == ActivityOnResult.Image) {

					Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromBytes(saveStateArrayList.get(i).getBitmapBytes());
					String fileLoc = null;
					try {
						// Each image or text bitmap is written to a temporary PNG, and the
						// resulting SaveImage.imagePath is recorded, so the restore loader can
						// reload it by path. A failed write records null, which the loader skips.
						SaveImage.saveTemporaryImage(ctx, bitmap, "Collage",
								"temp", "cd", Bitmap.CompressFormat.PNG, 100,true);
						// The file path is read from SaveImage.imagePath after the write; a failed
						// write leaves fileLoc null.
						fileLoc = SaveImage.imagePath;
					} catch (IOException e) {
						e.printStackTrace();
					}

					pathList.add(fileLoc);
				} else if (stampOrImage == ActivityOnResult.TextImage) {

					Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromBytes(saveStateArrayList.get(i).getBitmapBytes());
					String fileLoc = null;
					try {
						SaveImage.saveTemporaryImage(ctx, bitmap, "Collage",
								"temp", "cd", Bitmap.CompressFormat.PNG, 100,true);
						fileLoc = SaveImage.imagePath;
					} catch (IOException e) {
						e.printStackTrace();
					}

					pathList.add(fileLoc);
				} else {
					// Stickers keep only their id; no file is written for them.
					int stickerId = saveStateArrayList.get(i).getStickerId();
					System.out.println("sticker id->" + stickerId);
					stickerList.add(stickerId);
				}
				// A type is recorded for every item, whatever branch ran, so types line up with
				// saveStateArrayList.
				stampOrImagList.add(stampOrImage);
			}
		}
		// The global file array is replaced only when at least one image or text item was
		// restored.
		if (pathList.size() > 0) {
			ActivityOnResult.setFilePath(pathList.toArray(new String[pathList
					.size()]));
		}

		ArrayList<SaveBackDetail> saveBackDetailArrayList = saveCollageFile.loadCollageBackInfo(
				saveStateObject,
				MainFrageUtils.availableBackList.get(ctx.collageNumber));

		if (saveBackDetailArrayList.size() > 0) {
			// Only the first background entry is used; the texture change runs on the GL thread
			// through the draw queue.
			final int pattern = saveBackDetailArrayList.get(0).getPatternId();
			runOnDraw(new Runnable() {
				public void run() {
					updateBackgroundTexture(pattern);
				}
			});
			
			ctx.requestRender();
		}

		// The next draw() starts the restore loader in savedCollageRender.
		StaticUtils.addedSaveImage = true;
	}

	public void longPressTop(TheMoment theMoment) {
	}

	/**
	 * Moves the selected layer to the end of the list, where it is drawn last and hit-tested
	 * first. Example: four layers with index 1 selected become 0,2,3,1; touchIds are renumbered
	 * 0..3 and the selection becomes 3.
	 */
	public void bringToFront() {
		if (containers.size() > 0) {
			if (selectedMeshIndex == containers.size() - 1) {
				CustomToast.showToast(ctx, "Image is already on front");
			} else {
				ctx.drawHandler.removeCallbacks(ctx.drawRunnable);
				PhotoContainer container = containers.get(selectedMeshIndex);
				// Remove and add happen under the list lock, since draw() walks the list under the
				// same lock.
				synchronized (containers) {
					containers.remove(selectedMeshIndex);
					containers.add(containers.size(), container);
				}

				selectedMeshIndex = containers.size() - 1;
				sortTouchID();
				ctx.requestRender();
				StaticUtils.isSaveExit = false;
			}

		}
	}

	/**
	 * Restores the rule that each touchId equals its list index after a reorder.
	 */
	public void sortTouchID() {
		for (int i = 0; i < containers.size(); i++) {
			containers.get(i).touchId = i;
		}
	}

	/**
	 * Safe to call from any thread; tasks run in order at the start of the next draw() on the GL
	 * thread.
	 */
	public void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}
}
