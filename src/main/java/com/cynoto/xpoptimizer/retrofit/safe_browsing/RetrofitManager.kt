/*
 * Singleton that holds one Retrofit client for the threat-lookup service, built when the object is
 * first touched. Its base URL comes from the xpoptimizer.safebrowsing.url JVM property, or from
 * the default. The URL must end in '/' so relative paths resolve under v4/. URL_BASE and
 * okHttpClient are declared above init so they are set before init reads them.
 */
package com.cynoto.xpoptimizer.retrofit.safe_browsing

import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    private val URL_BASE =
        System.getProperty("xpoptimizer.safebrowsing.url", "https://sba.yandex.net/v4/")

    private var okHttpClient: OkHttpClient = provideOKHTTP()

    var api: PlaceHolderAPI

    init {
        api = Retrofit.Builder()
            .baseUrl(URL_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(
                    Schedulers.io()
                )
            )
            .client(okHttpClient)
            .build()
            .create(PlaceHolderAPI::class.java)
    }


    /**
     * Logs whole requests and replies, including the URLs being checked. Five-minute timeouts on
     * connect, read and write let a slow lookup run that long before the Observable errors.
     */
    private fun provideOKHTTP(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()

        builder.addInterceptor(interceptor)
        builder.connectTimeout(5, TimeUnit.MINUTES)
        builder.readTimeout(5, TimeUnit.MINUTES)
        builder.writeTimeout(5, TimeUnit.MINUTES)

        return builder.build()
    }
}
