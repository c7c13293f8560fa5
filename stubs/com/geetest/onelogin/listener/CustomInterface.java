/*
 * Stand-in for the one-click login SDK's click callback of a registered view (the sign-in service
 * is not served here).
 */
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
