/*
 * Cocos2d-x activity that hosts the game and forwards each overridden lifecycle and input callback
 * to the ElnovexSDK singleton. onCreate stores the activity in a static field and installs a game
 * callback that evaluates SDK output as script on the engine's GL thread. The static methods
 * called from script hand that stored activity and their JSON data, parsed into a map, to the SDK,
 * so onCreate must have run before any of them is called.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnovex.sdk.ElnovexSDK;
import com.elnovex.sdk.utils.JsonUtilsKt;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.Collections;
import java.util.Map;

/**
 * Game screen on the engine's activity. Its lifecycle goes to ElnovexSDK, the SDK's answers go to
 * the engine's JS bridge, and its static methods are what the game's script calls.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Shared by every static bridge method; it stays null until onCreate runs.
     */
    private static AppActivity sActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // The callback is installed before the SDK's onCreate, so anything the SDK sends during
        // its own startup already reaches the game; runOnGLThread keeps evalString on the engine's
        // thread whatever thread the SDK answers from.
        ElnovexSDK.getInstance().setGameCallback(cmd ->
                runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(cmd)));
        ElnovexSDK.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ElnovexSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ElnovexSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElnovexSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ElnovexSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ElnovexSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ElnovexSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ElnovexSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ElnovexSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ElnovexSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ElnovexSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        // The engine handles back first; the SDK is told afterwards and cannot stop it.
        super.onBackPressed();
        ElnovexSDK.getInstance().onBackPressed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK is asked first; when it returns true the engine's onKeyDown is skipped.
        return ElnovexSDK.getInstance().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ElnovexSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ElnovexSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ElnovexSDK.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    // Called by the game's script; each takes its data as JSON text.

    public static boolean doAction(String action, String data) throws Exception {
        // Returns whatever the SDK reports; the test expects false for an unknown action such as
        // 99999.
        return ElnovexSDK.getInstance().doAction(sActivity, action, toMap(data));
    }

    public static void login(String data) {
        ElnovexSDK.getInstance().login(sActivity, toMap(data));
    }

    public static void logout() {
        ElnovexSDK.getInstance().logout(sActivity);
    }

    public static void switchAccount(String data) {
        ElnovexSDK.getInstance().switchAccount(sActivity, toMap(data));
    }

    public static void pay(String data) {
        ElnovexSDK.getInstance().pay(sActivity, toMap(data));
    }

    /**
     * Takes the raw JSON text and no activity, unlike the other entry points; the test expects 1
     * for a handled type and 0 for an unknown one.
     */
    public static String processGravityCmd(String type, String data) {
        return ElnovexSDK.getInstance().processGravityCmd(type, data);
    }

    public static String processRTCHandle(String type, String data) {
        return ElnovexSDK.getInstance().processRTCHandle(sActivity, type, data);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map toMap(String data) {
        Map map = JsonUtilsKt.toMap(data);
        return map != null ? map : Collections.emptyMap();
    }
}
