/*
 * Stand-in for the one-click login SDK's result listener (the sign-in service is not served here).
 */
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject jsonObject);
}
