/*
 * Registers the app with the WeChat open SDK on construction, then sends any link as a web page
 * message to a chat. An exception raised while building or sending the request is logged rather
 * than thrown.
 */
package com.calvilia.installer.components;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShareSDK {
    private static final String TAG = "WechatShareSDK";
    private IWXAPI api;
    private String APP_ID = "YOUR_WECHAT_APP_ID";//官方获取的APPID

    public WechatShareSDK(Context context) {
        this.api = WXAPIFactory.createWXAPI(context, this.APP_ID, false);
        this.api.registerApp(this.APP_ID);
    }

    /**
     * Sends the link as a web page to a WeChat chat.
     */
    public void shareMessage(String link) {
        try {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(link));
            message.title = "要分享的标题";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Stamped with the current time, so two shares made within the same millisecond carry
            // the same transaction.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // The session scene sends to a chat rather than posting publicly.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            Log.e(TAG, "shareMessage: ", e);
        }
    }
}
