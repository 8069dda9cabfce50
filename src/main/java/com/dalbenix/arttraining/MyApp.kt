/*
 * Sets up crash reporting and WeChat login when the process starts, and lazily builds one video
 * caching proxy that StaticParams.getProxy hands to every caller.
 */
package com.dalbenix.arttraining

import android.app.Application
import android.content.Context

import com.dalbenix.arttraining.util.WxLoginUtil
import com.danikula.videocache.HttpProxyCacheServer
import com.tencent.bugly.crashreport.CrashReport

class MyApp:Application() {
    private var proxy:HttpProxyCacheServer?=null

    override fun onCreate() {
        super.onCreate()

        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        WxLoginUtil.initWx(this)
    }


    /**
     * The cap of 1024*1024*1024 is computed as an Int (1,073,741,824, within Int range) and then
     * widened to Long.
     */
    private fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(this)
                .maxCacheSize((1024*1024*1024).toLong()) //设置缓存大小
                .maxCacheFilesCount(30) //设置缓存文件数量
                .build()
    }
    object StaticParams {
        fun getProxy(context: Context): HttpProxyCacheServer? {
            // Throws ClassCastException unless the application context is a MyApp; the first call
            // creates the proxy and later calls reuse it.
            val app = context.applicationContext as MyApp
            return if (app.proxy == null) app.newProxy().also { app.proxy = it } else app.proxy
        }
    }

}
