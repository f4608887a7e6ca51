package com.calvilia.installer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvilia.installer.R;
import com.calvilia.installer.activities.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaTestAccess;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The local VIN store, through NetworkBridge. The store outlives each activity, as in the app's
 * process, so every test starts with a full download.
 */
@RunWith(RobolectricTestRunner.class)
public class VinStoreTest {
    private final MockWebServer backend = new MockWebServer();
    private final CordovaTestAccess.Page page = new CordovaTestAccess.Page();
    private MainActivity activity;
    private CordovaPlugin bridge;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.start(HttpUrl.get(activity.getString(R.string.host)).port());
        bridge = CordovaTestAccess.plugin(activity, "NetworkBridge");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private PluginResult call(String action, String params) throws Exception {
        page.exec(bridge, action, "[{\"params\":" + params + "}]");
        return page.answer(5000);
    }

    private String download(long date, String rows) throws Exception {
        backend.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":" + rows + "}"));
        return call("downloadCarVINList", "{\"date\":" + date + "}").getMessage();
    }

    private static String row(String vin, long timestamp) {
        return "{\"vin\":\"" + vin + "\",\"timestamp\":" + timestamp + "}";
    }

    @Test
    public void fullDownloadReplacesTheStore() throws Exception {
        download(0, "[" + row("LSVAA1", 100) + "," + row("LSVBB2", 100) + "]");
        assertEquals("[]", download(0, "[" + row("WDDCC3", 200) + "]"));
        RecordedRequest request = backend.takeRequest();
        assertEquals("POST /api/vins", request.getMethod() + " " + request.getPath());
        assertEquals("{\"date\":0}", request.getBody().readUtf8());
        assertEquals("[\"WDDCC3\"]", call("searchVINByKey", "{\"key\":\"\"}").getMessage());
        assertEquals("[200]", call("fetchDownloadVinsDate", "{}").getMessage());
    }

    @Test
    public void incrementalDownloadAppends() throws Exception {
        download(0, "[" + row("LSVAA1", 100) + "]");
        download(100, "[" + row("LSVBB2", 200) + "," + row("LSVBB2", 200) + "," + row("WDDCC3", 200) + "]");
        assertEquals("[\"LSVBB2\"]", call("searchVINByKey", "{\"key\":\"BB\"}").getMessage());
        JSONArray all = new JSONArray(call("searchVINByKey", "{\"key\":\"\"}").getMessage());
        assertEquals(3, all.length());
        assertEquals("[100,200]", call("fetchDownloadVinsDate", "{}").getMessage());
        assertEquals("200", call("fetchLatestDownloadVinsDate", "{}").getStrMessage());

        assertEquals(PluginResult.Status.OK.ordinal(), call("removeDownloadCarVINList", "{\"timestamp\":200}").getStatus());
        assertEquals("[100]", call("fetchDownloadVinsDate", "{}").getMessage());
        assertEquals(2, backend.getRequestCount());
    }

    @Test
    public void emptyStoreAnswersZeroAndParamsWithoutDateStoreNothing() throws Exception {
        download(0, "[]");
        assertEquals("0", call("fetchLatestDownloadVinsDate", "{}").getMessage());

        backend.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":[" + row("LSVAA1", 100) + "]}"));
        page.exec(bridge, "downloadCarVINList", "[{\"params\":{}}]");
        backend.takeRequest();
        backend.takeRequest();
        assertTrue(CordovaTestAccess.await(() -> activity.getTags().isEmpty()));
        assertEquals("[]", call("fetchDownloadVinsDate", "{}").getMessage());
    }
}
