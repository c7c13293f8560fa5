/*
 * Passes a dialog cancel to the ReasonDialog's listener as onCancelled, and does nothing when no
 * listener is set.
 */
package com.anythink.basead;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
   final ReasonDialog reasonDialog;

   CancelListener(ReasonDialog reasonDialog) {
      this.reasonDialog = reasonDialog;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      if (this.reasonDialog.listener != null) {
         this.reasonDialog.listener.onCancelled();
      }

   }
}
