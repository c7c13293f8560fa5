/*
 * Tests the game's audio actions under Robolectric: action 50001 starts recording into an
 * "elnovex_audio" folder under the external cache, 50002 stops it and reports the file path, size
 * and duration, and 50003 empties that folder. Each action is sent through AppActivity.doAction,
 * and its reply is read back with GameScript.answer. The fake microphone installed by feedTone is
 * static state of ShadowAudioRecord, so tearDown removes it after every test.
 */
package com.elnovex.sdk.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    @After
    public void tearDown() {
        // Removes the static source set by feedTone so that a later test does not go on reading
        // the tone.
        ShadowAudioRecord.clearSource();
    }

    /** A microphone hearing a 440 Hz tone, in real time. */
    private static void feedTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Each read returns at most 320 samples, which is 20 ms at 16000 samples per
                // second. This matches the sleep below, so reads arrive at the pace of a live
                // microphone.
                int count = Math.min(size, 320);
                for (int i = 0; i < count; i++, sample++) {
                    // The sample counter keeps running across calls, so the sine wave continues
                    // from one read to the next without a jump. An amplitude of 8000 stays well
                    // inside the short range.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so a recording thread that is being stopped
                    // still sees its interrupt.
                    Thread.currentThread().interrupt();
                }
                return count;
            }
        });
    }

    @Test
    public void recordingWritesAnMp3() throws Exception {
        feedTone();
        AppActivity game = GameScript.start();
        // The permission must be granted before 50001 is sent; without it the action answers -1,
        // as the permission test below shows.
        shadowOf(game).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppActivity.doAction("50001", "{}");
        JSONObject started = GameScript.answer("50001");
        assertEquals("0", started.getString("code"));
        String path = started.getJSONObject("data").getString("filePath");
        assertEquals(new File(game.getExternalCacheDir(), "elnovex_audio"), new File(path).getParentFile());

        // At 20 ms per read, 500 ms is about 25 reads, or roughly 8000 samples. The later duration
        // check of more than 0.2 s leaves room for start-up delay.
        Thread.sleep(500);
        AppActivity.doAction("50002", "{\"seq\":2}");
        JSONObject stopped = GameScript.answer("50002");
        assertEquals("0", stopped.getString("code"));
        JSONObject data = stopped.getJSONObject("data");
        assertEquals(path, data.getString("filePath"));
        File mp3 = new File(path);
        // The reported size must equal the size of the file on disk, so the file has to be
        // complete when the stop answer is sent.
        assertEquals(mp3.length(), data.getLong("fileSize"));
        assertTrue(data.getLong("fileSize") > 0);
        assertTrue(data.getDouble("duration") > 0.2);

        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(mp3)) {
            assertEquals(2, in.read(head));
        }
        // An MP3 frame header starts with 11 set sync bits: the whole first byte, plus the top
        // three bits of the second byte, which the 0xE0 mask selects.
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xE0, head[1] & 0xE0);
    }

    @Test
    public void recordingWithoutPermissionFails() throws Exception {
        // RECORD_AUDIO is never granted here, so the recording request finds the permission
        // missing.
        GameScript.start();
        AppActivity.doAction("50001", "{}");
        JSONObject answer = GameScript.answer("50001");
        assertEquals("-1", answer.getString("code"));
        assertEquals("no permission", answer.getJSONObject("data").getString("error"));
    }

    @Test
    public void clearEmptiesTheAudioFolder() throws Exception {
        AppActivity game = GameScript.start();
        File audio = new File(game.getExternalCacheDir(), "elnovex_audio");
        audio.mkdirs();
        // Places one file in the folder so that 50003 has something to delete. A length of 0
        // afterwards also shows that the folder itself still exists.
        assertTrue(new File(audio, "zx1.mp3").createNewFile());
        AppActivity.doAction("50003", "{}");
        assertEquals("0", GameScript.answer("50003").getString("code"));
        assertEquals(0, audio.listFiles().length);
    }
}
