package com.elnovex.sdk.core.interfaces

import android.app.Application
import android.content.Context

/**
 * ElnovexSDK 应用生命周期接口
 */
interface IApplicationLifeCycle  {
    /**
     * 应用创建时调用
     *
     * @param application Application实例
     */
    fun onApplicationCreate(application: Application)

    /**
     * 应用终止时调用
     */
    fun onApplicationTerminate()

    /**
     * 应用内存不足时调用
     *
     * 当系统内存不足时，Android系统会回调此方法。
     * 建议在此方法中释放一些不必要的资源。
     */
    fun onApplicationLowMemory()

    /**
     * 应用内存修整时调用
     *
     * 当系统需要回收内存时，会调用此方法。
     * 可以在此方法中进行资源清理。
     */
    fun onApplicationTrimMemory()

    /**
     * Mirrors Application.attachBaseContext, which Android calls before Application.onCreate, so
     * it receives a base Context, not the Application.
     */
    fun onApplicationAttachBaseContext(base: Context?)
}
