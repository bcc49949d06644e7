/*
 * Builds one Retrofit client for the short-link service when the object is first used, and exposes
 * the generated interface as api. The OkHttp client is built first because the init block reads
 * it.
 */
package com.cynoto.xpoptimizer.retrofit.involta_url_shortter

import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    private const val URL_BASE = "https://involta.ru/tools/short-links/"

    /**
     * Declared above init so it is already built when init passes it to the builder; property
     * initializers and init blocks run in source order.
     */
    private var okHttpClient: OkHttpClient = provideOKHTTP()

    var api: PlaceHolderAPI

    init {
        val retrofit = Retrofit.Builder()
            .baseUrl(URL_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(okHttpClient)
            .build()

        api = retrofit.create(PlaceHolderAPI::class.java)
    }

    private fun provideOKHTTP(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        // BODY level logs the headers and the full request and response bodies of every call.
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        val client = OkHttpClient.Builder()
        client.addInterceptor(interceptor)
        // Connect, read and write each allow up to five minutes before the call fails.
        client.connectTimeout(5, TimeUnit.MINUTES)
        client.readTimeout(5, TimeUnit.MINUTES)
        client.writeTimeout(5, TimeUnit.MINUTES)

        return client.build()
    }
}
