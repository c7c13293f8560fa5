/*
 * Writes a message to the Android error log in chunks of at most 3072 characters, and skips a null
 * or empty tag or message.
 */
package com.elnovex.sdk;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg){ //信息太长,分段打印
        if (tag == null || "".equals(tag)
                || msg == null || "".equals(msg))
            return;

        //每段最大字符数
        int max_str_length = 3072;

        // Example: a 7000-character message logs 3072, then 3072, then the remaining 856.
        while (msg.length() > max_str_length){
            String temp = msg.substring(0, max_str_length);
            msg = msg.substring(max_str_length);
            Log.e(tag, temp);
        }
        //剩余部分
        Log.e(tag, msg);
    }
}
