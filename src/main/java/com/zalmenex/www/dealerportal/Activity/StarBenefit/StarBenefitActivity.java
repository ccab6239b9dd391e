/*
 * Shows the star-level store benefits in a vertical RecyclerView. The benefit data comes as JSON
 * in the "StarBenefit" intent extra; if that extra is missing or parses to null, it is fetched by
 * GET using the user's star level ID. getmResult scans the theme's personal-setting groups and
 * returns the function list of the first group holding any of the function numbers 10026 to 10029.
 * initAdapter passes that list, the benefit object and the intent's FuncNO to StarBenefitAdapter.
 * After a network load, the matching CenterFuncModel entries get their description and ownership
 * copied from the response before the adapter is built. initUI must run before initAdapter,
 * because it sets mRecyclerView and its layout manager.
 */
package com.zalmenex.www.dealerportal.Activity.StarBenefit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.StarBenefitAdapter;
import com.zalmenex.www.dealerportal.Model.Star.StarBenefit;
import com.zalmenex.www.dealerportal.Model.Star.UserStarBenefit;
import com.zalmenex.www.dealerportal.Model.User.CenterFuncModel;
import com.zalmenex.www.dealerportal.Model.User.CenterGroupModel;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONObject;

public class StarBenefitActivity extends BaseActivity {

    private ImageView mTitleImage;
    private RelativeLayout mTitleLayout;
    private TextView mTitle;
    private LinearLayout mBackLeft;
    private RecyclerView mRecyclerView;
    private StarBenefitAdapter mAdapter;
    /**
     * FuncNO from the intent, 0 when absent; passed unchanged to the adapter.
     */
    private int mSelectedFuncNo;
    private UserStarBenefit mStarBenefit;
    private ProgressDialog mDialog;
    private List<CenterFuncModel> mResult;


    /**
     * 获取会员服务内容
     */
    public List<CenterFuncModel> getmResult() {

        int i = 0,j = 0;
        // Groups and their funcs are walked in order, and the first matching function decides the
        // result.
        List<CenterGroupModel> groups = UserManager.getInstance().getAppTheme().getPersonalSetting().getGroups();
        for (i = 0; i < groups.size(); i++) {
            CenterGroupModel centerGroupModel1 = (CenterGroupModel) groups.get(i);
            for (j = 0; j < centerGroupModel1.getFuncs().size(); j++) {
                CenterFuncModel temp = (CenterFuncModel) centerGroupModel1.getFuncs().get(j);
                // The whole group's list is returned, including entries with other numbers. With
                // groups [10001, 10002] and [10003, 10027], the second group's full two-entry list
                // comes back.
                if (temp.getFuncNO() == 10026 || temp.getFuncNO() == 10027
                        || temp.getFuncNO() == 10028 || temp.getFuncNO() == 10029) {
                    return centerGroupModel1.getFuncs();
                }
            }
        }

        // Reached when no group holds any of the four numbers; initAdapter then passes null to the
        // adapter.
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_benefit);

        Intent intent = getIntent();

        mSelectedFuncNo = intent.getIntExtra("FuncNO", 0);

        String userStarBenefit = intent.getStringExtra("StarBenefit");

        Gson gson = new Gson();
        // A missing extra is a null string, which Gson turns into a null result, so onCreate falls
        // through to the network load.
        mStarBenefit = gson.fromJson(userStarBenefit, new UserStarBenefit().getClass());

        mDialog = new ProgressDialog(this);
        // The user cannot dismiss the loading dialog; only the request callbacks close it.
        mDialog.setCancelable(false);



