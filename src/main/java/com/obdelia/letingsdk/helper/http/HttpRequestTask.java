/*
 * Performs one HTTPS request described by a RequestParams and reports the outcome to an
 * HttpCallback, on whatever thread calls run. configure must come first; without a request, run
 * reports an error at once. Headers set through setHeaders are applied to the connection, a
 * cacheable request is sent as POST with params as its body, and the response text is stored in
 * request.headers before the callback fires.
 */
package com.obdelia.letingsdk.helper.http;

import com.obdelia.letingsdk.helper.CommonDefine;
import com.obdelia.letingsdk.helper.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestTask implements Runnable {
    private CommonDefine.HttpCallback callback = null;
    private StringBuilder responseBuffer = new StringBuilder();
    private Map<String,String> headers = null;
    private CommonDefine.RequestParams request = null;

    public void configure(CommonDefine.RequestParams requestParams, CommonDefine.HttpCallback cb)
    {
        request = requestParams;
        callback = cb;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void run()
    {
        if(request == null)
        {
            finish(-1);
            return;
        }

        HttpsURLConnection conn = null;
        try {
            // query string is left out of the log since it may carry credentials.
            LogUtil.info("request start:" + String.valueOf(request.url).split("\\?")[0]) ;
            URL url = new URL(request.url);
            // Any URL whose connection is not an HttpsURLConnection fails this cast, and the
            // exception path reports an error.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            if (headers != null && headers.size() > 0) {
                for (String field : headers.keySet()) {
                    conn.setRequestProperty(field, headers.get(field));
                }
                LogUtil.info("request have header") ;
            }

            // prepare http exchange.
            if (request.cacheable) { // post.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // post body.
                OutputStream outputStream = conn.getOutputStream();
                // params is sent as UTF-8; if it is null, the exception path reports an error.
                outputStream.write(this.request.params.getBytes("utf-8"));
                outputStream.flush();
                outputStream.close();
                LogUtil.info("request is post") ;

            }  else {
                LogUtil.info("request is get") ;
            }

            // request.
            responseBuffer.delete(0, responseBuffer.length());
            conn.connect();
            LogUtil.info("request response:"+conn.getResponseCode()) ;

            // Only a 200 response is read; any other status leaves the buffer empty, and the
            // request is still finished as a success with an empty string.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    responseBuffer.append(line);
                }
                reader.close();
                inputStreamReader.close();
                inputStream.close();
            }

            request.headers = responseBuffer.toString();
            LogUtil.info("request is success:"+request.headers.length()) ;

            finish(0);

        } catch (Exception e) {

            // finish runs before the log call, so the callback sees the request as it stood when
            // the exception was thrown.
            finish(-1);
            LogUtil.info("request is fail:"+e.getMessage()) ;

        } finally {

            if(conn != null) {

                conn.disconnect();

            }
        }
    }

    /**
     * 0 maps to success and any other value to error; with no callback configured, the result is
     * dropped.
     */
    private void finish(int state)
    {
        CommonDefine.HTTP_STATE result;
        if(state==0)
            result = CommonDefine.HTTP_STATE.STATE_SUCCESS;
        else
            result = CommonDefine.HTTP_STATE.STATE_ERROR;

        if(callback!=null)
        {

            callback.onResult(request, result);

        }
    }
}
