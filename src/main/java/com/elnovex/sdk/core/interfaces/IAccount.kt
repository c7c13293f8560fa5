package com.elnovex.sdk.core.interfaces

import android.app.Activity

/**
 * ElnovexSDK 账号管理接口
 *
 * 定义账号相关的功能接口，包括登录、注销等。
 * 实现类需要根据不同渠道的SDK来实现具体的账号功能。
 *
 *
 * 主要功能：
 * - 用户登录
 * - 用户登出
 * - 其他账号相关操作
 */
interface IAccount {
    /**
     * 用户登录
     *
     * @param activity Activity上下文
     * @param loginParam 登录参数
     */
    fun login(activity: Activity,loginParam: Map<String, String>)

    /**
     * 用户登出
     *
     * @param activity Activity上下文
     */
    fun logout(activity: Activity)

    /**
     * 用户切换账号
     *
     * @param activity Activity上下文
     * @param switchParam 切换参数
     */
    fun switchAccount(activity: Activity,switchParam :Map<String, String>)

}
