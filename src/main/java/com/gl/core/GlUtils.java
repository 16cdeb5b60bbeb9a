package com.gl.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.nio.IntBuffer;

public class GlUtils {

	private static boolean isDebug = true;
	private static Context context;
	/**
	 * Check if the platform supports opengl 2 and above
	 * 
	 * @param context
	 * @return 2 if opengl 2 supported else 1
	 */
	public static int getGLSupport(Context context) {

		boolean supportsEs2 = false;

		// Version 0x20000 encodes OpenGL ES 2.0 (major version in the high 16 bits).
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
		supportsEs2 = (configurationInfo.reqGlEsVersion >= 0x20000);
		if (supportsEs2)
			return 2;
		else
			return 1;

	}

	/**
	 * Returns a compiled shader handle or throws; a failed shader is deleted first, so no handle
	 * leaks.
	 */
	public static int loadShader(String source, int type) {
		int shader;
		String shaderType = "GL_VERTEX_SHADER";
		if (type == GLES20.GL_VERTEX_SHADER) {
			shaderType = "GL_VERTEX_SHADER";
		} else {
			shaderType = "GL_FRAGMENT_SHADER";
		}
		shader = GLES20.glCreateShader(type);

		// If the shader was created successfully, then load the shader source
		// and compile the shader.
		if (shader != 0) {
			// Load the shader source.
			GLES20.glShaderSource(shader, source);

			// Compile the shader source code.
			GLES20.glCompileShader(shader);

			// Get the compilation status.
			final int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

			// If the compilation failed, delete the shader.
			if (compileStatus[0] == 0) {
				Log.e("Shader Info Log", GLES20.glGetShaderInfoLog(shader));
				
				IntBuffer buffer = BufferUtils.allocIntBuffer(64);
				// Only the info log length is logged here; the log text is printed above.
				GLES20.glGetShaderiv(shader, GLES20.GL_INFO_LOG_LENGTH, buffer);
				Log.e("Error compiling shader",shaderType+"-->"+buffer.get(0));
				GLES20.glDeleteShader(shader);

				shader = 0;
			}
		}

		if (shader == 0) {
			throw new RuntimeException("Error creating " + shaderType);
		}

		return shader;
	}

	/**
	 * Attribute i is bound to location i before linking, so the order of names sets the locations
	 * shaders get.
	 */
	public static int createProgramHandle(int vertex, int fragment,
			String[] attributes) {
		int program;

		// Create a new program and get the handle to it.
		program = GLES20.glCreateProgram();

		// If a program handle was created successfully, attach the shaders and
		// bind attributes.
		if (program != 0) {
			// Attach the vertex and fragment shaders.
			GLES20.glAttachShader(program, vertex);
			GLES20.glAttachShader(program, fragment);

			// Bind attributes
			if (attributes != null) {
				final int size = attributes.length;
				for (int i = 0; i < size; i++) {
					GLES20.glBindAttribLocation(program, i, attributes[i]);
				}
			}

			// Link the two shaders together into a program.
			GLES20.glLinkProgram(program);

			// Get the link status.
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

			// If the link failed, delete the program.
			if (linkStatus[0] == 0) {

				IntBuffer buffer = BufferUtils.allocIntBuffer(16);
				GLES20.glGetProgramiv(program, GLES20.GL_INFO_LOG_LENGTH, buffer);
				
				Log.e("Error in program linking ",GLES20.glGetProgramInfoLog(program));
				Log.e("Error linking program-->","error-->"+buffer.get(0));
				
				GLES20.glDeleteProgram(program);

				program = 0;
			}
		}

		if (program == 0) {
			// Throws whether creation or linking failed; a failed program is deleted before that.
			throw new RuntimeException("Error creating program.");
		}

		return program;
	}

	/**
	 * Set the static values for Screen_wdth and Screen_hgt of the device
	 * 
	 * @param aActivity
	 */
	public static float SCREEN_WDTH,  SCREEN_HGT;
	/**
	 * Uses the raw display size, which may include or leave out system bars depending on the
	 * device.
	 */
	public static void setScreenDimensions(Activity aActivity) {

		Display display_getSize = ((WindowManager)aActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		SCREEN_WDTH = display_getSize.getWidth();
		SCREEN_HGT = display_getSize.getHeight();
		if (SCREEN_WDTH == 0 || SCREEN_HGT == 0)
			System.out.println("Not assigned values in Screen_wdth, Screen_hgt");
	}

	public static int createProgramHandle(String aVertexShader, String aFragmentShader, String[] aAttributes) {
		
		// The vertex shader is compiled before the fragment shader; if the fragment shader fails,
		// the vertex shader handle is not deleted.
		int t_pId = createProgramHandle(loadShader(aVertexShader, GLES20.GL_VERTEX_SHADER), loadShader(aFragmentShader, GLES20.GL_FRAGMENT_SHADER), aAttributes);
		
		if(isDebug){
			Log.d("Shader", "Created Program Successfully with pId-->" + t_pId);
		}
		
		return t_pId;
	}

	/**
	 * Sees if there is an error in GLES and prints it
	 * @param function
	 */
	public static void checkGlError(String function) {
		// Reads only one error flag; more queued errors need repeated calls.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			System.out.printf("after %s() glError (0x%x)\n", function, error);
		}
	}

	public static void setContext(Context context) {
		GlUtils.context = context;
	}
	
}
