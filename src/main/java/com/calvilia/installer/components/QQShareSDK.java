/*
 * Wraps the Tencent QQ SDK to share a link. The constructor creates a Tencent instance from the
 * app ID and the application context. shareMessage builds the share parameters and hands them to
 * shareToQQ with a listener for the result.
 */
package com.calvilia.installer.components;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQShareSDK {
    private static final String TAG="QQShareSDK";
    private Activity activity;
    private Tencent tencent;
    private String APP_ID = "YOUR_QQ_APP_ID";//官方获取的APPID

    public QQShareSDK(Activity activity) {
        this.activity = activity;
        this.tencent = Tencent.createInstance(this.APP_ID,this.activity.getApplicationContext());
    }

    public void shareMessage(String message){
        try {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", "要分享的标题");
            // The message becomes the link target, so callers pass a URL; the title is a fixed
            // string.
            params.putString("targetUrl", message);
            BaseUiListener baseUiListener = new BaseUiListener();
            tencent.shareToQQ(this.activity, params, baseUiListener);

        }catch (Exception e){
            Log.e(TAG,"shareMessage: ",e);
        }

    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }
}
