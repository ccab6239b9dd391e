/*
 * Receives GeTui push SDK callbacks and turns pass-through payloads into navigation.
 * clickActionWithPayload routes the payload JSON: a detail action either opens the detail WebView
 * at once or, while UserManager has no app theme, is stored as a pending action and message id;
 * any other action opens the message classify list. It also saves the client id and sets the
 * message count through UserManager, and takes the current Activity from AppManager to start
 * screens.
 */
package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmenex.www.dealerportal.Activity.Message.MessageClassifyActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiIntentReceiveService extends GTIntentService {
    public GeTuiIntentReceiveService() {
        Log.i("GeTui","ReceiveService GeTuiIntentReceiveService");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid)
    {
        Log.i("GeTui","ReceiveService onReceiveServicePid");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage)
    {
        //透传消息的处理
        byte[] payload = gtTransmitMessage.getPayload();
        // Decodes the payload bytes with the platform default charset.
        String data = new String(payload);
        Log.i("payload",data);
        clickActionWithPayload(data);
        Log.i("GeTui","ReceiveService onReceiveMessageData");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.i("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Stores the client id the SDK reports so it is available from UserManager.
        UserManager.getInstance(context).setClientId(clientid);
    }

    @Override
    public void onNotificationMessageArrived(Context context,GTNotificationMessage msg){
        // Sets the count to 1 rather than adding to it, so several arrivals still leave it at 1.
        UserManager.getInstance().setMsgCount(1);
    }
    @Override
    public void onNotificationMessageClicked(Context context,GTNotificationMessage msg){
        Log.i("GeTui","点击了通知栏");
    }
    /**
     * Expects a payload such as {"PushType":"1010","Action":"1011","MessageID":...}. A missing key
     * or malformed JSON raises a JSONException, which is only logged. A null or empty payload, or
     * any PushType other than 1010, does nothing.
     */
    private void clickActionWithPayload(String payload) {
        if (payload!=null && payload.length()!=0) {
            JSONObject message;
            try {
                message = new JSONObject(payload);
                String pushtype = message.getString("PushType");
                if (pushtype.equals("1010")) {
                    String actiontype = message.getString("Action");
                    if(actiontype.equals("1011")) {
                        String messageid = message.getString("MessageID");
                        //进入消息详情
                        if(UserManager.getInstance().getAppTheme() == null) {
                            //应用尚未就绪，先记录待处理的推送动作
                            UserManager.getInstance().setPushAction(1001);
                            UserManager.getInstance().setMessageID(messageid);
                        }else{
                            //开启消息详情
                            Intent intent = new Intent(AppManager.getAppManager().currentActivity(), WebViewActivity.class);
                            // The detail URL is NetworkUrl.Message_Detail with the message id as
                            // the id query parameter; for example, id 42 gives Message_Detail +
                            // "?id=42".
                            intent.putExtra("urlString", NetworkUrl.Message_Detail + "?id=" + messageid);
                            intent.putExtra("kTitle", "消息详情");
                            AppManager.getAppManager().currentActivity().startActivity(intent);
                            Log.i("messageID",messageid);
                        }
                    }else{
                        //进入消息列表
                        Log.i("message classify","to classify list");
                        // Does not start the list when it is already the current Activity, so
                        // repeated pushes do not stack copies of it.
                        if (AppManager.getAppManager().currentActivity() instanceof MessageClassifyActivity) {
                            return;
                        }
                        else {
                            Intent intent = new Intent(AppManager.getAppManager().currentActivity(), MessageClassifyActivity.class);
                            AppManager.getAppManager().currentActivity().startActivity(intent);
                        }
                    }
                } else if(pushtype.equals("1000")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("payload","catch error"+e.getMessage());
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b)
    {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage)
    {
    }

}
