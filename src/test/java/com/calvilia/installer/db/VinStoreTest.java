/*
 * Tests the VIN store through NetworkBridge actions, each sent with its arguments wrapped as
 * {"params":...}. A download first queues a backend answer holding the rows, then calls
 * downloadCarVINList with a date. A date of 0 replaces the store, while a later date appends to
 * it. The search and date actions answer from the local store, without contacting the backend.
 */
package com.calvilia.installer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvilia.installer.BackendTest;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The local VIN store, through NetworkBridge. The store outlives each activity, as in the app's
 * process, so every test starts with a full download.
 */
public class VinStoreTest extends BackendTest {

    private PluginResult store(String action, String params) throws Exception {
        return call(action, "{\"params\":" + params + "}");
    }

    private String download(long date, String rows) throws Exception {
        backend.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":" + rows + "}"));
        // Returns the message of the bridge's answer to the download.
        return store("downloadCarVINList", "{\"date\":" + date + "}").getMessage();
    }

    private static String row(String vin, long timestamp) {
        return "{\"vin\":\"" + vin + "\",\"timestamp\":" + timestamp + "}";
    }

    @Test
    public void fullDownloadReplacesTheStore() throws Exception {
        download(0, "[" + row("LSVAA1", 100) + "," + row("LSVBB2", 100) + "]");
        // A full download answers "[]" and drops the earlier rows.
        assertEquals("[]", download(0, "[" + row("WDDCC3", 200) + "]"));
        // The first recorded request is the first download: a POST carrying the date as its JSON
        // body.
        RecordedRequest request = backend.takeRequest();
        assertEquals("POST /api/vins", request.getMethod() + " " + request.getPath());
        assertEquals("{\"date\":0}", request.getBody().readUtf8());
        // An empty key matches every stored VIN.
        assertEquals("[\"WDDCC3\"]", store("searchVINByKey", "{\"key\":\"\"}").getMessage());
        assertEquals("[200]", store("fetchDownloadVinsDate", "{}").getMessage());
    }

    @Test
    public void incrementalDownloadAppends() throws Exception {
        download(0, "[" + row("LSVAA1", 100) + "]");
        // LSVBB2 comes twice; the searches below find it once: "BB" yields one VIN, the empty key
        // yields three in all.
        download(100, "[" + row("LSVBB2", 200) + "," + row("LSVBB2", 200) + "," + row("WDDCC3", 200) + "]");
        assertEquals("[\"LSVBB2\"]", store("searchVINByKey", "{\"key\":\"BB\"}").getMessage());
        JSONArray all = new JSONArray(store("searchVINByKey", "{\"key\":\"\"}").getMessage());
        assertEquals(3, all.length());
        assertEquals("[100,200]", store("fetchDownloadVinsDate", "{}").getMessage());
        // The latest date comes back as the string "200".
        assertEquals("200", store("fetchLatestDownloadVinsDate", "{}").getStrMessage());

        // Removal by timestamp deletes that date's rows, leaving only 100.
        assertEquals(PluginResult.Status.OK.ordinal(), store("removeDownloadCarVINList", "{\"timestamp\":200}").getStatus());
        assertEquals("[100]", store("fetchDownloadVinsDate", "{}").getMessage());
        // Only the two downloads reached the backend; removal and the queries stayed local.
        assertEquals(2, backend.getRequestCount());
    }

    @Test
    public void rowWithoutTimestampEndsTheBulkAddAndAnswersError() throws Exception {
        download(0, "[" + row("LSVAA1", 100) + "]");
        VinDao vinDao = new VinDao(activity);
        vinDao.openDB();
        // A row without a timestamp makes add return false.
        assertFalse(vinDao.add(new JSONArray("[{\"vin\":\"WDDCC3\"}]")));
        backend.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":[{\"vin\":\"WDDCC3\"}]}"));
        // Through the bridge, the same row answers ERROR, and the date list still holds only 100.
        assertEquals(PluginResult.Status.ERROR.ordinal(), store("downloadCarVINList", "{\"date\":100}").getStatus());
        assertEquals("[100]", store("fetchDownloadVinsDate", "{}").getMessage());
    }

    @Test
    public void emptyStoreAnswersZeroAndParamsWithoutDateStoreNothing() throws Exception {
        download(0, "[]");
        // An empty store gives a latest date of "0".
        assertEquals("0", store("fetchLatestDownloadVinsDate", "{}").getMessage());

        backend.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":[" + row("LSVAA1", 100) + "]}"));
        // Params without a date answer ERROR and store nothing, even though the backend had a row
        // ready.
        assertEquals(PluginResult.Status.ERROR.ordinal(), store("downloadCarVINList", "{}").getStatus());
        assertEquals("[]", store("fetchDownloadVinsDate", "{}").getMessage());
    }
}
