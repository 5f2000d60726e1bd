/*
 * Builds a Retrofit implementation of clazz over a fresh OkHttp client with long timeouts and the
 * AppConfig interceptor. Staging is used only when the caller asks for it and the
 * debug_use_staging preference is also true. Otherwise the production base URL is used.
 */
package com.evnelor.player.network

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object ApiClientFactory {
    fun <T> createApi(context: Context, clazz: Class<T>, useStaging: Boolean): T {

        val useStagingPref = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_use_staging", false)
        val baseUrl = if (useStaging && useStagingPref) "https://staging.evnelor.com/api/v2/" else "https://evnelor.com/api/v2/"

        val client = OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(90000, TimeUnit.MILLISECONDS)
                .writeTimeout(90000, TimeUnit.MILLISECONDS)
                .addInterceptor(AppConfig.interceptor())
                .build()

        // The scalars converter is registered first, so String and primitive bodies go to it.
        // Other types fall through to Gson.
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .client(client)
                .build()
                .create(clazz)
    }
}
