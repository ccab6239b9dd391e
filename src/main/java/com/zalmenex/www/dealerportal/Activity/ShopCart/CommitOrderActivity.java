/*
 * Turns the cart lines selected in TireShopCart into a placed order. It loads the account's
 * addresses, lets the user pick an address and an appointment hour, posts the order, deletes the
 * ordered lines from the server cart, then opens the success page. onCreate triggers
 * GetAccountAddress, which fills mAddressList and the address label; PlaceOrder reads that label
 * and the time label back when the commit button is tapped. A successful order chains into
 * deleteShopList, and the screen moves to WebViewActivity and finishes only when that delete also
 * returns code "200". Each request method first checks isNetworkConnect, which the base class's
 * connectivity hooks keep current.
 */
package com.zalmenex.www.dealerportal.Activity.ShopCart;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseFragmentActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.CustomView.pickerview.TimePickerDialog;
import com.zalmenex.www.dealerportal.CustomView.pickerview.data.Type;
import com.zalmenex.www.dealerportal.CustomView.pickerview.listener.OnDateSetListener;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.Address.Address;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for its own views, as OnDateSetListener to receive the picker's choice,
 * and as NetworkInterface, whose three callbacks are empty here.
 */
public class CommitOrderActivity extends BaseFragmentActivity implements View.OnClickListener, OnDateSetListener,NetworkInterface {

    private LinearLayout title_back;
    private TextView mCommit;
    private TextView mAddressText;
    private TextView mTotalText;
    private ProgressDialog mDialog;
    private RelativeLayout chooseAddress;
    private RelativeLayout mTimeLayout;
    private TextView mTimeText;

    /**
     * Built once in initUI and shown from onClick; the chosen time arrives in onDateSet.
     */
    private TimePickerDialog mTimePickerDialog;

    /**
     * Filled only by GetAccountAddress; PlaceOrder looks here for the entry whose address line
     * matches the label text.
     */
    private ArrayList<Address> mAddressList = new ArrayList<Address>();
    /**
     * The cart lines being ordered; each becomes one indexed SalesLine group in PlaceOrder and one
     * ProductIds entry in deleteShopList.
     */
    private ArrayList<ResultProject> mSelectList = new ArrayList<ResultProject>();

    /**
     * Display pattern for the time label with year, month, day and hour only; PlaceOrder parses
     * the label back with this same pattern, so the two uses must keep agreeing.
     */
    SimpleDateFormat sd=new SimpleDateFormat("yyyy年MM月dd日 HH时");

    /**
     * Wire format for AppointmentDate; because sd drops minutes and seconds, values parsed from
     * the label always end in ":00:00".
     */
    SimpleDateFormat sf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Set from the "data" field of a successful order response and appended to
     * NetworkUrl.OrderSuccess when the success page opens.
     */
    private String mOrderUrl = "";

    /**
     * Passed to startActivityForResult, but onActivityResult checks only the result code 34, not
     * this request code.
     */
    private int ADDRESS_REQUESTCODE = 17;
    private ErrorHandlerTool mHandlerTool;

