/*
 * Holds the state of a dialog that collects why an ad was closed. Tapping a reason view reports
 * its tag as the close reason, schedules a DelayedDialogTask 30 ms later and calls the listener's
 * onReasonSelected. A cancel reaches the same listener through CancelListener. inputLocked,
 * editText and listener are package-visible so that the helper listeners and runnables can reset
 * input. release drops the context, offer, setting and listener references, but not the views or
 * the dialog.
 */
package com.anythink.basead;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.report.ReportHelper;

public final class ReasonDialog {
   boolean inputLocked;
   public AdInfoBase setting;
   public BaseUnit offer;
   private Context context;
   /**
    * Becomes null after release, and every shown caller checks for null before using it.
    */
   DialogListener listener;
   Dialog dialog;

   private TextView reasonView1;
   private TextView reasonView2;
   private TextView reasonView3;
   private TextView reasonView4;
   private TextView reasonView5;
   private TextView reasonView6;

   private TextView titleView;
   private TextView subtitleView;
   EditText editText;
   private TextView confirmView;
   private TextView cancelView;
   private ImageView closeImage;

   private View contentView;

   // Reports the tapped reason (its tag) and closes the dialog
   private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {

         if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Each TextView that uses this listener needs a tag, because getTag().toString() is
            // called on it without a check.
            ReportHelper.reportCloseReason(offer, setting, tv.getTag().toString(), "");

            postDelayedReset();
            if (listener != null) {
               listener.onReasonSelected();
            }
         }
      }
   };

   public ReasonDialog() {
   }

   public final boolean isShowing() {
      return dialog != null && dialog.isShowing();
   }

   /**
    * A Handler built without a Looper binds to the calling thread's looper, so this must run on a
    * looper thread such as the UI thread during a click.
    */
   private void postDelayedReset() {
      (new Handler()).postDelayed(new DelayedDialogTask(this), 30L);
   }

   public final void release() {
      context = null;
      offer = null;
      setting = null;
      listener = null;
   }

   private native void layout(int width, int height);

   private native void buildViews();

   private native void bindViews();

   public final native void show(Context context, BaseUnit offer, AdInfoBase setting, DialogListener listener);

   public interface DialogListener {
      void onReasonSelected();

      void onCancelled();
   }
}
