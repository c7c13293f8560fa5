/*
 * Answers Android version questions by comparing the running device's SDK_INT with
 * Build.VERSION_CODES constants, in two styles: isNNOrHigher properties and greaterEqual or equal
 * functions named by release letter. Each property and function reads SDK_INT again on every
 * access, so nothing is cached.
 */
package com.elnovex.sdk.utils

import android.os.Build

/**
 * 平台版本的判断工具类
 */
@Suppress("MemberVisibilityCanBePrivate")
object PlatformUtils {
    /**
     * Same check as greaterEqualR; the Q and P properties below likewise match greaterEqualQ and
     * greaterEqualP.
     */
    val is30OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    val is29OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    val is28OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    fun greaterEqualP() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    fun greaterEqualQ() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun greaterEqualR() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    //S版本为安卓12
    fun greaterEqualS() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    //Tiramisu版本为安卓13
    fun greaterEqualTiramisu() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun greaterEqualM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun greaterEqualN() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun greaterEqualO() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * The exact matches are false on both older and newer releases, unlike the greaterEqual forms.
     */
    fun equalQ() = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q

    fun equalR() = Build.VERSION.SDK_INT == Build.VERSION_CODES.R

    fun equalS() = Build.VERSION.SDK_INT == Build.VERSION_CODES.S

    //Tiramisu版本为安卓13
    fun equalTiramisu() = Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU

    val is26OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    val is24OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    val is23OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * LOLLIPOP_MR1 is API 22, the second Lollipop release.
     */
    val is22OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1

    val is21OrHigher
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

}
