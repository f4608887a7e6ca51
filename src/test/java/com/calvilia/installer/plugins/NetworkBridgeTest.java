/*
 * Tests the network bridge plugin against a mock backend. They check which HTTP method, path,
 * query and body each action sends, and how the backend's JSON status becomes an OK or ERROR
 * plugin result. Each test queues its replies on backend before calling, because the mock server
 * answers requests in the order they were queued; takeRequest then reads the requests back in the
 * order they arrived. Further tests cover the page or activity changes that some statuses cause, a
 * backend that cannot be reached, cancelling on back, the session cookie and actions that need no
 * request.
 */
package com.calvilia.installer.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calvilia.installer.BackendTest;
import com.calvilia.installer.R;
import com.calvilia.installer.activities.SystemUpdateActivity;

import org.apache.cordova.CordovaTestAccess;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class NetworkBridgeTest extends BackendTest {
    /**
     * These are compared as ordinals because PluginResult.getStatus returns an int.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private void answer(String body) {
        backend.enqueue(new MockResponse().setBody(body));
    }

    @Test
    public void getSendsParamsAsQueryAndAnswersData() throws Exception {
        answer("{\"status\":0,\"data\":[{\"tid\":1}]}");
        // For a GET the entries under "params" become query parameters. With status 0 only the
        // reply's "data" value comes back as the message.
        PluginResult result = call("fetchTerminaListByBatchId", "{\"params\":{\"batch_id\":7}}");
        RecordedRequest request = backend.takeRequest();
        assertEquals("GET /api/batch?batch_id=7", request.getMethod() + " " + request.getPath());
        assertEquals(OK, result.getStatus());
        assertEquals("[{\"tid\":1}]", result.getMessage());
    }

    @Test
    public void postPutAndDeleteSendParamsAsJsonBody() throws Exception {
        // Each row holds the action, the expected method and the expected path. One reply is
        // queued per row, so each pass of the loop gets its own answer.
        String[][] calls = {{"login", "POST", "/api/login"}, {"updateBatch", "PUT", "/api/batch"},
                {"unbindTerminal", "DELETE", "/api/terminal_unbind"}};
        for (String[] call : calls) {
            answer("{\"status\":0,\"data\":{\"done\":true}}");
            PluginResult result = call(call[0], "{\"params\":{\"name\":\"a\"}}");
            RecordedRequest request = backend.takeRequest();
            assertEquals(call[1] + " " + call[2], request.getMethod() + " " + request.getPath());
            // The body is the "params" object alone, not the argument object that wraps it.
            assertEquals("{\"name\":\"a\"}", request.getBody().readUtf8());
            assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
            assertEquals("{\"done\":true}", result.getMessage());
        }
    }

    @Test
    public void idAndKeywordsGoIntoThePath() throws Exception {
        answer("{\"status\":0,\"data\":{}}");
        // A top-level "id" is appended to the path as its last segment.
        call("fetchUnbindTerminalByVINCode", "{\"id\":\"VIN9\"}");
        assertEquals("/api/unbind_get_terminal_detail/VIN9", backend.takeRequest().getPath());
        answer("{\"status\":0,\"data\":[]}");
        call("fetchVinListByKey", "{\"params\":{\"keywords\":\"LSV\"}}");
        // The keywords appear twice, once as a path segment and once as a query parameter.
        assertEquals("/api/search_vin_by_code/LSV?keywords=LSV", backend.takeRequest().getPath());
    }

    @Test
    public void backendStatusesAnswerErrorsAndForcePages() throws Exception {
        // The shadow of this WebView records the last JavaScript it evaluated, which is how the
        // page changes are observed below.
        WebView webView = (WebView) CordovaTestAccess.appView(activity).getView();
        answer("{\"status\":3,\"message\":\"no such batch\"}");
        PluginResult result = call("fetchBatchList", "{}");
        assertEquals(ERROR, result.getStatus());
        // On a non-zero status the error message is JSON that carries the backend's "message".
        assertEquals("no such batch", new JSONObject(result.getMessage()).getString("message"));

        answer("{\"status\":999,\"message\":\"login again\"}");
        assertEquals(ERROR, call("fetchAccount", "{}").getStatus());
        // The check goes through await, which keeps running the main looper, because the script
        // need not have run by the time the result arrives.
        assertTrue(CordovaTestAccess.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .contains("BACK_TO_LOGIN_PAGE")));

        // Status 923 sends the page to the password-change route rather than to login.
        answer("{\"status\":923,\"message\":\"change it\"}");
        assertEquals(ERROR, call("fetchAccount", "{}").getStatus());
        assertTrue(CordovaTestAccess.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .contains("/modifiedPassword/")));

        answer("{\"status\":998,\"message\":\"updating\"}");
        assertEquals(ERROR, call("fetchAccount", "{}").getStatus());
        // Status 998 finishes the activity and starts SystemUpdateActivity, which the shadow
        // records as the next started activity.
        assertTrue(CordovaTestAccess.await(activity::isFinishing));
        assertEquals(SystemUpdateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableBackendAnswers404() throws Exception {
        // With the server shut down the connection fails, yet the page still gets a JSON error
        // with status 404.
        backend.shutdown();
        PluginResult result = call("fetchDepositoryData", "{}");
        JSONObject error = new JSONObject(result.getMessage());
        assertEquals(ERROR, result.getStatus());
        assertEquals(404, error.getInt("status"));
        // This only asks that some failure text came through, not any particular wording.
        assertTrue(error.getString("message").length() > 2);
    }

    @Test
    public void backCancelsTheRequestStillRunningAfterAnEarlierOneEnds() throws Exception {
        // The first reply is held back for a second and the second request never gets one. The two
        // calls therefore overlap, and only the second is still running when the first ends.
        backend.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":{}}").setHeadersDelay(1, TimeUnit.SECONDS));
        backend.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // exec does not wait for the reply here, so both requests reach the server before either
        // answer is read.
        page.exec(bridge, "login", "[{\"params\":{}}]");
        backend.takeRequest();
        CordovaTestAccess.Page second = new CordovaTestAccess.Page();
        second.exec(bridge, "fetchAccount", "[{}]");
        backend.takeRequest();
        // 5000 ms leaves room for the one-second header delay.
        assertEquals(OK, page.answer(5000).getStatus());
        // Back on NavigationBridge must cancel the call that is still running. An empty tag list
        // on the activity is taken as the sign that no request is left.
        new CordovaTestAccess.Page().exec(CordovaTestAccess.plugin(activity, "NavigationBridge"), "back", "[{}]");
        assertTrue(CordovaTestAccess.await(() -> activity.getTags().isEmpty()));
        // If no answer arrives within 500 ms, the cancelled call sent nothing to the page.
        assertNull(second.answer(500));
    }

    @Test
    public void failingHandlerOrUnknownActionAnswersError() throws Exception {
        // With no keywords the handler fails before it sends anything, and an unknown action
        // errors as well. A request count of zero shows that neither reached the server.
        assertEquals(ERROR, call("fetchVinListByKey", "{\"params\":{}}").getStatus());
        assertEquals(ERROR, call("fetchNothing", "{}").getStatus());
        assertEquals(0, backend.getRequestCount());
    }

    @Test
    public void loginSessionCookieGoesWithTheNextCall() throws Exception {
        // The login reply sets a cookie, which the client's cookie jar must keep for later calls.
        backend.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":{}}").addHeader("Set-Cookie", "session=s1; Path=/"));
        call("login", "{\"params\":{\"username\":\"u\",\"password\":\"p\"}}");
        answer("{\"status\":0,\"data\":{}}");
        call("fetchAccount", "{}");
        backend.takeRequest();
        // The first takeRequest above used up the login request, so this one reads the
        // fetchAccount request.
        assertEquals("session=s1", backend.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void versionAndUploadUrlNeedNoRequest() throws Exception {
        // Both values are answered locally as plain strings. The upload URL is the host string
        // resource with the image path appended.
        assertEquals("3.0.0", call("fetchAppVersion", "{}").getStrMessage());
        assertEquals(activity.getString(R.string.host) + "/api/terminal_install_img",
                call("fetchUploadTerminalImgUrl", "{}").getStrMessage());
        assertEquals(0, backend.getRequestCount());
    }
}
