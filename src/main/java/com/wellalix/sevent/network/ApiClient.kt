package com.wellalix.sevent.network

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Each call builds a new OkHttpClient and Retrofit instance, so connection pools are not
     * shared between returned interfaces.
     */
    fun getClient(): ApiInterface {
        val logging = HttpLoggingInterceptor()
        // Only request lines and status codes, so tokens and passwords stay out of the log
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // Lenient parsing lets Gson accept malformed JSON, such as unquoted names, instead of
        // failing the call.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        val httpClient = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()

        // The base URL must end in "/" for Retrofit; endpoint paths without a leading slash then
        // resolve under api/. The "sevent.api.url" system property points it at another server.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("sevent.api.url", "https://backend.example/events/public/api/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient)
            .build().create(ApiInterface::class.java)
    }
}
