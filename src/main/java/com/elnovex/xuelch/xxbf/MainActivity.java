/*
 * Acts as the launch screen and lets the user into the game activity only after a one-time consent
 * step. onCreate checks a stored flag. If the flag is not set, it builds a non-cancelable consent
 * dialog whose text holds clickable links to three web documents. Agreeing saves the flag and
 * opens showNoticeDialog, whose single button then starts AppActivity. If the flag is already set,
 * AppActivity starts at once. Each dialog forces sensor landscape while shown and restores the
 * earlier requested orientation when it is dismissed.
 */
package com.elnovex.xuelch.xxbf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovex.sdk.Utils;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends Activity {
    /**
     * These are the web pages opened by the clickable spans in the consent text. Each is parsed
     * with Uri.parse and sent in an ACTION_VIEW intent, so whichever installed app handles the
     * link displays it. They are public and non-final, so other code can change them before the
     * dialog is built.
     */
    public static String privacyUrl = "https://game-cdn.example/minigame/jjmj2026/sys/zh-CN/settings/private-usage-huawei.html";
    public static String userUrl = "https://game-cdn.example/minigame/jjmj2026/sys/zh-CN/settings/user-agent-xlmj-zc.html";
    public static String disclaimerUrl = "https://game-cdn.example/minigame/jjmj2026/sys/zh-CN/settings/game-disclaimers.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The window flag and the immersive sticky UI flags hide both the status bar and the
        // navigation bar. In sticky mode a swipe shows the bars briefly, then they hide again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The value "100" under the key isfirst marks that the user has agreed, and only the agree
        // button writes it. Any other stored value shows the consent dialog. For example, every
        // launch before agreeing takes the dialog path, and every launch after it takes the else
        // branch.
        if (!Utils.readSP(this,"isfirst").equals("100")){
            // The requested orientation is saved before landscape is forced, so the dismiss
            // listener can restore it.
            final int originalOrientation = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            LayoutInflater inflater = LayoutInflater.from(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.requestdialog2, null);
            // Because the dialog is non-cancelable, the back key and outside taps cannot close it;
            // only the two buttons below dismiss it.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() also dismisses the dialog, which runs the orientation-restoring
                    // dismiss listener. The flag is written before the notice dialog appears, so a
                    // later launch skips consent even if the app stops while the notice is
                    // showing.
                    dialog.cancel();
                    Utils.writeSP(MainActivity.this,"isfirst","100");
                    showNoticeDialog();
                }});
            view.findViewById(R.id.tv_refuce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing closes the activity without writing the flag, so the consent dialog
                    // appears again on the next launch.
                    dialog.cancel();
                    finish();                  }});
            TextView textView =  view.findViewById(R.id.tv_text);
            // The text is built in this order: the intro, the three links, the long clause, the
            // same three links again, then the closing sentence. Each link is a separate
            // SpannableString with its own ClickableSpan.
            textView.setText("\t\t\t\t为了更好的保障您的权益，请您认真阅读：");
            SpannableString span1=new SpannableString("用户协议");
            // The span covers the whole word, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE stops
            // it from spreading onto the text appended after it.
            span1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(userUrl);
                    intent.setData(contentUrl);
                    startActivity(intent);
                }
                // Calling super keeps the default link styling, including the underline, and the
                // next line replaces only the text color.
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF60BEFE);
                }
            }, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(span1);
            textView.append("、");
            SpannableString span2=new SpannableString("隐私政策");
            span2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(privacyUrl);
                    intent.setData(contentUrl);
                    startActivity(intent);
                }
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF60BEFE);
                }
            }, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(span2);
            textView.append("和");
            SpannableString span3=new SpannableString("免责条款");
            span3.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(disclaimerUrl);
                    intent.setData(contentUrl);
                    startActivity(intent);
                }
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF60BEFE);
                }
            }, 0, span3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(span3);
            textView.append("的各条款。同时，您应特别注意前述协议中免除或者限制我们的责任的条款、对您权利进行限制的条款、约定争议解决和司法管辖的条款。如您已详细阅读并同意");
            SpannableString span4=new SpannableString("用户协议");
            span4.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(userUrl);
                    intent.setData(contentUrl);
                    startActivity(intent);
                }
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF60BEFE);
                }
            }, 0, span4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(span4);
            textView.append("、");
            SpannableString span5=new SpannableString("隐私政策");
            span5.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(privacyUrl);
                    intent.setData(contentUrl);
                    startActivity(intent);
                }
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF60BEFE);
                }
            }, 0, span5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(span5);
            textView.append("和");
            SpannableString span6=new SpannableString("免责条款");
            span6.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(disclaimerUrl);
                    intent.setData(contentUrl);
                    startActivity(intent);
                }
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF60BEFE);
                }
            }, 0, span6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(span6);
            textView.append("，请点击“同意”开始使用我们的服务。");
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
            // the links would show but not open.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Setting the spacing to zero lets the inflated layout fill the dialog with no inset.
            dialog.setView(view, 0, 0, 0, 0);
            dialog.show();
            Window window = dialog.getWindow();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // The size is a fraction of the default display, truncated by the int cast. For
            // example, a 2400x1080 display gives a width of 2400*0.65 = 1560 and a height of
            // 1080*0.8 = 864 pixels.
            p.height = (int) (d.getHeight() * 0.8);
            p.width = (int) (d.getWidth() * 0.65);
            window.setAttributes(p);
            // Restores the orientation captured before landscape was forced. It runs on any
            // dismissal, including the cancel() calls in both buttons.
            dialog.setOnDismissListener(dialog1 -> setRequestedOrientation(originalOrientation));
        }else {
            // Consent was already given, so control passes straight to AppActivity, and finish()
            // removes this screen from the back stack.
            Intent intent = new Intent(MainActivity.this, AppActivity.class);
            startActivity(intent);
            finish();
        }

    }
    /**
     * Shown after the user agrees, this dialog uses the same orientation, sizing and
     * non-cancelable setup as the consent dialog but a different layout. Its only wired control,
     * tv_request, leads to AppActivity.
     */
    protected void showNoticeDialog() {
        final int originalOrientation = getRequestedOrientation();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.requestdialog, null);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.tv_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes after starting AppActivity, so the back key does not
                // return here.
                dialog.cancel();
                Intent intent = new Intent(MainActivity.this, AppActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.65);
        window.setAttributes(p);
        dialog.setOnDismissListener(dialog1 -> setRequestedOrientation(originalOrientation));
    }

    // 权限申请的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 moves on to AppActivity whatever grantResults contain. Any other code
        // is ignored and the activity stays open.
        if (requestCode == 1000) {
            // ======== 权限申请完毕，界面跳转 ==========
            Intent intent = new Intent(MainActivity.this, AppActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Both lifecycle callbacks only call the superclass and add nothing of their own.
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
