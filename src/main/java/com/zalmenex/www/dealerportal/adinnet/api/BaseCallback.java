/*
 * Wraps Retrofit callbacks so that each response or transport failure ends in one of two hooks. A
 * DataResponse carrying code 200 goes to the abstract onResponse with its body. Everything else
 * goes to onFailure(int) with the business code, the HTTP status or CONNECT_ERROR. Along the way
 * it records the server date, hides the shared loading dialog and shows toasts. A 401 also clears
 * the stored user and sends the app to the login screen.
 */
package com.zalmenex.www.dealerportal.adinnet.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.adinnet.base.LoadingDialog;
import com.zalmenex.www.dealerportal.adinnet.bean.DataResponse;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;
import com.zalmenex.www.dealerportal.adinnet.receiver.NetworkReceiver;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.zalmenex.www.dealerportal.adinnet.widget.RxToast;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit请求回调封装
 */
public abstract class BaseCallback<T> implements Callback<T> {
    /**
     * Gates only the toast of the HTTP error body; the other toasts show regardless.
     */
    protected boolean isShowMsg = true;

    public BaseCallback() {
    }

    public BaseCallback(boolean isShowMsg) {
        this.isShowMsg = isShowMsg;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Runs before any status check, so the Date header is recorded from error responses too.
        // OkHttp returns null when the header is missing or unparseable.
        Constants.sServerDate = response.headers().getDate("date");
        onComplete();
        if (response.isSuccessful()) {
            T body = response.body();
            // A successful body that is not a DataResponse reaches neither hook.
            if (body instanceof DataResponse) {
                DataResponse<Object> dataResultBean = (DataResponse) body;
                if (dataResultBean.code==200) {
                    onResponse(call, body);
                } else {
                    RxToast.showToast(dataResultBean.msg);
                    onFailure(dataResultBean.code);
                }
            }
        } else {
            // Status codes of 500 and above show a toast and reach onFailure in the last branch.
            if (response.code() < 500) {
                String text = "请求失败,请检查网络";
                try {
                    if (response.code() == 401) {
                        RxToast.showToastShort("登录失效");
                        Activity activity = AppManager.getAppManager().currentActivity();
                        if (activity != null) {
                            loginAuthError(activity);
                        }else{
                            // The finally block still runs after this return, so the body toast
                            // and onFailure(401) happen even when there is no current activity.
                            return;
                        }
                    } else if (response.code() == 404) {
                        RxToast.showToastShort("页面不存在或已被删除");
                    }
                    // Replaces the default text with the raw error body. If reading the body
                    // throws, the default network hint stays and is shown instead.
                    text = response.errorBody().string();

                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                } finally {
                    if (isShowMsg && !TextUtils.isEmpty(text)) {
                        RxToast.info(text);
                    }
                    onFailure(response.code());
                }
            } else {
                RxToast.showToast("500请求失败，请稍后再试");
                onFailure(response.code());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call returns without hiding the loading dialog or calling onFailure(int).
        if (call.isCanceled())
            return;

        t.printStackTrace();
        onComplete();
        if (t instanceof ConnectException) {
            RxToast.info("连接失败");
        } else if (t instanceof SocketException || t instanceof SocketTimeoutException) {
            RxToast.info("请求超时");
        } else if (t instanceof IllegalStateException) {
            RxToast.info("解析异常");
        }
        if (!NetworkReceiver.isNetworkAvalible(AppManager.getAppManager().currentActivity())) {
            RxToast.info("网络连接异常，请检查您的网络");
        }
        // Every transport failure reaches subclasses as 500, whichever toast was chosen above.
        onFailure(ApiException.CONNECT_ERROR);
    }

    public void onComplete() {
        LoadingDialog.get().hideLoading();
    }

    public void onFailure(int connectError) {
    }

    public abstract void onResponse(Call<T> call, T body);

    /**
     * Clears the stored user and opens the login screen, then calls finishAllActivity.
     */
    private void loginAuthError(Activity activity) {
        UserManager.getInstance(activity).setUser(null, false);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity();
    }
}
