/*
 * Concrete download task that keeps all of DownloadTask's behavior and declares that it supports
 * resuming.
 */
package com.anythink.china.common.download;

public final class DefaultDownloadTask extends DownloadTask {

    public DefaultDownloadTask(DownloadInfo taskInfo) {
        super(taskInfo);
    }

    @Override
    protected final boolean supportsResume() {
        return true;
    }
}