    /**
     * Starts true and is flipped by networkConnect and networkDisConnect; each request method
     * returns early with a toast while it is false.
     */
    public boolean isNetworkConnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);
        // The dialog must exist before GetAccountAddress runs, since that method shows it at once;
        // it is not cancelable, so the user waits for the response.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        // A null selection is replaced by an empty list so the loops in PlaceOrder and
        // deleteShopList run without null checks; with no lines, the order is posted with no
        // SalesLine entries.
        mSelectList = TireShopCart.getInstance().getmSlecteOrders();
        if(mSelectList==null){
            mSelectList = new ArrayList<ResultProject>();
        }
        mHandlerTool = new ErrorHandlerTool(this,this);
        // initUI runs before GetAccountAddress because the address callback writes into
        // mAddressText, which initUI looks up.
        initUI();
        GetAccountAddress();
    }

    private void initUI() {
        mCommit = (TextView) findViewById(R.id.order_text);
        mCommit.setTextColor(UserManager.getInstance().getUserThemeType().getFontColor());
        mCommit.setBackgroundColor(UserManager.getInstance().getUserThemeType().getThemeColor());
        mCommit.setOnClickListener(this);
        title_back = (LinearLayout)findViewById(R.id.title_back);
        mAddressText = (TextView) findViewById(R.id.address_text);
        mTotalText = (TextView) findViewById(R.id.total_text);
        mTotalText.setText(TireShopCart.getInstance().getTotalCount());
        chooseAddress = (RelativeLayout) findViewById(R.id.chooseAddress);
        chooseAddress.setOnClickListener(this);
        title_back.setOnClickListener(this);
        mTimeLayout = (RelativeLayout)findViewById(R.id.time_layout);
        mTimeLayout.setOnClickListener(this);
        mTimeText = (TextView) findViewById(R.id.time_text);
        // Default appointment is two hours ahead: 2*60*60*1000 = 7,200,000 ms. At 14:30 the label
        // shows hour 16, and since sd keeps only the hour, the minutes are dropped.
        long tamp = System.currentTimeMillis()+(2*60*60*1000);//切换到2小时后时间
        Date dTamp = new Date(tamp);
        mTimeText.setText(sd.format(dTamp));
        // The picker allows times from now to about 100 years ahead; the 1000L literal keeps the
        // product in long arithmetic, since 1000*60*60*24*365*100 = 3,153,600,000,000 would
        // overflow an int. Type YEAR_MONTH_DAY_HOUR matches the hour-level sd pattern.
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + (1000L*60*60*24*365*100))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY_HOUR)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.basic_bg))
                .setWheelItemTextSize(14)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseAddress:
                // The chosen line comes back through onActivityResult and replaces only the label
                // text, not mAddressList.
                Intent mIntent = new Intent(this,ChooseAddressActivity.class);
                startActivityForResult(mIntent,ADDRESS_REQUESTCODE);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.order_text:
                // The commit button is disabled before the request so repeated taps don't post a
                // second order; the PlaceOrder callbacks enable it again.
                v.setEnabled(false);
                PlaceOrder();
                break;
            case R.id.time_layout:
                // When CommonUtils.isFastDoubleClick(1000) reports true the tap is dropped, so
                // quick repeated taps don't show the picker again.
                if(CommonUtils.isFastDoubleClick(1000)){
                    return;
                }
                mTimePickerDialog.show(getSupportFragmentManager(),"year_month_day hh");
                break;
        }
    }

    /**
     * Only the label keeps the choice; PlaceOrder parses the time back from this text.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date data  = new Date(millseconds);
        mTimeText.setText(sd.format(data));
    }

    /**
     * Builds the order form from the current address label, time label, user fields and selected
     * lines, then posts it to NetworkUrl.PlaceOrder. Any exception while building is caught and
     * only printed.
     */
    private void PlaceOrder() {
        try {
            if (!isNetworkConnect) {
                showNetWorkToast();
                return;
            }
            mDialog.setMessage("下单中");
            mDialog.show();

            final User user = UserManager.getInstance(this).getUser();

            String Url = NetworkUrl.PlaceOrder;
            Address mAddress = null;
            // When no entry's line matches the label, the first loaded address is used; with an
            // empty list the address fields are sent as empty strings. Matching is by exact text,
            // so of two entries with the same line the earlier wins.
            if (mAddressList.size() > 0) {
                mAddress = mAddressList.get(0);
            }
            // The address shown is the one loaded first or the one chosen in ChooseAddressActivity.
            for (Address address : mAddressList) {
                if (mAddressText.getText().toString().equals(address.getAddressline())) {
                    mAddress = address;
                    break;
                }
            }
            Log.i("slmkrv", "" + TireShopCart.getInstance().getmOrders().size());
            HttpParams mHttpParams = new HttpParams();
            mHttpParams.put("CRMCustAccount", "" + user.getK2CRMID());
            mHttpParams.put("CustAccount", "" + user.getK2AccountCode());
            mHttpParams.put("CRMAddressId", mAddress == null ? "" : "" + mAddress.getAddressNum());
            mHttpParams.put("Address", mAddress == null ? "" : "" + mAddress.getAddressline());

        // Defaults to the current time; if the label can't be parsed with sd, the exception is
        // printed and this default is sent.
        Date selectDate = new Date();
            try{
                selectDate=sd.parse(""+mTimeText.getText().toString());
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // Example: a label for 16 o'clock parses to 16:00:00 on that day and is sent in the
            // yyyy/MM/dd form ending in 16:00:00.
            mHttpParams.put("AppointmentDate", ""+sf.format(selectDate));
            mHttpParams.put("AddressName", "");
            mHttpParams.put("AppointmentSource", "1");
            mHttpParams.put("Mark", "");
            mHttpParams.put("AppointmentType", "0");
            mHttpParams.put("AppointmentStore", "" + user.getK1CRMID());
            // When the user's K1ReplaceK2 flag is set, the order is recorded under the K1 user's
            // name from UserManager instead of the logged-in user's.
            mHttpParams.put("OrderCreatedBy", user.getK1ReplaceK2()?UserManager.getInstance().getK1User().getUserName():user.getUserName());
            mHttpParams.put("IsDispatch", "0");

            // Each selected line j becomes a group of keys named SalesLine[j].Field, e.g.
            // SalesLine[0].ItemId and SalesLine[1].Qty, so the server can bind them as an indexed
            // list; Qty and RequireQty both carry the cart quantity.
            for (int j = 0; j < mSelectList.size(); j++) {
                ResultProject mResultProject = mSelectList.get(j);
                mHttpParams.put("SalesLine[" + j + "].SalesId", "");
                mHttpParams.put("SalesLine[" + j + "].ItemId", mResultProject.getTireNumber());
                mHttpParams.put("SalesLine[" + j + "].Qty", "" + mResultProject.getQuantity());
                mHttpParams.put("SalesLine[" + j + "].RequireQty", "" + mResultProject.getQuantity());

                // The price is the sale price when non-zero, otherwise the original price,
                // otherwise "0".
                String mPrice = "";
                if (mResultProject.getSalePrice()!= 0) {
                    mPrice = "" + mResultProject.getSalePrice();
                } else if (mResultProject.getOrgPrice() != 0) {
                    mPrice = "" + mResultProject.getOrgPrice();
                } else {
                    mPrice = "";
                }
                if (mPrice.equals("")) {
                    mPrice = "0";
                }
                mHttpParams.put("SalesLine[" + j + "].Price", "" + mPrice);
                mHttpParams.put("SalesLine[" + j + "].DiscAmt", "0");
                if (!mPrice.equals("")) {
                    // LineAmount is the quantity times the price parsed as an int: a quantity of 4
                    // with price "350" gives "1400". DiscAmt is always "0".
                    mHttpParams.put("SalesLine[" + j + "].LineAmount", "" + mResultProject.getQuantity() * Integer.parseInt(mPrice));
                }else {
                    mHttpParams.put("SalesLine[" + j + "].LineAmount", "");
                }
                // A missing price-book number or type is replaced by the fixed literal "2222e".
                if (mResultProject.getBuyPriceBookNo() != null) {
                    mHttpParams.put("SalesLine[" + j + "].DiscPriceJournalNum", "" + mResultProject.getBuyPriceBookNo());
                } else {
                    mHttpParams.put("SalesLine[" + j + "].DiscPriceJournalNum", "2222e");
                }
                if (mResultProject.getBuyPriceBookType() != null) {
                    mHttpParams.put("SalesLine[" + j + "].DiscPriceType", "" + mResultProject.getBuyPriceBookType());
                } else {
                    mHttpParams.put("SalesLine[" + j + "].DiscPriceType", "2222e");
                }
                mHttpParams.put("SalesLine[" + j + "].DiscPriceLineNum", "" + mResultProject.getBuyPriceBookItemId());
                if(mResultProject.getRemark()!=null){
                    mHttpParams.put("SalesLine[" + j + "].Mark", "" + mResultProject.getRemark());
                }
                // Mark is added only when the line has a remark; each K1Allow flag is "1" only for
                // an exact "1" and "0" for anything else, including null.
                if("1".equals(mResultProject.getK1AllowModifyPrice())){
                    mHttpParams.put("SalesLine[" + j + "].K1AllowModifyPrice", "1");
                }else{
                    mHttpParams.put("SalesLine[" + j + "].K1AllowModifyPrice", "0");
                }
                if("1".equals(mResultProject.getK1AllowModifyQty())){
                    mHttpParams.put("SalesLine[" + j + "].K1AllowModifyQty", "1");
                }else{
                    mHttpParams.put("SalesLine[" + j + "].K1AllowModifyQty", "0");
                }
                mHttpParams.put("SalesLine[" + j + "].ShoppingCartId", ""+mResultProject.getID());//购物车唯一编码-用于下单成功后删除购物车
            }

            // On success the local cart is trimmed and deleteShopList runs; on error the button is
            // re-enabled, the dialog closed, and a failure alert plus the response message shown.
            OkGo.<String>post(NetworkUrl.PlaceOrder)
                    .params(mHttpParams)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            // The button is re-enabled before parsing, so it comes back even when
                            // the body can't be parsed or the code isn't "200".
                            TextView textView = (TextView) findViewById(R.id.order_text);
                            textView.setEnabled(true);
                            try {
                                mDialog.dismiss();
                                JSONObject mJson = new JSONObject(response.body());
                                if (mJson.getString("code").equals("200")) {
                                    // Selected lines are removed from the cart list with contains
                                    // and remove, which rely on ResultProject equality; the
                                    // trimmed list is then stored back with setmOrders.
                                    ArrayList<ResultProject> mPorjectList = TireShopCart.getInstance().getmOrders();
                                    for (int i = 0; i < mSelectList.size(); i++) {
                                        ResultProject mResultProject = mSelectList.get(i);
                                        if (mPorjectList.contains(mResultProject)) {
                                            mPorjectList.remove(mResultProject);
                                        }
                                    }
                                    mOrderUrl = mJson.getString("data");
                                    // The shared selection is cleared here, while deleteShopList
                                    // reads this activity's mSelectList field for the IDs to
                                    // delete.
                                    TireShopCart.getInstance().setmSlecteOrders(new ArrayList<ResultProject>());
                                    Toast.makeText(CommitOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                                    TireShopCart.getInstance().setmOrders(mPorjectList);
                                    // The success page opens only after the server-side cart
                                    // delete succeeds, inside deleteShopList.
                                    deleteShopList();

                                } else {
                                    Toast.makeText(CommitOrderActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception ex) {
                                Log.e("MSGCount", ex.toString());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            mCommit.setEnabled(true);
                            mDialog.dismiss();
                            showDialog("下单失败");
                            Toast.makeText(CommitOrderActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a one-button alert whose positive button just dismisses it; the negative text is null
     * and its handler does nothing.
     */
    private void showDialog(String message) {
        SweetDialog.showAlertDialog(this, "提示", message, "确定", null, new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
            }
            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
            }
        },true);
    }

    /**
     * Removes the ordered lines from the server cart by their IDs, sent as ProductIds[i].ID, then
     * opens the success page and finishes this screen. If the delete fails, the order stays placed
     * but the user stays here with a toast.
     */
    private void deleteShopList() {
        try {
            if (!isNetworkConnect) {
                showNetWorkToast();
                return;
            }
            final User user = UserManager.getInstance(this).getUser();

            String Url = NetworkUrl.deleteProjectList;
            Log.i("slmkrv", "" + TireShopCart.getInstance().getmOrders().size());
            HttpParams mHttpParams = new HttpParams();

            for (int i = 0; i < mSelectList.size(); i++) {
                ResultProject mResultProject = mSelectList.get(i);
                mHttpParams.put("ProductIds["+i+"].ID", mResultProject.getID()+"");
            }

        OkGo.<String>post(NetworkUrl.deleteProjectList).params(mHttpParams).tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject mJson = new JSONObject(response.body());
                            if (mJson.getString("code").equals("200")) {
                                // The page URL is NetworkUrl.OrderSuccess followed by the value
                                // saved in mOrderUrl from the order response.
                                Intent toWeb = new Intent(CommitOrderActivity.this,WebViewActivity.class);
                                toWeb.putExtra("urlString",NetworkUrl.OrderSuccess+mOrderUrl);
                                toWeb.putExtra("kTitle","下单成功");
                                startActivity(toWeb);
                                CommitOrderActivity.this.finish();
                            } else {
                                Toast.makeText(CommitOrderActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception ex) {
                            Log.e("MSGCount", ex.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(CommitOrderActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

    /**
     * Loads the account's addresses, passing the user's code as the "code" parameter. Each entry
     * under data.Data is parsed with Gson and appended to mAddressList, and the first entry's line
     * is shown; an empty array leaves the label unchanged.
     */
    private void GetAccountAddress() {
        if (!isNetworkConnect) {
            showNetWorkToast();
            return;
        }
        mDialog.setMessage("获取地址列表");
        mDialog.show();

        final User user = UserManager.getInstance(this).getUser();

        String Url = NetworkUrl.getAccountAddress + "?code=" + user.getCode();

        OkGo.<String>get(NetworkUrl.getAccountAddress)
                .params("code", user.getCode()).tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            mDialog.dismiss();
                            JSONObject mJson = new JSONObject(response.body());
                            if (mJson.getString("code").equals("200")) {
                                Gson mGson = new Gson();
                                // A missing "data" object or "Data" array throws, which the catch
                                // below only logs, leaving mAddressList as it was.
                                JSONArray mArray = mJson.getJSONObject("data").getJSONArray("Data");
                                if (mArray.length() > 0) {
                                    for(int i = 0;i<mArray.length();i++){
                                        Address mAddress = mGson.fromJson(mArray.getJSONObject(i).toString(), Address.class);
                                        mAddressList.add(mAddress);
                                    }
                                    Address mAddress = mAddressList.get(0);
                                    mAddressText.setText(mAddress.getAddressline());
                                }
                            }
                            else {
                                Toast.makeText(CommitOrderActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception ex) {
                            Log.e("MSGCount", ex.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Only result code 34 with a non-empty "addressLine" extra updates the label; PlaceOrder later
     * maps that text back to an Address in mAddressList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==34&&data!=null){
            String addressLIne = data.getStringExtra("addressLine");
            if(addressLIne!=null&&(!"".equals(addressLIne))){
                mAddressText.setText(addressLIne);
            }
        }
    }

        /**
         * Hook from BaseFragmentActivity; re-allows requests and tells the user the connection is
         * back.
         */
        @Override
        protected void networkConnect() {
            super.networkConnect();
            isNetworkConnect = true;
            Toast.makeText(CommitOrderActivity.this, "网络已经连接", Toast.LENGTH_LONG).show();
        }

        /**
         * Blocks further requests until networkConnect sets the flag again.
         */
        @Override
        protected void networkDisConnect() {
            super.networkDisConnect();
            isNetworkConnect = false;
            showNetWorkToast();
        }

    public void showNetWorkToast() {
        Toast.makeText(CommitOrderActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
    }

    /**
     * These three NetworkInterface callbacks are empty, so these errors produce no feedback from
     * this class.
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
