/*
 * Names downloaded files after a hash of their URL under a base directory, and checks storage:
 * free space, writability and write permission. getDownloadPath joins the directory from
 * getBaseDir with HashUtil.hash of the URL, so the same URL always maps to the same file name. It
 * returns null when there is no base directory. The helpers read free space through StatFs and
 * probe a directory by creating and deleting a random subdirectory. They check the
 * external-storage write permission through the application context taken from ConfigManager.
 */
package com.anythink.china.common.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.utils.HashUtil;

import java.io.File;
import java.util.UUID;

public final class StorageUtils {
    private static final String MYOFFER_DIR = "anythink_myoffer_download";

    /**
     * Proves a directory is writable by creating a randomly named UUID subdirectory and removing
     * it again. Returns the absolute base directory when mkdirs succeeds and null when it fails.
     */
    private static File checkWritableDir(File baseDir) {
        File tDir = new File(baseDir, UUID.randomUUID() + "");
        if (tDir.exists()) {
            tDir.delete();
        }
        if (tDir.mkdirs()) {
            tDir.delete();
            return baseDir.getAbsoluteFile();
        } else {
            return null;
        }
    }

    private static boolean hasEnoughSpace() {
        // The threshold is 1024 * 1024 * 100 = 104857600 bytes, that is 100 MB. Unmounted storage
        // or a StatFs failure yields 0 and so false.
        return getExternalAvailableBytes() > 1024 * 1024 * 100;
    }

    /**
     * Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give 4096000.
     * The result stays 0 when storage is not mounted or StatFs throws.
     */
    private static long getExternalAvailableBytes() {
        long availableBytes = 0L;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                File externalDir = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalDir.getPath());
                long blockSize = (long)statFs.getBlockSize();
                long availableBlocks = (long)statFs.getAvailableBlocks();
                availableBytes = availableBlocks * blockSize;
            } catch (Error error) {
                ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return availableBytes;
    }

    /**
     * Same computation as the external variant, but on the data partition and without a mount
     * check.
     */
    private static long getInternalAvailableBytes() {
        long availableBytes = 0L;

        try {
            File dataDir = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDir.getPath());
            long blockSize = (long)statFs.getBlockSize();
            long availableBlocks = (long)statFs.getAvailableBlocks();
            availableBytes = availableBlocks * blockSize;
        } catch (Error error) {
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableBytes;
    }

    private static String getHashedName(String url) {
        return HashUtil.hash(url);
    }

    public static String getDownloadPath(String downloadUrl) {
        String baseDir = getBaseDir();
        // Hashing makes a repeated download of one URL resolve to the same path.
        return baseDir != null ? baseDir + File.separator + HashUtil.hash(downloadUrl) : null;
    }

    private static Context getAppContext() {
        Context context = null;

        try {
            // Any exception yields null, including the one raised when ConfigManager has no
            // context.
            context = ConfigManager.getInstance().getContext().getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context;
    }

    private static boolean isExternalMounted() {
        String externalState = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(externalState);
    }

    /**
     * Returns false when no context is available or the PackageManager call throws. Otherwise it
     * is true only when WRITE_EXTERNAL_STORAGE is granted to this package.
     */
    private static boolean hasStoragePermission() {
        Context context = getAppContext();
        if (context == null) {
            return false;
        } else {
            int permissionCheckResult;
            try {
                permissionCheckResult = context.getPackageManager().checkPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return permissionCheckResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static native String getBaseDir();
}
