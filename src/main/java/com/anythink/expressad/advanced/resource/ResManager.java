/*
 * Holds static helpers for a campaign's HTML resources. They choose between H5 and native
 * rendering from the campaign's HTML URL and content, turn a local file path into a file URL, and
 * delegate to the seven-argument a overload with a null callback. ResLoadCallback is the interface
 * through which webview load outcomes are reported back.
 */
package com.anythink.expressad.advanced.resource;

import android.text.TextUtils;

import com.anythink.expressad.advanced.view.ATNativeAdvancedView;
import com.anythink.expressad.foundation.entity.CampaignInfo;

import java.io.File;

/**
 * ResManager 负责资源检查和异步加载
 */
public final class ResManager {
    private static String TAG = "ResManager";
    private static int PROCESS_PERCENT = 1;

    public static native boolean a(ATNativeAdvancedView view, CampaignInfo campaign, String unitId, String adType, int loadTimeOut, ResLoadCallback callback);
    public static native boolean a(ATNativeAdvancedView view,CampaignInfo campaign);

    /**
     * 更新renderType字段
     *
     * @param campaign campaign
     * @return 传入的campaign
     */
    private static CampaignInfo updateRenderFlags(CampaignInfo campaign) {
        // H5 is chosen when an HTML URL is present, or when the inline HTML contains the
        // <MBTPLMARK> marker. For example, an empty URL with content that lacks the marker gives
        // native rendering. The two flags are always set as opposites.
        if (TextUtils.isEmpty(campaign.getHtmlUrl()) && (TextUtils.isEmpty(campaign.getHtmlContent()) || !campaign.getHtmlContent().contains("<MBTPLMARK>"))) {
            campaign.setH5Render(false);
            campaign.setNativeRender(true);
        } else {
            campaign.setH5Render(true);
            campaign.setNativeRender(false);
        }
        return campaign;
    }

    private static native void a(ATNativeAdvancedView view, String url, CampaignInfo campaign, String unitId, String adType, int loadTimeOut, ResLoadCallback callback);

    private static void loadWithDefaultCallback(ATNativeAdvancedView view, String url, CampaignInfo campaign, String unitId, String adType, int loadTimeOut) {
        a(view, url, campaign, unitId, adType, loadTimeOut, null);
    }

    private static String toFileUrl(String filePath) {
        String fileRealPath = "";
        try {
            File file = new File(filePath);
            if (file.exists()) {
                fileRealPath = "file:///" + file.getAbsolutePath();
            }
        } catch (Throwable e) {
            try {
                throw e;
            } catch (Exception exp) {
                exp.getMessage();
            }
        }

        return fileRealPath;
    }

    /**
     * 异步资源加载回调
     */
    public interface ResLoadCallback {
        /**
         * 页面readyState回调时通知
         */
        void onSuccess();

        /**
         * html资源展示失败
         */
        void onError();
    }
}
