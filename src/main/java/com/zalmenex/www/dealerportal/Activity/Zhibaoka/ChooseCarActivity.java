/*
 * First step of a two-screen car picker. It loads all brands from RequestCarBrandsUrl, flattens
 * them into one letter-indexed list and opens ChooseCarModelActivity for the tapped brand. An
 * optional EVENT_KEY extra is passed on to the model screen, which posts an EventBusHandler with
 * that key when a model is picked. This activity's subscriber finishes on a matching key, so both
 * screens close. The WaveSideBar scrolls the list to the first entry for a tapped letter.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.Zhibaoka.WaveSideBar.WaveSideBar;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarItemType;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarType;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarTypeBrands;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarTypeData;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ChooseCarActivity extends Activity implements OnItemClickListener {

    private RecyclerView rvCarTypes;
    /**
     * Shared by reference with the adapter and filled only by the brand request's success path.
     */
    private ArrayList<CarItemType> contacts = new ArrayList<>();
    private CarTypeAdapter adapter;
    private WaveSideBar sideBar;

    private ProgressDialog mDialog;
    /**
     * A null or empty key turns off both passing it on to the model screen and finishing on an
     * event.
     */
    private String eventKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because getAllBrands uses mDialog and the adapter that it
        // creates.
        initView();
        initData();

        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void eventBusHandler(EventBusHandler message) {
        if (message == null) {
            return;
        }
        if (eventKey != null && eventKey.length() > 0) {
            if (message.key.equals(eventKey)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {

        setContentView(R.layout.activity_choose_car);
        rvCarTypes = (RecyclerView) findViewById(R.id.rv_contacts);
        rvCarTypes.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarTypeAdapter(contacts, R.layout.item_car_type, this);
        rvCarTypes.setAdapter(adapter);

        sideBar = (WaveSideBar) findViewById(R.id.side_bar);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Scans in list order and scrolls the first row with that letter to the top
                // (offset 0). A letter with no rows leaves the list where it is.
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getIndex().equals(index)) {
                        ((LinearLayoutManager) rvCarTypes.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCarActivity.this.finish();
            }
        });

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
    }

    private void initData() {
        eventKey = getIntent().getStringExtra("EVENT_KEY");
        getAllBrands();
    }

    private void getAllBrands() {
        mDialog.setMessage("加载中");
        mDialog.show();

        OkGo.<String>get(NetworkUrl.RequestCarBrandsUrl).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is dismissed first, so it closes on both the parsed and the failed
                // outcomes.
                mDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body());

                    Gson gson = new Gson();
                    CarType carType = gson.fromJson(jsonObject.toString(), CarType.class);
                    // The response code is compared as the string "200"; any other code shows a
                    // failure toast and leaves the list empty.
                    if (carType != null && carType.getCode().equals("200")) {
                        List<CarTypeData> typeDataList = carType.getData();
                        List<CarItemType> itemTypes = new ArrayList<CarItemType>();
                        // Flattens the groups in response order, and each brand takes its group's
                        // first letter as its index. For example, group A with one brand and group
                        // B with two give three rows indexed A, B, B, which matches
                        // CarTypeAdapter's adjacent-header rule.
                        for (CarTypeData typeData : typeDataList) {
                            for (CarTypeBrands brands : typeData.getBrands()) {
                                String name = brands.getName();
                                CarItemType itemType = new CarItemType(typeData.getFirstLetter(), name, brands.getValue(), brands.getIcon());
                                itemTypes.add(itemType);
                            }
                        }

                        // Appends to the shared list. getAllBrands runs only from onCreate, so
                        // entries are added once.
                        contacts.addAll(itemTypes);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast("加载失败，请稍后再试！");
                    }
                } catch (Exception e) {
                    mDialog.dismiss();
                    showToast("加载失败！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mDialog.dismiss();
                showToast("数据请求失败，请稍后再试！");
            }
        });
    }

    private void showToast(String content) {
        Toast.makeText(ChooseCarActivity.this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View view) {
        // The adapter reports only the clicked view, so its position is looked up from the
        // RecyclerView.
        int position = rvCarTypes.getChildAdapterPosition(view);

        CarItemType model = contacts.get(position);
        Intent intent = new Intent(this, ChooseCarModelActivity.class);
        // The brand goes as a Serializable extra; ChooseCarModelActivity reads it back with
        // getSerializableExtra.
        intent.putExtra("model", model);
        if (eventKey != null && eventKey.length() > 0) {
            intent.putExtra("EVENT_KEY", eventKey);
        }
        startActivity(intent);
    }
}
