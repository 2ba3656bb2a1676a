/*
 * Renders through native calls: every size change and every frame go straight to static native
 * functions, and creating the surface needs no work here.
 */
package net.ixsafen.forever;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

/**
 * Hands the surface size and each frame to the native engine.
 */
public class MyRender implements GLSurfaceView.Renderer {

	private static native void nativeResize(int width, int height);

	private static native void nativeRender();

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Runs on the GL thread, as do onDrawFrame and the native calls they make.
		nativeResize(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	// Ends the game by finishing the activity; its onDestroy releases ads and music.
	public void exitGame() {
		// Reaches the activity through MyActivity's static instance, so it needs a live activity.
		MyActivity.getInstance().finish();
	}
}
