/*
 * Login screen built on the MVP base activity with a plain presenter and no own event setup. Its
 * buttons move to the password login screen, with kCheckUpdate explicitly false, or to the
 * verification-code screen, and each switch closes this screen so back does not return to it.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalmenex.www.dealerportal.CustomView.ProfileSpanView;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpAct;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public class LoginLocalPhoneActivity extends BaseMvpAct {
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.tvPhoneService)
    TextView tvPhoneService;
    @BindView(R.id.tvPhoneHide)
    TextView tvPhoneHide;
    @BindView(R.id.loading_page)
    RelativeLayout loadingPage;
    @BindView(R.id.psvUserPrivate)
    ProfileSpanView psvUserPrivate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_login;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public MvpPresenter createPresenter() {
        // A bare MvpBasePresenter, so no presenter logic runs for this screen.
        return new MvpBasePresenter();
    }

    @OnClick({R.id.btnLoginPwd, R.id.btnLoginCode, R.id.btnLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLoginPwd:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(LoginActivity.kCheckUpdate, false);
                startActivity(intent);
                finish();
                break;
            case R.id.btnLoginCode:
                Intent intent1 = new Intent(this, LoginVerifyCodeActivity.class);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }
}
