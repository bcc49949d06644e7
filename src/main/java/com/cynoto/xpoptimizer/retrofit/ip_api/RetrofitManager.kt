/*
 * Singleton that builds one Retrofit client for the IP lookup service the first time the object is
 * used, and exposes it as api. Calls return Observables that subscribe on the RxJava io scheduler,
 * and Gson parses replies into PlaceHolderAPIClasses types. Kotlin runs initializers in
 * declaration order, so URL_BASE and okHttpClient are both set before the init block reads them.
 */
package com.cynoto.xpoptimizer.retrofit.ip_api

import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * Retrofit requires a base URL ending in '/', so keep the trailing slash. The JVM setting
     * xpoptimizer.iplookup.url points it at another server.
     */
    private val URL_BASE =
        System.getProperty("xpoptimizer.iplookup.url", "https://api.ipregistry.co/")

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
     * BODY level writes full request and response bodies and headers to the log. All three
     * timeouts are five minutes, so a stalled lookup takes that long before its Observable reports
     * an error.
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
