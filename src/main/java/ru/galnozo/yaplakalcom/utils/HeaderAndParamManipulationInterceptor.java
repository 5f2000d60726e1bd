package ru.galnozo.yaplakalcom.utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.galnozo.yaplakalcom.App;

/**
 * Identifies the app on every request: the device id and the keyed hash go in headers, the app
 * version and platform in the query. Values not set yet are left out. Always proceeds.
 */
public class HeaderAndParamManipulationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder url = request.url().newBuilder();

        if (App.getUdid() != null)
            builder.header("X-Udid", App.getUdid());
        if (App.getMd5() != null)
            builder.header("X-Md5", App.getMd5());
        if (App.getAppVersion() != null && request.url().queryParameter("app_version") == null)
            url.addQueryParameter("app_version", App.getAppVersion());
        if (request.url().queryParameter("platform") == null)
            url.addQueryParameter("platform", "android");

        return chain.proceed(builder.url(url.build()).build());
    }
}
