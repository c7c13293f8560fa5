/*
 * Tests MainActivity's first-run agreement under Robolectric. On a first launch it shows a dialog
 * whose text carries six clickable links. Agreeing stores "100" under "isfirst" and shows a notice
 * dialog, whose request button starts AppActivity by explicit class. Refusing finishes the
 * activity without storing the flag. When "isfirst" already holds "100", setup starts the game and
 * shows no dialog. No @Before clears storage here, so each test relies on Robolectric starting it
 * with fresh application storage.
 */
package com.elnovex.xuelch.xxbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elnovex.sdk.Utils;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Collects every ClickableSpan over the whole text. The cast fails if the TextView holds
     * plain, unstyled text.
     */
    private static ClickableSpan[] links(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        return spanned.getSpans(0, spanned.length(), ClickableSpan.class);
    }

    @Test
    public void firstRunShowsAgreementWithSixLinksThatOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_text);
        assertTrue(text.getText().toString().contains("为了更好的保障您的权益"));
        ClickableSpan[] links = links(text);
        assertEquals(6, links.length);

        // The link is picked by index, so the test relies on the order getSpans returns. The
        // second span is expected to open MainActivity.privacyUrl with an ACTION_VIEW intent.
        links[1].onClick(text);
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(MainActivity.privacyUrl, view.getDataString());
    }

    @Test
    public void agreeStoresFlagAndNoticeButtonOpensTheGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // The flag is stored as soon as the user agrees, before any game is started.
        assertEquals("100", Utils.readSP(activity, "isfirst"));

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Nothing starts while the notice is showing, so the game waits for the notice's button.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        notice.findViewById(R.id.tv_request).performClick();
        Intent game = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refuseFinishesWithoutStoringTheFlag() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuce).performClick();
        assertTrue(activity.isFinishing());
        // The check is only that the stored value is not "100", so an absent key and any other
        // value both pass.
        assertFalse("100".equals(Utils.readSP(activity, "isfirst")));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterRunGoesStraightToTheGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // controller.get() gives the instance before any lifecycle call, so the flag is in place
        // before onCreate runs inside setup().
        Utils.writeSP(controller.get(), "isfirst", "100");
        MainActivity activity = controller.setup().get();
        Intent game = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(game);
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
