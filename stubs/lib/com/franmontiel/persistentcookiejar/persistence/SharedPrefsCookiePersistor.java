// Stand-in for the unserved PersistentCookieJar library: persistent cookies kept in SharedPreferences as Set-Cookie text.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    /** Key "domain|path|name|hostOnly"; the domain rebuilds a URL that Cookie.parse accepts. */
    private static String key(Cookie cookie) {
        return cookie.domain() + "|" + cookie.path() + "|" + cookie.name() + "|" + cookie.hostOnly();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
                HttpUrl url = new HttpUrl.Builder().scheme("https").host(domain).build();
                Cookie cookie = Cookie.parse(url, String.valueOf(entry.getValue()));
                if (cookie != null) cookies.add(cookie);
            } catch (RuntimeException ignored) {
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        // The library stores a serialized cookie under a key built from scheme, domain, path and
        // name. This stub stores Set-Cookie text under its own key, and loadAll parses that text
        // back.
        for (Cookie cookie : cookies) editor.putString(key(cookie), cookie.toString());
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) editor.remove(key(cookie));
        editor.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }
}
