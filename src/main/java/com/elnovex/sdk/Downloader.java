/*
 * Downloads one URL to a local file over HTTP with OkHttp and reports progress, completion and
 * errors as Message objects sent to AppActivity.handler. A Downloader is built through Builder;
 * start() then clears the pause and cancel flags and calls download(), which checks the URL and
 * enqueues an asynchronous request. When resuming is on, that request carries a Range header taken
 * from the current file length. doHttpResponse streams the body into a RandomAccessFile at that
 * offset, and the copy loop and the one-second retry both check the flags that pause() and
 * cancel() set. isDownloading marks a request in flight, so start() does not launch a second one.
 */
package com.elnovex.sdk;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;

/**
 * Holds the settings of one download plus the flags that start(), pause() and cancel() change and
 * the OkHttp callback thread reads.
 */
public class Downloader {
    /**
     * 缓存目录名称
     */
    public static final String CACHE_FOLDER = "Downloader";
    /**
     * 下载的URL
     */
    public final String url;
    /**
     * 下载文件的名称
     */
    public final String name;

    /**
     * 文件下载后放置的文件夹
     */
    public final String folder;

    /**
     * 是否支持断点下载
     */
    public final boolean isBreakpoint;
    /**
     * 是否正在下载
     */
    public boolean isDownloading;
    /**
     * 是否要暂停下载
     */
    public boolean isPause;
    /**
     * 是否取消下载
     */
    public boolean isCancel;
    /**
     * 总数据
     */
    public long totalSize = 0;
    /**
     * 下载中
     */
    public static final int WHAT_DOWNLOADING = 1;
    /**
     * 下载完成
     */
    public static final int WHAT_DOWNLOAD_COMPLETED = 2;
    /**
     * 下载失败
     */
    public static final int WHAT_DOWNLOAD_FAILED = 3;

    /**
     * Target file, built from folder+name in the constructor and rebuilt by start();
     * doHttpResponse writes into it and sends it as the obj of completion messages.
     */
    public File downfile;



    /**
     * 构造方法
     */
    public Downloader(Builder builder) {
        this.url = builder.url;
        this.name = builder.name;
        this.folder = builder.folder;
        this.isBreakpoint = builder.isBreakpoint;
        // The path is a plain string concatenation, so folder must end with a separator: folder
        // "/data/dl/" with name "a.apk" gives "/data/dl/a.apk". A null folder or name becomes the
        // text "null" in the path.
        downfile = new File(folder+name);

    }

    /**
     * @return 获取是否断点
     */
    public boolean isBreakpoint() {
        return isBreakpoint;
    }

    /**
     * @return 是否停止
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * @return 获取是否取消
     */
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * @return 是否正在下载
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 设置是否正在下载
     * @param downloading
     */
    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    /**
     * 开始下载任务
     */
    public synchronized void start() {
        // Clearing both flags lets a paused or cancelled task run again; with isBreakpoint set,
        // the new request resumes from the bytes already on disk.
        isPause = false;
        isCancel = false;
        if (!downfile.exists() || downfile==null) {
            downfile = new File(folder+name);
        }
        // isDownloading stays true from download() until doHttpResponse's finally block, or until
        // a retry sees pause or cancel. A start() call in that window only clears the flags, and
        // any pending retry then goes ahead.
        if (!isDownloading)
            download();
    }

    /**
     * 暂停下载
     */
    public void pause() {
        // Only sets a flag: the copy loop stops after its next read and keeps the bytes written so
        // far, and a pending retry ends instead of requesting again.
        isPause = true;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Acts on the transfer exactly like pause(); nothing here deletes the partial file.
        isCancel = true;
    }

    public void destory() {
        cancel();
    }

    /**
     * 创建标识作为文件名
     */
    public String createName(String str) {
        if (str.contains("/") && str.contains("."))
            return str.substring(str.lastIndexOf("/") + 1);
        else {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");
            return format.format(new Date()) + ".zip";
        }
    }


