/*
 * Adapts AdLoadTask events back onto the BaseAdLoader that attached it in bindAndLoad, so the
 * loader's handlers, not this class, decide every queue change. A loaded ad source goes to
 * notifyLoaded, adapter success to onAdapterSuccess, a failure with a message to dispatchCallback,
 * an AdFailure to the loader's error handler, and a loaded adapter to the subclass's
 * onAdapterLoaded. Starting an ad source is reported through EventReporter.
 */
package com.anythink.core.common;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.base.AdConfigHolder;
import com.anythink.core.common.data.AdConfig2;
import com.anythink.core.common.data.Offer;
import com.anythink.core.common.loader.AdFailure;
import com.anythink.core.common.loader.AdLoadTaskListener;
import com.anythink.core.common.report.EventReporter;
import com.anythink.core.common.util.ScoreCalculator;

final class LoaderTaskListener implements AdLoadTaskListener {

    final BaseAdLoader loader;

    LoaderTaskListener(BaseAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdSourceStart(AdConfig2 source) {
        EventReporter.getInstance(loader.appContext).report(1, source);

        ScoreCalculator.logEvent(source, ((AdConfigHolder.Tracking) null).request, ((AdConfigHolder.Tracking) null).requestStatus, "");
    }

    @Override
    public final void onAdSourceLoaded(AdConfig2 source) {
        loader.notifyLoaded(source);
    }

    @Override
    public final void onAdapterLoaded(ATBaseAdAdapter adapter) {
        //子类不同的加载成功流程实现
        loader.onAdapterLoaded(adapter);
    }

    @Override
    public final void onAdapterFailed(String adapterKey, String errorMessage) {
        // The error message is not passed on; only the adapter key reaches the loader, which looks
        // up that key's task.
        loader.dispatchCallback(adapterKey);
    }

    @Override
    public final void onAdapterSuccess(String adapterKey, ATBaseAdAdapter adapter, Offer offerDetail) {
        //Adapter加载成功
        loader.onAdapterSuccess(adapterKey, adapter, offerDetail);
    }

    @Override
    public final void onAdapterError(String adapterKey, AdFailure error) {
        loader.a(adapterKey, error);
    }

    @Override
    public final native void a(String adapterKey, ATBaseAdAdapter adapter, BaseAd... ads);
}
