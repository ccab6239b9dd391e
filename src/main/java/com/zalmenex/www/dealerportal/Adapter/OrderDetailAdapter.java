/*
 * Lists the products of an order detail, one row per OrderItem. Each row shows the image, name,
 * SKU, weight, sell points and quantity, plus a marker shown only for products that are isDianJian
 * and not isShangYongRange. Rows are reused through convertView, so every field is set on each
 * call, including clearing the image. Image URLs not starting with "http" get NetworkUrl.ImageHome
 * put in front before Picasso loads them.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Order.OrderItem;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 订单 详情界面
 */
public class OrderDetailAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<OrderItem> mProduct;

    public OrderDetailAdapter(Context context, ArrayList<OrderItem> product) {
        mContext = context;
        mProduct = product;
    }

    @Override
    public int getCount() {
        // One row per OrderItem.
        return mProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return mProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("all")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int resourceId = R.layout.item_orderdetail;
            // Inflated with no parent, so the layout_ attributes on the layout's root are not
            // applied.
            convertView = inflater.inflate(resourceId, null);
        }

        OrderItem productModel = mProduct.get(position);

        ImageView productImage = (ImageView) convertView.findViewById(R.id.product_image);
        String url = productModel.getProductImageUrl();
        // A null URL stays null; a relative path such as "a.jpg" becomes ImageHome followed by
        // "a.jpg".
        if (url != null && !url.startsWith("http")) {
            url = NetworkUrl.ImageHome +url;
        }
        // With no URL, any pending load is cancelled and the image is cleared, so a reused row
        // does not keep the image from its earlier item.
        if (url != null&&!url.equals("")) {
            Picasso.with(mContext).load(url).into(productImage);
        } else {
            Picasso.with(mContext).cancelRequest(productImage);
            productImage.setImageDrawable(null);
        }

        TextView productName = (TextView) convertView.findViewById(R.id.product_name);
        productName.setText(productModel.getProductName());

        // The marker is set both ways because a reused row may still show it from an earlier item.
        if (productModel.getProduct().isDianJian()&&!productModel.getProduct().isShangYongRange()) {
            convertView.findViewById(R.id.product_isDianjian).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.product_isDianjian).setVisibility(View.GONE);
        }

        TextView productNumber = (TextView) convertView.findViewById(R.id.product_number);
        productNumber.setText(productModel.getProductSku());

        TextView productWeight = (TextView) convertView.findViewById(R.id.product_weight);
        productWeight.setText(productModel.getProductWeight());

        TextView sell_points = (TextView) convertView.findViewById(R.id.product_sellPoint);
        // Concatenating with "" passes text, so a numeric value is not taken by setText as a
        // string resource id.
        sell_points.setText(productModel.getSellPoints()+"");

        TextView count = (TextView) convertView.findViewById(R.id.product_count);
        count.setText(productModel.getQuantity()+"");

        return convertView;
    }

}
