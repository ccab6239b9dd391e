/*
 * Drives a password-recovery flow whose panels all live in one layout and are revealed step by
 * step. The user picks a signed or unsigned path. The signed path looks up a mobile number and
 * username from a K1/K2 code, while the unsigned path validates a mobile number and looks up the
 * username. Step two shows the masked number, sends a code with a 60-second resend countdown and
 * checks the entry. Step three checks that the two passwords match and are not empty, then posts
 * the new one. All requests go through one lazily created Volley queue that is stopped in
 * onDestroy, and a tap outside the focused field hides the keyboard.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VerifyActivity extends Activity {
    /**
     * Null until requestQueue() first runs; onDestroy stops it only if it was created.
     */
    private RequestQueue mRequestQueue;
    private static final int AUTO_MSG = 1;
    private String VerifyCode;
    /**
     * Holds the single live countdown; a running one is cancelled before a new one replaces it, so
     * two timers never write the button text at once.
     */
    private CountDownTimer mCountdown;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        // The title views belong to the custom title layout, so they are looked up through the
        // window.
        final TextView title = (TextView) getWindow().findViewById(R.id.title_label);
        title.setText("找回密码");
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyActivity.this.finish();
            }
        });

        chooseSign();
    }

    /**
     * Either choice reveals its own step-one panel and calls startStep_One, which wires both
     * step-one buttons whichever was picked. Tapping both choices shows both panels, and each tap
     * replaces the listeners rather than stacking them.
     */
    private void chooseSign() {
        findViewById(R.id.sign_Select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.step_1_Sign).setVisibility(View.VISIBLE);
                startStep_One();
            }
        });
        findViewById(R.id.Unsign_Select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.step_1_UnSign).setVisibility(View.VISIBLE);
                startStep_One();
            }
        });
    }

    /**
     * The signed-path button sends the code as typed, including an empty string; only the mobile
     * path is validated locally.
     */
    private void startStep_One() {
        final EditText K1K2_ET = (EditText) findViewById(R.id.verify_k1k2_Code);
        final Button K1K2_Btn = (Button) findViewById(R.id.step_1_Sign_Next);
        K1K2_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postUserCode(K1K2_ET.getText().toString());

            }
        });
        final EditText Mobile_ET = (EditText) findViewById(R.id.verify_step_1_mobiel_Code);
        final Button Mobile_Btn = (Button) findViewById(R.id.step_1_UnSign_Next);
        Mobile_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches() needs the whole input to fit: a 1, then one character from the class,
                // then exactly nine digits. For example, 13812345678 passes, but 12812345678 fails
                // and so does any 12-digit entry.
                Pattern pattern = Pattern.compile("^[1][3,4,5,8][0-9]{9}$");
                Matcher matcher = pattern.matcher(Mobile_ET.getText());
                if (matcher.matches()) {
                    postMobile(Mobile_ET.getText().toString());
                } else {
                    Toast.makeText(VerifyActivity.this, "手机格式不正确!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * mobile must have at least 11 characters, or the substring calls throw. The signed path
     * passes the server's number without this check. Masking keeps characters 0–2 and 7–10, so
     * 13812345678 becomes 138****5678.
     */
    private void startStep_Two(final String mobile, final String username, final boolean isSign) {
        findViewById(R.id.step_2).setVisibility(View.VISIBLE);
        String replaceString = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        TextView mobile_TV = (TextView) findViewById(R.id.step_2_mobile_TV);
        mobile_TV.setText(replaceString);
        final Button VerifyCode_Btn = (Button) findViewById(R.id.step_2_VerifyCode);
        VerifyCode_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling at once blocks a second tap before the first tick; onTick repeats it
                // each second and onFinish restores it.
                VerifyCode_Btn.setClickable(false);
                if (mCountdown != null) {
                    mCountdown.cancel();
                }
                // Runs 60,000 ms with 1,000 ms ticks; integer division shows whole seconds left,
                // so 45,300 ms remaining reads as 45.
                mCountdown = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        VerifyCode_Btn.setText(millisUntilFinished / 1000 + "秒");
                        VerifyCode_Btn.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        VerifyCode_Btn.setText("发送验证码");
                        VerifyCode_Btn.setClickable(true);
                    }
                };
                mCountdown.start();
                int verifycode = new SecureRandom().nextInt(9999);
                VerifyCode = verifycode + "";
                postVerifyCode(VerifyCode, mobile);
            }
        });
        final EditText Code_ET = (EditText) findViewById(R.id.step_2_code_ET);
        Button Code_Btn = (Button) findViewById(R.id.step_2_reset_Btn);
        Code_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Code_ET.getText().toString().equals(VerifyCode)){
                    startStep_Three(username,mobile, isSign);
                }else {
                    Toast.makeText(VerifyActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Cancel here closes the whole screen rather than returning to step one.
        findViewById(R.id.step_2_cancel_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startStep_Three(final String username, final String mobile, final boolean isSign) {
        findViewById(R.id.step_3).setVisibility(View.VISIBLE);
        final EditText pass_ET = (EditText) findViewById(R.id.step_3_password_ET);
        final EditText confirm_ET = (EditText) findViewById(R.id.step_3_Confirm_Pass_ET);
        Button commitBtn = (Button) findViewById(R.id.step_3_Commit_Btn);
        Button cancelBtn = (Button) findViewById(R.id.step_3_Cancel_Btn);

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check applies to the first field only. Two empty fields give the
                // prompt to enter a password. "abc" and "abd" give the mismatch message. Only
                // equal, non-empty values are posted.
                if (pass_ET.getText().toString().equals(confirm_ET.getText().toString()) && !pass_ET.getText().toString().equals("")) {
                    postPasswordChange(username,pass_ET.getText().toString(), isSign);
                } else if (pass_ET.getText().toString().equals("")) {
                    Toast.makeText(VerifyActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VerifyActivity.this, "两个密码不一致", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The code is URL-encoded as UTF-8 into the query. The reply must carry Partner.Mobile and
     * UserName; if either key is missing, the JSONException is swallowed and step two never
     * appears. Any exception while building the request is also dropped.
     */
    private void postUserCode(String code) {
        try {
            String argument = "code=" + URLEncoder.encode(code, "UTF-8");
            String path = NetworkUrl.RetrievePostK1K2Url + "?" + argument;
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("PostK1K2", response.toString());
                    try {
                        String mobile = response.getJSONObject("Partner").getString("Mobile");
                        String username = response.getString("UserName");
                        startStep_Two(mobile, username, true);
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.getMessage() != null && error.getMessage().length() >= 0) {
                        Toast.makeText(VerifyActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VerifyActivity.this, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            RequestQueue requestQueue = requestQueue();
            // A 60,000 ms timeout with zero retries means each request is tried once and fails
            // after one minute of silence.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonRequest);
        } catch (Exception e) {

        }

    }

    /**
     * The number is appended unencoded; it has already passed the digit pattern in startStep_One.
     * This endpoint's reply key is "Username", while the code lookup reads "UserName".
     */
    private void postMobile(final String mobile) {
        String argument = "telephone=" + mobile;
        String path = NetworkUrl.RetrievePostPhoneUrl + "?" + argument;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("PostTelephone", response.toString());
                try {
                    String username = response.getString("Username");
                    startStep_Two(mobile, username, false);
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure here shows nothing to the user; only a server body, when present, is
                // logged.
                if (error.networkResponse != null) {
                    Log.e("PostTelephoneError", new String(error.networkResponse.data));
                }
            }
        });
        RequestQueue requestQueue = requestQueue();
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }

    /**
     * Sends a JSON body with the telephone, the code and a fixed Refcode. A JSONException while
     * filling the body is dropped and the request still goes out with whatever was set.
     */
    private void postVerifyCode(String verifyCode, String telephone) {

        JSONObject postBody = new JSONObject();
        try {
            postBody.put("Telephone", telephone);
            postBody.put("Captcha", verifyCode);
            postBody.put("Refcode", "201511191604");
        } catch (Exception e) {

        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, NetworkUrl.RetrieveVerifyCodeUrl, postBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("VerifyCode", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.e("VerifyCodeError", new String(error.networkResponse.data));
                }
                if (error instanceof ParseError) {
                    Toast.makeText(VerifyActivity.this, "请求成功，请稍候！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        RequestQueue requestQueue = requestQueue();
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }

    /**
     * usertype is 1 for the signed path and 2 for the unsigned one. The success listener only
     * logs, so the screen stays open on that path.
     */
    private void postPasswordChange(String userName, String password, boolean isSign) {
        try {
            JSONObject postBody = new JSONObject();
            postBody.put("UserName", userName);
            postBody.put("password", password);
            postBody.put("usertype",isSign ? 1 : 2);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, NetworkUrl.RetrivePostPasswordUrl, postBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("PostPassword", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof ParseError) {
                        Toast.makeText(VerifyActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        VerifyActivity.this.finish();
                    }
                }
            });
            RequestQueue requestQueue = requestQueue();
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonRequest);
        }catch (Exception e){

        }
    }

    /**
     * Only ACTION_UP with a focused view is handled here. The event is dispatched first so focus
     * changes land before the check. If focus stayed on the same view and the tap fell outside
     * that view's rectangle (built from its screen position and size), the keyboard is hidden and
     * focus cleared. If focus moved to another EditText the keyboard stays; if it moved to any
     * other view the keyboard is hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && getCurrentFocus() != null) {
            View originView = getCurrentFocus();
            boolean touched = super.dispatchTouchEvent(ev);
            // Dispatch may clear focus entirely; falling back to the original view keeps curView
            // non-null for the calls below.
            View curView = getCurrentFocus() == null ? originView : getCurrentFocus();
            if (curView.equals(originView)) {
                Rect localRect = new Rect();
                int[] l = new int[2];
                originView.getLocationOnScreen(l);
                localRect.set(l[0], l[1], l[0] + originView.getWidth(), l[1]
                        + originView.getHeight());
                if (!localRect.contains((int) ev.getX(), (int) ev.getY())) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(curView.getWindowToken(), 0);
                    curView.clearFocus();
                }
                return touched;
            }
            if (curView instanceof EditText) {
                return touched;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(curView.getWindowToken(), 0);
            curView.clearFocus();
            return touched;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The screen's one request queue, made on first use. */
    private RequestQueue requestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not run after the
        // screen is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
