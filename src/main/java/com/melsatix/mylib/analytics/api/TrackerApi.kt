/*
 * Builds one Retrofit client for the tracker backend and hands out a shared instance through
 * getInstance. Requests go through OkHttp with a logger that records full request and response
 * bodies. Gson converts the bodies, and the coroutine adapter lets the service methods return
 * Deferred values.
 */
package com.melsatix.mylib.analytics.api

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TrackerApi {

    /**
     * The system property tracker.url overrides the default, and it is read only when an instance
     * is constructed.
     */
    private var api = System.getProperty("tracker.url", "https://trk.tracker.example")

    val service: TrackerService

    init {
        val interceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()

        service = Retrofit.Builder()
            .baseUrl(api)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(client)
            .build()
            .create(TrackerService::class.java)
    }

    companion object {
        private var instance: TrackerApi? = null

        /**
         * The instance is created on the first call, and later calls return that same instance.
         */
        fun getInstance(): TrackerApi {
            if (instance == null) {
                instance = TrackerApi()
            }
            return instance!!
        }
    }
}
