/*
 * Builds the string maps that describe login, payment, startup and clipboard data, and turns a
 * type/code/data/info envelope into JSON text with Gson. The map builders only copy their
 * arguments under fixed keys. getJson_SendToUnity is the only method here that serializes, and it
 * rewrites U+2028 and U+2029 as escape sequences before returning the text.
 */
package com.elnovex.sdk;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//生成器,主要构造一些需要传递的Json数据
public class JsonToString {

    /**
     * loginType is stored under the key "logiType", so readers of the map must use that spelling;
     * getQQJson below produces exactly the same keys.
     */
    public static Map<String,String> getWeixinJson(String thead, String tsex, String tnick, String openid,String unionid,String loginType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("thead",thead);
        map.put("tsex",tsex);
        map.put("tnick",tnick);
        map.put("openid",openid);
        map.put("unionid",unionid);
        map.put("logiType",loginType);
        return map;
    }

    public static Map<String,String> getQQJson(String thead, String tsex, String tnick, String openid,String unionid,String loginType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("thead",thead);
        map.put("tsex",tsex);
        map.put("tnick",tnick);
        map.put("openid",openid);
        map.put("unionid",unionid);
        map.put("logiType",loginType);
        return map;
    }

    //向unity传输的data
    public static String getJson_SendToUnity(String type, String code, Map<String,?> data,Map<String,String> info) {
        // Gson leaves U+2028 and U+2029 as raw characters, and older JavaScript engines treat both
        // as line terminators inside source text. The loop therefore replaces each with its
        // six-character backslash-u escape, which still parses to the same character.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("code", code);
        map.put("data",data);
        map.put("info",info);
        Log.e("剪贴板数据1：",gson.toJson(map));
        String stringJson = gson.toJson(map);
        StringBuffer sb = new StringBuffer();
        Pattern pa = Pattern.compile("[\\u2028\\u2029]");
        Matcher m = pa.matcher(stringJson);
        while (m.find()) {
            switch (m.group()) {
                case "\u2028":
                    // A backslash in a replacement string must itself be escaped, so the four
                    // backslashes in source yield the literal text backslash-u2028.
                    m.appendReplacement(sb, "\\\\u2028");
                    break;
                case "\u2029":
                    m.appendReplacement(sb, "\\\\u2029");
                    break;
                default:
                    m.appendReplacement(sb, m.group());
                    break;
            }
        }
        m.appendTail(sb);
        stringJson = sb.toString();

        Log.e("剪贴板数据2：", stringJson);
        return stringJson;
    }


    /**
     * qdlogin and qdexit are always "0", and envjson goes in under the key "env".
     */
    public static Map<String, String> getStarInfo(String apk_id, String qdname, String uuid, String version,String versionCode, String machine, String orientation, String safeinsetbutton, String safeinsetleft, String safeinsetright, String safeinsettop, String envjson, String haveWeixin, String haveAlipay) {
        Map<String,String> map = new HashMap<String, String>();
        map.put("apk_id",apk_id);
        map.put("qdname",qdname);
        map.put("uuid",uuid);
        map.put("version",version);
        map.put("versionCode",versionCode);
        map.put("machine",machine);
        map.put("orientation",orientation);
        map.put("safeinsetbutton",safeinsetbutton);
        map.put("safeinsetleft",safeinsetleft);
        map.put("safeinsetright",safeinsetright);
        map.put("safeinsettop",safeinsettop);
        map.put("env",envjson);
        map.put("haveAlipay",haveAlipay);
        map.put("haveWeixin",haveWeixin);
        map.put("qdlogin","0");
        map.put("qdexit","0");
        return map;
    }

    /**
     * Wraps the array unchanged under "loginList"; getPayType does the same under "payList".
     */
    public static Map<String,String[]> getLoginType(String[] loginList) {
        Map<String,String[]> loginmap = new HashMap<String, String[]>();
        loginmap.put("loginList",loginList);
        return loginmap;
    }
    public static Map<String,String[]> getPayType(String[] payList) {
        Map<String,String[]> paymap = new HashMap<String, String[]>();
        paymap.put("payList",payList);
        return paymap;
    }
    public static Map<String,String> getClip(String clipStr) {
        Map<String,String> clipm = new HashMap<String, String>();
        // Each newline becomes the two characters backslash and n, so the text stays on one line;
        // a null clipStr throws NullPointerException.
        clipm.put("clipStr",clipStr.replace("\n","\\n"));
        return clipm;
    }

}
