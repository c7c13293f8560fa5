/*
 * Wraps a caller-supplied close listener so the media view can report a close tap; the tap is
 * passed on only when a listener was given and is otherwise dropped.
 */
package com.anythink.basead.nativead;

import com.anythink.basead.ui.MediaAdView;

final class NativeAdInteractor$4 implements MediaAdView.CloseViewListener {
    final NativeAdInteractor this$0;
    final MediaAdView.CloseViewListener var$listener;

    NativeAdInteractor$4(NativeAdInteractor this$0, MediaAdView.CloseViewListener listener) {
        this.this$0 = this$0;
        this.var$listener = listener;
    }

    @Override
    public void onClickCloseView() {
        if (this.var$listener != null) {
            this.var$listener.onClickCloseView();
        }

    }
}
