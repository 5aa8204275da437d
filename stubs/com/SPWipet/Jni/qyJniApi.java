/*
 * Stand-in for the vendor's native panorama (fisheye) renderer (com.SPWipet.Jni), written from its
 * only caller, MonitorMediacodec. A plain stand-in with no native code: it draws nothing and keeps
 * the view state the caller sets (camera pitch/yaw/roll, target position and scale, step, span
 * angle, zoom), so that each Get returns what was last set.
 */
package com.SPWipet.Jni;

public class qyJniApi {

	/** Folder the renderer reads its files from; the stand-in reads none. */
	public static String sRootDir = "";

	private static float sPitch;
	private static float sYaw;
	private static float sRoll;
	private static float[] sTargetPos = new float[3];
	private static float[] sTargetScale = {1f, 1f, 1f};
	private static float sStep;
	private static float sSpanAg;
	private static float sScale = 1f;

	public qyJniApi() {
	}

	public static String getRootPath(String dir) {
		return dir;
	}

	public static synchronized void Initialize(String rootPath) {
		sPitch = 0f;
		sYaw = 0f;
		sRoll = 0f;
		sTargetPos = new float[3];
		sTargetScale = new float[] {1f, 1f, 1f};
		sStep = 0f;
		sSpanAg = 0f;
		sScale = 1f;
	}

	public static void Destroy() {
	}

	public static void Render() {
	}

	public static void SetViewport(int width, int height) {
	}

	public static void MakeVisible(long handle, int visible) {
	}

	/** Picks the sub-view (four-plane mode) the following moves apply to; the stand-in has one. */
	public static void MakeCurrent(int index) {
	}

	public static synchronized void MoveCameraEx(float pitch, float yaw, float roll) {
		sPitch = pitch;
		sYaw = yaw;
		sRoll = roll;
	}

	public static synchronized void MoveTarget(float x, float y, float z) {
		sTargetPos = new float[] {x, y, z};
	}

	public static synchronized void ScaleTarget(float x, float y, float z) {
		sTargetScale = new float[] {x, y, z};
	}

	public static synchronized float[] GetTargetPos() {
		return sTargetPos.clone();
	}

	public static synchronized float[] GetTargetScale() {
		return sTargetScale.clone();
	}

	public static synchronized float GetCameraPitch() {
		return sPitch;
	}

	public static synchronized float GetCameraYaw() {
		return sYaw;
	}

	public static synchronized float GetCameraRoll() {
		return sRoll;
	}

	public static synchronized void SetStep(float step) {
		sStep = step;
	}

	public static synchronized float GetStep() {
		return sStep;
	}

	public static synchronized void SetSpanAg(float spanAg) {
		sSpanAg = spanAg;
	}

	public static synchronized float GetSpanAg() {
		return sSpanAg;
	}

	public static synchronized void Scale(float scale) {
		sScale = scale;
	}

	public static synchronized float GetScale() {
		return sScale;
	}
}
