/*
 * Shows sixteen job photo tiles in a grid, loaded from server URLs, and in edit mode lets the user
 * replace each photo, upload it and submit the job. onCreate reads the extras and the mode, then
 * init or initRefer fetches the URLs with Volley, fills arr with one ShopBean per tile and calls
 * initGridLayout, which inflates the tiles and loads them with Glide. A tap goes through onClick
 * to a full-size viewer or to a dialog, then the camera, onActivityResult, an OkGo upload and
 * notifyDataChange. The static clickedIndex carries the tapped tile through that chain, and the
 * static callback is notified after a submit.
 */
package com.zalmenex.www.dealerportal.Activity.Product;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.zalmenex.www.dealerportal.Activity.ImageActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.Product.JobImages;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AssetsDatabaseManager;
import com.zalmenex.www.dealerportal.Utils.UploadUtil;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile, whose view id is its index in arr, and as the
 * pull-to-refresh listener for the grid container.
 */
public class JobImagesActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    //照片
    private static final int TAKE_PICTURE = 0;
    //相册
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Mode values arrive in the "Mode" extra. Any other value, including the -1 default, takes the
     * non-reference branch of onCreate with an active submit action, the no-photo placeholder, all
     * tiles shown and no reaction in onClick.
     */
    public static final int MODE_EDIT = 1000;
    public static final int MODE_REF = 1001;
    public static final int MODE_READ_ONLY = 1002;
    /**
     * Static, so it is set before launch by setCallback or the static startActivity and is shared
     * by every instance. submit calls it after a successful submit and after a network error.
     */
    private static ResultCallback callback;
    /**
     * Index of the last tapped tile, written by onClick and read by upload and its success
     * handler. Being static it is shared by every instance, so taps in a reference-mode instance
     * opened from here also change it. The value -1 means no tile has been tapped yet.
     */
    private static int clickedIndex = -1;
    private GridLayout gridLayout;
    private Context mContext;
    private RequestQueue queue;
    private int jobId;
    private String username;
    private int mode;
    private int periodId;
    /**
     * Set once the more button is pressed. From then on notifyAllData covers all sixteen tiles.
     */
    private boolean showMore = false;
    private SwipeRefreshLayout refresh;
    /**
     * One entry per tile, in grid order, and an entry's index equals its tile view's id. It stays
     * null until init or initRefer parses a valid response, which onRefresh checks.
     */
    ArrayList<ShopBean> arr;

    /**
     * Counts finished Glide loads started by initGridLayout. It starts at -1, so the sixteenth
     * callback, whether a success or a failure, brings it to 15 and lets refresh act.
     */
    private int size = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        // A single Volley queue per screen, used by submit, init and initRefer and stopped in
        // onDestroy.
        queue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_job_images);
        AssetsDatabaseManager.initManager(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        gridLayout = (GridLayout) findViewById(R.id.glayout_container);
        refresh = (SwipeRefreshLayout) findViewById(R.id.srl_container);
        refresh.setOnRefreshListener(this);

        // Each int extra falls back to -1 when absent. A missing JobId is caught below and again
        // in submit.
        mode = getIntent().getIntExtra("Mode", -1);
        jobId = getIntent().getIntExtra("JobId", -1);
        username = getIntent().getStringExtra("Username");
        periodId = getIntent().getIntExtra("PeriodId", -1);

        TextView tv_title_label = (TextView) getWindow().findViewById(R.id.title_label);
        // This dialog is hidden by the response and error handlers of init and initRefer.
        SweetDialog.showProgressDialog(this, "加载中...", true);
        // Reference mode hides the title action and the linearLayout view and loads the sample
        // images instead of the job's own. It requests them whatever the JobId is.
        if (mode == MODE_REF) {
            getWindow().findViewById(R.id.title_action_right).setVisibility(View.GONE);
            findViewById(R.id.linearLayout).setVisibility(View.GONE);
            tv_title_label.setText("参考图片");
            initRefer(username, jobId);
        } else {
            tv_title_label.setText("形象维护");
            TextView tv_action = (TextView) getWindow().findViewById(R.id.title_action_right);
            // Read-only mode shows the action view but disables it, so no submit can be started.
            if (mode == MODE_READ_ONLY) {
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setEnabled(false);
            } else {
                tv_action.setText("提交");
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Submitting is confirmed first because, as the dialog says, the job can
                        // no longer be changed after it is submitted.
                        SweetDialog.showAlertDialog(JobImagesActivity.this, "提示", "提交后将不再能修改，是否确认提交？", "确认", "取消", new SweetDialog.OnClickListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                submit(username, jobId);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        }, true);
                    }
                });
            }

            Button btn_check_result = (Button) findViewById(R.id.btn_check_result);
            btn_check_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(JobImagesActivity.this, CheckResultActivity.class);
                    intent.putExtra("JobId", jobId);
                    intent.putExtra("Username", username);
                    startActivity(intent);
                }
            });
            // Opens a second instance of this activity in reference mode for the same job and
            // user. No PeriodId is passed, so that instance reads -1.
            Button btn_ref_pics = (Button) findViewById(R.id.btn_ref_pics);
            btn_ref_pics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(JobImagesActivity.this, JobImagesActivity.class);
                    intent.putExtra("JobId", jobId);
                    intent.putExtra("Username", username);
                    intent.putExtra("Mode", MODE_REF);
                    startActivity(intent);
                }
            });

            // Only a known job id loads the grid. Otherwise a not-found toast is shown and the
            // grid stays empty.
            if (jobId != -1) {
                init(username, jobId);
            } else {
                Toast.makeText(this, "未找到！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the listener that submit notifies. It is static, so one listener serves every
     * instance until it is replaced.
     */
    public static void setCallback(ResultCallback callback) {
        JobImagesActivity.callback = callback;
    }

    /**
     * Inflates one tile per arr entry, in order, labels it, starts its Glide load and records the
     * view on the entry, with this activity as its click listener. In edit mode the placeholder is
     * the add-photo icon and tiles 8 to 15 start hidden until the more button is used. Other modes
     * use the no-photo icon and show every tile.
     */
    private void initGridLayout() {
        int dePicHolder;
        if (mode == MODE_EDIT) {
            dePicHolder = R.drawable.ic_add_pic;
        } else {
            dePicHolder = R.drawable.ic_nopic;
        }
        for (int i = 0; i < arr.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_job_image, gridLayout, false);
            TextView tv_loc = (TextView) v.findViewById(R.id.tv_location);
            final ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
            final ShopBean bean = arr.get(i);
            tv_loc.setText(bean.getDescription());
            final int finalDePicHolder = dePicHolder;
            // Both callbacks record whether the entry has a photo, which showChooseDialog uses to
            // pick its options. Both also count toward size, so refresh can tell when the last of
            // the sixteen loads has finished.
            Glide.with(this).load(bean.getUrl()).placeholder(dePicHolder).into(new GlideDrawableImageViewTarget(iv) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    bean.setHasPic(true);
                    size += 1;
                    refresh(iv, bean,finalDePicHolder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    bean.setHasPic(false);
                    size += 1;
                    refresh(iv, bean,finalDePicHolder);
                }
            });
            // The view id doubles as the arr index, which onClick reads back. For example, the
            // fifth tile gets id 4 and a tap on it selects arr.get(4).
            v.setId(i);
            v.setOnClickListener(this);
            arr.get(i).setView(v);
            if (mode == MODE_EDIT) {
                if (i > 7) {
                    v.setVisibility(View.GONE);
                }
            }
            gridLayout.addView(v);
        }
    }

    /**
     * Acts only on the callback that brings size to 15, which is the sixteenth completed load when
     * size began at -1. For that one tile it starts sixteen more Glide loads of the same URL into
     * the same view, and each one updates hasPic again. Earlier callbacks return without doing
     * anything.
     */
    private void refresh(final ImageView iv, final ShopBean bean,final int finalDePicHolder) {
        if (size == 15) {
            // refresh IFF loaded all
            for(int i=0;i<16;i++){
                Glide.with(this).load(bean.getUrl()).placeholder(finalDePicHolder).into(new GlideDrawableImageViewTarget(iv) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        bean.setHasPic(true);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        bean.setHasPic(false);
                    }
                });
            }
        }
    }

    /**
     * Posts the job as final. Job ids 0 and -1 are refused locally with a retry toast before any
     * request is made; -1 is the default when the extra is missing.
     */
    private void submit(final String username, final int jobId) {
        if (jobId == 0 || jobId == -1) {
            Toast.makeText(this, "请返回重试", Toast.LENGTH_SHORT).show();
            return;
        }
        SweetDialog.showProgressDialog(JobImagesActivity.this, "提交中...", false);
        StringRequest request = new StringRequest(StringRequest.Method.POST, NetworkUrl.SubmitForApp, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SweetDialog.hideProgressDialog();
                try {
                    // The reply must be an object whose result holds Success and Msg, and any
                    // missing field lands in the catch. Only Success equal to 1 counts. The
                    // listener is then told to refresh before the success dialog appears, and
                    // either of its buttons leaves the screen.
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    String msg = result.getString("Msg");
                    int success = result.getInt("Success");
                    if (success == 1) {
                        callback.onRequestRefresh();
                        SweetDialog.showAlertDialog(JobImagesActivity.this, "", "提交成功", "好的", new SweetDialog.OnClickListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                onBackPressed();
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog) {
                                onBackPressed();
                            }
                        }, false);
                    } else {
                        Toast.makeText(JobImagesActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(JobImagesActivity.this, "提交中发生异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetDialog.hideProgressDialog();
                // Unlike a reply whose Success is not 1, a network error still triggers the
                // listener's refresh.
                callback.onRequestRefresh();
                Toast.makeText(JobImagesActivity.this, "网络请求出错", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("jobId", jobId + "");
                map.put("key", NetworkUrl.TOKEN);
                return map;
            }
        };
        queue.add(request);
    }

    private void initRefer(String userName, int jobId) {
        // The user name is percent-encoded for the query. The job id is appended as a number and
        // the key is added without encoding.
        String url = NetworkUrl.GetJobReferImagesForApp + "?userName=" + Uri.encode(userName) + "&jobId=" + jobId + "&key=" + NetworkUrl.TOKEN;
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject result = response.getJSONObject("result");
                    JobImages.ImageUrl imageUrl = new JobImages.ImageUrl();
                    // Each reference path is joined to NetworkUrl.PREFIX before encoding, while
                    // init uses its values without a prefix.
                    String prefix = NetworkUrl.PREFIX;
                    // getString throws if any of the sixteen keys is missing. That aborts the
                    // whole list, so no tile is built and only the error toast appears.
                    imageUrl.setPositivePanorama(encodeUrl(prefix + result.getString("PositivePanorama")));
                    imageUrl.setWorkClothes(encodeUrl(prefix + result.getString("WorkClothes")));
                    imageUrl.setRestingArea1_1(encodeUrl(prefix + result.getString("RestingArea1-1")));
                    imageUrl.setRestingArea1_2(encodeUrl(prefix + result.getString("RestingArea1-2")));
                    imageUrl.setFacade1_1(encodeUrl(prefix + result.getString("Facade1-1")));
                    imageUrl.setFacade1_2(encodeUrl(prefix + result.getString("Facade1-2")));
                    imageUrl.setFacade2_1(encodeUrl(prefix + result.getString("Facade2-1")));
                    imageUrl.setFacade2_2(encodeUrl(prefix + result.getString("Facade2-2")));
                    imageUrl.setFacade3_1(encodeUrl(prefix + result.getString("Facade3-1")));
                    imageUrl.setFacade3_2(encodeUrl(prefix + result.getString("Facade3-2")));
                    imageUrl.setFacade4_1(encodeUrl(prefix + result.getString("Facade4-1")));
                    imageUrl.setFacade4_2(encodeUrl(prefix + result.getString("Facade4-2")));
                    imageUrl.setFacade5_1(encodeUrl(prefix + result.getString("Facade5-1")));
                    imageUrl.setFacade5_2(encodeUrl(prefix + result.getString("Facade5-2")));
                    imageUrl.setFacade6_1(encodeUrl(prefix + result.getString("Facade6-1")));
                    imageUrl.setFacade6_2(encodeUrl(prefix + result.getString("Facade6-2")));

                    // These entries use the three-argument constructor, so visible is false for
                    // all of them. The order of the adds fixes each tile's index.
                    arr = new ArrayList<>();
                    arr.add(new ShopBean("PositivePanorama", imageUrl.getPositivePanorama(), "正面全景"));
                    arr.add(new ShopBean("WorkClothes", imageUrl.getWorkClothes(), "工装"));
                    arr.add(new ShopBean("RestingArea1-1", imageUrl.getRestingArea1_1(), "休息区1"));
                    arr.add(new ShopBean("RestingArea1-2", imageUrl.getRestingArea1_2(), "休息区2"));
                    arr.add(new ShopBean("Facade1-1", imageUrl.getFacade1_1(), "门面1-1"));
                    arr.add(new ShopBean("Facade1-2", imageUrl.getFacade1_2(), "门面1-2"));
                    arr.add(new ShopBean("Facade2-1", imageUrl.getFacade2_1(), "门面2-1"));
                    arr.add(new ShopBean("Facade2-2", imageUrl.getFacade2_2(), "门面2-2"));
                    arr.add(new ShopBean("Facade3-1", imageUrl.getFacade3_1(), "门面3-1"));
                    arr.add(new ShopBean("Facade3-2", imageUrl.getFacade3_2(), "门面3-2"));
                    arr.add(new ShopBean("Facade4-1", imageUrl.getFacade4_1(), "门面4-1"));
                    arr.add(new ShopBean("Facade4-2", imageUrl.getFacade4_2(), "门面4-2"));
                    arr.add(new ShopBean("Facade5-1", imageUrl.getFacade5_1(), "门面5-1"));
                    arr.add(new ShopBean("Facade5-2", imageUrl.getFacade5_2(), "门面5-2"));
                    arr.add(new ShopBean("Facade6-1", imageUrl.getFacade6_1(), "门面6-1"));
                    arr.add(new ShopBean("Facade6-2", imageUrl.getFacade6_2(), "门面6-2"));
                    initGridLayout();
                } catch (JSONException e) {
                    Toast.makeText(JobImagesActivity.this, "发生错误，请重试", Toast.LENGTH_SHORT).show();
                }
                // Placed after the try so the dialog from onCreate is hidden for both a parsed and
                // a malformed response.
                SweetDialog.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetDialog.hideProgressDialog();
                Toast.makeText(JobImagesActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
    }

    /**
     * Logs the URL, then opens the full-screen image viewer with no action buttons.
     */
    private void showImage(String url) {
        Log.i("IMG大图::", url);
        ImageActivity.showImage(this, url, ImageActivity.BUTTON_MODE.NONE);
    }

    /**
     * Loads the job's own photo URLs from result.Images and builds the grid. In every mode but
     * read-only it also reveals the button that unhides tiles 8 to 15.
     */
    private void init(final String userName, final int jobId) {
        String url = NetworkUrl.GetJobImagesForApp + "?userName=" + Uri.encode(userName) + "&jobId=" + jobId + "&key=" + NetworkUrl.TOKEN;
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject images = response.getJSONObject("result").getJSONObject("Images");
                    JobImages.ImageUrl imageUrl = new JobImages.ImageUrl();
                    imageUrl.setPositivePanorama(encodeUrl(images.getString("PositivePanorama")));
                    imageUrl.setWorkClothes(encodeUrl(images.getString("WorkClothes")));
                    imageUrl.setRestingArea1_1(encodeUrl(images.getString("RestingArea1-1")));
                    imageUrl.setRestingArea1_2(encodeUrl(images.getString("RestingArea1-2")));
                    imageUrl.setFacade1_1(encodeUrl(images.getString("Facade1-1")));
                    imageUrl.setFacade1_2(encodeUrl(images.getString("Facade1-2")));
                    imageUrl.setFacade2_1(encodeUrl(images.getString("Facade2-1")));
                    imageUrl.setFacade2_2(encodeUrl(images.getString("Facade2-2")));
                    imageUrl.setFacade3_1(encodeUrl(images.getString("Facade3-1")));
                    imageUrl.setFacade3_2(encodeUrl(images.getString("Facade3-2")));
                    imageUrl.setFacade4_1(encodeUrl(images.getString("Facade4-1")));
                    imageUrl.setFacade4_2(encodeUrl(images.getString("Facade4-2")));
                    imageUrl.setFacade5_1(encodeUrl(images.getString("Facade5-1")));
                    imageUrl.setFacade5_2(encodeUrl(images.getString("Facade5-2")));
                    imageUrl.setFacade6_1(encodeUrl(images.getString("Facade6-1")));
                    imageUrl.setFacade6_2(encodeUrl(images.getString("Facade6-2")));

                    // The first eight entries are flagged visible, matching the eight tiles
                    // initGridLayout leaves shown in edit mode. This order also fixes the itemId
                    // each tile uploads under; for example, Facade1-1 is index 4.
                    arr = new ArrayList<>();
                    arr.add(new ShopBean("PositivePanorama", imageUrl.getPositivePanorama(), "正面全景", true));
                    arr.add(new ShopBean("WorkClothes", imageUrl.getWorkClothes(), "工装", true));
                    arr.add(new ShopBean("RestingArea1-1", imageUrl.getRestingArea1_1(), "休息区1", true));
                    arr.add(new ShopBean("RestingArea1-2", imageUrl.getRestingArea1_2(), "休息区2", true));
                    arr.add(new ShopBean("Facade1-1", imageUrl.getFacade1_1(), "门面1-1", true));
                    arr.add(new ShopBean("Facade1-2", imageUrl.getFacade1_2(), "门面1-2", true));
                    arr.add(new ShopBean("Facade2-1", imageUrl.getFacade2_1(), "门面2-1", true));
                    arr.add(new ShopBean("Facade2-2", imageUrl.getFacade2_2(), "门面2-2", true));
                    arr.add(new ShopBean("Facade3-1", imageUrl.getFacade3_1(), "门面3-1", false));
                    arr.add(new ShopBean("Facade3-2", imageUrl.getFacade3_2(), "门面3-2", false));
                    arr.add(new ShopBean("Facade4-1", imageUrl.getFacade4_1(), "门面4-1", false));
                    arr.add(new ShopBean("Facade4-2", imageUrl.getFacade4_2(), "门面4-2", false));
                    arr.add(new ShopBean("Facade5-1", imageUrl.getFacade5_1(), "门面5-1", false));
                    arr.add(new ShopBean("Facade5-2", imageUrl.getFacade5_2(), "门面5-2", false));
                    arr.add(new ShopBean("Facade6-1", imageUrl.getFacade6_1(), "门面6-1", false));
                    arr.add(new ShopBean("Facade6-2", imageUrl.getFacade6_2(), "门面6-2", false));
                    initGridLayout();
                    if (mode != MODE_READ_ONLY) {
                        Button btn = (Button) findViewById(R.id.btn_check_more);
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With showMore set, notifyAllData reloads all sixteen tiles
                                // instead of the first eight. The button then fades to transparent
                                // over 500 ms.
                                showMore = true;
                                for (int i = 8; i < arr.size(); i++) {
                                    arr.get(i).getView().setVisibility(View.VISIBLE);
                                }
                                view.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
                            }
                        });
                    }
                } catch (JSONException e) {
                    Toast.makeText(JobImagesActivity.this, "发生错误，请重试", Toast.LENGTH_SHORT).show();
                }
                SweetDialog.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetDialog.hideProgressDialog();
                Toast.makeText(JobImagesActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
    }


    /**
     * Offers retake and view-full-size when the tile's last load succeeded, and only take-photo
     * otherwise. Row 0 is always a camera action, and row 1 exists only in the two-row list, so
     * position 1 always has a loaded URL to show. clickedIndex was already set by onClick for the
     * later upload.
     */
    public void showChooseDialog(int index) {
        final ShopBean shopBean = arr.get(index);
        List<String> list;
        if (shopBean.isHasPic()) {
            list = Arrays.asList("重新拍照", "查看大图");
        } else {
            list = Arrays.asList("拍照");
        }

        SweetDialog.showListDialog(this, "请选择", "取消", list, new SweetDialog.OnListAction() {
            @Override
            public void onActionButtonClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, DialogInterface dialog) {
                if (position == 0) {
                    getCameraPermission();
                } else if (position == 1) {
                    showImage(shopBean.getUrl());
                }
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Content URI of the file the camera is asked to write into. It is kept in a field because
     * onActivityResult reads it back, and each takePicture call replaces it.
     */
    Uri fileUri;

    /**
     * 拍摄照片
     */
    private void takePicture() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each photo goes to a new file in the external cache named GT, then the current
        // milliseconds, then .jpg, so successive shots do not overwrite each other.
        String file = getExternalCacheDir().getAbsolutePath() + File.separator + "GT" + System.currentTimeMillis() + ".jpg";
        File realFile = new File(file);
        // The authority must match a FileProvider declared in the manifest under that
        // package-based name, and the file must lie in one of its configured paths, or
        // getUriForFile throws.
        fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", realFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The result returns to onActivityResult under TAKE_PICTURE, and the chooser lets the user
        // pick among camera apps.
        startActivityForResult(Intent.createChooser(openCameraIntent, "拍摄照片"), TAKE_PICTURE);
    }

    /**
     * On API 23 and above the camera starts only once CAMERA is granted. Otherwise it asks with
     * request code 1, and onRequestPermissionsResult continues from there. Below 23 the permission
     * is granted at install, so the camera starts directly.
     */
    private void getCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            } else {
                takePicture();
            }
        } else {
            takePicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
                break;
        }
    }

    /**
     * Sets the static callback before launching, so submit has a listener to notify, and packs the
     * extras that onCreate reads.
     */
    public static void startActivity(Context context, String username, int jobId, int periodId, int mode, ResultCallback callback) {
        Intent i = new Intent(context, JobImagesActivity.class);
        i.putExtra("JobId", jobId);
        JobImagesActivity.callback = callback;
        i.putExtra("Username", username);
        i.putExtra("Mode", mode);
        i.putExtra("PeriodId", periodId);
        context.startActivity(i);
    }

    /**
     * 选择照片
     */
    private void choosePicture() {
        // Results arrive in onActivityResult under CHOOSE_PICTURE, where the picked image is
        // shrunk and confirmed before upload.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(Intent.createChooser(intent, "选择图片"), CHOOSE_PICTURE);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg1 != RESULT_OK)
            return;
        if (arg0 == TAKE_PICTURE) {
            // The camera writes to fileUri rather than returning data, so the file is read back
            // through the content resolver. fileUri is null if this instance never started the
            // camera.
            if (fileUri != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 16 shrinks each side sixteenfold, so a 4000 by 3000 photo
                    // decodes to about 250 by 188 pixels. It is then saved under the fixed cache
                    // name and uploaded at once with deleteAfterUploaded true.
                    options.inSampleSize = 16;
                    Bitmap bm = BitmapFactory.decodeFileDescriptor(getContentResolver().openAssetFileDescriptor(fileUri, "r").getFileDescriptor(), null, options);
                    File f = UploadUtil.saveFile(bm, getCacheDir().getPath(), "giti_temp.jpg");
                    upload(f, true);
                } catch (Exception e) {
                    // Any failure opening, decoding or saving is only printed: no upload starts
                    // and no message is shown.
                    e.printStackTrace();
                }
            }
        } else if (arg0 == CHOOSE_PICTURE) {
            // For a picked image, the chosen item arrives as the data URI of the returned intent.
            if (arg2.getData() != null) {
                Uri uri = arg2.getData();
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Picked images are sampled only fourfold, so 4000 by 3000 becomes about 1000
                    // by 750. The user confirms in a preview dialog before upload, the file is
                    // kept afterwards, and the bitmap is recycled on either button.
                    options.inSampleSize = 4;
                    final Bitmap bm = BitmapFactory.decodeFileDescriptor(getContentResolver().openAssetFileDescriptor(uri, "r").getFileDescriptor(), null, options);
                    final File f = UploadUtil.saveFile(bm, getCacheDir().getPath(), "giti_temp.jpg");
                    SweetDialog.showImageDialog(this, "是否提交图片？", f, "确认", "取消", new SweetDialog.OnClickListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog) {
                            upload(f, false);
                            bm.recycle();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog) {
                            bm.recycle();
                            dialog.dismiss();
                        }
                    }, true);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sends the file as a multipart field named filename, together with jobId, the tapped tile
     * index as itemId and the key. For example, after a tap on the third tile itemId is "2", and a
     * success reloads arr.get(2). When deleteAfterUploaded is set, the temporary file is deleted
     * after either outcome.
     */
    private void upload(final File file, final boolean deleteAfterUploaded) {
        SweetDialog.showProgressDialog(this, "上传中，请稍后...", true);
        Log.i("result-", file.getPath());
        Map<String, String> map = new HashMap<>();
        map.put("jobId", jobId + "");
        map.put("itemId", clickedIndex + "");
        map.put("key", NetworkUrl.TOKEN);
        OkGo.<String>post(NetworkUrl.UploadForApp)
                .params(map)
                .isMultipart(true)
                .addFileParams("filename", new ArrayList<File>() {
                    {
                        add(file);
                    }
                })
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            Log.i("result- success", response.toString());
                            SweetDialog.hideProgressDialog();
                            try {
                                // Success equal to 1 is the only accepted answer. A malformed body
                                // gets its own toast, and the finally block still removes a
                                // temporary file.
                                JSONObject jsonObject = new JSONObject(response.body());
                                JSONObject result = jsonObject.getJSONObject("result");
                                int success = result.getInt("Success");
                                if (success == 1) {
                                    Toast.makeText(JobImagesActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                    notifyDataChange(clickedIndex);
                                } else {
                                    Toast.makeText(JobImagesActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(JobImagesActivity.this, "图片上传中发生错误，请稍后再试", Toast.LENGTH_SHORT).show();
                            } finally {
                                if (deleteAfterUploaded) {
                                    file.delete();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        Log.i("result- error", response.toString());
                        SweetDialog.hideProgressDialog();
                        Toast.makeText(JobImagesActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        if (deleteAfterUploaded) {
                            file.delete();
                        }
                    }
                });
    }

    /**
     * Reloads one tile from its unchanged URL. A fresh random signature gives Glide a new cache
     * key, so the just-uploaded image is fetched instead of the cached one.
     */
    private void notifyDataChange(final int pos) {
        String url = arr.get(pos).getUrl();
        ImageView iv = (ImageView) arr.get(pos).getView().findViewById(R.id.iv_pic);
        Glide.with(this).load(url).signature(new StringSignature(UUID.randomUUID().toString())).into(new GlideDrawableImageViewTarget((ImageView) arr.get(pos).getView().findViewById(R.id.iv_pic)) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                arr.get(pos).setHasPic(true);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                arr.get(pos).setHasPic(true);
            }
        });
    }

    /**
     * Reloads the first half of the tiles, eight of sixteen, while the extra ones are hidden, or
     * all sixteen once showMore is set.
     */
    private void notifyAllData() {
        int itemsToNotify = showMore ? arr.size() : arr.size() / 2;
        for (int i = 0; i < itemsToNotify; i++) {
            notifyDataChange(i);
        }
    }

    @Override
    public void onClick(View view) {
        // The id set in initGridLayout gives the arr index, and it is stored in clickedIndex in
        // every mode. Reference and read-only taps open the viewer unless the URL is null or
        // empty, and edit taps open the choose dialog.
        final int index = view.getId();
        clickedIndex = index;
        if (mode == MODE_REF || mode == MODE_READ_ONLY) {
            String url = arr.get(index).getUrl();
            if (TextUtils.isEmpty(url) || "".equals(url)) {
                return;
            }
            showImage(url);
        } else if (mode == MODE_EDIT) {
            showChooseDialog(index);
        }
    }

    /**
     * Percent-encodes the string as UTF-8, leaving letters, digits, the unreserved
     * characters and the URL delimiters "-![.:/,%?&=]" unchanged.
     *
     * @param s The String to be transformed
     * @return the encoded string
     */
    public static String encodeUrl(String s) {
        return Uri.encode(s, "-![.:/,%?&=]");
    }

    /**
     * Holds one tile. key is the server field name, url and description fill the tile, hasPic
     * reflects the latest Glide outcome, and view is the tile inflated by initGridLayout. As a
     * non-static inner class it keeps a reference to its activity.
     */
    class ShopBean {
        String key;
        String url;
        String description;
        boolean hasPic;
        boolean visible;
        View view;

        public ShopBean(String key, String url, String description) {
            // Delegates with visible set to false.
            this(key, url, description, false);
        }

        public ShopBean(String key, String url, String description, boolean visible) {
            this.key = key;
            this.url = url;
            this.description = description;
            this.visible = visible;
        }

        public boolean isHasPic() {
            return hasPic;
        }

        public void setHasPic(boolean hasPic) {
            this.hasPic = hasPic;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads, so no further queued requests are started.
        queue.stop();
        // Glide's disk cache must be cleared off the main thread, hence the new thread, while
        // clearMemory runs on the main thread. Both calls act on the app-wide Glide caches, not
        // only on this screen's tiles.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
        Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    /**
     * Implemented by the launching screen. onRequestRefresh fires after a successful submit and
     * after a submit network error.
     */
    public interface ResultCallback {
        void onRequestRefresh();
    }

    /**
     * Clears and rebuilds the tiles from the current arr without new network data. If arr is not
     * loaded yet, only the refresh indicator is stopped.
     */
    @Override
    public void onRefresh() {
        // Every tile is removed before the rebuild so the grid holds no duplicates. initGridLayout
        // then attaches new views to the same arr entries and restarts their Glide loads.
        gridLayout.removeAllViews();
        if (arr != null) {
            initGridLayout();
        }
        // The spinner is stopped at once because no network request is made here.
        refresh.setRefreshing(false);
    }
}
