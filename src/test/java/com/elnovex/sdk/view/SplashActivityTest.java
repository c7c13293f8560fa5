/*
 * Tests SplashActivity's first-run flow under Robolectric by building the activity and pressing
 * the buttons of the dialogs it shows. The privacy dialog comes first, and agreeing to it stores
 * "is_first" as false and opens the permission dialog. Agreeing there stores "is_permission_first"
 * as false and starts the game by action. When both flags are already false, setup shows no dialog
 * and goes straight to the game. Flags are read through flag(), where a missing key counts as
 * true, so an emptied preference file reads as a fresh install.
 */
package com.elnovex.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnovex.sdk.R;
import com.elnovex.sdk.utils.SharePreferenceUtils;
import com.elnovex.sdk.utils.SharePreferenceUtilsKt;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final SharePreferenceUtils PREFS = SharePreferenceUtils.INSTANCE;

    @Before
    public void freshInstall() {
        // Runs before each test so that flags written by an earlier test cannot decide whether the
        // dialogs appear in this one.
        PREFS.clear(SharePreferenceUtilsKt.getSDK_DEFAULT_SP_FILE_NAME(), RuntimeEnvironment.getApplication());
    }

    private static boolean flag(String key) {
        // The default of true makes a key that was never written read the same as a first run.
        return PREFS.getBoolean(key, true, null, SharePreferenceUtilsKt.getSDK_DEFAULT_SP_FILE_NAME());
    }

    private static void assertOpensGame(SplashActivity activity) {
        // The game is checked by its action and by what the package manager resolves that action
        // to, not by an explicit component in the intent.
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("elnovex.game.MAIN", game.getAction());
        assertEquals(AppActivity.class.getName(),
                activity.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        // isFinishing shows that the splash called finish after starting the game.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyDialogShowsAndDisagreeStops() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // During setup the privacy dialog is expected to be the newest dialog shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        assertEquals("用户协议与隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.tv_content)).getText().toString().contains("《隐私政策》"));

        // Disagreeing must leave is_first true, close the dialog and start no activity.
        privacy.findViewById(R.id.btn_disagree).performClick();
        assertTrue(flag("is_first"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreeingBothDialogsOpensTheGame() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Agreeing on the privacy dialog must store is_first as false and make the permission
        // dialog the newest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        assertFalse(flag("is_first"));

        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionDialog);
        // Two rows of the permission list are checked to be visible before agreeing.
        assertEquals(View.VISIBLE, permission.findViewById(R.id.tv_location1).getVisibility());
        assertEquals(View.VISIBLE, permission.findViewById(R.id.tv_record_audio2).getVisibility());
        permission.findViewById(R.id.btn_agree).performClick();
        assertFalse(flag("is_permission_first"));
        assertOpensGame(activity);
    }

    @Test
    public void finishedStepsGoStraightToTheGame() {
        // Both flags are written before the activity is built because the splash reads them during
        // setup(), so writing them after setup would be too late to skip the dialogs.
        PREFS.putBoolean("is_first", false, RuntimeEnvironment.getApplication(), SharePreferenceUtilsKt.getSDK_DEFAULT_SP_FILE_NAME());
        PREFS.putBoolean("is_permission_first", false, RuntimeEnvironment.getApplication(), SharePreferenceUtilsKt.getSDK_DEFAULT_SP_FILE_NAME());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Null means no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensGame(activity);
    }
}
