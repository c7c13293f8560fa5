/*
 * Robolectric tests that drive the SDK the way the game does: GameScript.start launches the game
 * activity, AppActivity's static methods issue commands by type code, and GameScript.find or
 * answer read back what the SDK sent to the script bridge. find yields an array whose first object
 * is the answer with code and data and whose second holds the request's __type__ and, when given,
 * its seq. Other tests set device state through Robolectric shadows and then check the matching
 * answer.
 */
package com.elnovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.elnovex.sdk.channel.origin.ElnovexChannel;
import com.elnovex.sdk.config.SDKInfo;
import com.elnovex.sdk.core.channel.ChannelManager;
import com.elnovex.sdk.utils.AppUtils;
import com.elnovex.sdk.utils.SharePreferenceUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ElnovexSDKTest {

    /**
     * Startup alone must copy the config into the files directory, load its values into SDKInfo
     * and pick ElnovexChannel; getValue falls back to its default when neither key is found.
     */
    @Test
    public void applicationCopiesConfigAndLoadsTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "elnovex_config.json").isFile());
        assertEquals("origin", SDKInfo.INSTANCE.getChannel());
        assertEquals("10001", SDKInfo.INSTANCE.getApkId());
        assertEquals("1", SDKInfo.INSTANCE.getEnv());
        assertTrue(SDKInfo.INSTANCE.isDebug());
        assertEquals("wx0123456789abcdef", SDKInfo.INSTANCE.getValue("wxAppId", ""));
        assertEquals("none", SDKInfo.INSTANCE.getValue("noSuchKey", "none", "noSuchAlternate"));
        assertTrue(ChannelManager.Companion.getInstance().getChannel() instanceof ElnovexChannel);
    }

    /**
     * The config is overwritten with an empty object and the stored copy version set to 1.0.9
     * while the app reports 1.0.10; as text 1.0.10 sorts before 1.0.9, so the test catches a
     * comparison that would skip the copy.
     */
    @Test
    public void updateFromX9ToX10CopiesConfigAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File config = new File(app.getFilesDir(), "elnovex_config.json");
        Files.write(config.toPath(), "{}".getBytes());
        Field versionName = AppUtils.class.getDeclaredField("appVersionName");
        versionName.setAccessible(true);
        versionName.set(null, "1.0.10");
        SharePreferenceUtils.INSTANCE.setCopyAssetsToFiles(app, "1.0.9");
        try {
            InitManager.Companion.getInstance().init(app);
        } finally {
            // The version name is reset in finally so later tests do not see 1.0.10.
            versionName.set(null, "");
        }
        assertTrue(new String(Files.readAllBytes(config.toPath())).contains("origin"));
    }

    /**
     * With the phone-state permission granted, both device id lookups are expected to return the
     * ANDROID_ID value a1b2c3.
     */
    @Test
    public void deviceIdsFallBackToAndroidId() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", new TelManager(app).getDeviceId());
        assertEquals("a1b2c3", Utils.getIMEI(app));
    }

    /**
     * Starting the game alone must send a 40001 notice with code 0, with no request from the
     * script.
     */
    @Test
    public void gameStartSendsGravityInitNotice() throws Exception {
        GameScript.start();
        JSONObject[] init = GameScript.find("40001");
        assertEquals("0", init[0].getString("code"));
        assertEquals("40001", init[1].getString("__type__"));
    }

    /**
     * One test covers four device states: keep-screen-on, clipboard read on focus, network loss
     * and screen cutout.
     */
    @Test
    public void gameScreenFollowsDeviceState() throws Exception {
        AppActivity activity = GameScript.start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "invite 77"));
        // Focus gain is what reads the clipboard; the 1022 answer then reports it under clipstr.
        activity.onWindowFocusChanged(true);
        AppActivity.doAction("1022", "{}");
        assertEquals("invite 77", GameScript.answer("1022").getJSONObject("data").getString("clipstr"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing the recorded scripts before firing onLost means the 1005 answer checked next
        // comes from the callback, with networktype 0 once no network is active.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        assertEquals("0", GameScript.answer("1005").getJSONObject("data").getString("networktype"));

        // A 90-degree rotation with an 80-pixel left cutout must report orientation 1 and
        // safeinsetleft 80.
        shadowOf(activity.getDisplay()).setRotation(Surface.ROTATION_90);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(80, 0, 0, 0), null, null, null, null)).build());
        JSONObject screen = GameScript.answer("1011").getJSONObject("data");
        assertEquals("1", screen.getString("orientation"));
        assertEquals("80", screen.getString("safeinsetleft"));
    }

    /**
     * Start info combines config values, package version and device model; the seq 7 sent in the
     * request comes back in the second object.
     */
    @Test
    public void startInfoComesFromConfigAndPackage() throws Exception {
        GameScript.start();
        assertTrue(AppActivity.doAction("1002", "{\"__type__\":\"1002\",\"seq\":7}"));
        JSONObject[] answer = GameScript.find("1002");
        JSONObject data = answer[0].getJSONObject("data");
        assertEquals("0", answer[0].getString("code"));
        assertEquals("10001", data.getString("apk_id"));
        assertEquals("origin", data.getString("qdname"));
        assertEquals("1", data.getString("env"));
        assertEquals("1.0.0", data.getString("version"));
        assertEquals("1", data.getString("versionCode"));
        assertEquals(Build.MODEL, data.getString("machine"));
        assertEquals("0", data.getString("haveWeixin"));
        assertEquals(7, answer[1].getInt("seq"));
    }

    /**
     * Setting the clipboard with toWeixin 1 starts no activity; reading back with action 1 uses
     * the key clipStr, not the clipstr of the 1022 answer.
     */
    @Test
    public void clipboardIsSetThenReadBack() throws Exception {
        AppActivity activity = GameScript.start();
        assertTrue(AppActivity.doAction("1010", "{\"info\":\"room 42\",\"toWeixin\":\"1\"}"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppActivity.doAction("1010", "{\"action\":\"1\"}");
        assertEquals("room 42", GameScript.answer("1010").getJSONObject("data").getString("clipStr"));
    }

    /**
     * Level 30 of scale 50 must be reported as power 60, that is 30 times 100 divided by 50, with
     * ischarging 1 for a charging status.
     */
    @Test
    public void networkAndPowerStatusAreAnswered() throws Exception {
        AppActivity activity = GameScript.start();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        AppActivity.doAction("1006", "{}");
        JSONObject power = GameScript.answer("1006").getJSONObject("data");
        assertEquals("60", power.getString("power"));
        assertEquals("1", power.getString("ischarging"));

        // Network type depends on the shadow's state, so only the range 0 to 2 is checked.
        AppActivity.doAction("1005", "{}");
        String network = GameScript.answer("1005").getJSONObject("data").getString("networktype");
        assertTrue(network.matches("[012]"));
    }

    /**
     * Action 1007 must vibrate for 500 ms.
     */
    @Test
    public void vibratesFiveHundredMilliseconds() throws Exception {
        AppActivity activity = GameScript.start();
        assertTrue(AppActivity.doAction("1007", "{}"));
        assertEquals(500, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /**
     * The data URI of the launching intent comes back unchanged as data in the 1022 answer.
     */
    @Test
    public void urlDataIsTheStartUrl() throws Exception {
        GameScript.start(new Intent(Intent.ACTION_VIEW, Uri.parse("elnovex://game/room?id=42")));
        AppActivity.doAction("1022", "{}");
        assertEquals("elnovex://game/room?id=42", GameScript.answer("1022").getJSONObject("data").getString("data"));
    }

    /**
     * Clear-photo must empty the feedback folder in the external cache and answer code 0.
     */
    @Test
    public void clearPhotosEmptiesFeedbackFolder() throws Exception {
        AppActivity activity = GameScript.start();
        File feedback = new File(activity.getExternalCacheDir(), "feedback");
        feedback.mkdirs();
        assertTrue(new File(feedback, "a.jpg").createNewFile());
        AppActivity.doAction("10003", "{}");
        assertEquals("0", GameScript.answer("10003").getString("code"));
        assertEquals(0, feedback.listFiles().length);
    }

    /**
     * An unknown action returns false instead of throwing.
     */
    @Test
    public void unhandledActionReturnsFalse() throws Exception {
        GameScript.start();
        assertFalse(AppActivity.doAction("99999", "{}"));
    }

    /**
     * Gravity commands return their result as text: 1 when the type is handled, 0 for 49999,
     * outside the known range; 40026 answers with an empty client_id, and RTC init 30001 also
     * returns 1.
     */
    @Test
    public void gravityCommandsAnswerByType() throws Exception {
        GameScript.start();
        assertEquals("1", AppActivity.processGravityCmd("40013", "{\"seq\":1}"));
        assertEquals("1", GameScript.answer("40013").getString("code"));
        assertEquals("1", AppActivity.processGravityCmd("40026", "{}"));
        assertEquals("", GameScript.answer("40026").getJSONObject("data").getString("client_id"));
        assertEquals("0", AppActivity.processGravityCmd("49999", "{}"));
        assertEquals("1", AppActivity.processGravityCmd("40001", "{\"uid\":7}"));
        assertEquals("1", AppActivity.processGravityCmd("40003", "{\"payAmount\":6.5}"));
        assertEquals("1", AppActivity.processRTCHandle("30001", "{}"));
    }
}
