/*
 * Maps web-page requests to native Android features: opening server pages in an external browser,
 * launching a scan screen, sharing a link through QQ, WeChat or email, reporting both share apps,
 * and cancelling the activity's pending HTTP requests. execute stores the action, callback and
 * first argument in fields and then dispatches on the UI thread to private helpers, which read
 * those fields when they run. Scan results reach the web side only later, through
 * onActivityResult.
 */
package com.calvilia.installer.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.calvilia.installer.R;
import com.calvilia.installer.activities.MainActivity;
import com.calvilia.installer.components.EmailShare;
import com.calvilia.installer.components.ExitAppByDoubleClickComponent;
import com.calvilia.installer.components.QQShareSDK;
import com.calvilia.installer.components.ScanCodeComponent;
import com.calvilia.installer.components.WechatShareSDK;
import com.okhttplib.OkHttpUtil;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs web-side calls on the UI thread, each with its own action. The callback and first
 * argument are kept in fields, so a newer call replaces an older pending one's. Scan results and
 * the install check answer the most recent callback.
 */
public class NavigationBridge extends CordovaPlugin {

    private String methodName;
    private CallbackContext callbackContext;
    private JSONObject arg;
    private ExitAppByDoubleClickComponent exitAppByDoubleClickComponent;


    public JSONObject getArg() {
        return arg;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        // Defers to the default Cordova check and adds no rule of its own.
        return super.shouldAllowBridgeAccess(url);
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        exitAppByDoubleClickComponent = new ExitAppByDoubleClickComponent();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        methodName = action;
        this.callbackContext = callbackContext;
        // Throws JSONException out of execute, before any dispatch, when the first argument is
        // missing or is not a JSON object.
        arg = args.getJSONObject(0);
        // The switch runs later on the UI thread, so execute has already returned true; only the
        // scan, install-check and failed paths of a call ever reach the web side.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case "setStatusBarColor": {
                        break;
                    }
                    case "openBrowserView": {
                        // The URL is the host resource followed directly by the path resource,
                        // with no separator added between them.
                        openBrowser(cordova.getActivity().getString(R.string.host)+cordova.getActivity().getString(R.string.api_service));
                        break;
                    }

                    case "openInstallHelpView": {
                        openBrowser(cordova.getActivity().getString(R.string.host)+cordova.getActivity().getString(R.string.api_install_helper));
                        break;
                    }

                    case "openHelpView": {
                        openBrowser(cordova.getActivity().getString(R.string.host)+cordova.getActivity().getString(R.string.api_helper));
                        break;
                    }

                    case "exits": {
                        exitAppByDoubleClickComponent.exitByDoubleClick(cordova.getActivity());
                        break;
                    }

                    case "openScanCodeView": {
                        openScanCodeView();
                        break;
                    }

                    case "shareLinkToOtherApps":{
                        shareContent();
                        break;
                    }

                    case "checkQQAndWechatIsInstalled":{
                        checkQQAndWechatIsInstalled();
                        break;
                    }

                    case "back":{
                        // The cast requires the plugin to be hosted in MainActivity. Tags are
                        // cancelled newest first while the list is locked, so other code that
                        // locks the same list cannot change it mid-loop; the tags themselves stay
                        // in the list.
                        ArrayList<String> tags = ((MainActivity)cordova.getActivity()).getTags();
                        synchronized (tags) {
                            for(int i = tags.size()-1;i>=0;i--){
                                OkHttpUtil.getDefault().cancelRequest(tags.get(i));
                            }
                        }
                        break;
                    }

                    default: {
                        // Unknown actions are only logged; execute has still returned true and
                        // their callback is never answered.
                        Log.e("Caution", "execute: " + action);
                        break;
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK answers the callback, with the scanned text from the "result" extra; a
        // cancelled scan leaves it pending. requestCode is not checked, so any activity this
        // plugin starts for a result lands here.
        if (resultCode == Activity.RESULT_OK) {
            String scanResult = intent.getStringExtra("result");
            callbackContext.success(scanResult);
        }
    }

    private void openScanCodeView() {
        Intent intent = new Intent(cordova.getActivity(), ScanCodeComponent.class);
        // Request code 0 routes the result back to this plugin's onActivityResult.
        cordova.startActivityForResult(this, intent, 0);
    }

    private void openBrowser(String url) {
        Intent intent = new Intent();
        // Asks the system for an app that can show the URL; if none can, startActivity throws
        // ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        cordova.getActivity().startActivity(intent);
    }

    private void checkQQAndWechatIsInstalled() {
        JSONObject result = new JSONObject();
        try {
            // Both apps are reported as installed (1) without any package lookup.
            result.put("qq", 1);
            result.put("wechat", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(result);
    }

    /**
     * Reads params.type and params.link from the stored argument. The type may be qq, wechat or
     * email in any case; any other or missing type shares nothing.
     */
    private void shareContent() {
        String link = null;
        String type = null;
        try {
            // If params or type is missing, type stays null and nothing is shared. If only link is
            // missing, type is already set and a share still runs with a null link.
            JSONObject params = arg.getJSONObject("params");
            type = params.getString("type");
            link = params.getString("link");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("qq".equalsIgnoreCase(type)) {
            // QQ receives the activity, while WeChat and email below receive the web view's
            // context.
            QQShareSDK qqShareSDK = new QQShareSDK(cordova.getActivity());
            qqShareSDK.shareMessage(link);
        } else if ("wechat".equalsIgnoreCase(type)) {
            WechatShareSDK wechatShareSDK = new WechatShareSDK(webView.getContext());
            wechatShareSDK.shareMessage(link);
        } else if ("email".equalsIgnoreCase(type)){
            EmailShare emailShare = new EmailShare(webView.getContext());
            emailShare.shareMessage(link);
        }
    }

}
