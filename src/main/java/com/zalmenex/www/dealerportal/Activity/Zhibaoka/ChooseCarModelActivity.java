/*
 * Second step of the car picker. It receives the chosen brand as the "model" extra, requests that
 * brand's models from RequestCarModelsUrl with the brand value as brandValue, and lists them.
 * Tapping a model builds a CarTypeAndModel from the model value and the brand's name and value,
 * then finishes. When an EVENT_KEY was given, it also posts that result in an EventBusHandler
 * under the key, which makes ChooseCarActivity finish as well.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarItemType;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarModel;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarModelData;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarTypeAndModel;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChooseCarModelActivity extends Activity implements OnItemClickListener {

    private RecyclerView rvCarModels;
    private ArrayList<CarModelData> carModelDataList = new ArrayList<>();
    private CarModelAdapter adapter;
    private ProgressDialog mDialog;

    /**
     * The brand picked on the previous screen; initData sets it before getAllModels reads its
     * value.
     */
    private CarItemType model;

    private String eventKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {

        setContentView(R.layout.activity_choose_car_model);
        rvCarModels = (RecyclerView) findViewById(R.id.rv_model);
        rvCarModels.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarModelAdapter(carModelDataList, R.layout.item_car_model, this);
        rvCarModels.setAdapter(adapter);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCarModelActivity.this.finish();
            }
        });

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
    }

    private void initData() {
        eventKey = getIntent().getStringExtra("EVENT_KEY");

        model = (CarItemType) getIntent().getSerializableExtra("model");
        getAllModels();
    }

    /**
     * Uri.encode percent-encodes every character except the listed ones, so a space becomes %20
     * while ':/?&=' and existing '%' escapes stay as they are.
     */
    private String encodeURI(String UrlPath) {
        String encodedUrl = Uri.encode(UrlPath, ":/-![].,%?&=");
        return encodedUrl;
    }


    private void getAllModels() {
        mDialog.setMessage("加载中");
        mDialog.show();

        // The brand value becomes the brandValue query parameter of the GET request.
        OkGo.<String>get(NetworkUrl.RequestCarModelsUrl)
                .params("brandValue", model.getValue())
                .tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                mDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body());

                    Gson gson = new Gson();
                    CarModel carModel = gson.fromJson(jsonObject.toString(), CarModel.class);
                    // Same rule as the brand screen: only code "200" fills the list, and anything
                    // else shows a failure toast.
                    if (carModel != null && carModel.getCode().equals("200")) {
                        carModelDataList.addAll(carModel.getData());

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
        Toast.makeText(ChooseCarModelActivity.this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View view) {
        int position = rvCarModels.getChildAdapterPosition(view);

        CarModelData carModel = carModelDataList.get(position);

        // Combines the tapped model's value with the brand's name and value into the single result
        // object.
        CarTypeAndModel model = new CarTypeAndModel();
        model.setModel(carModel.getValue());
        model.setType(this.model.getName());
        model.setTypevalue(this.model.getValue());

        // finish only schedules the close, so the post below still runs.
        this.finish();

        // Without a key nothing is posted and ChooseCarActivity stays open.
        if (eventKey != null && eventKey.length() > 0) {
            EventBusHandler<CarTypeAndModel> message = new EventBusHandler<>(eventKey, model);
            EventBus.getDefault().post(message);
        }
    }
}
