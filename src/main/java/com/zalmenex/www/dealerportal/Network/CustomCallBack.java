/*
 * Extends OkGo's StringCallback to detect an expired login. convertResponse throws when either the
 * HTTP status or a "code" field in the JSON body equals 401. onError sends the user back to the
 * login screen when the HTTP status is 401 and a current activity exists. To do so it clears the
 * stored user, starts LoginActivity, and finishes every tracked activity.
 */
package com.zalmenex.www.dealerportal.Network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Call Back 继承与OkGo的StringCallBack
 */
public class CustomCallBack extends StringCallback {
    private Context mContext;

    /**
     * Does nothing here, so a successful body is discarded unless this method is overridden.
     */
    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {//请求成功
        //如果想对请求到的数据进行处理则使用response.body(),直接使用response得到的是response的封装类，内含很多封装好请求信息
    }

    //判断登陆过期401
    @Override
    public String convertResponse(Response response) throws Throwable {
        // An HTTP 401 fails conversion at once, before the body is read.
        if (response.code() == 401) {
            throw new IllegalStateException("用户收取信息已过期");
        } else {
            try {
                // peekBody copies the body without consuming it, which leaves it readable for
                // super.convertResponse below. A non-JSON body or a missing "code" key raises
                // JSONException, which is only printed.
                String json = new JSONObject(response.peekBody(Long.MAX_VALUE).string()).getString("code");
                Log.i("dvmldve", "" + json);
                if ("401".equals(json)) {
                    throw new IllegalStateException("用户收取信息已过期");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when neither check found 401; the parent turns the body into the String
            // result.
            return super.convertResponse(response);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> response) {//请求失败
        // Looked up at error time, so it is null when no activity is tracked, and then nothing
        // happens.
        mContext = AppManager.getAppManager().currentActivity();
        Log.i("dvmldve", "" + response.code());
        if(response.code()==401 && mContext != null){
            loginAuthError();
        }
    }

    /**
     * logout User
     * */
    private void loginAuthError() {
        // Clears the stored user first, so the login screen opens with no session.
        UserManager.getInstance(mContext).setUser(null, false);
        // go to login activity
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Uses mContext, itself one of the activities about to be finished, to start the login
        // screen before they are closed.
        mContext.startActivity(intent);
        // 结束所有Activity
        AppManager.getAppManager().finishAllActivity();
    }
}
