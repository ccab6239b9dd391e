/*
 * Drives the tire stock-in screen. It asks the server whether GPS must be sent and whether the
 * current location is within the store's scope. It validates each scanned or typed tire code,
 * groups accepted tires by tire name, attaches an optional uploaded photo and submits the whole
 * batch. Values set once in the constructor from the current user (marketing line, partner code,
 * entry id) go with these requests. The caller owns the grouped list: checkCode reads it,
 * composeAdapterData changes it and submitData flattens it, while every view call is guarded by a
 * null check because the view may be detached when a reply arrives.
 */
package com.zalmenex.www.dealerportal.adinnet;

import android.Manifest;
import android.view.View;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.AlertType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.adinnet.api.Api;
import com.zalmenex.www.dealerportal.adinnet.api.BaseCallback;
import com.zalmenex.www.dealerportal.adinnet.aspect.Permission;
import com.zalmenex.www.dealerportal.adinnet.base.LifePresenter;
import com.zalmenex.www.dealerportal.adinnet.bean.DataResponse;
import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeBean;
import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeListBean;
import com.zalmenex.www.dealerportal.adinnet.utils.RegExUtils;
import com.zalmenex.www.dealerportal.adinnet.utils.UploadImgUtil;
import com.zalmenex.www.dealerportal.adinnet.widget.RxToast;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

class StockInPresenter extends LifePresenter<StockInView> {

    /**
     * marketing and partnerCode are fixed at construction, and imagePath holds the last file
     * handed to the uploader.
     */
    private String marketing, partnerCode, imagePath;
    private int systemEntryId;

    public StockInPresenter() {
        // Tire category 1 selects the "pcr" line; any other value selects "tbr".
        if (UserManager.getInstance().getUser().getCurrentTireCategory() == 1) {
            marketing = "pcr";
        } else {
            marketing = "tbr";
        }
        partnerCode = UserManager.getInstance().getUser().getCode();

        // Under the PW theme only category 1 sets an id (6), so other categories leave the field
        // at its default 0. Under any other theme category 1 maps to 1 and the rest to 3.
        if ("PW".equals(UserManager.getInstance().getAppTheme().getThemeKey())) {
            if (UserManager.getInstance().getUser().getCurrentTireCategory() == 1) {
                systemEntryId = 6;
            }
        } else {
            if (UserManager.getInstance().getUser().getCurrentTireCategory() == 1) {
                systemEntryId = 1;
            } else {
                systemEntryId = 3;
            }
        }
    }

    /**
     * 判断用户是否需要传GPS信息
     */
    void getCustomerVerifyGps() {

        // Tagged with this presenter so that OkGo can cancel its pending requests by tag.
        OkGo.<String>get(NetworkUrl.RequestGpsEnableUrl)
                .params("partnerCode", partnerCode)
                .params("marketing", marketing)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Loading is cleared before parsing, so it is also cleared when the body
                        // is malformed and the JSONException is only logged.
                        if (getView() != null) {
                            getView().cancelLoading();
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String code = jsonObject.getString("code");
                            // The code field is read as a string and compared to "200"; any other
                            // code is shown followed by the server's msg.
                            if ("200".equals(code)) {
                                if (getView() != null) {
                                    boolean data = jsonObject.getBoolean("data");
                                    getView().isNeedGps(data);
                                }
                            } else {
                                RxToast.showToast(code + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Shows the HTTP status code joined directly to the status message.
                        RxToast.showToast(response.code() + response.message());

                        if (getView() != null) {
                            getView().cancelLoading();
                        }
                    }
                });
    }

