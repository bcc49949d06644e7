package com.cynoto.xpoptimizer.retrofit.yandex_disk

import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * Yandex Disk REST API v1. The relative paths of PlaceHolderAPI ("disk", "disk/resources/...")
     * are resolved against it; the upload href is passed as a full @Url.
     */
    private val URL_BASE =
        System.getProperty("xpoptimizer.disk.url", "https://cloud-api.yandex.net/v1/")

    /**
     * Built before the init block runs, because object initializers run in declaration order.
     */
    private var okHttpClient: OkHttpClient = provideOKHTTP()

    private var api: PlaceHolderAPI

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

    fun getApi(): PlaceHolderAPI = api

    private fun provideOKHTTP(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        // HEADERS, not BODY: logging the body would first copy every uploaded file into memory
        // and run ProgressRequestBody twice.
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()

        builder.addInterceptor(interceptor)
        builder.connectTimeout(5, TimeUnit.MINUTES)
        builder.readTimeout(5, TimeUnit.MINUTES)
        builder.writeTimeout(5, TimeUnit.MINUTES)

        return builder.build()
    }
}
