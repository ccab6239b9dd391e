/*
 * Static helpers that put up a loading dialog and several prompt dialogs (alert, list and image),
 * all built on ProgressDialog with custom layouts. Two static fields hold the current instances:
 * progressDialog for the loading dialog, managed by showProgressDialog and hideProgressDialog, and
 * dialog for whichever prompt was shown last, which hideProgress and hideAlertDialog dismiss.
 * Every show method calls show() first and only then swaps in its layout, finds the views and
 * wires the buttons. Button and row taps go to caller-supplied listener interfaces together with
 * the dialog that owns the control, and the helpers never dismiss on a tap, so the listeners must.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Holds no instance state; all state lives in the two static fields, so only one loading dialog
 * and one prompt dialog are tracked at a time.
 */
public class SweetDialog {
    /**
     * The loading dialog currently tracked. It is kept apart from dialog so a spinner and a prompt
     * can be open together without one hide call closing the other.
     */
    private static ProgressDialog progressDialog;
    /**
     * The most recently created prompt from any alert, list or image method. Each of those methods
     * replaces this reference, and it is public so callers can read it.
     */
    public static ProgressDialog dialog;
    /**
     * Private constructor: the class is used only through its static methods.
     */
    private SweetDialog() {
    }

    /**
     * 显示加载对话框
     * @param context
     * @param message
     * @param cancelable
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // A second call while the loading dialog is visible is ignored, so the message is not
        // updated and no second spinner stacks up.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (progressDialog != null) progressDialog = null;

        // At this point any earlier instance is either null or already hidden, so a fresh dialog
        // is built for each visible spinner.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        // ProgressDialog installs its own progress layout when it is first shown, so
        // setContentView must come after show() to replace it; called before, it would be
        // overwritten.
        progressDialog.setContentView(R.layout.layout_sweet_dialog);
        // The message view belongs to layout_sweet_dialog, so it can only be looked up once that
        // layout is in place.
        TextView textView = progressDialog.getWindow().findViewById(R.id.message);
        textView.setText(message);
    }

    /**
     * 隐藏加载对话框
     */
    public static void hideProgressDialog() {
        // When the dialog is already hidden, for example after a back-button cancel with
        // cancelable true, this does nothing and keeps the reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Single-button variant: the text goes to the positive button, the negative button stays
     * hidden, and requestFocus decides whether the previous prompt is dismissed first.
     */
    public static void showAlertDialog(Context context, String title, String message, String btnText, final OnClickListener listener, boolean cancelable, boolean requestFocus) {
        showAlertDialog(context, title, message, btnText, null, listener, cancelable, requestFocus);
    }

    /**
     * Same as the variant above with requestFocus false, so the previous prompt is not dismissed.
     */
    public static void showAlertDialog(Context context, String title, String message, String btnText, final OnClickListener listener, boolean cancelable) {
        showAlertDialog(context, title, message, btnText, null, listener, cancelable, false);
    }

    /**
     * Message-only variant: both button texts are null, so both buttons are hidden and no listener
     * is set. With cancelable false the dialog closes only through hideProgress or
     * hideAlertDialog.
     */
    public static void showAlertDialog(Context context, String title, String message, boolean cancelable) {
        showAlertDialog(context, title, message, null, null, null, cancelable);
    }

    /**
     * 提示对话框
     * @param context 上下文对象
     * @param message 提示消息
     * @param cancelable 是否可以取消
     */
    private static void showAlertDialog(Context context, String title, String message, String btnText1, String btnText2, final OnClickListener listener, boolean cancelable, boolean requestFocus) {
        // When requestFocus is true, the previous prompt is dismissed through hideProgress.
        // Otherwise only the reference is dropped, so the older dialog stays on screen and the
        // hide methods can no longer reach it.
        if (dialog != null) {
            if (requestFocus)
                hideProgress();
            dialog = null;
        }
        dialog = new ProgressDialog(context);
        // Listeners receive this captured instance, not the static field, so a tap still reports
        // its own dialog after a later call has replaced dialog.
        final ProgressDialog shown = dialog;
        dialog.show();
        dialog.setContentView(R.layout.layout_sweet_dialog_alert);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        Button btnPos = dialog.findViewById(R.id.btn_pos);
        Button btnNeg = dialog.findViewById(R.id.btn_neg);
        // Only an exact empty string hides the title; a null title leaves the view visible with no
        // text.
        if ("".equals(title)) {
            tvTitle.setVisibility(View.GONE);
        } else  tvTitle.setText(title);
        tvMsg.setText(message);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the button and leaves it
        // without a click listener.
        if (TextUtils.isEmpty(btnText1)) {
            btnPos.setVisibility(View.GONE);
        } else {
            btnPos.setText(btnText1);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the dialog that owns this button. The button does not
                    // dismiss anything itself; the listener must do that.
                    if (listener != null) listener.onPositiveButtonClick(shown);
                }
            });
        }

        // The negative button follows the same rule with the second text. For example, btnText1
        // "OK" with btnText2 null shows a single button that calls onPositiveButtonClick.
        if (TextUtils.isEmpty(btnText2)) {
            btnNeg.setVisibility(View.GONE);
        } else {
            btnNeg.setText(btnText2);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnNeg != null && listener != null)
                        listener.onNegativeButtonClick(shown);
                }
            });
        }
    }
    /**
     * 隐藏信息对话框
     */
    public static void hideProgress() {
        // Dismisses the current prompt, whichever method created it, and clears the field whenever
        // it was non-null, even if the dialog was already hidden.
        if (dialog != null) {
            if (dialog.isShowing()) {
                if(dialog != null){
                    // Dialog wraps the context it was built with in a theme wrapper, so
                    // getBaseContext yields the context originally passed to the show method.
                    Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                    if (context instanceof Activity) {
                        // Dismissing a dialog whose activity is finishing or destroyed can throw
                        // because its window is no longer attached, so in that case the reference
                        // is only cleared.
                        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed() ) {
                            dialog = null;
                            return ;
                        }
                    }
                    dialog.dismiss();
                }
            }
            dialog = null;
        }
    }


    /**
     *  提示对话框
     * @param context  上下文
     * @param title 标题
     * @param message 内容
     * @param btnText1 确定
     * @param btnText2 取消
     * @param listener   按钮点击事件
     * @param cancelable  点击消失
     */
    public static void showAlertDialog(Context context, String title, String message, String btnText1, String btnText2, final OnClickListener listener, boolean cancelable) {
        showAlertDialog(context, title, message, btnText1, btnText2, listener, cancelable, false);
    }

    /**
     *  列表对话框
     * @param context  上下文
     * @param title 标题
     * @param actText 确定按钮文字
     * @param items  list列表
     * @param listener    点击事件
     * @param cancelable  点击消失
     */
    public static void showListDialog(Context context, String title,String actText,List<String> items, final OnListAction listener, boolean cancelable) {
        // Replaces the prompt reference without dismissing the earlier prompt, as the alert
        // variant does when requestFocus is false.
        if (dialog != null) dialog = null;
        dialog = new ProgressDialog(context);
        final ProgressDialog shown = dialog;
        dialog.show();
        dialog.setContentView(R.layout.layout_sweet_dialog_list);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        Button btnPos = dialog.findViewById(R.id.btn_pos);
        Button btnNeg = dialog.findViewById(R.id.btn_neg);
        // Unlike the alert, an empty or null title is set as is instead of hiding the view.
        tvTitle.setText(title);
        if (TextUtils.isEmpty(actText)) {
            btnPos.setVisibility(View.GONE);
        } else {
            btnPos.setText(actText);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onActionButtonClick(shown);
                }
            });
        }

        // With null items the list gets no adapter and shows no rows.
        if (items != null) {
            ListView lvItems = dialog.findViewById(R.id.lv_items_dialog);
            // Each string is shown with the platform's one-line list item layout.
            ArrayAdapter stringArrayAdapter = new ArrayAdapter(context,
                    android.R.layout.simple_list_item_1, items);
            lvItems.setAdapter(stringArrayAdapter);
            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position i and row id l are passed through unchanged along with the
                    // owning dialog, so tapping the third row gives i = 2. The listener decides
                    // whether to dismiss.
                    listener.onItemClick(adapterView, view, i, l,shown);
                }
            });
        }
    }

    /**
     *  图片显示对话框
     * @param context  上下文
     * @param title 标题
     * @param imageUrl 图片url
     * @param btnText1 确定
     * @param btnText2 取消
     * @param listener   点击事件
     * @param cancelable  点击消失
     */
    public static Dialog showImageDialog(Context context, String title, String imageUrl, String btnText1, String btnText2, final OnClickListener listener, boolean cancelable) {
        // Reuses the alert layout with the message view hidden. The previous prompt is not
        // dismissed, only forgotten.
        if (dialog != null) dialog = null;
        dialog = new ProgressDialog(context);
        final ProgressDialog shown = dialog;
        dialog.show();
        dialog.setContentView(R.layout.layout_sweet_dialog_alert);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        tvMsg.setVisibility(View.GONE);
        Button btnPos = dialog.findViewById(R.id.btn_pos);
        ImageView img = dialog.findViewById(R.id.iv_pic);
        Button btnNeg = dialog.findViewById(R.id.btn_neg);
        // A null or empty title is set directly, which leaves an empty but visible title view.
        tvTitle.setText(title);
        if (TextUtils.isEmpty(btnText1)) {
            btnPos.setVisibility(View.GONE);
        } else {
            btnPos.setText(btnText1);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPositiveButtonClick(shown);
                }
            });
        }

        if (TextUtils.isEmpty(btnText2)) {
            btnNeg.setVisibility(View.GONE);
        } else {
            btnNeg.setText(btnText2);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnNeg != null && listener != null)
                        listener.onNegativeButtonClick(shown);
                }
            });
        }

        // With a null URL nothing is loaded and the image view keeps the visibility it has in the
        // layout.
        if (imageUrl != null) {
            img.setVisibility(View.VISIBLE);
            // Picasso rejects an empty path, so a blank or whitespace-only URL is loaded as null,
            // which shows only the placeholder. Both sides are resized to the same dimension,
            // giving a square image.
            Picasso.with(context)
                    .load(imageUrl.trim().isEmpty() ? null : imageUrl)
                    .resizeDimen(R.dimen.dialog_squar_qrcode, R.dimen.dialog_squar_qrcode)
                    .placeholder(R.drawable.ic_nopic)
                    .into(img);
        }
        // Returned so the caller can dismiss this exact dialog later, even after another prompt
        // has replaced the static field.
        return dialog;
    }


    /**
     * File-based variant of the image dialog. It returns nothing, so callers reach it only through
     * the dialog field or the listener arguments.
     */
    public static void showImageDialog(Context context, String title, File image, String btnText1, String btnText2, final OnClickListener listener, boolean cancelable) {
        if (dialog != null) dialog = null;
        dialog = new ProgressDialog(context);
        final ProgressDialog shown = dialog;
        dialog.show();
        dialog.setContentView(R.layout.layout_sweet_dialog_alert);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        tvMsg.setVisibility(View.GONE);
        Button btnPos = dialog.findViewById(R.id.btn_pos);
        ImageView img = dialog.findViewById(R.id.iv_pic);
        Button btnNeg = dialog.findViewById(R.id.btn_neg);
        tvTitle.setText(title);
        if (TextUtils.isEmpty(btnText1)) {
            btnPos.setVisibility(View.GONE);
        } else {
            btnPos.setText(btnText1);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPositiveButtonClick(shown);
                }
            });
        }

        if (TextUtils.isEmpty(btnText2)) {
            btnNeg.setVisibility(View.GONE);
        } else {
            btnNeg.setText(btnText2);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnNeg != null && listener != null)
                        listener.onNegativeButtonClick(shown);
                }
            });
        }

        // A null or nonexistent file leaves the image view untouched. centerInside scales the
        // whole picture to fit within the square without cropping.
        if (image != null && image.exists()) {
            img.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(image)
                    .resizeDimen(R.dimen.dialog_squar_qrcode, R.dimen.dialog_squar_qrcode)
                    .centerInside()
                    .placeholder(R.drawable.ic_nopic)
                    .into(img);
        }
    }

    /**
     * Alert variant whose listener is also told when the dialog goes away, by any route.
     */
    public static void showAlertDialog(Context context, String title, String message, String btnText1, String btnText2, OnDismissClickListener listeners, boolean cancelable, String extra) {
        if (dialog != null) {
            dialog = null;
        }
        dialog = new ProgressDialog(context);
        final ProgressDialog shown = dialog;
        dialog.show();

        dialog.setContentView(R.layout.layout_sweet_dialog_alert);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        Button btnPos = dialog.findViewById(R.id.btn_pos);
        Button btnNeg = dialog.findViewById(R.id.btn_neg);
        if ("".equals(title)) {
            tvTitle.setVisibility(View.GONE);
        } else  tvTitle.setText(title);
        tvMsg.setText(message);
        if (TextUtils.isEmpty(btnText1)) {
            btnPos.setVisibility(View.GONE);
        } else {
            btnPos.setText(btnText1);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listeners != null) listeners.onPositiveButtonClick(shown);
                }
            });
        }

        if (TextUtils.isEmpty(btnText2)) {
            btnNeg.setVisibility(View.GONE);
        } else {
            btnNeg.setText(btnText2);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnNeg != null && listeners != null)
                        listeners.onNegativeButtonClick(shown);
                }
            });
        }
        // Fires on a back-button cancel, on dismiss() called from a button listener, and on
        // hideProgress or hideAlertDialog. hideProgress skips dismiss when the activity is
        // finishing, so onDismissClick is not called in that case.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
               if (listeners!=null) listeners.onDismissClick();
            }
        });
    }

    /**
     * 隐藏信息对话框
     */
    public static void hideAlertDialog() {
        // Unlike hideProgress, a hidden dialog keeps its reference here, and the activity's state
        // is not checked before dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Callbacks for showListDialog: row taps with the adapter arguments, and taps on the action
     * button.
     */
    public interface OnListAction {
        void onItemClick(AdapterView<?> adapterView, View view, int i, long l, DialogInterface dialog);
        void onActionButtonClick(DialogInterface dialog);
    }

    /**
     * Button callbacks for the alert and image dialogs; each receives the dialog that the tapped
     * button belongs to.
     */
    public interface OnClickListener {
        void onPositiveButtonClick(DialogInterface dialog);

        void onNegativeButtonClick(DialogInterface dialog);
    }
    /**
     * OnClickListener plus onDismissClick, used by the alert variant that watches for dismissal.
     */
    public interface OnDismissClickListener {

        void onPositiveButtonClick(DialogInterface dialog);

        void onNegativeButtonClick(DialogInterface dialog);

        void onDismissClick();
    }


}
