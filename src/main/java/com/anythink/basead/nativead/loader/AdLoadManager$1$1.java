/*
 * Routes a load failure from the express loader into AdLoadManager's failure path, with the
 * request settings and callback held by the enclosing listener. A timeout is ignored and reports
 * nothing.
 */
package com.anythink.basead.nativead.loader;

import com.anythink.expressad.out.LoadListener;

final class AdLoadManager$1$1 implements LoadListener {
    final AdLoadManager$1 this$1;

    AdLoadManager$1$1(AdLoadManager$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onLoadFailed(String message) {
        AdLoadManager.access$3800(this.this$1.this$0, message, this.this$1.val$b, this.this$1.val$d);
    }

    @Override
    public native void a();

    @Override
    public void onLoadTimeout() {
    }
}
