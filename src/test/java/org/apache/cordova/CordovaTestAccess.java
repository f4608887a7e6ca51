package org.apache.cordova;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: reads what CordovaActivity keeps protected, and stands in for the page, which
 * gets each answer that a plugin sends through a real CallbackContext.
 */
public final class CordovaTestAccess {
    private CordovaTestAccess() {
    }

    public static CordovaWebView appView(CordovaActivity activity) {
        return activity.appView;
    }

    public static List<PluginEntry> pluginEntries(CordovaActivity activity) {
        return activity.pluginEntries;
    }

    public static CordovaPlugin plugin(CordovaActivity activity, String service) {
        return activity.appView.getPluginManager().getPlugin(service);
    }

    /** Runs the main looper until the condition holds; false when it does not within five seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The answers that reach the page. */
    public static final class Page {
        private final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();
        private final CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(
                CordovaWebView.class.getClassLoader(), new Class<?>[]{CordovaWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.add((PluginResult) args[0]);
                    }
                    return null;
                });

        /** Calls the plugin as PluginManager does for cordova.exec(ok, err, service, action, args). */
        public void exec(CordovaPlugin plugin, String action, String rawArgs) throws Exception {
            plugin.execute(action, rawArgs, new CallbackContext("callback", webView));
        }

        /** The next answer, or null when none comes within the time. */
        public PluginResult answer(long millis) throws InterruptedException {
            return results.poll(millis, TimeUnit.MILLISECONDS);
        }
    }
}
