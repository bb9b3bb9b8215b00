/*
 * Stand-in for the Cocos2d-x game engine's GL view (org.cocos2dx.lib): a plain GLSurfaceView, as
 * the engine that renders into it is not here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
