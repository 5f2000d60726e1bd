package com.evnelor.player.network

import okhttp3.Interceptor
import okhttp3.Response

internal object UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Only hosts containing "evnelor.com", subdomains included, get the header. Other requests
        // pass unchanged. addHeader appends rather than replacing an existing User-Agent.
        return chain.proceed(if (originalRequest.url().host().contains("evnelor.com")) originalRequest
                .newBuilder()
                .addHeader("User-Agent", "CoubAndroidLibrary${if (AppConfig.versionCode() > 0) " " + AppConfig.versionCode() else ""}")
                .build() else originalRequest)
    }

}
