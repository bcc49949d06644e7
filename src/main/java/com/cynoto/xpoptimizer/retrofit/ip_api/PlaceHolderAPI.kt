/*
 * Retrofit interface for an IP-information lookup.
 */
package com.cynoto.xpoptimizer.retrofit.ip_api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface PlaceHolderAPI {


    /**
     * "." resolves to the base URL itself, so the request goes to the root with only the key query
     * added.
     */
    @GET(".")
    fun getInfoIp(
        @Query("key") key: String = "tryout",
    ): Observable<PlaceHolderAPIClasses.ResponseGetInfoIp>

}
