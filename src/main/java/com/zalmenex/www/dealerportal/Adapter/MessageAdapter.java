/*
 * Serves one of two lists, chosen by the type passed to the constructor: 1 shows message
 * categories, 2 shows single messages, and any other value shows no rows. getItemViewType turns
 * the mode into a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills either the category fields or the message fields. For a category that means name, latest
 * message title and an icon loaded with Glide; for a message, its title, content and time. Taps on
 * a row's content layout go, with the bound position, to the listener set through
 * setOnItemInterface.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Model.Message.Message;
import com.zalmenex.www.dealerportal.Model.Message.MessageClassify;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context mContext;

    private List<MessageClassify> mMessageClassify;
    private List<Message> mMessages;
    /**
     * View type constants; comparisons with the int viewType unbox them and compare by value.
     */
    private static Integer MESSAGECLASSIFY = 1001;
    private static Integer MESSAGE = 1000;
    /**
     * Display mode from the constructor: 1 for categories, 2 for messages.
     */
    private int mItemType;

    public MessageAdapter(Context context, int type, List<MessageClassify> classify, List<Message> messages) {
        mContext = context;
        mItemType = type;
        mMessageClassify = classify;
        mMessages = messages;

    }

    /*
   * 设置数据个数
   * */
    @Override
    public int getItemCount() {
        // The count comes from the list that matches the mode; a null list gives zero.
        if (mItemType == 1) {
            return mMessageClassify == null ? 0 : mMessageClassify.size();
        }else if (mItemType == 2) {
            return mMessages == null ? 0 : mMessages.size();
        }else{
            return 0;
        }
    }

    /*
    * 设置ItemViewType 的值
    * */
    @Override
    public int getItemViewType(int position) {
        if (mItemType == 1) {
            return MESSAGECLASSIFY;
        }else if (mItemType == 2) {
            return MESSAGE;
        }else{
            // Unknown modes fall back to the message type, but getItemCount returns zero for them,
            // so nothing is bound.
            return MESSAGE;
        }
    }

    /*
    * Item 条目监听
    * */
    private onItemInterface mOnItemInterface;
    public interface onItemInterface {
        void onClickItem(View view, int position);
    }

    /**
     * item的view
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looks up the views of both layouts; those absent from the inflated layout come back
         * null. Binding branches on the same view type that chose the layout, so it never touches
         * them.
         */
        public ViewHolder(View view) {
            super(view);
            mContentView = (LinearLayout) view.findViewById(R.id.item_content_layout);
            mClassifyIcon = (ImageView) view.findViewById(R.id.classify_icon);
            mClassifyName = (TextView) view.findViewById(R.id.classify_name);
            mClassifyDesc = (TextView) view.findViewById(R.id.classify_desc);
            mMessageItem = (LinearLayout) view.findViewById(R.id.message_item_layout);
            mMessageTitle = (TextView) view.findViewById(R.id.message_title);
            mMessageContent = (TextView) view.findViewById(R.id.message_content);
            mMessageTime = (TextView) view.findViewById(R.id.message_time);
        }

        LinearLayout mContentView;
        ImageView mClassifyIcon;
        TextView mClassifyName;
        TextView mClassifyDesc;

        LinearLayout mMessageItem;
        TextView mMessageTitle;
        TextView mMessageContent;
        TextView mMessageTime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == MESSAGECLASSIFY){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_classify, parent, false);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final int itemType = getItemViewType(position);
        if (itemType == MESSAGECLASSIFY)  {

            MessageClassify classify = mMessageClassify.get(position);

            // The listener is set on every bind so that the captured position matches the item now
            // shown in this recycled holder.
            holder.mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemInterface.onClickItem(view,position);
                }
            });
            // Concatenating with "" yields a String; a null name shows as "null".
            holder.mClassifyName.setText(""+classify.getClassifyName());
            holder.mClassifyDesc.setText(classify.getLatestMessageTitle());

            // The icon path is relative and is joined to NetworkUrl.WEB with a slash.
            String image_url = NetworkUrl.WEB+"/"+classify.getClassifyImage();
            Glide.with(mContext).load(image_url).into(holder.mClassifyIcon);

        }else  if (itemType == MESSAGE) {

            Message message = mMessages.get(position);

            holder.mMessageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same callback as for categories; the receiver tells the two apart only by
                    // the mode it created the adapter with.
                    mOnItemInterface.onClickItem(view,position);
                }
            });
            holder.mMessageTitle.setText(""+message.getMessageTitle());
            holder.mMessageContent.setText(""+message.getMessageContent());
            holder.mMessageTime.setText(""+message.getStrCreateTime());

        }
    }

    /*
* ItemClick监听
* */
    public void setOnItemInterface(MessageAdapter.onItemInterface onItemInterface) {
        mOnItemInterface = onItemInterface;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

}
