/*
 * Unlocks the ReasonDialog's input. It clears inputLocked, shows the edit cursor again and empties
 * the hint, reaching the dialog through a ConfirmClickListener.
 */
package com.anythink.basead;

final class ResetRunnable implements Runnable {
   final ConfirmClickListener confirmListener;

   ResetRunnable(ConfirmClickListener confirmListener) {
      this.confirmListener = confirmListener;
   }

   @Override
   public void run() {
      this.confirmListener.reasonDialog.inputLocked = false;
      this.confirmListener.reasonDialog.editText.setCursorVisible(true);
      this.confirmListener.reasonDialog.editText.setHint("");
   }
}
