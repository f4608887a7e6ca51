/*
 * Hosts the Cordova web view that shows the app's launch page and bridges native events into the
 * page's JavaScript. On every resume, and on every network change reported by
 * NetworkBroadcastReceiver, it runs an update check on a background thread unless the update
 * dialog is already showing. systemNotificationCheck fetches a release notice synchronously and
 * pushes it into the page on the UI thread. The goTo methods either leave for SystemUpdateActivity
 * or run alert scripts that log out or open the password page, relying on the page exposing
 * window.vueInstance and window.f7.
 */
package com.calvilia.installer.activities;

import android.content.Intent;
import android.os.Bundle;

import com.calvilia.installer.R;
import com.calvilia.installer.components.CheckNewVersionComponent;
import com.calvilia.installer.receivers.NetworkBroadcastReceiver;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this activity loads the launch url in the Cordova webview
 */
public class MainActivity extends CordovaActivity
        implements NetworkBroadcastReceiver.NetEventHandler {

    private CheckNewVersionComponent checkNewVersionComponent;
    private ArrayList<String> tags = new ArrayList<>();

    public ArrayList<String> getTags() {
        return tags;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered first so network changes reach onNetChange; onDestroy removes it again.
        NetworkBroadcastReceiver.addHandler(this);
        //初始化组件
        if (checkNewVersionComponent == null) {
            // Built before any lifecycle callback can reach checkUpdate, which uses the component
            // without a null check.
            checkNewVersionComponent = new CheckNewVersionComponent(MainActivity.this);
        }
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When launched with this extra set to true, the task goes to the background at once,
            // but the page below is still loaded.
            boolean cdvStartInBackground = bundle.getBoolean("cdvStartInBackground", false);
            if (cdvStartInBackground) {
                moveTaskToBack(true);
            }
        }
        // launchUrl is a field inherited from CordovaActivity.
        loadUrl(launchUrl);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every return to the foreground, including the first start.
        checkUpdate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkBroadcastReceiver.removeHandler(this);
        MobclickAgent.onKillProcess(this);
    }

    @Override
    public void onNetChange() {
        checkUpdate();
    }

    /**
     * Skips the check while the download dialog is open, so a second prompt is not stacked on it.
     * The check makes a blocking HTTP request, hence the new thread; any prompt is posted back
     * through the component's Handler.
     */
    private void checkUpdate() {
        if (!checkNewVersionComponent.isDialogOpen()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkNewVersionComponent.checkIsUpdate();
                }
            }).start();
        }
    }

    /**
     * Blocks on the network, so callers must not run it on the main thread. It throws
     * JSONException if the body is not JSON or lacks status_code. Only a successful response whose
     * data object has type 0 reaches the page.
     */
    public void systemNotificationCheck() throws JSONException {
        HttpInfo.Builder builder = HttpInfo.Builder()
                .setUrl(MainActivity.this.getString(R.string.admin_host) + MainActivity.this.getString(R.string.api_release));
        HttpInfo info = builder.build();
        info = OkHttpUtil.Builder().build().doGetSync(info);
        if (info.isSuccessful()) {
            JSONObject responseData = new JSONObject(info.getRetDetail());
            JSONObject result = new JSONObject();
            final int statusCode = responseData.getInt("status_code");
            result.put("status", statusCode);
            if(responseData.has("data")){
                final JSONObject data=responseData.getJSONObject("data");
                int notificationType=data.getInt("type");
                if(notificationType==0){
                    // evaluateJavascript has to run on the UI thread, while this method runs on
                    // the caller's thread.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The times are inserted as bare numbers; the content goes through
                                // JSONObject.quote, which escapes it into a valid JavaScript
                                // string literal.
                                appView.getEngine().evaluateJavascript(
                                        "window.vueInstance.$store.dispatch('setNotificationData',{" +
                                                "'notice_start_time':"+data.getLong("notice_start_time")+"," +
                                                "'notice_end_time':"+data.getLong("notice_end_time")+"," +
                                                "'content':"+JSONObject.quote(data.getString("content")) +
                                                "})", null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

        }
    }

    /**
     * 跳到系统更新页面
     */
    public void goToSystemUpdatePage() {
        Intent intent = new Intent(this, SystemUpdateActivity.class);
        startActivity(intent);
        // Finishing removes this activity, so back does not return to the web view.
        finish();
    }


    /**
     * 跳到登录页面
     */
    public void goToLoginPage(String msg) {
        // JSONObject.quote keeps quotes or newlines in msg from breaking the script. The logout
        // and return-to-login steps run only after the user dismisses the alert.
        appView.getEngine().evaluateJavascript("window.f7.alert(" + JSONObject.quote(msg) +
                ", '', function(){" +
                "window.vueInstance.$store.dispatch('logout');" +
                "window.vueInstance.$eventHub.$emit('BACK_TO_LOGIN_PAGE');" +
                "window.vueInstance.$eventHub.$emit('BACK_AND_SHOW_TABBAR');})", null);
    }

    /**
     * 跳到改密码页面
     */
    public void goToModifyPasswordPage(String msg) {

        // After the alert is dismissed, the page router loads the password screen with canNotBack
        // set.
        appView.getEngine().evaluateJavascript("window.f7.alert(" + JSONObject.quote(msg) + ", '', " +
                "function(){" +
                "window.vueInstance.$f7" +
                ".getCurrentView().router" +
                ".load({'url': '/modifiedPassword/'," +
                "'query': { 'canNotBack': true }})" +
                ";})", null);
    }


}
