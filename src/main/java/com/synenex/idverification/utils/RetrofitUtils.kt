/*
 * Builds Retrofit service proxies that share one lazily created OkHttpClient with 30-second read,
 * connect and write timeouts and retry on connection failure. Each getApi call builds a new
 * Retrofit for the given base URL, with Gson converting bodies and RxJava 2 adapters so that
 * service methods can return types such as Single. Because the client is shared, every proxy uses
 * the same connection pool and interceptor.
 */
package com.synenex.idverification.utils

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtils {
    private var okHttpClient: OkHttpClient? = null
    private const val DEFAULT_TIMEOUT = 30
    private val okHttpSingletonInstance: OkHttpClient
        get() {
            // Double-checked locking: the outer check skips the lock once the client exists, and
            // the inner check stops two threads that both saw null from each building a client.
            if (okHttpClient == null) {
                synchronized(OkHttpClient::class.java) {
                    if (okHttpClient == null) {
                        okHttpClient = OkHttpClient.Builder()
                                .readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                                .connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                                .writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                                .addInterceptor(LoggingInterceptor())

                                .retryOnConnectionFailure(true)
                                .build()
                    }
                }
            }
            return okHttpClient!!
        }

    /**
     * Retrofit's build throws if baseUrl has a path that does not end in a slash.
     */
    fun <T> getApi(baseUrl: String, api: Class<T>): T {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpSingletonInstance)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(api)
    }

    private class LoggingInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            // Rebuilds the request with its own scheme, host, method and body, so it reaches the
            // network with the same content.
            val urlBuilder = request.url().newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host())
            val newRequest = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(urlBuilder.build())
                    .build()
            return chain.proceed(newRequest)
        }

    }
}
