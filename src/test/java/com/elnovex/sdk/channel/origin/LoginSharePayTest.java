/*
 * Tests login, share and pay under Robolectric. WeChat flows run against WeChatApp, which installs
 * a fake WeChat package and builds the intents WeChat would send. sentToWeChat reads the intent
 * the game started toward WeChat, and weChatAnswers feeds a response back through WXEntryActivity.
 * Answers to the game are read with GameScript.answer or GameScript.find. find returns an array
 * whose second object carries the request's own fields, such as loginType or prepayid. For the
 * Alipay test, ByteBuddy redefines PayTask so that payV2 records the order string instead of
 * contacting Alipay.
 */
package com.elnovex.sdk.channel.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.elnovex.sdk.channel.origin.wxapi.WXEntryActivity;
import com.geetest.onelogin.OneLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.Argument;
import net.bytebuddy.matcher.ElementMatchers;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginSharePayTest {

    /** What the game sent to WeChat, as WeChat reads it. */
    private static Intent sentToWeChat() {
        // Idles the main looper so that any start the game posted to the main thread has happened
        // before the next started activity is read.
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(WeChatApp.PACKAGE, sent.getComponent().getPackageName());
        return sent;
    }

    /** WeChat answers through WXEntryActivity, reached by its alias. */
    private static void weChatAnswers(BaseResp resp) {
        Intent intent = WeChatApp.answer(resp);
        // WeChat addresses "<package>.wxapi.WXEntryActivity". This check shows that the name
        // resolves, through a manifest alias, to the WXEntryActivity class.
        assertEquals(WXEntryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.targetActivity);
        // setup() runs the activity through create, start and resume, so it handles the response
        // intent.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    private static SendAuth.Resp auth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The returned code embeds the error code, so "wx-code-0" identifies the ERR_OK response
        // when it reaches the game.
        resp.code = "wx-code-" + errCode;
        return resp;
    }

    @Test
    public void weChatLoginAnswersWithWeChatsCode() throws Exception {
        WeChatApp.install();
        GameScript.start();
        AppActivity.login("{\"loginType\":\"3\",\"seq\":\"1\"}");
        // Rebuilds the request from the intent extras, the way WeChat reads it.
        SendAuth.Req req = new SendAuth.Req(sentToWeChat().getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        weChatAnswers(auth(BaseResp.ErrCode.ERR_OK));
        JSONObject[] answer = GameScript.find("2008");
        assertEquals("0", answer[0].getString("code"));
        assertEquals("wx-code-0", answer[0].getJSONObject("data").getString("code"));
        assertEquals("3", answer[1].getString("loginType"));

        // Each further response produces a new 2008 answer without a new login call: a cancel maps
        // to "1" and a denial maps to "-1".
        weChatAnswers(auth(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("1", GameScript.answer("2008").getString("code"));
        weChatAnswers(auth(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals("-1", GameScript.answer("2008").getString("code"));
    }

    @Test
    public void oneClickLoginWithoutCarrierFails() throws Exception {
        GameScript.start();
        AppActivity.login("{\"loginType\":\"8\"}");
        assertEquals("-1", GameScript.answer("2008").getString("code"));
        // Exactly one evaluated script mentions 2008, so the failure is reported only once.
        assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated.stream().filter(js -> js.contains("2008")).count());
    }

    @Test
    public void oneClickLoginRegistersItsViewsAndReportsTheService() throws Exception {
        AppActivity game = GameScript.start();
        // Giving the device a SIM operator lets the one-click path go further than in the test
        // above, where it fails at once.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        AppActivity.login("{\"loginType\":\"8\"}");
        JSONObject[] answer = GameScript.find("2008");
        assertEquals("-1", answer[0].getString("code"));
        assertEquals("8", answer[1].getString("loginType"));
        // OneLoginHelper.with() exposes the theme settings and the registered views that the game
        // handed it.
        assertEquals("bg_dialog", OneLoginHelper.with().themeConfig.settings.get("authBGImgPath")[0]);

        OneLoginHelper.with().registeredViews.get("third_login_button").view
                .findViewById(com.elnovex.sdk.origin.R.id.btn_sj).performClick();
        answer = GameScript.find("2008");
        assertEquals("2", answer[0].getString("code"));
        assertEquals("1", answer[1].getString("loginType"));
        assertNotNull(OneLoginHelper.with().registeredViews.get("third_nav_title").view);
    }

    @Test
    public void otherLoginTypeShowsToast() {
        GameScript.start();
        AppActivity.login("{\"loginType\":\"5\"}");
        // An unsupported login type only shows this toast.
        assertEquals("不支持的登录方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsWeChatAMessageAndAnswersWeChatsResult() throws Exception {
        WeChatApp.install();
        GameScript.start();
        AppActivity.doAction("2005", "{\"shareType\":\"1\",\"contentType\":\"4\",\"text\":\"join room 42\"}");
        SendMessageToWX.Req text = new SendMessageToWX.Req(sentToWeChat().getExtras());
        // shareType "1" selects a chat session and "2" selects the timeline. contentType "4" sends
        // text and "1" sends a webpage.
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("join room 42", ((WXTextObject) text.message.mediaObject).text);
        // A new response has errCode 0, which is ERR_OK, so this answer counts as success.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        weChatAnswers(resp);
        assertEquals("0", GameScript.answer("2005").getString("code"));

        AppActivity.doAction("2005", "{\"shareType\":\"2\",\"contentType\":\"1\",\"url\":\"https://game.example/r/42\",\"title\":\"Room 42\"}");
        SendMessageToWX.Req page = new SendMessageToWX.Req(sentToWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("https://game.example/r/42", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertTrue(page.message.thumbData.length > 0);
        // The same response object is reused, with only its errCode changed for each case.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(resp);
        assertEquals("1", GameScript.answer("2005").getString("code"));
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        weChatAnswers(resp);
        assertEquals("-1", GameScript.answer("2005").getString("code"));

        // Clears the recorded scripts so that the answer read next can come only from this share.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // The image path points to no file, so the share answers "-1".
        AppActivity.doAction("2005", "{\"shareType\":\"1\",\"contentType\":\"2\",\"imageUrl\":\"/no/such.png\"}");
        assertEquals("-1", GameScript.answer("2005").getString("code"));
    }

    @Test
    public void weChatRequestOpensTheGame() {
        WeChatApp.install();
        Intent fromWeChat = WeChatApp.request(new LaunchFromWX.Req());
        // A request coming from WeChat makes the entry activity start the game with the action
        // "elnovex.game.MAIN" and then finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        Intent game = shadowOf(entry).getNextStartedActivity();
        assertEquals("elnovex.game.MAIN", game.getAction());
        assertEquals(AppActivity.class.getName(),
                entry.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatPayWithoutWeChatAnswersOne() throws Exception {
        GameScript.start();
        // WeChat is not installed in this test, so the pay answers "1", and the echo still carries
        // the prepayid from passThrough.
        AppActivity.pay("{\"type\":\"3004\",\"passThrough\":{\"prepayid\":\"wx-prepay-1\"}}");
        JSONObject[] answer = GameScript.find("3004");
        assertEquals("1", answer[0].getString("code"));
        assertEquals("wx-prepay-1", answer[1].getString("prepayid"));
    }

    @Test
    public void weChatPaySendsThePayRequest() {
        WeChatApp.install();
        GameScript.start();
        AppActivity.pay("{\"type\":\"3004\",\"passThrough\":{\"appid\":\"wx0123456789abcdef\",\"timestamp\":\"1765900000\","
                + "\"noncestr\":\"n0nce\",\"package\":\"Sign=WXPay\",\"prepayid\":\"wx-prepay-1\",\"sign\":\"5A1G\","
                + "\"partnerid\":\"1900000109\"}}");
        PayReq req = new PayReq();
        // Each field of the pay request is copied from passThrough, for example "prepayid" to
        // prepayId and "package" to packageValue.
        req.fromBundle(sentToWeChat().getExtras());
        assertEquals("wx-prepay-1", req.prepayId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("n0nce", req.nonceStr);
        assertEquals("1765900000", req.timeStamp);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("5A1G", req.sign);
    }

    /** Alipay's pay task without the Alipay app or its servers: keeps the orders it is handed. */
    public static class AlipayOrders {
        /**
         * The test waits on this queue with a timeout, so an order added from another thread is
         * still seen.
         */
        static final BlockingQueue<String> orders = new LinkedBlockingQueue<>();

        public static Map<String, String> payV2(@Argument(0) String orderInfo) {
            orders.add(orderInfo);
            // Returns a fixed result map, so no real payment result is needed.
            return Collections.singletonMap("resultStatus", "6001");
        }
    }

    @Test
    public void alipayGetsTheOrderString() throws Exception {
        // Installs the agent so that ClassReloadingStrategy can redefine the already loaded
        // PayTask class.
        ByteBuddyAgent.install();
        // Sends every payV2 call to AlipayOrders.payV2, binding its first argument to the order
        // string.
        new ByteBuddy().redefine(PayTask.class).method(ElementMatchers.named("payV2"))
                .intercept(MethodDelegation.to(AlipayOrders.class)).make()
                .load(PayTask.class.getClassLoader(), ClassReloadingStrategy.fromInstalledAgent());
        GameScript.start();
        AppActivity.pay("{\"type\":\"3005\",\"passThrough\":{\"jsonstr\":\"app_id=2021000000000000&sign=abc\"}}");
        assertEquals("app_id=2021000000000000&sign=abc", AlipayOrders.orders.poll(5, TimeUnit.SECONDS));
    }
}
