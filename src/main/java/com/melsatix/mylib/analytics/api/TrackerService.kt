/*
 * Declares the tracker's HTTP endpoints as GET requests. Each call returns a Deferred that
 * completes with the whole Response, so callers must await it and check the status themselves.
 */
package com.melsatix.mylib.analytics.api

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface TrackerService {

    /**
     * Each map entry becomes one query parameter.
     */
    @GET("/appsflyer/install")
    fun sendAfterInstallationAppsflyerAsync(@QueryMap myMap: HashMap<String, String>): Deferred<Response<String>>

    @GET("/application/install")
    fun sendAfterInstallationFBAsync(@QueryMap myMap: HashMap<String, String>): Deferred<Response<String>>

    @GET("/application/purchase")
    fun sendPurchaseAsync(
        @Query("id") id: String,
        @Query("original_transaction_id") transactionId: String,
        @Query("bundle_id") bundleId: String
    ): Deferred<Response<ResponseBody>>
}
