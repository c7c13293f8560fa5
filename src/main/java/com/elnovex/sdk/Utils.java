/*
 * Static Android helpers that each take the context they need and keep no state of their own:
 * launching an activity, checking whether a package is installed, a small private preferences
 * store, reading device identifiers (wlan0 hardware address, IMEI or ANDROID_ID, SIM operator
 * name), dp/px conversion, and Okio-based file reading and audio saving. writeSP and readSP both
 * go through getSP, so they share one preferences file. The file methods log through Log and
 * return null on any failure instead of throwing.
 */
package com.elnovex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class Utils {

    public static void startTargetActivity(Context context, Class<? extends Activity> destClass) {
        // An explicit Intent for destClass with no extras or flags.
        Intent intent = new Intent(context, destClass);
        context.startActivity(intent);
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || TextUtils.isEmpty(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, so reaching
            // the next line means the package is known; GET_UNINSTALLED_PACKAGES also counts
            // packages uninstalled with their data kept.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("checkApkExist-NameNotFoundException:" + e.toString());
            return false;
        }
    }

    public static void writeSP(Context context, String name, String value) {
        SharedPreferences sp = getSP(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(name, value);
        // commit writes synchronously, and its boolean result is ignored.
        edit.commit();
    }

    public static String readSP(Context context, String name) {
        SharedPreferences sp = getSP(context);
        // A missing key returns "2", so callers cannot tell an unset key from a stored "2".
        return sp.getString(name, "2");
    }

    public static SharedPreferences getSP(Context context) {
        // Every preferences read and write in this class uses this one file name.
        return context.getSharedPreferences("myconfig",
                Context.MODE_PRIVATE);
    }

    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (case-insensitive) is used, and the first match
                // ends the loop by returning.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A wlan0 interface without a hardware address gives an empty string, not the
                    // fallback below.
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; bytes 0x0A and 0xFF
                    // give "0A:FF:", and the trailing colon is then removed to give "0A:FF".
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface is named wlan0 or when any exception was swallowed above.
        return "02:00:00:00:00:00";
    }

    public static String getIMEI(Context mContext) {
        try {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) return "";
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // From API level 29 the ANDROID_ID is returned in place of the device id. Without
            // the phone-state permission the result is always empty.
            if (Build.VERSION.SDK_INT >= 29) {
                return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // Below API 29, the telephony device id is returned as is and may be null.
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            // Any exception is printed and the method falls through to an empty string.
            e.printStackTrace();
        }
        return "";
    }

    public static String getANDROIDID(Activity ac) {
        return Settings.Secure.getString(
                ac.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getProvidersName(Context mContext) {
        String providersName = "";
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator string is null-normalized so that the startsWith checks below cannot
        // throw.
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator == null) {
            simOperator = "";
        }
        // Prefixes are checked in order, and each group maps to one fixed name.
        if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007") || simOperator.startsWith("46020") || simOperator.startsWith("898600")) {
            providersName = "中国移动";
        } else if (simOperator.startsWith("46001") || simOperator.startsWith("46006")) {
            providersName = "中国联通";
        } else if (simOperator.startsWith("46003") || simOperator.startsWith("46005") || simOperator.startsWith("46011")) {
            providersName = "中国电信";
        }
        if (providersName.length() > 0) {
            return providersName;
        }
        // An unmatched or empty operator code falls back to the network operator name.
        return telephonyManager.getNetworkOperatorName();
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 3 gives 33.33 + 0.5 = 33.83, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 读取文件内容到字节数组
     * 
     * @param filePath 文件绝对路径
     * @return 字节数组，失败返回null
     */
    public static byte[] readFileToBytes(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("Utils", "文件不存在: " + filePath);
            return null;
        }
        
        // try-with-resources closes the source, and readByteArray loads the whole file into
        // memory.
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            byte[] bytes = source.readByteArray();
            Log.i("Utils", "文件读取成功: " + filePath + ", 大小: " + bytes.length + " bytes");
            return bytes;
        } catch (IOException e) {
            Log.e("Utils", "读取文件失败: " + filePath, e);
            return null;
        }
    }
    
    /**
     * 保存音频文件到临时目录
     * @param context Activity上下文
     * @param msgId 消息ID
     * @param from 发送者账号
     * @param audioData 音频数据
     * @return 保存的临时文件路径，失败返回null
     */
    public static String saveAudioToTempFile(Activity context, long msgId, String from, byte[] audioData) {
        // 获取临时目录
        File tempDir = new File(context.getExternalFilesDir(null), "voice_messages");
        // Fails only when the directory is absent and cannot be created.
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            Log.i("Utils", "创建临时目录失败: " + tempDir.getAbsolutePath());
            return null;
        }
        
        // 生成唯一文件名
        String fileName = msgId + "_" + from + "_" + System.currentTimeMillis() + ".aac";
        File tempFile = new File(tempDir, fileName);
        
        // Okio.sink creates or truncates the file. The flush pushes the buffered bytes to it
        // before the logging and the return.
        try (BufferedSink sink = Okio.buffer(Okio.sink(tempFile))) {
            sink.write(audioData);
            sink.flush();
            
            Log.i("Utils", "音频文件保存成功: " + tempFile.getAbsolutePath() + ", 大小: " + audioData.length + " bytes");
            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e("Utils", "保存音频文件失败: " + fileName, e);
            // Any IOException is logged and yields null instead of a path.
            return null;
        }
    }
}
