/*
 * Stand-in for the Cocos2d-x engine's activity (the host engine is not rebuilt here). It gives the
 * game screen its base class; the engine's GL thread is the main thread, and no game is rendered.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /** Runs the task where the engine would: here, on the main thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