        initUI();
        // Intent data is used directly; only when it is absent does the screen wait for the
        // request before building the adapter.
        if (mStarBenefit == null) {
            loadUserStarBenefit();
        } else {
            initAdapter();
        }

    }

    /**
     * 初始化UI
     */
    private void initUI() {
        //获取当前登录用户的界面皮肤信息
        UserThemeType currentUserTheme = UserManager.getInstance().getUserThemeType();

        //标题设置
        mTitle = findViewById(R.id.title_text);
        mTitle.setText("星级店权益");
        mTitle.setTextColor(currentUserTheme.getFontColor());

        //标题背景
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleLayout.setBackground(new BitmapDrawable(currentUserTheme.getStarTitleIcon()));

        //左边标题背景
        mTitleImage = findViewById(R.id.title_left_bg);
        mTitleImage.setImageDrawable(new BitmapDrawable(currentUserTheme.getStarLeftIcon()));

        //返回按钮事件
        mBackLeft = findViewById(R.id.back_left);
        mBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(this);
        LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(LayoutManager);


    }

    private void initAdapter() {
        mAdapter = new StarBenefitAdapter(this, getmResult(), mStarBenefit, mSelectedFuncNo);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 获取用户权益
     */
    private void loadUserStarBenefit() {
        try
        {
            mDialog.setMessage("加载中，请稍后……");
            mDialog.show();
            String url = NetworkUrl.GetUserStarBenefit + "?StarLevelID=" +
                    UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getStarLevelID();
            // StarLevelID goes out as a query parameter. Its intValue unboxing, like any null in
            // the theme chain, throws into the outer catch before a request is sent.
            OkGo.<String>get(NetworkUrl.GetUserStarBenefit).params("StarLevelID",
                    UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getStarLevelID().intValue()).tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Closed first, so every parse outcome, including the catch,
                                // leaves the dialog dismissed.
                                mDialog.dismiss();

                                JSONObject jsonResult = new JSONObject(response.body());
                                // Any code other than "200" leaves the adapter unset, so the list
                                // stays empty with no message.
                                if (jsonResult.getString("code").equals("200")) {
                                    Gson gson = new Gson();
                                    String tempObject = jsonResult.getJSONObject("data").toString();
                                    mStarBenefit = gson.fromJson(tempObject, UserStarBenefit.class);

                                    //权益内容附加信息处理
                                    List<CenterGroupModel> groups = UserManager.getInstance().getAppTheme().getPersonalSetting().getGroups();
                                    for (int i = 0; i < groups.size(); i++) {
                                        CenterGroupModel centerGroupModel1 = (CenterGroupModel) groups.get(i);
                                        for (int j = 0; j < centerGroupModel1.getFuncs().size(); j++) {
                                            CenterFuncModel temp = (CenterFuncModel) centerGroupModel1.getFuncs().get(j);
                                            // Uses the same four numbers as getmResult, so the
                                            // entries updated here are those that getmResult tests
                                            // for.
                                            if (temp.getFuncNO() == 10026 || temp.getFuncNO() == 10027
                                                    || temp.getFuncNO() == 10028 || temp.getFuncNO() == 10029) {
                                                for (int k = 0; k < mStarBenefit.getInterestsList().size(); k++) {
                                                    StarBenefit temp1 = (StarBenefit) mStarBenefit.getInterestsList().get(k);
                                                    // A benefit is paired with a function when its value
                                                    // equals the FuncNO. The "" + prefix turns a null
                                                    // depict into the text "null", and the owned flag is
                                                    // copied onto the theme's function model.
                                                    if (temp1.getValue().equals(temp.getFuncNO())) {
                                                        temp.setDepict("" + temp1.getDepict());
                                                        temp.setOwnedInterests(temp1.isOwnedInterests());
                                                        Log.i("sldnvkv", "" + temp.getDepict());
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Built only after the update loop, so the adapter sees the
                                    // copied descriptions and flags.
                                    initAdapter();
                                }
                            } catch (Exception e) {
                                // On a parse failure the dialog closes with no adapter and no
                                // message.
                                mDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // The dialog is dismissed before the base error handling runs.
                            mDialog.dismiss();
                            super.onError(response);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
