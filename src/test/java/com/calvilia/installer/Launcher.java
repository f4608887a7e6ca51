package com.calvilia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import com.calvilia.installer.activities.MainActivity;

import org.apache.cordova.CordovaTestAccess;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app in Robolectric as the launcher does, and prints the page that the
 * web view loaded and the plugins that config.xml registered.
 * Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calvilia.installer");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        String page = shadowOf((WebView) CordovaTestAccess.appView(activity).getView()).getLastLoadedUrl();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Page loaded: " + page);
        assertEquals("file:///android_asset/www/index.html", page);
        for (PluginEntry entry : CordovaTestAccess.pluginEntries(activity)) {
            System.out.println("Plugin " + entry.service + ": "
                    + CordovaTestAccess.plugin(activity, entry.service).getClass().getName());
            assertNotNull(CordovaTestAccess.plugin(activity, entry.service));
        }
    }
}
