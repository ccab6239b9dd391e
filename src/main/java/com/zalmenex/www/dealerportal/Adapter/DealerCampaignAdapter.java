/*
 * Shows DealerCampaign entries as banner rows. Each row draws the price book name twice, once as
 * red outlined text and once plain, loads a background image with Picasso, and shows the
 * start-to-end period as month-day values. Relative image paths are resolved against
 * NetworkUrl.TEST. If either date fails to parse, the row falls back to a fixed range.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.DealerCampaign.DealerCampaign;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DealerCampaignAdapter extends BaseAdapter {
    private Context mContext;
    private TextView mDealerCampaginName;
    private TextView mDealerCampaginName_two;
    private ImageView mBackground;
    private TextView mDealerCampaginTime;
    private ArrayList<DealerCampaign> mResults = new ArrayList<>();

    public DealerCampaignAdapter(ArrayList<DealerCampaign> results, Context context){
        this.mResults =results;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, even though the field starts as an empty list.
        return mResults ==null? 0:mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_dealer_compagin, parent, false);
        }
        mDealerCampaginName =convertView.findViewById(R.id.campagin_name);
        mDealerCampaginName_two = convertView.findViewById(R.id.campagin_name_two);
        mBackground = convertView.findViewById(R.id.background);
        mDealerCampaginTime = convertView.findViewById(R.id.campagin_time_zone);
        DealerCampaign dealerCampaign = mResults.get(position);
        // Stroke style with width 10 makes this TextView draw outlined text, and the red colour
        // then colours the outline. The setting stays on the view's own paint when the row is
        // reused.
        TextPaint paint = mDealerCampaginName.getPaint();
        paint.setStrokeWidth(10);//设置你想要的空心字体粗细
        paint.setStyle(Paint.Style.STROKE);//设置为这种样式
        mDealerCampaginName.setTextColor(Color.parseColor("#d62b39"));
        mDealerCampaginName.setText(" "+dealerCampaign.getPriceBookName());
        mDealerCampaginName_two.setText(" "+dealerCampaign.getPriceBookName());


        String url =  dealerCampaign.getCampaignImage();
        // Paths not starting with "http" (which covers https) are treated as relative and prefixed
        // with NetworkUrl.TEST and a slash.
        if(url != null && !url.startsWith("http")){
            url = NetworkUrl.TEST +"/"+url;
        }
         if(url != null && !url.equals("")){
             Picasso.with(mContext).load(url).into(mBackground);
         }else{
             // Clearing the drawable stops a recycled row from showing the previous campaign's
             // image when there is no URL.
             mBackground.setImageDrawable(null);
         }

        // df2 reads dates written like yyyy-MM-ddTHH:mm:ss; parse(String) can stop before the end
        // of the text, so a trailing suffix after the seconds does not fail it.
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat df3 = new SimpleDateFormat("MM-dd");


        // Fallback shown when either date is null or unparsable. A null becomes the text "null"
        // through concatenation and fails to parse.
        String timeZone = " 01-01 至 01-01";
        try {
            Date date1 = df2.parse(""+dealerCampaign.getStartDate());
            Date date2 = df2.parse(""+dealerCampaign.getEndDate());

             timeZone = " "+df3.format(date1)+" 至 "+df3.format(date2);


        }catch(Exception e){}
        mDealerCampaginTime.setText(""+timeZone);

        return convertView;
    }

}
