/*
 * On click, schedules a DelayedDialogTask for the owning ReasonDialog 30 ms later, on a Handler
 * bound to the clicking thread.
 */
package com.anythink.basead;

import android.os.Handler;
import android.view.View;

final class ResetClickListener implements View.OnClickListener {
   final ReasonDialog reasonDialog;

   ResetClickListener(ReasonDialog reasonDialog) {
      this.reasonDialog = reasonDialog;
   }

   @Override
   public void onClick(View v) {
      (new Handler()).postDelayed(new DelayedDialogTask(this.reasonDialog), 30L);
   }
}
