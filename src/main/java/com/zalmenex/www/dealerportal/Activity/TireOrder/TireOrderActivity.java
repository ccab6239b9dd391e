/*
 * Shows a paged list of tire sales orders and lets the user filter, expand, cancel and open them.
 * The list is filtered by status tab, by a picked customer code and by the user's tire category. A
 * pull-to-refresh or autoRefresh goes through onRefresh, which resets pageIndex to 1 and calls
 * getOrderList; onLoadMore raises pageIndex and appends. Each parsed reply fills mResults, which
 * backs CommercialAdapter. Typing in the search box is debounced by handler and runnable into
 * getSearchList, which fills a suggestion dropdown; picking a suggestion sets mSearchKey and
 * reloads. The adapter calls back through MyClickInterface to expand detail lines, cancel an
 * order, collapse and remove a row, or open OrderDetailActivity.
 */
package com.zalmenex.www.dealerportal.Activity.TireOrder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.CommercialAdapter;
import com.zalmenex.www.dealerportal.Adapter.SearchOrderAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.ConfirmInterface;
import com.zalmenex.www.dealerportal.Interface.ConfirmReceiptFace;
import com.zalmenex.www.dealerportal.Interface.ConfirmReceiptInterface;
import com.zalmenex.www.dealerportal.Interface.MyClickInterface;
import com.zalmenex.www.dealerportal.Interface.TiresAllInterface;
import com.zalmenex.www.dealerportal.Model.Order.SearchItem;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the tabs and bottom buttons, as the adapter's row callback target,
 * and as the XListView refresh and load-more listener, so all list state lives in this one
 * instance.
 */
public class TireOrderActivity extends BaseActivity implements View.OnClickListener, MyClickInterface, XListView.IXListViewListener {


    /**
     * Sent as SalesStatus. The tabs set it to 0, 2 or 99, and commit_btn also branches on it to
     * pick which registered callback to call.
     */
    private int selectOrderStatus = 0;//选择的订单状态
    private CommercialAdapter mCommercialAdapter;

    /**
     * These callbacks are only set from outside through the setters below. mInterface is used on
     * commit when the status is 99, mConfirmFace when it is 2, and mReceiptInterface in onResume
     * after a cart change. mAllInterface is only stored.
     */
    private ConfirmInterface mInterface;
    private ConfirmReceiptInterface mReceiptInterface;
    private TiresAllInterface mAllInterface;
    private ConfirmReceiptFace mConfirmFace;

    /**
     * Replaced in onResume by the "counts" extra of the current intent, which yields null when
     * that extra is absent.
     */
    public ArrayList<Integer> mCounts = new ArrayList<>();

    /**
     * Toggled by the BaseActivity network hooks and checked before each request so that no call is
     * made while offline.
     */
    public boolean isNetworkConnect = true;


    private LinearLayout linearWait, linearApproval, linearAll;
    private TextView txtWait, txtApproval, txtAll;
    private View viewWait, viewApproval, viewAll;

    SearchOrderAdapter adapter;
    /**
     * Dropdown of customer suggestions, fed by k2NameList and hidden whenever that list is empty
     * or the search text is cleared.
     */
    private ListView k2nameListView;
    private ArrayList<SearchItem> k2NameList = new ArrayList<>();
    private ArrayList<String> k2NameData = new ArrayList<>();
    private EditText mEdit;
    /**
     * Sent as K2Code in every order-list request. It is only replaced when a suggestion is picked
     * in updateList.
     */
    private String mSearchKey = "";
    DateFormat sd = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Backing list shared with CommercialAdapter, so it must be mutated in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Sales> mResults = new ArrayList<>();
    /**
     * Caches detail lines per row, keyed by the row position as a string. It is cleared on a
     * first-page reload and on row removal, because positions shift then.
     */
    private Map<String, ArrayList<SalesLine>> mDetailMap = new HashMap<>();

    private ProgressDialog mDialog;

    /**
     * pageIndex is 1-based. pageSize 10 matches the literal 10 that getOrderList uses to decide
     * whether more pages exist.
     */
    private int pageIndex = 1, pageSize = 10;

    /**
     * Set while an order-list request is in flight, so that onLoadMore does not start a second
     * page request on top of it.
     */
    private boolean isLoading = false;

