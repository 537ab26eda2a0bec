package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view. Its renderer lives in the native library, which is not part of this build,
 * so none is set here.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		// Only the context is passed; no renderer or GL setting is applied here.
		super(context);
	}
}
