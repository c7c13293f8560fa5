package com.elnovex.sdk.utils

import android.content.Context

/**
 * 1、返回字符串中完全都不同字符个数的个数。
 * */
fun getCharactersCount(str: String): Int = str.toSet().count()

/**
 *  判断是否是非法的DeviceId
 *  如果 DeviceId 不同字符数不超过 5 个
 *  则判断为非法
 */
fun String.isDeviceIdIllegal(): Boolean = getCharactersCount(this) <= 5


/**
 * 获取国家码
 * 先通过 SIM 卡获取，如果没获取到是在通过 Configuration 获取
 */
fun Context.getCountryCode(withISO3: Boolean = false): String = DeviceUtils.getCountryCode(this, withISO3)