    private TextView mCenterText;

    public boolean isChanged;

    private Context mContext;

    private RelativeLayout mDeleteLayout;//取消和确认
    private TextView mDeleteBtn; // 确认
    private TextView mCommitBtn; // 取消

    /**
     * Row remembered by showDelete. The commit button passes it to the confirm callbacks, and
     * onItemClick sends it as the "position" extra.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view, mContext and the dialog are all set up before initUI. initUI ends with
        // autoRefresh, which reaches getOrderList, whose callbacks dismiss mDialog.
        super.onCreate(savedInstanceState);

        translucentStatusBar();
        setContentView(R.layout.activity_tire_order);

        mContext = this;
        // Keeps the soft keyboard closed on entry even though the search box is focusable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("加载中...");
        mDialog.setCancelable(false);
        initUI();
    }


    //订单列表接口
    private void getOrderList() {
        //判断网络连接状态
        if (mContext instanceof TireOrderActivity) {
            // Offline exit: onLoad still stops the header and footer spinners, so the list does
            // not stay stuck in a refreshing state.
            if (!((TireOrderActivity) mContext).isNetworkConnect) {
                ((TireOrderActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // Cleared again on success, on a parse failure and on error, so each outcome releases the
        // load-more guard.
        isLoading = true;
        User user = UserManager.getInstance(mContext).getUser();

        String url = NetworkUrl.getOrderListByKiCode;
        HttpParams httpParams = new HttpParams();
        httpParams.put("K2Code", mSearchKey);
        httpParams.put("SalesStatus", "" + selectOrderStatus);
        httpParams.put("PageIndex", "" + pageIndex);
        httpParams.put("PageSize", "" + pageSize);
        // Tire category 2 maps to "tbr", 1 to "pcr", and any other value to "all". For example, a
        // category of 0 sends Market=all.
        httpParams.put("Market", user.getCurrentTireCategory() == 2 ? "tbr" : user.getCurrentTireCategory() == 1 ? "pcr" : "all");// 判断pcr 和 tbr

        OkGo.<String>get(url)
                .tag(this)
                .params(httpParams)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.i("tag-success", response.body());
                        try {
                            mDialog.dismiss();
                            // On the first page the old rows and cached details are dropped before
                            // parsing, so a refresh replaces the list instead of appending to it.
                            if (pageIndex == 1) {
                                mResults.clear();
                                mDetailMap.clear();
                                mCommercialAdapter.notifyDataSetChanged();
                            }
                            // Spinners stop as soon as a reply arrives, whatever its code.
                            onLoad();
                            JSONObject object = new JSONObject(response.body());
                            if (object.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                JSONArray jsonArray = object.getJSONArray("data");
                                // Fewer than 10 entries is treated as the last page. For example,
                                // 7 entries turns pull and auto load-more off, while exactly 10
                                // turns them back on for the next page.
                                if (jsonArray.length() < 10) {
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);
                                } else if (jsonArray.length() >= 10) {
                                    mListView.setPullLoadEnable(true);
                                    mListView.setAutoLoadEnable(true);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array entry is re-serialised and mapped by Gson onto a
                                    // Sales object, then appended after any earlier pages.
                                    Sales sales = gson.fromJson(jsonArray.getJSONObject(i).toString(), Sales.class);
                                    mResults.add(sales);
                                }
                            } else {
                                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                            // The empty-state text depends on the total row count, not on this
                            // page alone. A later page with no entries keeps the list visible.
                            if (mResults.size() == 0) {
                                mCenterText.setVisibility(View.VISIBLE);
                            } else {
                                mCenterText.setVisibility(View.GONE);
                                // Page 1 gets a new adapter over the same mResults list. Because
                                // the adapter may be new, the click interface is set again on
                                // every non-empty reply.
                                if (pageIndex == 1) {
                                    mCommercialAdapter = new CommercialAdapter(mContext, mResults);
                                    mListView.setAdapter(mCommercialAdapter);
                                } else {
                                    mCommercialAdapter.notifyDataSetChanged();
                                }
                                mCommercialAdapter.setmClickInterface(TireOrderActivity.this);
                            }
                            isLoading = false;
                        } catch (JSONException e) {
                            // A malformed body shows the empty-state text and releases the loading
                            // flag, but leaves the spinners as already stopped by onLoad.
                            mCenterText.setVisibility(View.VISIBLE);
                            mDialog.dismiss();
                            isLoading = false;
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        onLoad();
                        isLoading = false;
                        // A failed page is rolled back so the next load-more asks for it again.
                        // For example, if page 3 fails, pageIndex returns to 2 and onLoadMore
                        // raises it to 3 again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        // The transport message is shown in addition to the generic failure toast
                        // when it is not empty.
                        if (CommonUtils.isNotNull(response.message())) {
                            ToastUtils.showToast(mContext, response.message());
                        }
                    }
                });
    }

    private void initAdapterForSearch() {
        // A new SearchOrderAdapter is built on every reply, and the dropdown is shown only when
        // there is at least one suggestion.
        if (k2NameList.size() > 0) {
            k2nameListView.setVisibility(View.VISIBLE);
        } else {
            k2nameListView.setVisibility(View.GONE);
        }
        adapter = new SearchOrderAdapter(TireOrderActivity.this, k2NameList);
        k2nameListView.setAdapter(adapter);
    }


    /**
     * Pull-to-refresh list. Its refresh and load-more gestures come back through onRefresh and
     * onLoadMore.
     */
    private XListView mListView;

