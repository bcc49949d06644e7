/*
 * Retrofit interface for a threat lookup that posts a JSON list of URLs to check.
 */
package com.cynoto.xpoptimizer.retrofit.safe_browsing

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PlaceHolderAPI {

    /**
     * The leading "./" stops "threatMatches:" from being read as a URL scheme, so the path
     * resolves under the base URL's v4/.
     */
    @POST("./threatMatches:find?key=YOUR_API_KEY")
    fun threatMatches(
        @Body body: PlaceHolderAPIClasses.RequestThreatMatches,
    ): Observable<PlaceHolderAPIClasses.ResponseThreatMatches>

}
