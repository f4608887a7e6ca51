/*
 * Static network helpers that use HttpURLConnection directly, not the OkHttpUtil client.
 * sendRequest makes a blocking request and turns a 200 response body into a JSONObject. It returns
 * null for any other status, connection failure or parse failure, so callers test for null rather
 * than catch exceptions. isNetworkAvailable asks ConnectivityManager whether any network is in the
 * CONNECTED state.
 */
package com.calvilia.installer.components;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkComponent {
    private static final String TAG = "NetworkComponent";

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    private static HttpURLConnection getUrlConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * 发送get/delete请求
     *
     * @param url    请求的路径
     * @param method 请求的方法：get，delete
     * @return json对象，如果请求或json解析失败则返回null
     */
    public static JSONObject sendRequest(String url, String method) {
        JSONObject resultJson = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            URL urlObject = new URL(url);
            urlConnection = NetworkComponent.getUrlConnection(urlObject);
            // The value is in milliseconds: a host that does not accept within 5 s throws
            // SocketTimeoutException, an IOException handled below.
            urlConnection.setConnectTimeout(5000);
            // A lowercase "get" from callers becomes "GET", the form HttpURLConnection accepts; an
            // unknown method throws ProtocolException, also caught as an IOException.
            urlConnection.setRequestMethod(method.toUpperCase());
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            // Any other status, including other 2xx codes, leaves resultJson null.
            if (responseCode == 200) {
                inputStream = urlConnection.getInputStream();
                StringBuffer stringBuffer = new StringBuffer();
                String temp;
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // readLine strips line breaks, so lines are joined with no separator; the JSON
                // still parses, but the body must be an object, not an array.
                while ((temp = reader.readLine()) != null) {
                    stringBuffer.append(temp);
                }
                // A body that is not a JSON object throws JSONException here, and the method
                // returns null.
                resultJson = new JSONObject(stringBuffer.toString());
            }
        } catch (ParseException e) {
            Log.e("Authorize", "Error Parsing Http response " + e.getLocalizedMessage());
        } catch (JSONException e) {
            Log.e("Authorize", "Error Parsing Http response " + e.getLocalizedMessage());
        } catch (IOException e) {
            Log.e("Authorize", "Error Http response " + e.getLocalizedMessage());
        } finally {
            // Runs on every path; the stream and reader are skipped when the request failed before
            // they were opened.
            if (urlConnection != null)
                urlConnection.disconnect();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "sendRequest: ", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "sendRequest: ", e);
                }
            }
        }

        return resultJson;
    }

    //判断是否有网络连接

    /**
     * @param context 上下文
     * @return true表示网络可用
     */
    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {

            return false;
        } else {

            // Scans every network the system knows and returns true at the first one in the
            // CONNECTED state; a missing service, a null array or no connected entry gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null) {

                for (int i = 0; i < info.length; i++) {

                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;

                    }

                }

            }

        }

        return false;

    }
}