    /**
     * 停止刷新
     */
    private void onLoad() {
        //xListView刷新
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The header's last-refresh label is set to the current time from getTime each time
        // loading stops.
        mListView.setRefreshTime(getTime());
    }

    private void initUI() {
        // Binds every view and listener; it must run after setContentView, and mDialog must exist
        // before the autoRefresh at its end.
        mCenterText = (TextView) findViewById(R.id.center_text);
        order_title = (TextView) findViewById(R.id.order_title);

        linearWait = (LinearLayout) findViewById(R.id.order_linear1);//待处理
        linearApproval = (LinearLayout) findViewById(R.id.order_linear2);//已审批
        linearAll = (LinearLayout) findViewById(R.id.order_linear3);
        linearWait.setOnClickListener(this);
        linearApproval.setOnClickListener(this);
        linearAll.setOnClickListener(this);
        txtWait = (TextView) findViewById(R.id.order_txt1);
        txtApproval = (TextView) findViewById(R.id.order_txt2);
        txtAll = (TextView) findViewById(R.id.order_txt3);
        txtWait.setOnClickListener(this);
        txtApproval.setOnClickListener(this);
        txtAll.setOnClickListener(this);
        viewWait = findViewById(R.id.order_view1);
        viewApproval = findViewById(R.id.order_view2);
        viewAll=findViewById(R.id.order_view3);
        mListView = (XListView) findViewById(R.id.list);
        // Load-more starts disabled and is only enabled by getOrderList once a full page of 10
        // arrives.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // An empty adapter is attached before the first load, so later notifyDataSetChanged calls
        // in getOrderList have a target.
        mCommercialAdapter = new CommercialAdapter(mContext, mResults);
        mListView.setAdapter(mCommercialAdapter);
        // Triggers onRefresh through the listener set above, which performs the first page load.
        mListView.autoRefresh();

        k2nameListView = (ListView) findViewById(R.id.k2nameListView);
        mEdit = (EditText) findViewById(R.id.search_edit_tire);
        mEdit.setFocusable(true);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text hides the dropdown, but a search is still scheduled; the
                // runnable ignores empty text.
                if (s.length() == 0) {
                    k2nameListView.setVisibility(View.GONE);
                }
                // Each keystroke cancels the pending search, so only text left unchanged for 400
                // ms is searched. For example, three characters typed 100 ms apart produce one
                // search, 400 ms after the last.
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                handler.postDelayed(runnable, 400); // 0.4秒后发送

            }
        });

        //经销商显示搜索框，否则显示标题
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            // Dealers get the search box. Other partner types see a fixed title, so for them
            // mSearchKey never changes.
            mEdit.setVisibility(View.VISIBLE);
            order_title.setVisibility(View.GONE);
        } else {
            mEdit.setVisibility(View.GONE);
            order_title.setVisibility(View.VISIBLE);
        }
        title_back = (LinearLayout)findViewById(R.id.title_back);
        mMessage = (ImageView) findViewById(R.id.message);
        mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message page opens only when the current user's isChecked flag is set;
                // otherwise the tap does nothing.
                if (UserManager.getInstance(TireOrderActivity.this).getUser().isChecked()) {
                    Intent intent = new Intent(TireOrderActivity.this, WebViewActivity.class);
                    intent.putExtra("urlString", NetworkUrl.MSGUrl);
                    intent.putExtra("kTitle", "消息");
                    startActivity(intent);
                }
            }
        });
        mOrderHistory = (TextView) findViewById(R.id.order_history);
        mOrderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TireOrderActivity.this, WebViewActivity.class);
                // The early-orders page URL is chosen by partner type: dealers get TireOrderUrlK1
                // and others get TireOrderUrlK2.
                if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
                    intent.putExtra("urlString", NetworkUrl.TireOrderUrlK1);
                } else {
                    intent.putExtra("urlString", NetworkUrl.TireOrderUrlK2);
                }
                intent.putExtra("kTitle", "早期订单");
                startActivity(intent);
            }
        });


        mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        // mDeleteBtn is bound to commit_btn and mCommitBtn to cancel_btn. onClick dispatches on
        // the view ids, not on these field names.
        mDeleteBtn = (TextView) findViewById(R.id.commit_btn);
        mCommitBtn = (TextView) findViewById(R.id.cancel_btn);
        mDeleteBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        title_back.setOnClickListener(this);

        // Same setup as initAdapterForSearch, done once so the dropdown has an adapter before any
        // search reply.
        adapter = new SearchOrderAdapter(TireOrderActivity.this, k2NameList);
        if (k2NameList.size() > 0) {
            k2nameListView.setVisibility(View.VISIBLE);
        } else {
            k2nameListView.setVisibility(View.GONE);
        }
        k2nameListView.setAdapter(adapter);

        //监听选中的项
        k2nameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion becomes the search key and reloads the list from page 1.
                updateList(position);
            }
        });

    }


    /**
     * 输入停止后延时搜索
     */
    Handler handler = new Handler();

    /**
     * Runs on the main thread through handler. It reads the box at run time, not at the time the
     * text changed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String name = mEdit.getText().toString();
            // Skips empty text and text equal to searchName. Because updateList sets searchName
            // before calling setText, echoing the picked name into the box does not start a new
            // search.
            if (name.length() > 0 && !searchName.equals(name)) {
                // Resets paging only. The order list itself reloads only when a suggestion is
                // picked.
                pageIndex = 1;
                searchName = name;
                //搜索接口
                getSearchList(name);
            }
        }


    };
    private String searchName = "";

    /**
     * 按名称搜索K2客户
     */
    public void getSearchList(String S) {
        try {
            // The text is URL-encoded as UTF-8 and appended as a query string. For example, "ab c"
            // is sent as SearchText=ab+c.
            String query = "SearchText=" + URLEncoder.encode(S, "UTF-8");
            OkGo.<String>get(NetworkUrl.K2searchUrl + "?" + query).tag(this).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Both lists are emptied first, so the dropdown shows only the latest
                        // reply's suggestions.
                        k2NameList.clear();
                        k2NameData.clear();
                        if (response.body() != "") {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getString("code").equals("200")) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    SearchItem item = new SearchItem();
                                    // Each entry's K2Code and K2Name are read with
                                    // get().toString(). A missing key throws JSONException, which
                                    // drops the rest of the reply.
                                    item.setK2Code(jsonObject.get("K2Code").toString());
                                    item.setK2Name(jsonObject.get("K2Name").toString());
                                    k2NameList.add(item);
                                }
                                // k2NameData is rebuilt in the same order as k2NameList and holds
                                // only the names.
                                for (int i = 0; i < k2NameList.size(); i++) {
                                    k2NameData.add(k2NameList.get(i).getK2Name());
                                }
                            }
                            // Runs even when the code is not 200. The lists are then empty, so the
                            // dropdown is hidden.
                            initAdapterForSearch();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        } catch (Exception e) {
            // Catches encoding or request-building failures, which only print a trace and show
            // nothing to the user.
            e.printStackTrace();
        }
    }


    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden through the focused view's window token. With no focused view,
        // nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 更新列表
     */
    public void updateList(int position) {
        // The keyboard is hidden first, and searchName is set before setText, so the TextWatcher's
        // delayed runnable sees matching text and does not search again.
        hideSoftKeyboard(TireOrderActivity.this);
        // This code is what getOrderList sends as K2Code. The position indexes the current
        // suggestion list.
        mSearchKey = k2NameList.get(position).getK2Code();
        searchName = k2NameList.get(position).getK2Name();
        mEdit.setText(k2NameList.get(position).getK2Name());
        k2nameListView.setVisibility(View.GONE);

        // Goes through onRefresh, so paging restarts at 1 with the new key and the current status
        // tab.
        mListView.autoRefresh();
    }


    private static final int REQUEST_CODE = 1001;

    /**
     * getLastClickTime is static and shared by all three tabs, so any tab switch blocks the others
     * for DELAY ms. Being static, it also carries over between instances of this activity.
     */
    private static long lastClickTime;
    private static long getLastClickTime;
    public static final int DELAY = 1000;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_linear1://待处理
            case R.id.order_txt1:
                // pageIndex is reset even when the click is rejected. The check uses a strict
                // greater-than: with DELAY at 1000, a click 1000 ms after the last accepted one is
                // refused, while one at 1001 ms goes through.
                pageIndex=1;
                long currentTime4=System.currentTimeMillis();
                if (currentTime4-getLastClickTime>DELAY){
                    getLastClickTime=currentTime4;
                    // Status 0 is sent for the pending tab. Only the underline of the chosen tab
                    // stays visible.
                    selectOrderStatus=0;
                    mListView.autoRefresh();
                    viewWait.setVisibility(View.VISIBLE);
                    viewApproval.setVisibility(View.INVISIBLE);
                    viewAll.setVisibility(View.INVISIBLE);
                }else {
                    Toast.makeText(mContext, "请稍后操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.order_linear2://已审批
            case R.id.order_txt2:
                pageIndex=1;
                long currentTime5=System.currentTimeMillis();
                if (currentTime5-getLastClickTime>DELAY){
                    getLastClickTime=currentTime5;
                    // Status 2 is the approved tab. It also makes commit_btn call
                    // mConfirmFace.verify.
                    selectOrderStatus=2;
                    mListView.autoRefresh();
                    viewWait.setVisibility(View.INVISIBLE);
                    viewApproval.setVisibility(View.VISIBLE);
                    viewAll.setVisibility(View.INVISIBLE);
                }else {
                    Toast.makeText(mContext, "请稍后操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.order_linear3:// 全部
            case R.id.order_txt3:
                pageIndex=1;
                long currentTime6=System.currentTimeMillis();
                if(currentTime6-getLastClickTime>DELAY) {
                    getLastClickTime=currentTime6;
                    // Status 99 is the all tab. It also makes commit_btn call mInterface.confirm.
                    selectOrderStatus=99;
                    mListView.autoRefresh();
                    viewWait.setVisibility(View.INVISIBLE);
                    viewApproval.setVisibility(View.INVISIBLE);
                    viewAll.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(mContext, "请稍后操作", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.title_back:
                finish();
                break;

            case R.id.commit_btn:
                hideDelete();
                // The panel is hidden before dispatching. With status 0, confirming only closes
                // the panel.
                if (selectOrderStatus == 99) {
                    mInterface.confirm(mPosition);
                } else if (selectOrderStatus == 2) { // 2 已审批
                    mConfirmFace.verify(mPosition);
                }
                break;
            case R.id.cancel_btn: // 取消
                hideDelete();
                break;
        }
    }

    private LinearLayout title_back;
    private TextView order_title;//标题

    private ImageView mMessage; // 消息
    private TextView mOrderHistory;//早期订单

    /**
     * Stores the row for the later commit and slides the confirm and cancel panel in with the show
     * animation.
     */
    public void showDelete(int mPosition) {
        this.mPosition = mPosition;
        mDeleteLayout.setVisibility(View.VISIBLE);//订单确认取消按钮
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_pick_bg_show);
        mDeleteLayout.setAnimation(animation);
    }

    public void hideDelete() {
        mDeleteLayout.setVisibility(View.GONE);
    }


    /**
     * Registered from outside; commit_btn calls it only under the all tab.
     */
    public void setmInterface(ConfirmInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent lets onResume read the extras of the newest launch instead
        // of the first one.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String position = getIntent().getStringExtra("position");
        // The shared cart's change flag is consumed here. It is reset after notifying, so the
        // receipt callback fires once per change.
        isChanged = TireShopCart.getInstance().isChange();
        if (isChanged) {
            if (mReceiptInterface != null) {
                mReceiptInterface.confirm();
            }
            TireShopCart.getInstance().setChange(false);
        }

        mCounts = getIntent().getIntegerArrayListExtra("counts");
        if (position != null) {
            if (position.equals("")) {

            } else if (position.equals("")) {

            } else {

            }
        }
    }

    public void setmReceiptInterface(ConfirmReceiptInterface mReceiptInterface) {
        this.mReceiptInterface = mReceiptInterface;
    }

    public void setmAllInterface(TiresAllInterface mAllInterface) {
        this.mAllInterface = mAllInterface;
    }

    public void setmConfirmFace(ConfirmReceiptFace mConfirmFace) {
        this.mConfirmFace = mConfirmFace;
    }

    @Override
    protected void networkConnect() {
        // The BaseActivity hook keeps isNetworkConnect in step with connectivity, which every
        // request method checks first.
        super.networkConnect();
        isNetworkConnect = true;
        Toast.makeText(TireOrderActivity.this, "网络已经连接", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        isNetworkConnect = false;
        showNetWorkToast();
    }

    public void showNetWorkToast() {
        Toast.makeText(TireOrderActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        // Every pull or autoRefresh restarts at page 1, and the empty-state text stays hidden
        // until the reply decides it.
        pageIndex = 1;
        mCenterText.setVisibility(View.GONE);
        getOrderList();
    }

    @Override
    public void onLoadMore() {
        //判断网络连接状态
        if (mContext instanceof TireOrderActivity) {
            if (!((TireOrderActivity) mContext).isNetworkConnect) {
                ((TireOrderActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }

        // The offline check runs first, so spinners stop even then. pageIndex is raised only when
        // no load is running, which avoids skipping a page.
        if (isLoading) {
            return;
        }
        pageIndex++;
        getOrderList();
    }

    @Override
    public void myClick(final int position) {
        // Converts the adapter position to a child index among the visible rows. For example,
        // position 12 with the first visible row at 10 gives child 2.
        View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        deletePattern(view, position);
    }


    private void deletePattern(final View view, final int position) {
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The row is removed only after the collapse animation ends, so the view does not
                // vanish mid-animation. Detail cache keys are cleared because later positions
                // shift down by one.
                mResults.remove(position);
                mDetailMap.clear();
                mCommercialAdapter.notifyDataSetChanged();
                // Re-attaching the adapter rebuilds the row views, so the collapsed view's zero
                // height and GONE state are not reused for the next row.
                mListView.setAdapter(mCommercialAdapter);
                mListView.setSelection(position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        };
        collapse(view, al);
    }

    private void collapse(final View view, Animation.AnimationListener al) {
        // The measured height at start is the base; each frame sets the height to that base minus
        // its interpolated share. For example, a 200 px row at 0.25 becomes 150 px.
        final int originHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the view is marked GONE instead of set to height 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework that the view's bounds change, so layout is redone on each
                // frame of the 300 ms run.
                return true;
            }
        };

        if (al != null) {
            animation.setAnimationListener(al);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    @Override
    public void show(View view, int i) {
        // mPositions holds the expanded rows as strings. An unexpanded row looks for lines in the
        // cache, then on the order itself, and asks the server only if both are empty.
        if (!mCommercialAdapter.mPositions.contains(i + "")) {
            ArrayList<SalesLine> detail = mDetailMap.get(i + "");
            if (detail == null || detail.size() == 0) {
                detail = mResults.get(i).getSalesLines();
            }

            if (detail == null || detail.size() == 0) {
                getOrderDetail(view, i);
            } else {
                initDetail(view, i, detail);
            }
        } else {
            // Collapsing removes the row's mark and redraws. The order's stored lines stay, so the
            // next expand needs no request.
            mCommercialAdapter.mPositions.remove(i + "");
            mListView.setSelection(mListView.getFirstVisiblePosition());
            mCommercialAdapter.notifyDataSetChanged();
        }
    }

    private void getOrderDetail(final View view, final int position) {
        //判断网络连接状态
        if (mContext instanceof TireOrderActivity) {
            if (!((TireOrderActivity) mContext).isNetworkConnect) {
                ((TireOrderActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // The dialog is shown by the previous call's setMessage text. After cancelOrder it still
        // reads the cancellation message.
        mDialog.show();
        User user = UserManager.getInstance(mContext).getUser();
        String url = NetworkUrl.GetSalesOrderInfo;
        HttpParams httpParams = new HttpParams();
        httpParams.put("StoreNum", user.getK1CRMID());
        httpParams.put("CRMCustAccount", user.getK2CRMID());
        // SalesId is read by the tapped position, so mResults must still hold that row when the
        // request is built.
        httpParams.put("SalesId", mResults.get(position).getSalesId());

        OkGo.<String>get(url)
                .tag(this)
                .params(httpParams)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mDialog.dismiss();
                            ArrayList<SalesLine> salesLines = new ArrayList<>();
                            JSONObject object = new JSONObject(response.body());
                            if (object.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                Sales sales = gson.fromJson(object.getJSONObject("data").toString(), Sales.class);
                                salesLines = sales.getSalesLine();
                                // An empty detail reply shows "no data" and the row is neither
                                // cached nor expanded.
                                if (salesLines == null || salesLines.size() == 0) {
                                    Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Caches the lines under the position key, then expands the row
                                // through initDetail.
                                mDetailMap.put(position + "", salesLines);
                                initDetail(view, position, salesLines);
                            } else {
                                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        onLoad();
                        if (CommonUtils.isNotNull(response.message())) {
                            ToastUtils.showToast(mContext, response.message());
                        }
                    }
                });
    }

    private void cancelOrder(int position) {
        //判断网络连接状态
        if (mContext instanceof TireOrderActivity) {
            if (!((TireOrderActivity) mContext).isNetworkConnect) {
                ((TireOrderActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        mDialog.setMessage("订单取消中");
        mDialog.show();
        User user = UserManager.getInstance(mContext).getUser();
        String url = NetworkUrl.CancelOrder;
        HttpParams httpParams = new HttpParams();
        // Appending "" turns each user field into a string, so a null field is sent as the text
        // "null".
        httpParams.put("PrimaryK1Code", user.getK1AccountCode() + "");
        httpParams.put("StoreNum", user.getK1CRMID() + "");
        httpParams.put("SalesId", mResults.get(position).getSalesId());
        httpParams.put("CRMCustAccount", user.getK2CRMID() + "");
        httpParams.put("CustAccount", user.getK2AccountCode() + "");

        OkGo.<String>post(url)
                .tag(this)
                .params(httpParams)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mDialog.dismiss();
                            JSONObject object = new JSONObject(response.body());
                            if (object.getString("code").equals("200")) {

                                //刷新列表数据
                                mListView.setSelection(0);
                                mListView.autoRefresh();
                            } else {
                                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        onLoad();
                        if (CommonUtils.isNotNull(response.message())) {
                            ToastUtils.showToast(mContext, response.message());
                        }
                    }
                });
    }

    private void initDetail(View view, int position, ArrayList<SalesLine> lines) {
        // Marks the row expanded and stores the lines on the order itself, so they survive the
        // mDetailMap clears done on reload or removal.
        mCommercialAdapter.mPositions.add(position + "");
        mResults.get(position).setSalesLines(lines);
        mCommercialAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancel(View view, int position) {
        // Cancels straight away with no confirmation step; only the network check and the server
        // can stop it.
        cancelOrder(position);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        // The whole order, including any loaded lines, is sent as JSON. The "position" extra is
        // mPosition, the row last given to showDelete, not the clicked position.
        String sales = new Gson().toJson(mResults.get(position));
        intent.putExtra("sales", sales);
        intent.putExtra("position", mPosition + "");
        mContext.startActivity(intent);

    }

    private String getTime() {
        // Formats the refresh label as month-day and hour:minute in the Chinese locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
}