    /**
     * 下载文件
     */
    public void download() {
        // Each early exit sends two messages: DOWN_ERROR with an empty map, then
        // PLAYANIMATION_FAIL whose map carries erroCode and erroMsg; here the code is "1".
        if (TextUtils.isEmpty(url)) {
            Log.e("下载异常","1");
            Message downmsg = Message.obtain();
            downmsg.what = AppActivity.DOWN_ERROR;
            Map<String, String> downerMap1 = new HashMap<>();
            downmsg.obj = downerMap1;
            AppActivity.handler.sendMessage(downmsg);

            Message msg = Message.obtain();
            msg.what = AppActivity.PLAYANIMATION_FAIL;
            Map<String, String> erromap = new HashMap<String, String>();
            erromap.put("erroCode","1");
            erromap.put("erroMsg","url为空");
            msg.obj = erromap;
            AppActivity.handler.sendMessage(msg);

            return;
        }
        if (!url.toUpperCase().startsWith("HTTP")) {
            Log.e("下载异常","2");
            Message downmsg = Message.obtain();
            downmsg.what = AppActivity.DOWN_ERROR;
            Map<String, String> downerMap1 = new HashMap<>();
            downmsg.obj = downerMap1;
            AppActivity.handler.sendMessage(downmsg);

            Message msg = Message.obtain();
            msg.what = AppActivity.PLAYANIMATION_FAIL;
            Map<String, String> erromap = new HashMap<String, String>();
            erromap.put("erroCode","2");
            erromap.put("erroMsg","url不合法");
            msg.obj = erromap;
            AppActivity.handler.sendMessage(msg);

            return;
        }
        // Set before the request is enqueued, so start() cannot begin a parallel download while
        // this one is pending.
        setDownloading(true);
        download(url);

    }