    /**
     * 地址范围校验
     *
     * @param latitude
     * @param longitude
     */
    void getDistanceStoreScope(double latitude, double longitude) {
        // Location is sent with apiversion 2.0 so the server can judge the distance to the store.
        HttpParams params = new HttpParams();
        params.put("partnerCode", partnerCode);
        params.put("marketing", marketing);
        params.put("apiversion", "2.0");
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        OkGo.<String>get(NetworkUrl.GetDistanceStoreScope)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (getView() != null) {
                            getView().cancelLoading();
                        }

                        try {
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(response.body());
                            String code = jsonObject.getString("code");
                            // Both a non-200 code and a detached view lead to the toast branch.
                            if (code.equals("200") && getView() != null) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                AlertType alertType = gson.fromJson(data.toString(), AlertType.class);

                                // An alert takes priority: the message panel replaces the
                                // code-entry area, and alert type 2 also hides the bottom bar.
                                // Only without an alert does allowContinue reopen the camera; if
                                // neither flag is set the screen is left unchanged.
                                if (alertType.isAlert()) {
                                    int type = alertType.getAlertType();
                                    getView().setRlMessage(View.VISIBLE);
                                    getView().setLlCodeVisible(View.GONE);
                                    getView().setMessageText(alertType.getMessage());
                                    getView().setAlertType(type);
                                    getView().setLlBottom(type == 2 ? View.GONE : View.VISIBLE);

                                } else if (alertType.isAllowContinue()) {
                                    getView().startCamera();
                                }
                            } else {
                                RxToast.showToast(code + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        RxToast.showToast(response.code() + response.message());

                        if (getView() != null) {
                            getView().cancelLoading();
                        }
                    }
                });
    }

    /**
     * 扫码校验
     *
     * @param s
     * @param type
     * @param latitude
     * @param longitude
     * @param aL
     */
    void checkCode(String s, final int type, double latitude, double longitude, List<ScanCodeListBean> aL) {
        // A type of 1 means the code was typed in and any other value means it was scanned. Here
        // type only changes the wording of the error toast, but it is later stamped on the server
        // result.
        String preText = "扫描";
        if (type == 1) {
            preText = "输入";
        }

        // A true result from RegExUtils.barcode rejects the code. Each rejection calls
        // checkResult(null) so the view knows that no tire was added.
        if (RegExUtils.barcode(s)) {
            RxToast.showToast("胎号" + preText + "有误，请检查后再操作");
            if (getView() != null) {
                getView().checkResult(null);
            }
            return;
        }

        //校验数量
        int count = 0;
        // The running total is checked before each group's duplicates, so the code is refused once
        // the groups seen so far hold 20 or more tires. With counts 12 and 8 the total reaches 20
        // at the second group and the method stops. An empty list skips both checks.
        for (ScanCodeListBean listBean : aL) {

            count += listBean.count;
            if (count >= 20) {
                RxToast.showToast("单次最多可入库20条轮胎");
                if (getView() != null) {
                    getView().checkResult(null);
                }
                return;
            }

            if (listBean.scanCodeBeans != null) {

                for (ScanCodeBean scanCodeBean : listBean.scanCodeBeans) {

                    // barCode of each stored bean must be non-null, because equals is called on
                    // it.
                    if (scanCodeBean.barCode.equals(s)) {

                        RxToast.showToast("该胎号已经添加过了");
                        if (getView() != null) {
                            getView().checkResult(null);
                        }
                        return;
                    }
                }
            }
        }

        if (getView() != null)
            getView().showLoading();

        Api.getInstanceNullService(NetworkUrl.STOCK).stockInScanTire(s,
                systemEntryId, type, latitude, longitude).enqueue(new BaseCallback<DataResponse<ScanCodeBean>>() {
            @Override
            public void onResponse(Call<DataResponse<ScanCodeBean>> call, DataResponse<ScanCodeBean> response) {

                if (getView() == null)
                    return;

                // The request type is copied onto the returned bean so that submitData later sends
                // it as operationType.
                response.data.operationType = type;
                getView().checkResult(response.data);
                getView().cancelLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                if (getView() != null) {
                    // On failure the camera is restarted so the user can scan again.
                    getView().startCamera();
                    getView().cancelLoading();
                }
            }
        });
    }

    /**
     * 组装列表
     *
     * @param scanCodeListBeans
     * @param scanCodeBean
     */
    void composeAdapterData(List<ScanCodeListBean> scanCodeListBeans, ScanCodeBean scanCodeBean) {
        // Beans are grouped by tireName, which must be non-null. A match puts the new bean first
        // in that group, raises its count and refreshes only that row.
        if (getView() == null)
            return;

        ScanCodeListBean listBean = new ScanCodeListBean();
        String tireName = scanCodeBean.tireName;
        for (int i = 0; i < scanCodeListBeans.size(); i++) {
            ScanCodeListBean current = scanCodeListBeans.get(i);

            if (tireName.equals(current.tireName)) {
                current.scanCodeBeans.add(0, scanCodeBean);
                current.count++;
                getView().updateAdapter(i);
                return;
            }
        }

        // This is reached only when no group matched. The new group starts with count 1, copies
        // pattern and spec from its first bean, and is appended as the last row.
        if (listBean.scanCodeBeans == null)
            listBean.scanCodeBeans = new ArrayList<>();

        listBean.count++;
        listBean.pattern = scanCodeBean.pattern;
        listBean.spec = scanCodeBean.spec;
        listBean.tireName = tireName;
        listBean.scanCodeBeans.add(scanCodeBean);

        scanCodeListBeans.add(listBean);
        getView().updateAdapter(scanCodeListBeans.size() - 1);
    }

    /**
     * The Permission annotation lists the camera and storage permissions this method needs.
     */
    @Permission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void openCamera(final ScanCodeBean scanCodeBean) {

        GalleryFinal.openCamera(101, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                // Only the first photo returned for request 101 is used. An empty or mismatched
                // result calls setAppealPath(null) to report that no photo was taken.
                if (reqeustCode == 101 && resultList != null && resultList.size() > 0) {
                    String path = resultList.get(0).getPhotoPath();
                    uploadImage(path, scanCodeBean);
                } else {
                    if (getView() != null)
                        getView().setAppealPath(null);
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                RxToast.showToast(errorMsg);
                if (getView() != null)
                    getView().setAppealPath(null);
            }
        });
    }

    final void uploadImage(final String path, final ScanCodeBean scanCodeBean) {

        if (getView() != null)
            getView().showLoading();
        // The image is compressed with default Tiny options before upload.
        final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile, Throwable t) {

                //压缩失败时上传原图
                if (isSuccess)
                    imagePath = outfile;
                else
                    imagePath = path;

                // imagePath is a field shared across calls, and here it holds whichever file is
                // being uploaded.
                UploadImgUtil.uploadImg(imagePath, new UploadImgUtil.ImgUpload() {
                    @Override
                    public void onSuccess(String url) {
                        // The URL is written onto the bean only while the view is attached, and
                        // then the same bean is handed back. A failed upload hands back null.
                        if (getView() != null) {
                            scanCodeBean.tireImgURL = url;
                            getView().setAppealPath(scanCodeBean);
                            getView().cancelLoading();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (getView() != null) {
                            getView().setAppealPath(null);
                            getView().cancelLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * 提交数据到服务器
     */
    void submitData(double longitude, double latitude, List<ScanCodeListBean> scanCodeListBeans) {

        // An empty list is refused, and setAppealPath(null) is reused as the signal to the view.
        if (scanCodeListBeans.size() < 1) {
            RxToast.showToast("请先扫描胎号再确认入库");
            if (getView() != null)
                getView().setAppealPath(null);

            return;
        }
        Map<String, Object> paramsData = new HashMap<>();
        paramsData.put("systemEntryId", systemEntryId);
        paramsData.put("longitude", longitude);
        paramsData.put("latitude", latitude);

        List<Map<String, Object>> tireItems = new ArrayList<>();
        Map<String, Object> item;
        // Groups are flattened into one tireItems list in list order. Within a group newer beans
        // come first, because composeAdapterData inserts at index 0. Groups without a bean list
        // are skipped.
        for (ScanCodeListBean listBean : scanCodeListBeans) {
            if (listBean.scanCodeBeans != null) {
                for (ScanCodeBean codeBean : listBean.scanCodeBeans) {
                    item = new HashMap<>();
                    item.put("barCode", codeBean.barCode);//胎号
                    item.put("operationType", codeBean.operationType);//操作类型
                    item.put("tireImgURL", codeBean.tireImgURL);//轮胎图片
                    tireItems.add(item);
                }
            }
        }
        paramsData.put("tireItems", tireItems);


        if (getView() != null)
            getView().showLoading();

        Api.getInstanceNullService(NetworkUrl.STOCK).submit(paramsData).enqueue(new BaseCallback<DataResponse<Map<String, String>>>() {
            @Override
            public void onResponse(Call<DataResponse<Map<String, String>>> call, DataResponse<Map<String, String>> response) {
                if (getView() != null) {
                    // The server's result map is passed to submitOk.
                    getView().submitOk(response.data);
                    getView().cancelLoading();
                }

            }

            @Override
            public void onComplete() {
                // Loading is also cleared in onComplete, not only when a response is delivered.
                super.onComplete();
                if (getView() != null)
                    getView().cancelLoading();
            }
        });
    }


}
