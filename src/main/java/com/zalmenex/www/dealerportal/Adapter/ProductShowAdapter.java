/*
 * Renders each Product as a row of item_product_adapter with its first image, name, point price
 * and two badges, and opens ProductDetailActivity when the row is tapped. The tapped product is
 * handed over as Gson JSON in the "product" extra. The detail screen is started for a result
 * through the hosting PointHomeActivity with request code 1000, so that activity's
 * onActivityResult receives the outcome.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.Main.PointHomeActivity;
import com.zalmenex.www.dealerportal.Activity.Product.ProductDetailActivity;
import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DataConvert;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductShowAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<Product> mProducts;

    public ProductShowAdapter(Context context, ArrayList<Product> allProducts) {
        this.mContext = context;
        this.mProducts = allProducts;
    }

    @Override
    public int getCount() {
        return mProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int viewId, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_product_adapter, null);
        }
        if (viewId > mProducts.size()) {
            return convertView;
        }
        final Product product = mProducts.get(viewId);

        ArrayList<String> images = product.getProductImageList();
        // The badge appears only when both flags are true; otherwise it is hidden, so a recycled
        // row does not keep it.
        if (product.isDianJian() && product.isChengYongRange()) {
            convertView.findViewById(R.id.item_isOnly_Dianjian).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.item_isOnly_Dianjian).setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.item_image);
        // Only the first image is used. A null or empty list, or a null or empty URL, clears the
        // drawable instead of leaving a recycled row's picture.
        if (images != null && images.size() > 0) {
            String url = images.get(0);
            if (url != null && !url.equals("")) {
                Picasso.with(mContext).load(url).into(imageView);
            } else {
                imageView.setImageDrawable(null);
            }
        } else {
            imageView.setImageDrawable(null);
        }

        // A new listener is set on every bind and captures the final product for this position, so
        // a recycled row opens its current product. The tap casts mContext to PointHomeActivity,
        // so any other host makes it throw ClassCastException.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productJson = new Gson().toJson(product);
                Intent intent = new Intent(mContext,
                        ProductDetailActivity.class);
                intent.putExtra("product", productJson);
                ((PointHomeActivity) mContext).startActivityForResult(intent, 1000);
            }
        });

        TextView nameTextView = (TextView) convertView
                .findViewById(R.id.item_productName);
        nameTextView.setText(product.getName());

        TextView volumeTextView = (TextView) convertView
                .findViewById(R.id.item_productPoint);
        // The point price is formatted by DataConvert.getDoubleString and shown after a fixed
        // label.
        volumeTextView.setText("积分 ： " + DataConvert.getDoubleString(product.getSellPointPrice()));

        ImageView favourableTextView = (ImageView) convertView.findViewById(R.id.item_favourable_icon_IV);
        boolean isInPointActivity = product.isInActivity();
        // The icon is shown only for products whose isInActivity is true and hidden otherwise,
        // which also resets recycled rows.
        if (isInPointActivity) {
            favourableTextView.setVisibility(View.VISIBLE);
        } else {
            favourableTextView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
