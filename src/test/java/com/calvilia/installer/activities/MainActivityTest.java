/*
 * Tests MainActivity against a MockWebServer started on the port of admin_host. Its dispatcher
 * answers each path with the body stored in the answers map, and 404 for any other path. Each test
 * stores the answers before building the activity, or between steps. Because the version check and
 * the notice check both run off the main thread, assertions poll through CordovaTestAccess.await.
 */
package com.calvilia.installer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.calvilia.installer.R;
import com.calvilia.installer.receivers.NetworkBroadcastReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CordovaTestAccess;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * MainActivity's own jobs, against an admin backend that answers each path with its body.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer admin = new MockWebServer();
    /**
     * A concurrent map, since the server's dispatcher thread reads it while the test thread writes
     * it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Handlers of the activities of earlier tests stay registered, as they would in the process.
        NetworkBroadcastReceiver.mListeners.clear();
        admin.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                // A path with no stored body gets a 404, so a check the test did not prepare fails
                // instead of hanging.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // Started before any activity is built, so that the app's first version check reaches this
        // server.
        admin.start(HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.admin_host)).port());
    }

    @After
    public void tearDown() throws Exception {
        admin.shutdown();
    }

    private void latestVersion(int version) {
        // The href has no scheme. The name becomes part of the saved file name, and the version is
        // compared with the installed one: 129 opens nothing, 130 offers the download.
        answers.put("/check_app_version", "{\"version\":" + version + ",\"name\":\"3.1.0\",\"href\":\"//downloads.example/installer.apk\"}");
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A dismissed dialog counts as none, so await waits for one that is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startInBackgroundMovesTaskToBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("cdvStartInBackground", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void newerVersionOnResumeOffersTheDownload() throws Exception {
        latestVersion(130);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Awaited because the dialog appears only after the background version check answers.
        assertTrue(CordovaTestAccess.await(() -> dialog() != null));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(CordovaTestAccess.await(() -> shadowOf(downloads).getRequestCount() == 1));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // The href "//downloads.example/installer.apk" is requested with https: in front.
        assertEquals("https://downloads.example/installer.apk", request.getUri().toString());
        // The name 3.1.0 gives the file Installer3.1.0.apk.
        assertTrue(request.getDestination().getPath().endsWith("/Installer3.1.0.apk"));
    }

    @Test
    public void sameVersionOrNoBackendOpensNothing() throws Exception {
        latestVersion(129);
        Robolectric.buildActivity(MainActivity.class).setup();
        // takeRequest blocks until the check has arrived, so the following negative assertion is
        // not made too early.
        assertEquals("/check_app_version", admin.takeRequest().getPath());
        // await gives the app its whole waiting time to open a dialog, and returns false when it
        // never does.
        assertFalse(CordovaTestAccess.await(() -> dialog() != null));

        // With the server down, the second activity's check cannot connect, so even version 130
        // opens nothing.
        admin.shutdown();
        latestVersion(130);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(CordovaTestAccess.await(() -> dialog() != null));
    }

    @Test
    public void networkChangeChecksAgain() throws Exception {
        latestVersion(129);
        Robolectric.buildActivity(MainActivity.class).setup();
        admin.takeRequest();
        latestVersion(130);
        // The connectivity broadcast makes the registered receiver run the version check again,
        // which now sees 130.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(CordovaTestAccess.await(() -> dialog() != null));
    }

    @Test
    public void systemNoticeOfTypeZeroGoesToThePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) CordovaTestAccess.appView(activity).getView();
        CordovaTestAccess.Page page = new CordovaTestAccess.Page();

        // A notice of type 1 is answered OK to the page, but nothing is evaluated in the web view.
        answers.put("/api/release", "{\"status_code\":0,\"data\":{\"type\":1,\"notice_start_time\":1,\"notice_end_time\":2,\"content\":\"x\"}}");
        page.exec(CordovaTestAccess.plugin(activity, "NetworkBridge"), "checkNotification", "[{}]");
        assertEquals(PluginResult.Status.OK.ordinal(), page.answer(5000).getStatus());
        // A condition that never holds, used only to let the waiting time pass, so that a late
        // evaluation would show up.
        CordovaTestAccess.await(() -> false);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // Type 0 content carrying escaped quotes, to check how they are passed on to the page.
        answers.put("/api/release", "{\"status_code\":0,\"data\":{\"type\":0,\"notice_start_time\":1700,\"notice_end_time\":1800,\"content\":\"Down \\\"tonight\\\"\"}}");
        page.exec(CordovaTestAccess.plugin(activity, "NetworkBridge"), "checkNotification", "[{}]");
        page.answer(5000);
        assertTrue(CordovaTestAccess.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null));
        // The times keep their numbers and the content stays a JSON string with its quotes
        // escaped; the type field is left out.
        assertEquals("window.vueInstance.$store.dispatch('setNotificationData',{'notice_start_time':1700,"
                + "'notice_end_time':1800,'content':\"Down \\\"tonight\\\"\"})", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
