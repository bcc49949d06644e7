/*
 * Declares the Retrofit calls for the disk REST service; relative paths resolve against the base
 * URL of whatever Retrofit instance creates this interface. Every call except uploadFile sends the
 * token in the Authorization header and asks for JSON. Uploads and downloads take two steps: a
 * call returns an href, and for uploads that href is then passed to uploadFile along with the file
 * bytes. Calls that need only success or failure return Completable; the others return Observable
 * models from PlaceHolderAPIClasses.
 */
package com.cynoto.xpoptimizer.retrofit.yandex_disk

import io.reactivex.Completable
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface PlaceHolderAPI {

    @GET("disk")
    @Headers("Accept: application/json")
    fun getDataAboutDisk(
        @Header("Authorization") token: String
    ): Observable<PlaceHolderAPIClasses.ResponseGetDataAboutDisk>

    @GET("disk/resources/upload")
    @Headers("Accept: application/json")
    fun getUrlForUploadFile(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String,
        @Query("overwrite") isOverwrite: Boolean
    ): Observable<PlaceHolderAPIClasses.ResponseGetUrlForUploadFile>

    /**
     * The upload link takes the raw bytes of the file as the request body.
     */
    @PUT
    fun uploadFile(
        @Url urlForUpload: String,
        @Body body: RequestBody
    ): Observable<ResponseBody>

    @GET("disk/resources/download")
    @Headers("Accept: application/json")
    fun getUrlForDownloadFile(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Observable<PlaceHolderAPIClasses.ResponseGetUrlForDownloadFile>

    /**
     * With the RxJava2 adapter, a Completable completes on a 2xx response and emits an
     * HttpException for any other status.
     */
    @DELETE("disk/resources")
    @Headers("Accept: application/json")
    fun deleteResource(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Completable

    @DELETE("disk/trash/resources")
    @Headers("Accept: application/json")
    fun deleteResourceFromTrash(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Completable

    /**
     * The limit is Int.MAX_VALUE, so the listing requests as many items as the parameter can
     * express, sorted by size.
     */
    @GET("disk/resources?limit=2147483647&sort=size")
    @Headers("Accept: application/json")
    fun getResources(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Observable<PlaceHolderAPIClasses.ResponseGetResources>

    /**
     * The path query is fixed in the URL and already percent-encoded, so this call takes only the
     * token.
     */
    @GET("disk/trash/resources?path=trash%3A%2F&limit=2147483647&sort=deleted")
    @Headers("Accept: application/json")
    fun getResourcesFromTrash(@Header("Authorization") token: String): Observable<PlaceHolderAPIClasses.ResponseGetResources>

    @PUT("disk/trash/resources/restore")
    @Headers("Accept: application/json")
    fun restoreResourceFromTrash(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Completable

    @PUT("disk/resources/publish")
    @Headers("Accept: application/json")
    fun publishResource(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Completable

    @PUT("disk/resources/unpublish")
    @Headers("Accept: application/json")
    fun unpublishResource(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Completable

    /**
     * from is the resource's current location and path is its destination; both are encoded like
     * every other query value.
     */
    @POST("disk/resources/move")
    @Headers("Accept: application/json")
    fun moveResource(
        @Header("Authorization") token: String,
        @Query("from") pathFromDecodedWithUrlFormat: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Completable

    /**
     * A PUT on disk/resources with a path creates a folder there and returns no body to read.
     */
    @PUT("disk/resources")
    @Headers("Accept: application/json")
    fun makeFolder(
        @Header("Authorization") token: String,
        @Query("path") pathDecodedWithUrlFormat: String
    ): Completable
}
