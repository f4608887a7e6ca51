/*
 * Sets up process-wide services once, when the application starts. It reads the analytics key and
 * channel from the manifest meta-data and starts the analytics agent with them. It then builds a
 * cookie jar that stores cookies in shared preferences and installs it into the global OkHttpUtil
 * client. The jar is kept so other code can reach it through getCookies.
 */
package com.calvilia.installer;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.okhttplib.OkHttpUtil;
import com.okhttplib.cookie.PersistentCookieJar;
import com.okhttplib.cookie.cache.SetCookieCache;
import com.okhttplib.cookie.persistence.SharedPrefsCookiePersistor;
import com.umeng.analytics.MobclickAgent;

import okhttp3.CookieJar;

public class MyApplication extends Application {
    /**
     * Assigned only in onCreate, so getCookies returns null until the application has started.
     */
    private CookieJar cookies;

    public CookieJar getCookies() {
        return cookies;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appkey = appInfo.metaData.getString("UMENG_APPKEY");
        String channel = appInfo.metaData.getString("UMENG_CHANNEL");
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, appkey, channel, MobclickAgent.EScenarioType.E_UM_NORMAL));
        cookies = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        // Configures the shared OkHttpUtil client with a connect timeout of 15, HTTP logging on
        // and UTF-8 for requests and responses; the same jar instance is passed in, so cookies set
        // by its requests are the ones getCookies exposes.
        OkHttpUtil.init(getApplicationContext()).setConnectTimeout(15).setShowHttpLog(true).setResponseEncoding("UTF-8").setRequestEncoding("UTF-8").setCookieJar(cookies).build();
    }
}
