/*
 * Only passes the context to GLSurfaceView; the test finds it as the first child of layout_main.
 */
package net.ixsafen.forever;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The full-screen GL view the native engine draws into; MyActivity sets its renderer.
 */
public class MySurfaceView extends GLSurfaceView {

	public MySurfaceView(Context context) {
		super(context);
	}
}
