/*
 * Tests the channel's permission and location actions under Robolectric, checking the "code" of
 * each answer read through GameScript.answer. answerRequest completes a pending permission request
 * the way the system would: it reads the last request from the shadow activity, grants it on
 * success, and calls onRequestPermissionsResult. For the one test that enables it through @Config,
 * ShadowLocationClient replaces AMap's location client. It keeps the registered listener and the
 * running flag in static fields, so the test can push a location fix and then check whether the
 * client was stopped.
 */
package com.elnovex.sdk.channel.origin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ElnovexChannelTest {
    /** AMap's client without a device: keeps its listener and whether it runs. */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        /**
         * Static because the game creates the client itself; the test can reach the listener only
         * through this field, which every setLocationListener call overwrites.
         */
        static AMapLocationListener listener;
        static boolean started;

        /**
         * An empty body, so no real AMap set-up runs when the game constructs a client.
         */
        @Implementation
        protected void __constructor__(Context context) {}

        @Implementation
        protected static void updatePrivacyShow(Context context, boolean show, boolean contains) {}

        @Implementation
        protected static void updatePrivacyAgree(Context context, boolean agree) {}

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {}

        @Implementation
        protected void setLocationListener(AMapLocationListener value) {
            listener = value;
        }

        @Implementation
        protected void startLocation() {
            started = true;
        }

        @Implementation
        protected void stopLocation() {
            started = false;
        }
    }

    private AppActivity game;

    @Before
    public void setUp() {
        game = GameScript.start();
    }

    private static String code(String action) throws Exception {
        // Puts the action in the "__type__" field and asserts that doAction returned true before
        // the answer is read.
        assertTrue(AppActivity.doAction(action, "{\"__type__\":\"" + action + "\"}"));
        return GameScript.answer(action).getString("code");
    }

    /** Checks the request the channel made and answers it as the system would. */
    private void answerRequest(int requestCode, String permission, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        // Grants the permission only on success, so later permission checks agree with the result
        // the callback reported.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(game).grantPermissions(request.requestedPermissions);
        }
        // Gives every requested permission the same result; for the three-permission location
        // request, all three are denied or all three are granted.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        game.onRequestPermissionsResult(requestCode, request.requestedPermissions, results);
    }

    @Test
    public void recordPermissionCheck() throws Exception {
        // A missing record permission answers "1" here, while the location check below answers "3"
        // for the same case.
        assertEquals("1", code("10000"));
        shadowOf(game).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("0", code("10000"));
    }

    @Test
    public void recordPermissionRequestAnswersWhenTheResultComes() throws Exception {
        AppActivity.doAction("10001", "{}");
        // The channel must use request code 1001 for the audio permission; answerRequest asserts
        // this.
        answerRequest(1001, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals("1", GameScript.answer("10001").getString("code"));
        AppActivity.doAction("10001", "{}");
        answerRequest(1001, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertEquals("0", GameScript.answer("10001").getString("code"));
    }

    @Test
    public void locationPermissionCheck() throws Exception {
        assertEquals("3", code("5000"));
        shadowOf(game).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("0", code("5000"));
    }

    @Test
    public void locationPermissionRequest() throws Exception {
        AppActivity.doAction("5001", "{}");
        // Location asks for three permissions in one request, but answerRequest checks only the
        // first entry.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, request.requestedPermissions);
        answerRequest(5000, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
        assertEquals("3", GameScript.answer("5001").getString("code"));
        // Answering the same request again, this time with a grant, produces a fresh answer of
        // "0".
        answerRequest(5000, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        assertEquals("0", GameScript.answer("5001").getString("code"));

        // Held already: answered at once, without asking.
        AppActivity.doAction("5001", "{\"seq\":2}");
        assertEquals("0", GameScript.answer("5001").getString("code"));
        // The last request is still the earlier one, which proves the held permission was answered
        // without a new request.
        assertEquals(request, shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void distanceBetweenTwoPointsInMetres() throws Exception {
        // Point A comes as strings and point B as numbers, so the action must accept both. A
        // latitude difference of 0.009 degrees at a fixed longitude is about 1000 m, since one
        // degree of latitude is about 111 km. That explains the 990 to 1010 window.
        AppActivity.doAction("5003", "{\"latitude_A\":\"39.9000\",\"longitude_A\":\"116.4000\","
                + "\"latitude_B\":39.9090,\"longitude_B\":116.4000}");
        JSONObject answer = GameScript.answer("5003");
        assertEquals("0", answer.getString("code"));
        double metres = Double.parseDouble(answer.getJSONObject("data").getString("distance"));
        assertTrue("distance " + metres, metres > 990 && metres < 1010);
    }

    @Test
    @Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void locationStartsTheClientAndAnswersItsResult() throws Exception {
        game = GameScript.start();
        AppActivity.doAction("5002", "{\"seq\":1}");
        // Sending 5002 must start the location client immediately.
        assertTrue(ShadowLocationClient.started);
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(30.5);
        location.setLongitude(114.25);
        location.setErrorCode(0);
        // Delivers the fix through the listener the game registered, as AMap would, and the game
        // answers with the fix's latitude.
        ShadowLocationClient.listener.onLocationChanged(location);
        JSONObject answer = GameScript.answer("5002");
        assertEquals("0", answer.getString("code"));
        assertEquals(30.5, answer.getJSONObject("data").getDouble("latitude"), 1e-9);
        // The client is stopped after it delivers a single result.
        assertEquals(false, ShadowLocationClient.started);

        AppActivity.doAction("5002", "{\"seq\":2}");
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(12);
        // A nonzero error code answers "1" and still stops the client.
        ShadowLocationClient.listener.onLocationChanged(failed);
        assertEquals("1", GameScript.answer("5002").getString("code"));
        assertEquals(false, ShadowLocationClient.started);
    }
}
