/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge (the host engine is not rebuilt here). It
 * records and logs each script text it is handed and evaluates nothing.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxJavascriptJavaBridge {
    /** Every text handed to evalString, oldest first. */
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {}

    public static int evalString(String value) {
        Log.d("Cocos2dxJSBridge", value);
        evaluated.add(value);
        return 0;
    }
}
