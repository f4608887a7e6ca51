/*
 * Compares the installed version code with the one the admin server reports and, when the server's
 * is higher, prompts the user to download the new APK. checkIsUpdate runs on a worker thread and
 * passes the download URL and name as a Message to a Handler. The Handler shows the dialog through
 * DownloadFileComponent on the thread that created it. The component must therefore be constructed
 * on a thread with a Looper, as MainActivity does in onCreate.
 */
package com.calvilia.installer.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvilia.installer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewVersionComponent {
    final String TAG = "CheckNewVersion";

    private Context context;

    private DownloadFileComponent downloadFileComponent = null;
    private Handler handler = null;

    public CheckNewVersionComponent(Context context) {
        this.context = context;
        this.initDownloadFileComponent();
        this.initHandler();
    }

    private void initDownloadFileComponent() {
        if (this.downloadFileComponent == null) {
            this.downloadFileComponent = new DownloadFileComponent(this.context);
        }
    }

    /**
     * 初始化消息处理服务
     */
    private void initHandler(){
        if(this.handler == null) {
            this.handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle resData = msg.getData();
                    // Each message overwrites the downloader's URL and file name before the alert
                    // is shown; for a name of "2.0" the file is app_name followed by "2.0.apk".
                    downloadFileComponent.setUrl(resData.getString("url"));
                    downloadFileComponent.setFileName(context.getString(R.string.app_name)+resData.getString("name")+".apk");
                    downloadFileComponent.showDownloadAlert();
                }
            };
        }
    }

    public boolean checkIsUpdate() {
        // Blocking call that yields null on any network or parse failure, in which case no update
        // is reported.
        JSONObject resultObject = NetworkComponent.sendRequest(this.context.getString(R.string.admin_host) + this.context.getString(R.string.check_app_version_path),"get");
        if(resultObject != null && resultObject.has("version")) {
            try {
                int localCode = UtilsComponent.getVersionCode(context);
                int serverCode = resultObject.getInt("version");
                String url = resultObject.getString("href").replace("//","https://");
                // Example: installed code 128 and server version 129 post a message and return
                // true; an equal or lower server code returns false.
                if (localCode < serverCode) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("url", url);
                    data.putString("name",resultObject.getString("name"));
                    msg.setData(data);
                    this.handler.sendMessage(msg);
                    return true;
                }
            }catch (JSONException e){
                // A missing href or name, or a non-integer version, ends here and the method
                // returns false.
                Log.e(TAG,"checkUpdate: ",e);
            }
        }
        return false;
    }

    /**
     * Lets callers avoid starting another check while the download prompt is visible.
     */
    public boolean isDialogOpen(){
        return this.downloadFileComponent.isDialogOpen();
    }
}
