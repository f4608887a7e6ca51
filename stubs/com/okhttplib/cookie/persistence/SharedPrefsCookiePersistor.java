/*
 * Stand-in for the okhttplib cookie store, which no package registry serves: persistent cookies
 * kept in SharedPreferences, each in its Set-Cookie form.
 */
package com.okhttplib.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : preferences.getAll().values()) {
            String[] origin = ((String) value).split("\n", 2);
            Cookie cookie = Cookie.parse(HttpUrl.get(origin[0]), origin[1]);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void save(Cookie cookie) {
        String origin = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
        preferences.edit().putString(key(cookie), origin + "\n" + cookie).apply();
    }

    public void remove(Cookie cookie) {
        preferences.edit().remove(key(cookie)).apply();
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }
}
