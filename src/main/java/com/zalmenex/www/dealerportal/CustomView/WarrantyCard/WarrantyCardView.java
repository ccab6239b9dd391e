/*
 * Renders a finished electronic warranty card from the CreateZhibaokaModel held by a
 * GitiPostResultActivity host. The constructor inflates the layout, binds the widgets, queues a
 * Volley request that decides whether a decorative image strip shows, and then fills the card. The
 * card holds a styled header, two QR codes of the card URL, customer and vehicle details, product
 * rows, warranty and refund badges, an HTML description and optional status feedback. The strip's
 * visibility is set only when the response arrives, separately from the rest of the card. The
 * queue, built on the application context, is started on attach and stopped on detach.
 */
package com.zalmenex.www.dealerportal.CustomView.WarrantyCard;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.GitiPostResultActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Encode.EncodingHandler;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaokaModel;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaBuyProduct;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class WarrantyCardView extends LinearLayout {
    private Context mContext;
    RequestQueue queue;
    private User user;
    CreateZhibaokaModel model;
    private TextView effective_text,time_text,name_text,phone_text,car_type_text,number_text;
    private ImageView qr_code_img,icon1,icon2,image_view,bottom_qr_code_img;
    private WebView qr_left_desc;
    private LinearLayout linear_snake,view_linear1,view_linear2,card_linear_weight;
    private LinearLayout product_linear,warrantcard_bottomqrcode;
    private View view_snake,mlastLineView;
    private ImageView snakeimg1, snakeimg2;

    private RelativeLayout mFeedbackLayout;
    private TextView mFeedbackText;
    private View mBottomLine;


    public WarrantyCardView(Context context) {
        super(context);
        this.mContext = context;
        // Unlike the queue in NoneWarrantyCardView, this one is built from the application context
        // rather than the view's context.
        queue = Volley.newRequestQueue(mContext.getApplicationContext());
        user = UserManager.getInstance(mContext).getUser();
        LayoutInflater.from(context).inflate(R.layout.view_warrant_card, this);
        initUI();
        // showOrHideC only enqueues a request, so initData fills the card without waiting for the
        // strip decision.
        showOrHideC();
        initData();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        queue.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        queue.stop();
        super.onDetachedFromWindow();
    }

    private void initUI() {
        product_linear = (LinearLayout) findViewById(R.id.product_linear);
        view_linear1 = (LinearLayout) findViewById(R.id.card_linear1);
        view_linear2 = (LinearLayout) findViewById(R.id.card_linear2);
        card_linear_weight = (LinearLayout) findViewById(R.id.card_linear_weight);
        icon1 = (ImageView) findViewById(R.id.icon_yngbOr15dayOr7day);
        icon2 = (ImageView) findViewById(R.id.icon_yngbOr15day);
        image_view = (ImageView) findViewById(R.id.image_view);
        bottom_qr_code_img = (ImageView) findViewById(R.id.bottom_qr_code_img);
        qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
        effective_text = (TextView) findViewById(R.id.effective_text);
        time_text = (TextView) findViewById(R.id.time_text);
        name_text = (TextView) findViewById(R.id.name_text);
        phone_text = (TextView) findViewById(R.id.phone_text);
        car_type_text = (TextView) findViewById(R.id.car_type_text);
        number_text = (TextView) findViewById(R.id.number_text);
        qr_left_desc = (WebView) findViewById(R.id.qr_left_desc);
        linear_snake = (LinearLayout) findViewById(R.id.linear_snake);
        view_snake = (View) findViewById(R.id.view_snake);
        snakeimg1 = (ImageView) findViewById(R.id.snakeimg1);
        snakeimg2 = (ImageView) findViewById(R.id.snakeimg2);
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        mFeedbackText = (TextView) findViewById(R.id.feedback_text);
        mBottomLine = findViewById(R.id.bottom_line);
        // The bottom line is always made visible here; initData toggles only mlastLineView and the
        // feedback layout.
        mBottomLine.setVisibility(View.VISIBLE);
        mlastLineView = (View) findViewById(R.id.last_line);
        warrantcard_bottomqrcode = (LinearLayout) findViewById(R.id.warrantcard_bottomqrcode);

        // Only the "PW" theme swaps the tag image; other themes keep the image set in the layout.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {
            image_view.setImageDrawable(getResources().getDrawable(R.drawable.zhibaoka_tag_pw));
        }
    }

    public void showOrHideC() {
        String url = null;
        // The query is built from the code of the current user taken from UserManager in the
        // constructor.
        url = NetworkUrl.getTypeResultByRetailerCodeUrl + "?retailerCode=" + user.getCode();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int StatusCode = response.getInt("StatusCode");
                    // Any status other than 200 hides the strip and its separator.
                    if (StatusCode != 200) {
                        linear_snake.setVisibility(GONE);
                        view_snake.setVisibility(GONE);
                    } else {
                        String result = response.getString("Data");
                        // Data is read as a string, and any value that contains "true" anywhere
                        // shows the strip.
                        if (result.indexOf("true") != -1) {
                            linear_snake.setVisibility(VISIBLE);
                            view_snake.setVisibility(VISIBLE);
                            // Picasso loads the left and right strip images from fixed remote
                            // addresses.
                            Picasso.with(mContext).load("http://images.dealer-data.example:8300/images/left.png").into(snakeimg1);
                            Picasso.with(mContext).load("http://images.dealer-data.example:8300/images/right.png").into(snakeimg2);
                        } else {
                            linear_snake.setVisibility(GONE);
                            view_snake.setVisibility(GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(jsonObjectRequest);
    }

    private void initData() {
        SpannableString spannableString = new SpannableString("恭喜您! 电子质保卡已生效");
        // The first four characters, up to and including the "!", are bold, and the rest of the
        // text is normal.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        effective_text.setText(spannableString);

        // Only this host supplies the model; any other host leaves it null.
        if (mContext instanceof GitiPostResultActivity) {
            model = ((GitiPostResultActivity) mContext).model;
        }

        try {
            // Both images encode the same card URL. If encoding throws, the exception is logged
            // and any image not yet set keeps its layout content.
            qr_code_img.setImageBitmap(EncodingHandler.createQRCode(model.getWarrantyCardQrCodeURL(), 400));
            bottom_qr_code_img.setImageBitmap(EncodingHandler.createQRCode(model.getWarrantyCardQrCodeURL(), 400));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (model.getCreateTime() != null)
            time_text.setText(model.getCreateTime());
        name_text.setText(model.getCustName());
        phone_text.setText(model.getCustPhone());
        // Brand and car type are shown only when both are non-null, joined with a space; otherwise
        // the text is a single space.
        if(model.getCustBrand() != null && model.getCarType() != null){
            car_type_text.setText(model.getCustBrand() + " " + model.getCarType());
        }
        else {
            car_type_text.setText(" ");
        }

        number_text.setText(model.getBuyNumber() + "条");


        if ( model.getBarcodeStandardInfos() !=null){
            List<ZhibaokaBuyProduct> bp = model.getBarcodeStandardInfos();

            for(int i = 0; i < bp.size(); i++){
                ZhibaokaBuyProduct z = bp.get(i);
                View reviewItemView = View.inflate(mContext, R.layout.zhibaokaproductitem, null);
                TextView product_TireSize_Pattern = (TextView) reviewItemView.findViewById(R.id.product_TireSize_Pattern);
                product_TireSize_Pattern.setText(z.getTireSize() + " " + z.getPattern());
                TextView product_Qty = (TextView) reviewItemView.findViewById(R.id.product_Qty);
                product_Qty.setText(z.getQty()+"条");
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                product_linear.addView(reviewItemView,layoutParams2);
            }
        }

        // With B for bump warranty or 15-day refund, and S for 7-day refund, this branch runs
        // unless both B and S are true. For example, bump=true, 15-day=true and 7-day=false enter
        // here, and bump=false, 15-day=false and 7-day=true also enter here.
        if (!(model.isBUMPwarranty() || model.isIs15DayRefund()) || !model.isIs7DayRefund()) {
            // With at least one flag set, the single-badge row shows. icon1 is overwritten in
            // turn, so the last true flag decides the badge: 7-day, then 15-day, then bump. For
            // example, bump and 15-day both true end with the 15-day icon.
            if (model.isBUMPwarranty() || model.isIs15DayRefund() || model.isIs7DayRefund()) {
                view_linear2.setVisibility(GONE);
                card_linear_weight.setVisibility(GONE);
                view_linear1.setVisibility(VISIBLE);
                icon1.setVisibility(VISIBLE);
                if (model.isBUMPwarranty()) {
                    icon1.setImageDrawable(getResources().getDrawable(R.drawable.icon_yngb));
                }
                if (model.isIs15DayRefund()) {
                    icon1.setImageDrawable(getResources().getDrawable(R.drawable.icon_15day));
                }
                if (model.isIs7DayRefund()) {
                    icon1.setImageDrawable(getResources().getDrawable(R.drawable.icon_7day));
                }
            } else {
                // With no flag set, neither badge row shows and only card_linear_weight stays
                // visible.
                view_linear2.setVisibility(GONE);
                card_linear_weight.setVisibility(VISIBLE);
                view_linear1.setVisibility(GONE);
            }
        } else {
            // Both B and S are true, so the two-badge row shows. icon2 takes the bump icon when
            // bump is set and the 15-day icon otherwise; this branch sets no 7-day icon.
            view_linear2.setVisibility(VISIBLE);
            card_linear_weight.setVisibility(VISIBLE);
            view_linear1.setVisibility(GONE);
            if (model.isBUMPwarranty()) {
                icon2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yngb));
            } else if (model.isIs15DayRefund()) {
                icon2.setImageDrawable(getResources().getDrawable(R.drawable.icon_15day));
            }
        }



        WebSettings webSettings = qr_left_desc.getSettings();
        webSettings.setDomStorageEnabled(true);
        // The description uses a default font size of 12 here, which the summary view does not
        // set.
        webSettings.setDefaultFontSize(12);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        qr_left_desc.loadDataWithBaseURL(null, "" + model.getDescribe(), "text/html", "UTF-8", null);
        // Consuming drag moves keeps the WebView from scrolling its own content, while taps still
        // reach it.
        qr_left_desc.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        // The feedback layout and the last line are shown or hidden together; mBottomLine stays
        // visible either way.
        if (model.isShowOrderStatusText()) {
            mFeedbackLayout.setVisibility(View.VISIBLE);
            mFeedbackLayout.setVisibility(View.VISIBLE);
            mFeedbackText.setText(model.getOrderStatusText());
            mlastLineView.setVisibility(View.VISIBLE);
        } else {
            mFeedbackLayout.setVisibility(View.GONE);
            mFeedbackLayout.setVisibility(View.GONE);
            mlastLineView.setVisibility(View.GONE);
        }
    }


}