    /**
     * Used for the first attempt and for every retry; it skips the URL checks in download() and
     * leaves isDownloading as it is.
     */
    public void download(final String url) {
        // With resuming off, or no file yet, this is 0 and the header becomes "bytes=0-", asking
        // for the whole file; with 1500 bytes already on disk it becomes "bytes=1500-".
        final long downloadedLength = calculateDownloadedLength(url);
        Request.Builder builder = new Request.Builder();
        builder.addHeader("User-Agent", "Android").header("Content-Type", "text/html; charset=utf-8;")
                .addHeader("RANGE", "bytes=" + downloadedLength + "-")
                .url(url);
        Request request = builder.build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // The callbacks run on an OkHttp worker thread, and results leave this class only as
        // messages sent to AppActivity.handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // URLs ending in "mp4" report the failure as PLAYANIMATION_FAIL with an empty
                // erroCode; any other URL logs code 3 and sends DOWN_ERROR.
                if (url.endsWith("mp4")) {

                    Message msg = Message.obtain();
                    msg.what = AppActivity.PLAYANIMATION_FAIL;
                    Map<String, String> erromap = new HashMap<String, String>();
                    erromap.put("erroCode","");
                    erromap.put("erroMsg","网络异常,下载失败");
                    msg.obj = erromap;
                    AppActivity.handler.sendMessage(msg);
                } else {
                    Log.e("下载异常","3");
                    Message downmsg = Message.obtain();
                    downmsg.what = AppActivity.DOWN_ERROR;
                    Map<String, String> downerMap1 = new HashMap<>();
                    downmsg.obj = downerMap1;
                    AppActivity.handler.sendMessage(downmsg);
                }
                // 一秒后重试
                AppActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPause() || isCancel()) {
                            setDownloading(false);
                            return;
                        }
                        download(url);
                    }
                },1000);
            }

            // Choosing the offset: a 206 reply keeps downloadedLength, so bytes are written after
            // the existing ones. A 200 reply means the server sent the full file, so writing
            // restarts at 0. A 416 reply is passed on with downloadedLength.
            @Override
            public void onResponse(Call call, Response response) {
                // 错误状态按失败处理；416 表示文件已下载完整
                if (!response.isSuccessful() && response.code() != 416) {
                    // Non-2xx replies other than 416 go through onFailure, so they share its error
                    // message and its one-second retry.
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // 服务器忽略断点返回完整内容时从头写入
                doHttpResponse(response.body().byteStream(),response.body().contentLength(),response.code() == 200 ? 0 : downloadedLength,downfile);
            }
        });

    }

    /**
     * 计算已下载的长度
     *
     * @param str
     * @return
     */
    public long calculateDownloadedLength(String str) {
        // The offset is the current size of downfile: a 1500-byte partial file gives 1500, but
        // only when isBreakpoint is true.
        if(isBreakpoint && downfile.exists())
            return downfile.length();
        return 0;

    }

    /**
     * Writes the response body into myFile starting at downloadedLength and sends progress,
     * completion or error messages; the finally block closes the stream and the file and clears
     * isDownloading on every path.
     */
    public void doHttpResponse(InputStream stream,long contentlength,long downloadedLength,File myFile) {
        RandomAccessFile tmpAccessFile = null;
        try {
            // maxCount throttles progress: a message goes out on every sixth buffer, so about
            // every 12 KB at most with the 2048-byte buffer.
            int curLen = 0, maxCount = 6;
            byte[] buffer = new byte[2048];
            int count = 0;
            // 本次已读取的长度
            long readLength = 0;
            // contentlength covers only the bytes sent now, so a resumed total adds the bytes
            // already on disk: 2,000,000 remaining plus 1,000,000 present gives 3,000,000.
            if(downloadedLength == 0)
                this.totalSize = contentlength;
            else
                this.totalSize = contentlength + downloadedLength;
            // Nothing is left to fetch, for example a 416 reply with a zero-length body on a
            // resumed file, or an empty body on a fresh one where 0 equals 0. DOWN_END is sent
            // whatever the URL suffix.
            if (this.totalSize == downloadedLength) {
                Message down_end = Message.obtain();
                down_end.what = AppActivity.DOWN_END;
                down_end.obj = myFile;
                AppActivity.handler.sendMessage(down_end);
                return;
            }
            if (this.totalSize == 0) {
                if(downloadedLength == 0) {
                    if (url.endsWith("mp4")) {

                        Message msg = Message.obtain();
                        msg.what = AppActivity.PLAYANIMATION_FAIL;
                        Map<String, String> erromap = new HashMap<String, String>();
                        erromap.put("erroCode", "4");
                        erromap.put("erroMsg", "下载源文件异常");
                        msg.obj = erromap;
                        AppActivity.handler.sendMessage(msg);
                    } else {
                        Log.e("下载异常", "4");
                        Message downmsg = Message.obtain();
                        downmsg.what = AppActivity.DOWN_ERROR;
                        Map<String, String> downerMap1 = new HashMap<>();
                        downmsg.obj = downerMap1;
                        AppActivity.handler.sendMessage(downmsg);
                    }
                    AppActivity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isPause() || isCancel()) {
                                setDownloading(false);
                                return;
                            }
                            download(url);
                        }
                    }, 1000);
                }
            } else {
                // Mode "rw" creates the file if it is missing and keeps existing bytes; seek
                // places writes after the resumed part, or at 0 when the server sent the whole
                // file.
                tmpAccessFile = new RandomAccessFile(myFile, "rw");
                tmpAccessFile.seek(downloadedLength);
                while ((curLen = stream.read(buffer)) != -1) {
                    // Checked after each read, so a pause leaves curLen at the last byte count
                    // instead of -1, and the data just read is not written.
                    if (isPause() || isCancel()) {
                        break;
                    }

                    count++;
                    tmpAccessFile.write(buffer, 0, curLen);
                    readLength += curLen;
                    // Progress includes bytes from earlier runs: 1,000,000 on disk plus 500,000
                    // read, out of 3,000,000, gives 50. The multiplication is done in long, so
                    // large sizes do not overflow before dividing.
                    int downpercent = (int) (((readLength + downloadedLength)*100 / totalSize));
                    if (count % maxCount == 0) {
                        // Progress reaches the handler only for URLs ending in "apk"; the second
                        // value is the total in whole MiB, so 3,000,000 bytes reports 2.
                        if (url.endsWith("apk")) {
                            Message downmsg = Message.obtain();
                            downmsg.what = AppActivity.DOWN;
                            downmsg.obj = MapUtils.getDownPersent("" + downpercent,"" + (int) (totalSize/(1024 * 1024)));
                            AppActivity.handler.sendMessage(downmsg);
                        }
                    }

                }
                tmpAccessFile.close();
                // 暂停或取消时未读完，不报告下载完成
                if (curLen != -1) {
                    return;
                }
                // The suffix decides the completion message: DOWN_END for "apk",
                // ANIMATION_DOWN_END for everything else, and both carry the file as obj.
                if (url.endsWith("apk")) {
                    Message down_end = Message.obtain();
                    down_end.what = AppActivity.DOWN_END;
                    down_end.obj = myFile;
                    AppActivity.handler.sendMessage(down_end);
                } else {
                    Message down_end = Message.obtain();
                    down_end.what = AppActivity.ANIMATION_DOWN_END;
                    down_end.obj = myFile;
                    AppActivity.handler.sendMessage(down_end);
                }

            }
        } catch (Exception e) {
            // Any error during the copy ends this attempt with code 5; unlike request failures,
            // this path schedules no retry.
            if (url.endsWith("mp4")) {

                Message msg = Message.obtain();
                msg.what = AppActivity.PLAYANIMATION_FAIL;
                Map<String, String> erromap = new HashMap<String, String>();
                erromap.put("erroCode","5");
                erromap.put("erroMsg","下载失败");
                msg.obj = erromap;
                AppActivity.handler.sendMessage(msg);
            } else {
                Log.e("下载异常","5");
                Message downmsg = Message.obtain();
                downmsg.what = AppActivity.DOWN_ERROR;
                Map<String, String> downerMap1 = new HashMap<>();
                downmsg.obj = downerMap1;
                AppActivity.handler.sendMessage(downmsg);
            }

        } finally {
            // Runs on every exit, including the early returns, so a later start() can begin a new
            // request.
            setDownloading(false);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    // Close failures report codes 6 and 7 in the same way as other errors, so they
                    // can follow an earlier completion or error message.
                    if (url.endsWith("mp4")) {

                        Message msg = Message.obtain();
                        msg.what = AppActivity.PLAYANIMATION_FAIL;
                        Map<String, String> erromap = new HashMap<String, String>();
                        erromap.put("erroCode","6");
                        erromap.put("erroMsg","下载失败");
                        msg.obj = erromap;
                        AppActivity.handler.sendMessage(msg);
                    } else {
                        Log.e("下载异常","6");
                        Message downmsg = Message.obtain();
                        downmsg.what = AppActivity.DOWN_ERROR;
                        Map<String, String> downerMap1 = new HashMap<>();
                        downmsg.obj = downerMap1;
                        AppActivity.handler.sendMessage(downmsg);
                    }
                }
            }
            if (tmpAccessFile != null) {
                try {
                    tmpAccessFile.close();
                } catch (IOException e1) {
                    if (url.endsWith("mp4")) {

                        Message msg = Message.obtain();
                        msg.what = AppActivity.PLAYANIMATION_FAIL;
                        Map<String, String> erromap = new HashMap<String, String>();
                        erromap.put("erroCode","7");
                        erromap.put("erroMsg","下载失败");
                        msg.obj = erromap;
                        AppActivity.handler.sendMessage(msg);
                    } else {
                        Log.e("下载异常","7");
                        Message downmsg = Message.obtain();
                        downmsg.what = AppActivity.DOWN_ERROR;
                        Map<String, String> downerMap1 = new HashMap<>();
                        downmsg.obj = downerMap1;
                        AppActivity.handler.sendMessage(downmsg);
                    }
                }
            }
        }
    }


    /**
     * 构造者
     */
    public static class Builder {

        private String url;
        private String name;
        private String folder;
        private boolean isBreakpoint;

        public Builder url(String url){
            this.url = url;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder folder(String folder){
            this.folder = folder;
            return this;
        }

        public Builder isBreakpoint(boolean isBreakpoint){
            this.isBreakpoint = isBreakpoint;
            return this;
        }

        /**
         * No field is checked here: an empty or null url is only reported once download() runs,
         * and isBreakpoint defaults to false.
         */
        public Downloader build() {
            return new Downloader(this);
        }


    }
}
