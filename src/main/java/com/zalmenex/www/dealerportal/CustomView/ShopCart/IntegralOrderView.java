/*
 * Hosts a React Native component named "MyShopCart" inside a native layout and lets the hosting
 * activity ask it to refresh. The constructor registers the view as the IntegralInterface of a
 * MainActivity or MyReactActivity host. Each DataRefresh call then either builds the React root
 * view from the host's React instance manager or, once that manager has a live React context, only
 * sends a "RefreshShopCart" event to the JavaScript side.
 */
package com.zalmenex.www.dealerportal.CustomView.ShopCart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.React.EventUtil;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Adapter.ShopCartAdapter;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.ZrcListView;
import com.zalmenex.www.dealerportal.Interface.IntegralInterface;
import com.zalmenex.www.dealerportal.Model.ShopCart.PayType;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCartItem;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class IntegralOrderView extends RelativeLayout implements IntegralInterface{

  private Context mContext;
  private View mContentView;

  ArrayList<ShopCartItem> mTypeShangyong_Items;
  ArrayList<ShopCartItem> mTypeChengyong_Items;
  ArrayList<ShopCartItem> mTypeDianJian_Items;

  private ArrayList<PayType> Types;
  private ReactRootView mReactRootView;

  private ShopCartAdapter mAdapter;

  private PayType _PostPayType;
  private LinearLayout mLoadingPage;
  public static final int kRequestCode = 450;
  public static final String kCartItems = "CartItems";
  private ZrcListView mListView;
  private ReactInstanceManager manager;

  private LinearLayout mMainLayout;

  PayType mType_ShangYong, mType_ChengYong, mType_DianJian;

  /**
   * Main-thread handler that turns a message whose what is 0 into the same "RefreshShopCart" event
   * DataRefresh sends; any other code is ignored.
   */
  private Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0){
        EventUtil.sendEvent("RefreshShopCart");
      }
    }
  };

  public IntegralOrderView(Context context) {
    super(context);
    this.mContext = context;
    mContentView = LayoutInflater.from(mContext).inflate(R.layout.react_container, this);
    if (mContext instanceof MainActivity){
      ((MainActivity)mContext).setmIntegralInterface(this);
    }else if (mContext instanceof MyReactActivity){
      ((MyReactActivity)mContext).setmIntegralInterface(this);
    }
  }



  /**
   * Starts "MyShopCart" with the user's code and current tire category as initial props. manager
   * is only assigned here, so the first DataRefresh always lands in this method.
   */
  private void initUI(){

    mReactRootView = new ReactRootView(mContext);

    if (mContext instanceof MainActivity){
      manager = ((MainActivity)mContext).mReactInstanceManager;
    }else if (mContext instanceof MyReactActivity){
      manager = ((MyReactActivity)mContext).mReactInstanceManager;
    }

    User user = UserManager.getInstance().getUser();

    Bundle bundle = new Bundle();
    bundle.putString("userName","" + user.getCode());
    bundle.putInt("tireCategory", UserManager.getInstance().getUser().getCurrentTireCategory());
    mReactRootView.startReactApplication(manager, "MyShopCart", bundle);



    mMainLayout = mContentView.findViewById(R.id.react_main);
    // Clearing the container first means a repeated initUI replaces the earlier root view instead
    // of adding a second one beside it.
    mMainLayout.removeAllViews();
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

    mMainLayout.addView(mReactRootView,params);

  }

  @Override public void DataRefresh() {
    // The UI is rebuilt while the manager is missing or has no React context yet; only after that
    // is an event enough to reload the JavaScript screen.
    if (manager == null || manager.getCurrentReactContext() == null){
      initUI();
    }else {
      EventUtil.sendEvent("RefreshShopCart");
    }
  }
}
