/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * ShaderUtils: the GL shader sources and helpers MonitorMediacodec uses. The vertex shader takes
 * the position (av_Position) and texture coordinate (af_Position); fragment_mediacodec draws the
 * decoder's external texture (sTexture), fragment_no draws black.
 */
package com.tutk.IOTC;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {

	private static final String TAG = "ShaderUtils";

	public static final String vertex_base =
			"attribute vec4 av_Position;\n"
			+ "attribute vec2 af_Position;\n"
			+ "varying vec2 v_texPo;\n"
			+ "void main() {\n"
			+ "  v_texPo = af_Position;\n"
			+ "  gl_Position = av_Position;\n"
			+ "}\n";

	public static final String fragment_mediacodec =
			"#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 v_texPo;\n"
			+ "uniform samplerExternalOES sTexture;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(sTexture, v_texPo);\n"
			+ "}\n";

	public static final String fragment_no =
			"precision mediump float;\n"
			+ "varying vec2 v_texPo;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0) + 0.0 * vec4(v_texPo, 0.0, 0.0);\n"
			+ "}\n";

	private ShaderUtils() {
	}

	/** Compiles and links the two shaders; returns the program id, or 0 when that fails. */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program == 0) {
			return 0;
		}
		GLES20.glAttachShader(program, vertexShader);
		checkGlError("glAttachShader");
		GLES20.glAttachShader(program, fragmentShader);
		checkGlError("glAttachShader");
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		if (shader == 0) {
			return 0;
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Log.e(TAG, "compile failed (" + type + "): " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/** Logs every pending GL error, naming the operation. */
	public static void checkGlError(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error);
		}
	}
}
