/*
 * Builds home-page rows, each from a list of one or two BannerUrl entries. The picture type of
 * each entry chooses between a full-width image, a section title, or one or two half-width images.
 * Images load through Picasso, from a URL made absolute with NetworkUrl.ImageHome when needed.
 * Taps take effect only while the current user's isChecked() is true. Action type 1 with an active
 * ID other than -1 opens WebViewActivity on the banner's page. Action type 2 passes the banner's
 * action ID and the BottomBar to DPActivityCode.loadActivity.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.Model.Banner.BannerUrl;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * One inner list per row; rows whose inner list holds anything other than one or two banners
     * are left unbound.
     */
    private ArrayList<ArrayList<BannerUrl>> mDatas;

    /**
     * Passed to DPActivityCode.loadActivity whenever a type-2 action is tapped.
     */
    private BottomBar mTabhost;
    public HomeListAdapter(Context context,ArrayList<ArrayList<BannerUrl>> mDatas,BottomBar tabhost){
        this.mContext=context;
        this.mDatas=mDatas;
        this.mTabhost=tabhost;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, boxed, not the banner list for that row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        if(convertView==null){
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied; the ListView gives it default params when it is attached.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_listview, null);
        }


        // No holder is kept, so every bind looks up its views again. Each branch below sets the
        // visibility of the parts it uses, because a recycled row may still carry another layout's
        // settings.
        final RelativeLayout item_image = (RelativeLayout) view.findViewById(R.id.item_Image);
        RelativeLayout item_part = (RelativeLayout) view.findViewById(R.id.item_part);

        final ImageView itemWholeImg = (ImageView) view.findViewById(R.id.item_whole_Image);
        ImageView itemhalf = (ImageView) view.findViewById(R.id.item_half_Image1);
        ImageView itemhalf1 = (ImageView) view.findViewById(R.id.item_half_Image2);
        LinearLayout halflayout = (LinearLayout) view.findViewById(R.id.item_half);

        ArrayList<BannerUrl> banners=mDatas.get(position);
        // Rows with zero or more than two banners skip all binding and are returned exactly as
        // inflated or recycled, visibility included.
        if(banners.size()>0&&banners.size()<=2)
        {
            view.setVisibility(View.VISIBLE);
            // Inside this branch the size is 1 or 2, so count always equals the size.
            int count = (banners.size() >= 2 ? 2 : banners.size());

            // A single banner takes its layout from its picture type; types other than 1, 2 and 3
            // leave the row unbound.
            if (count == 1) {
                itemWholeImg.setVisibility(View.VISIBLE);
                halflayout.setVisibility(View.GONE);

                // Picture type 1 is a single full-width image; the title part and the half-width
                // pair are hidden.
                if (banners.get(0).getPictureType() == 1) {
                    item_part.setVisibility(View.GONE);
                    item_image.setVisibility(View.VISIBLE);
                    itemWholeImg.setVisibility(View.VISIBLE);
                    halflayout.setVisibility(View.GONE);

                    String url = null;
                    // A null URL leaves the string null, which Picasso shows as no image. A relative
                    // path gets the ImageHome prefix, while a value already starting with "http"
                    // is used unchanged.
                    if (banners.get(0).getPictureUrl() != null) {
                        if (banners.get(0).getPictureUrl().startsWith("http")) {
                            url = banners.get(0).getPictureUrl();
                        } else {
                            url = NetworkUrl.ImageHome + banners.get(0).getPictureUrl();
                        }
                    }
                    Picasso.with(mContext).load(url).into(itemWholeImg);

                    // Kept final so the click listener reads this banner when it is tapped.
                    final BannerUrl url2=banners.get(0);
                    itemWholeImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The user check runs at click time, not bind time, so a change in the
                            // user's state takes effect without rebinding.
                            if (UserManager.getInstance(mContext).getUser().isChecked()) {

                                if (url2.getActionType() == 1 && url2.getActiveID() != -1) {
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    if (url2.getActiveURL() != null) {
                                        Log.i("Acme_主页_底部整行图1_Click","网页加载");
                                        // A path starting with MobileCenter is joined to
                                        // NetworkUrl.HOST, so "MobileCenter/Page" becomes HOST +
                                        // "MobileCenter/Page"; any other value is passed
                                        // unchanged. A null URL adds no urlString extra.
                                        if (url2.getActiveURL().startsWith("MobileCenter")) {
                                            intent.putExtra("urlString", NetworkUrl.HOST + url2.getActiveURL());
                                        } else {
                                            intent.putExtra("urlString", url2.getActiveURL());
                                        }
                                    }
                                    // The banner name is sent as the kTitle extra even when no URL
                                    // was added.
                                    intent.putExtra("kTitle", url2.getName());
                                    mContext.startActivity(intent);
                                }
                                // This is checked with a separate if rather than else; action
                                // types 1 and 2 cannot both match one banner, so at most one
                                // branch runs.
                                if (url2.getActionType() == 2) {
                                    // Only the action ID is passed on; getActionPara appears only
                                    // in the log line.
                                    int btnTag = url2.getActionID();
                                    Log.i("Acme_主页_底部整行图2_Click+商品ID","原生加载" + url2.getActionPara());
                                    DPActivityCode.loadActivity(mContext, btnTag, mTabhost,0);
                                }
                            }
                        }
                    });
                } else if (banners.get(0).getPictureType() == 3) {
                    // Picture type 3 is a text-only section header showing the banner name, with
                    // no image and no click handling.
                    item_image.setVisibility(View.GONE);
                    item_part.setVisibility(View.VISIBLE);
                    TextView partNameTv = (TextView) view.findViewById(R.id.part_Name);
                    partNameTv.setText(banners.get(0).getName());
                } else if (banners.get(0).getPictureType() == 2) {//居中条幅，单一模式,只有上部分有
                    item_part.setVisibility(View.GONE);
                    item_image.setVisibility(View.VISIBLE);
                    itemWholeImg.setVisibility(View.GONE);
                    halflayout.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the right half's space reserved while only
                    // the left half is filled.
                    itemhalf1.setVisibility(View.INVISIBLE);

                    // Here the path is always appended to ImageHome; a null path gives the text
                    // "null" after the prefix.
                    String url = NetworkUrl.ImageHome + banners.get(0).getPictureUrl();

                    Picasso.with(mContext).load(url).into(itemhalf);

                    final BannerUrl url2=banners.get(0);
                    // This single half image reacts only to web actions; action type 2 has no
                    // branch here.
                    itemhalf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(UserManager.getInstance(mContext).getUser().isChecked()) {
                                if (url2.getActionType() == 1 && url2.getActiveID() != -1) {
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    if (url2.getActiveURL() != null) {
                                        Log.i("Acme_主页_banana3_Click","加载");
                                        if (url2.getActiveURL().startsWith("MobileCenter")) {
                                            intent.putExtra("urlString", NetworkUrl.HOST + url2.getActiveURL());
                                        } else {
                                            intent.putExtra("urlString", url2.getActiveURL());
                                        }
                                    }
                                    intent.putExtra("kTitle", url2.getName());
                                    mContext.startActivity(intent);
                                }

                            }
                        }
                    });
                }
            } else {
                // Two banners show both halves. Each side is loaded and given a listener only when
                // its own picture type is 2; a side of any other type is shown but not loaded.
                item_part.setVisibility(View.GONE);
                item_image.setVisibility(View.VISIBLE);
                itemWholeImg.setVisibility(View.GONE);
                halflayout.setVisibility(View.VISIBLE);
                itemhalf1.setVisibility(View.VISIBLE);

                // The left half uses the first banner, and its URL follows the same http or
                // ImageHome rule as the full-width image.
                if (banners.get(0).getPictureType() == 2) {

                    String url = null;
                    if (banners.get(0).getPictureUrl() != null) {
                        if (banners.get(0).getPictureUrl().startsWith("http")) {
                            url = banners.get(0).getPictureUrl();
                        } else {
                            url = NetworkUrl.ImageHome + banners.get(0).getPictureUrl();
                        }
                    }
                    Picasso.with(mContext).load(url).into(itemhalf);

                    final BannerUrl url2=banners.get(0);
                    itemhalf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (UserManager.getInstance(mContext).getUser().isChecked()) {

                                // The native action is tested before the web action here; the two
                                // types differ, so the order does not change the outcome.
                                if (url2.getActionType() == 2) {
                                    int btnTag = url2.getActionID();
                                    Log.i("Acme_主页5_左_Click+商品ID","原生"+url2.getActionPara());
                                    DPActivityCode.loadActivity(mContext, btnTag, mTabhost,0);
                                }

                                if (url2.getActionType() == 1 && url2.getActiveID() != -1) {
                                    Log.i("Acme_主页6_左_Click","网页");
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    if (url2.getActiveURL() != null) {
                                        if (url2.getActiveURL().startsWith("MobileCenter")) {
                                            Log.i("Acme_主页9_左_Click_url",url2.getActiveURL());
                                            intent.putExtra("urlString", NetworkUrl.HOST + url2.getActiveURL());
                                        } else {
                                            intent.putExtra("urlString", url2.getActiveURL());
                                        }
                                    }
                                    intent.putExtra("kTitle", url2.getName());
                                    mContext.startActivity(intent);
                                }

                            }
                        }
                    });
                }

                // The right half works like the left, using the second banner and its own captured
                // entry.
                if (banners.get(1).getPictureType() == 2) {

                    String url = null;
                    if (banners.get(1).getPictureUrl() != null) {
                        if (banners.get(1).getPictureUrl().startsWith("http")) {
                            url = banners.get(1).getPictureUrl();
                        } else {
                            url = NetworkUrl.ImageHome + banners.get(1).getPictureUrl();
                        }
                    }
                    Picasso.with(mContext).load(url).into(itemhalf1);

                    final BannerUrl url2=banners.get(1);
                    itemhalf1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(UserManager.getInstance(mContext).getUser().isChecked()) {

                                if (url2.getActionType() == 1 && url2.getActiveID() != -1) {
                                    Log.i("Acme_主页7_右_Click","网页");
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    if (url2.getActiveURL() != null) {
                                        if (url2.getActiveURL().startsWith("MobileCenter")) {
                                            intent.putExtra("urlString", NetworkUrl.HOST + url2.getActiveURL());
                                        } else {
                                            intent.putExtra("urlString", url2.getActiveURL());
                                        }
                                    }
                                    intent.putExtra("kTitle", url2.getName());
                                    mContext.startActivity(intent);
                                }

                                if (url2.getActionType() == 2) {
                                    Log.i("Acme_主页8_右_Click+商品ID","原生"+url2.getActionPara());
                                    int btnTag1 = url2.getActionID();
                                    DPActivityCode.loadActivity(mContext, btnTag1, mTabhost,0);
                                }


                            }
                        }
                    });
                }

            }

        }
        return view;
    }
}
