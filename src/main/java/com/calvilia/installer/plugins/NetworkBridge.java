/*
 * Bridges calls from the Cordova web layer to a remote HTTP API and to a local VIN store. execute
 * saves the call, then on a Cordova thread-pool thread finds the private handler named by the
 * action and calls it with the first argument object. Most handlers join the host to a path
 * resource and pass it to one of the synchronous GET, POST, PUT or DELETE helpers. Those helpers
 * enter the action name in the shared tags list for the length of the call, then turn the response
 * into exactly one success or error callback, or none when the request was cancelled. initialize
 * must run first, because it sets host and tags.
 */
package com.calvilia.installer.plugins;

import android.content.pm.PackageManager;
import android.util.Log;

import com.calvilia.installer.R;
import com.calvilia.installer.activities.MainActivity;
import com.calvilia.installer.components.NetworkComponent;
import com.calvilia.installer.db.VinDao;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkBridge extends CordovaPlugin {
    /**
     * Shared with MainActivity and guarded by its own lock. Each request pushes its tag here before
     * the call and removes that tag after it returns, so every push needs exactly one removal.
     */
    private ArrayList<String> tags;
    /**
     * Base URL read from a string resource in initialize; every remote URL below is this value
     * followed by a path resource.
     */
    private String host;
    /**
     * These three fields are overwritten by every execute call, so when calls overlap the getters
     * return the most recent call's values, not the one a handler is serving.
     */
    private CordovaArgs args;
    private CallbackContext callbackContext;
    private String action;

    public String getAction() {
        return action;
    }

    public CordovaArgs getArgs() {
        return args;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Every request URL below is built on this value, so it must be set before any handler
        // runs.
        this.host = cordova.getActivity().getString(R.string.host);
        // The cast requires the hosting activity to be MainActivity; the plugin keeps the
        // activity's own list rather than a copy, so additions here are seen there.
        this.tags = ((MainActivity) cordova.getActivity()).getTags();
    }

    // Dispatches to the private method named after the action, with (JSONObject, CallbackContext) arguments
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        this.action = action;
        this.args = args;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = args.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Handler parameter types come from the runtime classes of the two arguments, so a
                // handler is found only when its signature matches those classes exactly.
                Class claz = NetworkBridge.this.getClass();
                Class params[] = {jsonObject.getClass(), callbackContext.getClass()};

                try {
                    Method method = claz.getDeclaredMethod(action, params);

                    // Handlers are private, so reflection needs access switched on before invoke.
                    method.setAccessible(true);

                    Object obj[] = {jsonObject, callbackContext};
                    method.invoke(NetworkBridge.this, obj);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    // A handler's own exception, such as a JSONException for a missing "params"
                    // key, arrives wrapped, so the cause is what the web side sees.
                    callbackContext.error(e.getCause().toString());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                }

            }
        });

        // Always true, so Cordova itself never reports an unknown action. Lookup failures and
        // exceptions from a handler are answered as errors through the callback.
        return true;
    }

    private void fetchAppVersion(JSONObject jsonObject, CallbackContext callbackContext) throws PackageManager.NameNotFoundException {
        // Only versionName is read from the package info. A NameNotFoundException thrown here
        // reaches the web side as an error through the dispatcher.
        String versionName = cordova.getActivity().getPackageManager().getPackageInfo(cordova.getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        callbackContext.success(versionName);
    }

    private void login(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        // A missing "params" object throws JSONException before any request is sent, so no tag is
        // entered in the shared list.
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("login", host + cordova.getActivity().getString(R.string.api_login), params, callbackContext);
    }

    private void snBelongSearch(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("snBelongSearch", host + cordova.getActivity().getString(R.string.api_sn_belong_search), params, callbackContext);
    }

    private void fetchBatchList(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        // Null params makes parseRequest build the request with no query parameters.
        networkGetRequest("fetchBatchList", host + cordova.getActivity().getString(R.string.api_batch_list), null, callbackContext);
    }

    private void fetchTerminaListByBatchId(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        networkGetRequest("fetchTerminaListByBatchId", host + cordova.getActivity().getString(R.string.api_batch), params, callbackContext);

    }

    private void updateBatch(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        networkPutRequest("updateBatch", host + cordova.getActivity().getString(R.string.api_batch), params, callbackContext);
    }

    private void deleteBatch(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        networkDeleteRequest("deleteBatch", host + cordova.getActivity().getString(R.string.api_batch), params, callbackContext);
    }

    private void addBatch(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("addBatch", host + cordova.getActivity().getString(R.string.api_batch), params, callbackContext);
    }

    private void exportBatch(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        networkGetRequest("exportBatch", host + cordova.getActivity().getString(R.string.api_batch_export), params, callbackContext);
    }

    private void fetchAccount(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        networkGetRequest("fetchAccount", host + cordova.getActivity().getString(R.string.api_account), null, callbackContext);
    }

    private void modifyPassword(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        networkPostRequest("modifyPassword", host + cordova.getActivity().getString(R.string.api_modify_password), params, callbackContext);
    }

    private void downloadCarVINList(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        // The URL is fixed inside the download helper; the action name is the request tag, as in
        // every network handler.
        networkPostRequestInDownLoadVIN("downloadCarVINList", params, callbackContext);
    }

    private void fetchDownloadCarVinList(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("fetchDownloadCarVinList", host + cordova.getActivity().getString(R.string.api_vins_date), params, callbackContext);
    }

    private void fetchVinListByKey(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        // The keywords are formatted into the URL path and also sent again as query parameters,
        // together with everything else in params.
        String keywords = params.getString("keywords");

        networkGetRequest("fetchVinListByKey", host + cordova.getActivity().getString(R.string.api_search_vin_by_code, keywords), params, callbackContext);
    }

    /**
     * When isAll is true, every stored VIN is deleted before adding, so a full download replaces
     * the store while an incremental one appends to it. Returns false when the rows could not be
     * added.
     */
    private boolean savedToUserDefault(JSONArray response, boolean isAll) throws JSONException {
        VinDao vinDao = new VinDao(cordova.getActivity());
        vinDao.openDB();
        if (isAll) {
            vinDao.deleteAll();
        }
        return vinDao.add(response);
    }

    /**
     * Collects the distinct timestamps of the given rows, for example rows stamped 5, 5 and 7 give
     * two elements. HashSet ordering means the array order is not defined.
     */
    private Object[] resolvedVinList(JSONArray response) throws JSONException {
        Set<Long> timestampSet = new HashSet<>();

        for (int i = 0; i < response.length(); i++) {
            Long timestamp = response.getJSONObject(i).getLong("timestamp");
            timestampSet.add(timestamp);
        }
        return timestampSet.toArray();
    }

    /**
     * Deletes the stored VIN rows recorded under one download timestamp; no network call is made.
     */
    private void removeVins(Long timestamp) throws JSONException {
        VinDao vinDao = new VinDao(cordova.getActivity());
        vinDao.openDB();
        vinDao.delete(timestamp);
    }

    /**
     * Reads "timestamp" as a long, so a missing or non-numeric value throws before anything is
     * deleted and becomes an error through the dispatcher.
     */
    private void removeDownloadCarVINList(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        Long timestamp = params.getLong("timestamp");
        // 删除
        removeVins(timestamp);
        // 回调
        callbackContext.success();
    }

    /**
     * Duplicates are removed by refilling the list that the DAO returned, which loses its original
     * order. The cast holds only when getVins returns an ArrayList.
     */
    private ArrayList<String> resolvedVinListBySearch(String key) throws JSONException {
        VinDao vinDao = new VinDao(cordova.getActivity());
        vinDao.openDB();
        List<String> vins = vinDao.getVins(key);
        Set vinSet = new HashSet(vins);

        vins.clear();
        vins.addAll(vinSet);

        return (ArrayList<String>) vins;
    }

    private void searchVINByKey(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        // Searches only the local store; note this handler reads the "key" field, while the remote
        // search reads "keywords".
        callbackContext.success(new JSONArray(resolvedVinListBySearch(params.getString("key")).toArray()));
    }

    private void fetchDownloadVinsDate(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        VinDao vinDao = new VinDao(cordova.getActivity());
        vinDao.openDB();
        // Answers from the local store only, with each stored download date as an array element.
        List<Long> dates = vinDao.getDates();
        callbackContext.success(new JSONArray(dates.toArray()));
    }

    private void fetchLatestDownloadVinsDate(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        VinDao vinDao = new VinDao(cordova.getActivity());
        vinDao.openDB();
        if (!vinDao.hasData()) {
            // An empty store reports 0; otherwise the answer is the first element of
            // getLatestDate.
            callbackContext.success(0);
            vinDao.closedDB();
        } else {
            callbackContext.success(vinDao.getLatestDate().get(0));
        }
    }

    private void fetchTerminalDetailByTid(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkGetRequest("fetchTerminalDetailByTid", host + cordova.getActivity().getString(R.string.api_terminal), params, callbackContext);
    }

    private void fetchTerminalInformationBySNCode(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("fetchTerminalInformationBySNCode", host + cordova.getActivity().getString(R.string.api_check_sn), params, callbackContext);
    }

    private void addOrReplaceTerminal(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("addOrReplaceTerminal", host + cordova.getActivity().getString(R.string.api_terminal), params, callbackContext);
    }

    private void updateTerminalInformation(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPutRequest("updateTerminalInformation", host + cordova.getActivity().getString(R.string.api_terminal), params, callbackContext);
    }

    private void fetchUploadTerminalImgUrl(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        // No request is made; the web side gets the full upload URL and sends images itself.
        callbackContext.success(host + cordova.getActivity().getString(R.string.api_terminal_install_img));
    }

    private void fetchReasonList(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("fetchReasonList", host + cordova.getActivity().getString(R.string.api_unbind_reason), params, callbackContext);
    }

    private void fetchUnbindTerminalByVINCode(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        // Unlike most handlers, "id" is read at the top level of the argument object, not under
        // "params", and is formatted into the URL path.
        String id = jsonObject.getString("id");

        networkGetRequest("fetchUnbindTerminalByVINCode", host + cordova.getActivity().getString(R.string.api_unbind_get_terminal_detail, id), null, callbackContext);
    }

    private void fetchSuggestVINInUnbindModule(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("fetchSuggestVINInUnbindModule", host + cordova.getActivity().getString(R.string.api_terminal_unbind_get_suggest_car), params, callbackContext);
    }

    private void unbindTerminal(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkDeleteRequest("unbindTerminal", host + cordova.getActivity().getString(R.string.api_terminal_unbind), params, callbackContext);
    }

    private void fetchVINInformationByVINCode(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");

        networkPostRequest("fetchVINInformationByVINCode", host + cordova.getActivity().getString(R.string.api_check_vin), params, callbackContext);
    }

    private void fetchCheckModelList(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        networkGetRequest("fetchCheckModelList", host + cordova.getActivity().getString(R.string.api_install_check_model), null, callbackContext);
    }

    private void fetchCheckModelDetail(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        String id = jsonObject.getString("id");

        networkGetRequest("fetchCheckModelDetail", host + cordova.getActivity().getString(R.string.api_fetch_check_model_detail, id), null, callbackContext);
    }

    /**
     * Success is sent as soon as the activity method returns, without any result from it.
     */
    private void checkNotification(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        ((MainActivity)cordova.getActivity()).systemNotificationCheck();
        callbackContext.success();
    }

    private void fetchDepositoryData(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        networkGetRequest("fetchDepositoryData", host + cordova.getActivity().getString(R.string.api_depository), null, callbackContext);
    }

    /**
     * Returns one of three values. Null means the call was cancelled (detail "[Socket closed]"),
     * and callers then send no callback at all. An object holding "status" 404 and a message means
     * a transport failure. An empty object means the HTTP call succeeded and the body can be
     * parsed. The 404 is set here, not taken from the server.
     */
    private JSONObject parseIsSuccess(final HttpInfo response) throws JSONException {
        String message;
        JSONObject responseException = null;
        // 没有网络/socket closed
        if (!response.isSuccessful()) {
            message = response.getRetDetail();
            if (message.equalsIgnoreCase("[Socket closed]")) {
                // 取消请求
                responseException = null;
            } else {
                // The transport detail is replaced by a fixed message only when the device reports
                // no network.
                if (!NetworkComponent.isNetworkAvailable(cordova.getActivity())) {
                    message = "无法连接网络";
                }
                responseException = new JSONObject();
                responseException.put("status", 404);
                responseException.put("message", message);
            }
        } else {
            responseException = new JSONObject();
        }
        return responseException;
    }

    /**
     * Only status 999, 923 and 998 send an error and move the activity, to the login, password
     * change and system update pages. For any other code nothing is sent here, and callers send
     * the error after this returns.
     */
    private void parseStatusCodeError(final JSONObject responseData, CallbackContext callbackContext) throws JSONException {
        if (!responseData.has("status")) {
            callbackContext.error(responseData);
        }

        int statusCode = responseData.getInt("status");
        if (statusCode == 999) {
            callbackContext.error(responseData);
            // Handlers run on a thread-pool thread, so page changes are posted to the UI thread;
            // the message is read from the response there.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((MainActivity) cordova.getActivity()).goToLoginPage(responseData.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (statusCode == 923) {
            callbackContext.error(responseData);
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((MainActivity) cordova.getActivity()).goToModifyPasswordPage(responseData.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (statusCode == 998) {
            callbackContext.error(responseData);
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) cordova.getActivity()).goToSystemUpdatePage();
                }
            });
        }
    }

    /**
     * Works like the POST helper but fixes the URL to the VIN download path and stores the result
     * locally instead of returning it.
     */
    private void networkPostRequestInDownLoadVIN(String tag, JSONObject params, CallbackContext callbackContext) throws JSONException {
        synchronized (tags) { tags.add(tag); }
        HttpInfo info = parseRequest(false, host + cordova.getActivity().getString(R.string.api_vins), params);
        HttpInfo response = OkHttpUtil.Builder().setRequestTag(tag).build().doPostSync(info);
        // The tag leaves the list as soon as the call returns, before any parsing, matching the
        // single add above.
        synchronized (tags) { tags.remove(tag); }
        final JSONObject afterParseResponse = parseIsSuccess(response);
        // Null here means the request was cancelled, so the web side gets no callback.
        if (afterParseResponse != null) {
            if (afterParseResponse.has("status")) {
                callbackContext.error(afterParseResponse);
            } else {
                final JSONObject responseData = new JSONObject(response.getRetDetail());
                if (!responseData.has("status")) {
                    callbackContext.error(responseData);
                } else {
                    int statusCode = responseData.getInt("status");
                    if (statusCode == 0) {
                        // A request "date" of 0 means a full download: for example date 0 clears
                        // the store before adding the rows, while any other date appends. The
                        // "date" key must be present or JSONException is thrown after the response
                        // arrives.
                        if (savedToUserDefault(responseData.getJSONArray("data"), params.getLong("date") == 0)) {
                            // On success the web side gets an empty array, not the rows, which
                            // live only in the local store.
                            callbackContext.success(new JSONArray());
                        } else {
                            callbackContext.error(responseData);
                        }
                    } else {
                        parseStatusCodeError(responseData, callbackContext);
                        callbackContext.error(responseData);
                        // Logs the whole HttpInfo object under the tag "ss".
                        Log.i("ss", "networkPostRequest: " + response);
                    }
                }
            }
        }
    }

    /**
     * GET requests carry params as query pairs, and every value becomes text through getString, so
     * {"page":1} is sent as page=1. POST, PUT and DELETE all send params as one JSON body. Null
     * params yields a request with only the URL.
     */
    private HttpInfo parseRequest(boolean isGetMethod, String url, JSONObject params) throws JSONException{
        HttpInfo.Builder builder = HttpInfo.Builder().setUrl(url);
        HttpInfo info;

        if (params == null) {
            info = builder.build();
        } else {
            if (!isGetMethod) {
                info = builder.addParamJson(params.toString()).build();
            } else {
                Map<String, String> param = new HashMap<>();
                final Iterator<String> iter = params.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    param.put(key, params.getString(key));
                }
                info = builder.addParams(param).build();
            }
        }

        return info;
    }

    /**
     * Shared by the four request helpers: it removes the tag, then turns the response into a
     * callback. A body that is not JSON throws JSONException, which the dispatcher reports as an
     * error.
     */
    private void parseResponse(String tag, HttpInfo response, CallbackContext callbackContext) throws JSONException{

        // ArrayList.remove drops only the first equal entry, so two overlapping calls of the same
        // action each add one entry and each remove one.
        synchronized (tags) { tags.remove(tag); }
        final JSONObject afterParseResponse = parseIsSuccess(response);
        if (afterParseResponse != null) {
            if (afterParseResponse.has("status")) {
                callbackContext.error(afterParseResponse);
            } else {
                final JSONObject responseData = new JSONObject(response.getRetDetail());
                // A JSON body without "status" is passed back whole as the error.
                if (!responseData.has("status")) {
                    callbackContext.error(responseData);
                } else {
                    int statusCode = responseData.getInt("status");
                    if (statusCode == 0) {
                        // "data" is sent as an object when it is one, and as an array otherwise.
                        // For example {"status":0,"data":[1,2]} makes getJSONObject throw and the
                        // array is sent. Data that is neither throws out of the catch and becomes
                        // an error through the dispatcher.
                        try {
                            callbackContext.success(responseData.getJSONObject("data"));
                        } catch (JSONException e) {
                            callbackContext.success(responseData.getJSONArray("data"));
                        }
                    } else {
                        parseStatusCodeError(responseData, callbackContext);
                        callbackContext.error(responseData);
                        Log.i("ss", "networkPostRequest: " + response);
                    }
                }
            }
        }
    }

    /**
     * Blocks the worker thread until the response arrives; the OkHttp request tag is the same
     * string entered in the shared list.
     */
    private void networkGetRequest(String tag, String url, JSONObject params, CallbackContext callbackContext) throws JSONException {
        synchronized (tags) { tags.add(tag); }
        HttpInfo info = parseRequest(true, url, params);
        HttpInfo response = OkHttpUtil.Builder().setRequestTag(tag).build().doGetSync(info);
        parseResponse(tag, response, callbackContext);
    }

    /**
     * Same flow as GET, but params go as a JSON body built by parseRequest.
     */
    private void networkPostRequest(String tag, String url, JSONObject params, CallbackContext callbackContext) throws JSONException {
        synchronized (tags) { tags.add(tag); }
        HttpInfo info = parseRequest(false, url, params);
        HttpInfo response = OkHttpUtil.Builder().setRequestTag(tag).build().doPostSync(info);
        parseResponse(tag, response, callbackContext);
    }

    /**
     * Same flow as POST, with params sent as a JSON body through a PUT request.
     */
    private void networkPutRequest(String tag, String url, JSONObject params, CallbackContext callbackContext) throws JSONException {
        synchronized (tags) { tags.add(tag); }
        HttpInfo info = parseRequest(false, url, params);
        HttpInfo response = OkHttpUtil.Builder().setRequestTag(tag).build().doPutSync(info);
        parseResponse(tag, response, callbackContext);
    }

    /**
     * Same flow as POST; parseRequest also puts DELETE params in a JSON body, not in the query.
     */
    private void networkDeleteRequest(String tag, String url, JSONObject params, CallbackContext callbackContext) throws JSONException {
        synchronized (tags) { tags.add(tag); }
        HttpInfo info = parseRequest(false, url, params);
        HttpInfo response = OkHttpUtil.Builder().setRequestTag(tag).build().doDeleteSync(info);
        parseResponse(tag, response, callbackContext);
    }


}
