/*
 * Reads a video's width and height and scales them to fit inside a box while keeping the aspect
 * ratio. The two scaling helpers differ in their source: one uses the native reader for a path,
 * the other MediaMetadataRetriever for a file descriptor. They also differ in rounding, one
 * truncating and the other rounding up.
 */
package com.anythink.basead.loader.impl;

import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;

public final class VideoMetadataUtils {

    public static native VideoSize a(String p0);

    private static VideoSize getScaledSize(String filePath, int maxWidth, int maxHeight) {
        VideoSize size = a(filePath);
        if (size == null) {
            return null;
        }

        float videoRatio = (size.width * 1.0f) / size.height;
        float imgRatio = (maxWidth * 1.0f) / maxHeight;
        // A narrower video fills the box height, otherwise the width; e.g. 1080x1920 in a
        // 1000x1000 box gives height 1000 and width 562. The object that was read is changed in
        // place and returned.
        if (videoRatio < imgRatio) {
            size.height = maxHeight;
            size.width = (int) (size.height * videoRatio);
        } else {
            size.width = maxWidth;
            size.height = (int) (size.width / videoRatio);
        }
        return size;
    }

    private static VideoSize getScaledSizeFromFile(FileDescriptor fd, int maxWidth, int maxHeight) {
        VideoSize size = readVideoSize(fd);
        if (size == null) {
            return null;
        }

        float videoRatio = (size.width * 1.0f) / size.height;
        float imgRatio = (maxWidth * 1.0f) / maxHeight;
        if (videoRatio < imgRatio) {
            size.height = maxHeight;
            // Rounds up instead, so the same 1080x1920 case gives width 563.
            size.width = (int) Math.ceil(size.height * videoRatio);
        } else {
            size.width = maxWidth;
            size.height = (int) Math.ceil(size.width / videoRatio);
        }
        return size;
    }

    private static VideoSize readVideoSize(FileDescriptor fd) {
        if (fd == null) {
            return null;
        }

        VideoSize size = null;
        try {
            size = new VideoSize();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String width;
            String height;
            try {
                // The finally block releases the retriever whether or not reading the metadata
                // throws.
                retriever.setDataSource(fd);
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            } finally {
                retriever.release();
            }
            // A read or parse failure is caught and logged, and the size object is still returned
            // with whatever fields were set; only a null descriptor yields null.
            size.width = Integer.parseInt(width);
            size.height = Integer.parseInt(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static final class VideoSize {

        public int width;
        public int height;

    }
}
