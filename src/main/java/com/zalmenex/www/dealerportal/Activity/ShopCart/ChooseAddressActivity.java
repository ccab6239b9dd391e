/*
 * Shows the logged-in user's addresses in a list and returns the tapped one to the calling screen.
 * onCreate builds the progress dialog and error tool, starts the asynchronous address request,
 * then binds views and listeners. The request's callback later fills mAddressList and attaches the
 * adapter. Tapping a row sends back its address line as the extra addressLine with result code 34
 * and closes the screen. The isNetworkConnect flag, switched by the base class's connectivity
 * hooks, decides whether a request is made at all.
 */
package com.zalmenex.www.dealerportal.Activity.ShopCart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.ChooseAddressAdapter;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.Address.Address;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements NetworkInterface {

    private LinearLayout addressBack;
    private ListView addressListView;
    private ProgressDialog mDialog;
    private TextView addressNo_tv;
    private ErrorHandlerTool mHandlerTool;
    private ChooseAddressAdapter mChooseAddressAdapter;

    private ArrayList<Address> mAddressList = new ArrayList<Address>();

    /**
     * Passed to setResult as the result code, so the screen that started this one for a result
     * must compare against 34 rather than RESULT_OK.
     */
    private int ADDRESS_RESPONSECODE = 34;

    /**
     * Starts true so the first fetch in onCreate runs. networkDisConnect sets it false and
     * networkConnect sets it back, but reconnecting does not fetch again.
     */
    public boolean isNetworkConnect = true;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mHandlerTool = new ErrorHandlerTool(this,this);
        // The fetch is asynchronous, so initView below runs before the callback uses
        // addressListView or addressNo_tv.
        GetAccountAddress();
        initView();
        initEvent();
    }

    private void initView() {
        addressBack = (LinearLayout)findViewById(R.id.addressBack);
        addressListView = (ListView) findViewById(R.id.addressListView);
        addressNo_tv = (TextView)findViewById(R.id.addressNo_tv);
    }

    private void initEvent() {
        addressBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without an address line are ignored, so tapping them neither returns a
                // result nor closes the screen. position indexes mAddressList directly because the
                // adapter is built from that same list.
                if(mAddressList!=null&&mAddressList.get(position)!=null&&mAddressList.get(position).getAddressline()!=null){
                    Intent intent = new Intent();
                    intent.putExtra("addressLine",mAddressList.get(position).getAddressline());
                    setResult(ADDRESS_RESPONSECODE,intent);
                    finish();
                }
            }
        });
    }

    /**
     * Loads the addresses for the current user's code and fills the list. When offline it only
     * shows a toast and leaves the list empty.
     */
    private void GetAccountAddress() {
        if (!isNetworkConnect) {
            showNetWorkToast();
            return;
        }
        mDialog.setMessage("获取地址列表");
        mDialog.show();

        // The user's code is the only query parameter sent.
        final User user = UserManager.getInstance(this).getUser();

        // The request is tagged with this activity so it can be found or cancelled by that tag
        // through OkGo.
        OkGo.<String>get(NetworkUrl.getAccountAddress)
                .params("code", user.getCode()).tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            // Expects a body shaped like
                            // {"Status":"success","data":{"Data":[...]}}. Gson maps each array
                            // element to an Address by field name. Any parse failure goes to the
                            // catch, which dismisses the dialog and shows the failure toast.
                            JSONObject mJson = new JSONObject(response.body());
                            mDialog.dismiss();
                            if(mJson.has("Status")){
                                if (mJson.getString("Status").equals("success")) {
                                    Gson mGson = new Gson();
                                    if(mJson.has("data")){
                                        JSONArray mArray = mJson.getJSONObject("data").getJSONArray("Data");
                                        // An empty Data array leaves addressNo_tv in its layout
                                        // state and sets no adapter. Only a missing Status or a
                                        // missing data key shows it explicitly.
                                        if (mArray.length() > 0) {
                                            addressNo_tv.setVisibility(View.GONE);
                                            for (int i = 0; i < mArray.length(); i++) {
                                                Address mAddress = mGson.fromJson(mArray.getJSONObject(i).toString(), Address.class);
                                                // Entries are appended rather than replaced, so a
                                                // second call to this method would duplicate rows.
                                                mAddressList.add(mAddress);
                                            }
                                            mChooseAddressAdapter = new ChooseAddressAdapter(mAddressList,ChooseAddressActivity.this);
                                            addressListView.setAdapter(mChooseAddressAdapter);
                                        }
                                    }else{
                                        addressNo_tv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Toast.makeText(ChooseAddressActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                addressNo_tv.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception ex) {
                            mDialog.dismiss();
                            Toast.makeText(ChooseAddressActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            Log.e("MSGCount", ex.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        // Shows the response's message text after dismissing the dialog.
                        Toast.makeText(ChooseAddressActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void networkConnect() {
        super.networkConnect();
        isNetworkConnect = true;
        Toast.makeText(ChooseAddressActivity.this, "网络已经连接", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        isNetworkConnect = false;
        showNetWorkToast();
    }

    public void showNetWorkToast() {
        Toast.makeText(ChooseAddressActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
    }

    /**
     * The three NetworkInterface callbacks below do nothing on this screen.
     */
    @Override
    public void connectionError() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void showErrorMessage() {

    }
}
