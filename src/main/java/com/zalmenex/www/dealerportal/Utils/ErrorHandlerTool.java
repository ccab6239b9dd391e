/*
 * Turns Volley request failures into a NetworkInterface callback plus a short Toast, and holds one
 * process-wide Volley RequestQueue. Each instance binds a Context and a listener. handler picks
 * the callback by error type and, for other errors, shows a message read from the JSON response
 * body.
 */
package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;

import java.io.IOException;

import org.json.JSONObject;

public class ErrorHandlerTool {

    Context mContext;
    RequestQueue mQueue;
    String message;
    private NetworkInterface networkInterface;

    public ErrorHandlerTool(Context context,NetworkInterface networkInterface) {
        this.mContext = context;
        this.networkInterface = networkInterface;
        mQueue = sharedQueue(mContext);
    }

    private static RequestQueue sQueue;

    /**
     * Creates the single queue on the first call. synchronized keeps two threads from creating two
     * queues, and using the application context keeps the queue from holding an Activity.
     */
    public static synchronized RequestQueue sharedQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    public void handler(VolleyError error) throws IOException {

        if (error instanceof NoConnectionError) {
            networkInterface.connectionError();
            Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            networkInterface.timeoutError();
            Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
        } else {
            // Reads the body as UTF-8 JSON and shows its "Message" field. If that fails for any
            // reason, including a null networkResponse, the catch retries with the "msg" field. If
            // that also fails, the exception text is shown and the listener is not called.
            try {
                String res = new String(error.networkResponse.data, "UTF8");
                JSONObject object = new JSONObject(res);
                message = object.getString("Message");
                networkInterface.showErrorMessage();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                try {
                    String res = new String(error.networkResponse.data, "UTF8");
                    JSONObject object = new JSONObject(res);
                    message = object.getString("msg");
                    networkInterface.showErrorMessage();
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    e.printStackTrace();
                    Toast.makeText(mContext, ex.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            if (error.networkResponse != null) {
                String res = new String(error.networkResponse.data);
                try {
                    new JSONObject(res);
                } catch (Exception e) {
                }
            }
        }
    }
}
