/*
 * Screen that sets a new password for the account passed in the launching intent. It checks the
 * two typed entries locally, then POSTs the change as JSON with Volley. startChangePwdActivity
 * packs the intent extras that onCreate reads back by the same keys. Success is detected on the
 * error path: a ParseError from the request shows the success dialog and leaves the screen, while
 * a reply that parses as JSON is reported as a failure.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity {
    /**
     * The initial password. The new password may not equal it, and the comparison is made after
     * trimming.
     */
    private static final String DEFAULT_PWD = "welcome";
    /**
     * Created once in onCreate and reused for every submit.
     */
    private RequestQueue queue;
    private LinearLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_pwd);

        mBack = (LinearLayout) findViewById(R.id.title_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Looked up through the window; it shows the account name followed by the change-password
        // label.
        TextView titleTV = (TextView) getWindow().findViewById(R.id.title_label);

        queue = Volley.newRequestQueue(this);
        //获取上层intent中所传的参数
        final String userAccount = getIntent().getStringExtra("Username");
        final String pwd = getIntent().getStringExtra("Password");
        // Gets -1 when the extra is absent.
        final int userType = getIntent().getIntExtra("UserType", -1);

        titleTV.setText(userAccount+" - 修改密码");

        final EditText pwdET = (EditText) findViewById(R.id.apply_pwd_ET);
        final EditText confirmPWDEt = (EditText) findViewById(R.id.apply_pwd_confirm_ET);
        Button applyBtn = (Button) findViewById(R.id.btn_apply);

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so surrounding spaces never reach the server and
                // all-space input counts as empty.
                String password = pwdET.getText().toString().trim();
                String cpw = confirmPWDEt.getText().toString().trim();

                // Checks run in order (empty, mismatch, initial password); the first failure shows
                // a toast and returns without sending anything.
                if(password.equals("") || cpw.equals("")){
                    Toast.makeText(ChangePwdActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!password.equals(cpw)){
                    Toast.makeText(ChangePwdActivity.this, "两次输入密码不一样", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(password.equals(DEFAULT_PWD)){
                    Toast.makeText(ChangePwdActivity.this,"密码不能修改为初始密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                changingPwd(userAccount, password, userType);
            }
        });
    }

    private void changingPwd(final String userName, final String newPWD, int userType){
        // Modal, non-cancellable progress dialog; both callbacks below hide it.
        SweetDialog.showProgressDialog(this, "请稍后...", false);

        JSONObject params = new JSONObject();
        try {
            params.put("username", userName);
            params.put("password", newPWD);
            // usertype is sent as the constant 1, not taken from the userType argument.
            params.put("usertype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postMobileNmbReq = new JsonObjectRequest(
                Request.Method.POST,
                NetworkUrl.RetrivePostPasswordUrl,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SweetDialog.hideProgressDialog();
                        //理论上不会触发该方法
                        Log.i("ChangePwdActivity", response.toString());
                        Toast.makeText(ChangePwdActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetDialog.hideProgressDialog();
                // Volley raises ParseError when the reply can't be parsed as a JSON object, and
                // this code takes that as a successful change. The dialog's positive button closes
                // it and returns to the previous screen. Any other error only hides the progress
                // dialog and shows no message.
                if(error instanceof ParseError){
                    SweetDialog.showAlertDialog(ChangePwdActivity.this, "温馨提示", "密码修改成功！", "返回", new SweetDialog.OnClickListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            onBackPressed();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialogInterface) {

                        }
                    }, true);
                }
            }
        });

        // The request is sent asynchronously; Volley delivers both listeners on the main thread.
        queue.add(postMobileNmbReq);
    }

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static void startChangePwdActivity(Context mContext, String userName, String pwd, int userType){
        Intent intent = new Intent(mContext, ChangePwdActivity.class);

        intent.putExtra("Username", userName);
        intent.putExtra("Password", pwd);
        intent.putExtra("UserType", userType);

        mContext.startActivity(intent);
    }
}
