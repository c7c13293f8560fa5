/*
 * Tests image-pick action 10002 under Robolectric, with real bitmaps from native graphics. pick
 * drives both steps. First, the game starts ImagePickerActivity with request code 1003, and the
 * picker starts the system picker with EXTRA_PICK_IMAGES_MAX set to imgCount. The test then
 * answers with content uris that GalleryProvider serves from the cache folder "gallery", waits for
 * the picker to finish, and passes its result code back to the game. image writes a solid-colour
 * bitmap file and returns its uri, and openedOn records which thread opened a file.
 */
package com.elnovex.sdk.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickTest {
    private static final String AUTHORITY = "elnovex.test.images";

    /** Serves the files of the app's cache folder "gallery" as the system picker's uris would. */
    public static class GalleryProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public String getType(Uri uri) {
            // The type comes from the name's extension only, so "note.txt" is reported as
            // text/plain even though it holds PNG data.
            String name = uri.getLastPathSegment();
            return name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : "text/plain";
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Records the reading thread so that a test can check the file was not read on the
            // main thread.
            openedOn = Thread.currentThread();
            return ParcelFileDescriptor.open(new File(gallery(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File gallery() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
    }

    private static Uri image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(new File(gallery(), name))) {
            bitmap.compress(format, 90, out);
        }
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    private AppActivity game;
    /**
     * volatile because it is written on whichever thread opens the file and read on the test
     * thread.
     */
    private static volatile Thread openedOn;

    @Before
    public void setUp() {
        gallery().mkdirs();
        // Registers the provider under AUTHORITY so that the uris built by image() resolve to
        // files in the gallery folder.
        Robolectric.setupContentProvider(GalleryProvider.class, AUTHORITY);
        game = GameScript.start();
    }

    /** Opens the picker as the game does and answers the system picker with the given uris. */
    private JSONObject pick(int imgCount, Uri... uris) throws Exception {
        assertTrue(AppActivity.doAction("10002", "{\"imgCount\":" + imgCount + "}"));
        ShadowActivity.IntentForResult toPicker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1003, toPicker.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();

        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(imgCount, toSystem.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, -1));
        Intent data = new Intent();
        if (uris.length > 0) {
            // The first uri creates the clip, and the rest are added as items, the way a
            // multi-select picker returns them.
            ClipData clip = ClipData.newRawUri(null, uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            data.setClipData(clip);
        }
        // An empty uri list stands for the user backing out, so it is reported as RESULT_CANCELED.
        shadowOf(picker).receiveResult(toSystem.intent, uris.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        // Polls up to 500 times at 10 ms, about 5 seconds in total, and idles the main looper each
        // round until the picker finishes.
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(picker.isFinishing());

        // Hands the picker's result code back to the game, with no data intent.
        shadowOf(game).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), null);
        return GameScript.answer("10002");
    }

    @Test
    public void usableImageIsSavedAndAnswered() throws Exception {
        JSONObject answer = pick(2, image("big.jpg", 640, 480, Bitmap.CompressFormat.JPEG),
                image("small.png", 200, 200, Bitmap.CompressFormat.PNG));
        assertEquals("0", answer.getString("code"));
        // Only the 640x480 JPEG is kept; the 200x200 PNG is left out of the answer.
        assertEquals(1, answer.getJSONObject("data").getJSONArray("images").length());
        JSONObject saved = answer.getJSONObject("data").getJSONArray("images").getJSONObject(0);
        File file = new File(saved.getString("image"));
        assertTrue(file.isFile());
        // The kept image is saved into the "feedback" folder of the external cache.
        assertEquals(new File(game.getExternalCacheDir(), "feedback"), file.getParentFile());
        assertEquals(640, saved.getInt("width"));
        assertEquals(480, saved.getInt("height"));
        assertEquals(file.length(), saved.getLong("size"));
        // The provider's openFile did not run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), openedOn);
    }

    @Test
    public void onlyUnusableImagesAnswerNoData() throws Exception {
        JSONObject answer = pick(3, image("tiny.png", 100, 400, Bitmap.CompressFormat.PNG),
                image("note.txt", 400, 400, Bitmap.CompressFormat.PNG));
        assertEquals("-1", answer.getString("code"));
        assertEquals("no data", answer.getJSONObject("data").getString("error"));
    }

    @Test
    public void backingOutAnswersCancel() throws Exception {
        // No uris are chosen, so the answer is "1" with the error "cancel".
        JSONObject answer = pick(4);
        assertEquals("1", answer.getString("code"));
        assertEquals("cancel", answer.getJSONObject("data").getString("error"));
    }
}
