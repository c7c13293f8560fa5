/*
 * Test helper for the game screen. start() empties the bridge's static list of evaluated script
 * strings and builds AppActivity through its lifecycle. find() and answer() then search that list
 * for the SDK's callback calls. Each recorded string must have the form nativeCallBack('<json>',
 * '<json or null>'), ending in "')", with JavaScript escapes inside the quotes. find() walks the
 * strings newest first, unescapes both arguments and matches on the result's "type". answer()
 * polls find() so that replies posted from other threads are picked up.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's script in tests: starts the game screen and reads the SDK's answers from the
 * JavaScript text that reached the engine's bridge.
 */
public final class GameScript {
    private GameScript() {}

    public static ActivityController<AppActivity> start(Intent intent) {
        // The list is static and outlives each activity, so it is cleared to keep an earlier
        // test's answers out of find().
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    public static AppActivity start() {
        return start(null).get();
    }

    /** The newest answer of the given type, or null; [0] is the result, [1] the pass-through. */
    public static JSONObject[] find(String type) throws JSONException {
        // Idling the main looper first runs tasks posted through runOnUiThread or runOnGLThread,
        // so their answers are recorded before the search.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = Cocos2dxJavascriptJavaBridge.evaluated.size() - 1; i >= 0; i--) {
            String js = Cocos2dxJavascriptJavaBridge.evaluated.get(i);
            // For nativeCallBack('{"type":"pay"}', 'null'), start lands just after the first quote
            // and middle at the "', '" separator. The result is then {"type":"pay"}, and middle+4
            // up to length-2 gives the pass-through text null. A recorded string without this form
            // makes substring or JSONObject throw.
            int start = js.indexOf("nativeCallBack('") + "nativeCallBack('".length();
            int middle = js.indexOf("', '", start);
            JSONObject result = new JSONObject(unescape(js.substring(start, middle)));
            // getString throws JSONException when a result has no type field.
            if (type.equals(result.getString("type"))) {
                String pass = unescape(js.substring(middle + 4, js.length() - 2));
                return new JSONObject[] {result, "null".equals(pass) ? null : new JSONObject(pass)};
            }
        }
        return null;
    }

    /** The answer of the given type, waiting up to five seconds for one sent from another thread. */
    public static JSONObject answer(String type) throws Exception {
        // 500 tries with 10 ms sleeps give about five seconds. Each try idles the main looper
        // again through find().
        for (int i = 0; i < 500; i++) {
            JSONObject[] found = find(type);
            if (found != null) {
                return found[0];
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer of type " + type + " in " + Cocos2dxJavascriptJavaBridge.evaluated);
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(next);
            }
        }
        return out.toString();
    }
}
