package com.calvilia.installer;

import com.calvilia.installer.activities.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaTestAccess;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Test helper: MainActivity launched, its NetworkBridge as Cordova finds it, and a backend
 * stand-in on the port of the host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected final MockWebServer backend = new MockWebServer();
    protected final CordovaTestAccess.Page page = new CordovaTestAccess.Page();
    protected MainActivity activity;
    protected CordovaPlugin bridge;

    @Before
    public void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.start(HttpUrl.get(activity.getString(R.string.host)).port());
        bridge = CordovaTestAccess.plugin(activity, "NetworkBridge");
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    /** The page's cordova.exec of a NetworkBridge action with one argument, and its answer. */
    protected PluginResult call(String action, String arg) throws Exception {
        page.exec(bridge, action, "[" + arg + "]");
        return page.answer(5000);
    }
}
