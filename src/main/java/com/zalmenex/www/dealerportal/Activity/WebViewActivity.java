/*
 * Shows one web page in a WebView under a themed title bar and connects that page to native
 * screens. onCreate reads the URL, the title, the header flag and the cart flag from the launching
 * Intent and styles the bar from the user's theme. initWebView then configures the WebView,
 * installs a client that rewrites or intercepts navigations, and exposes this activity to page
 * scripts under three names. File pickers, camera shots, gallery picks and barcode scans started
 * by the page leave through startActivityForResult and return in onActivityResult. There the
 * result either answers the pending WebView file callback or is pushed into the page by loading a
 * javascript: URL, and permission answers come back through onRequestPermissionsResult under the
 * same request codes.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder.ReplaceRetailerOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.Network.UpdateManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.BitmapCompress;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;

import com.zalmenex.www.dealerportal.Utils.StatusBarUtil;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.zalmenex.www.dealerportal.zxing.activity.CaptureActivity;
import com.zalmenex.www.dealerportal.zxingbarcode.activity.CaptureBarActivity;
import com.zalmenex.www.dealerportal.zxingqrcode.activity.CaptureQrActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the capture and gallery flows started from showList; onActivityResult
     * turns their image into Base64 and hands it to the page's getPhoto function.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1100;
    static final int REQUEST_IMAGE_GALLERY = 1101;
    /**
     * Storage permission request made before a download; onRequestPermissionsResult handles it in
     * its final else branch, which also receives any code other than 1 and the camera code.
     */
    private static final int REQUEST_PERMISSIONS = 2;

    /**
     * Public request codes; nothing in this activity compares a result against them.
     */
    public static final int kRequestCode = 650;
    public static final int kRequestUserProfile = 651;
    public static final int kRequstOnLineCode = 654;

    /**
     * Intent extra keys read in onCreate; kHEAD defaults to true (title bar shown) and
     * kShowShoppingCart defaults to false.
     */
    public static final String kURLString = "urlString";
    public static final String kTitle = "kTitle";
    public static final String kHEAD = "kHEAD";
    public static final String kShowShoppingCart = "ShowShoppingCart";

    public WebView mWebView ;
    /**
     * Static, so every instance of this activity shares the most recent no-privilege dialog;
     * showWithoutPrivilege replaces it on each call.
     */
    static PauseDialog mPauseDialog;
    private RelativeLayout mQRReaderlayout;
    /**
     * Last image decoded from a capture or gallery pick; the gallery path recycles the previous
     * bitmap before decoding a new one.
     */
    private Bitmap bitmap;
    private LinearLayout mShoppingCart;
    private RelativeLayout mShoppingCartBadgeView;
    private TextView mBadgeValueText;
    private UpdateManager mUpdateManager;
    private TextView mRightText;
    private RelativeLayout mtitleLayout;
    /**
     * Initial page URL from the kURLString extra; onCreate calls contains on it, so it must be
     * present.
     */
    private String mPageURL;
    /**
     * False only on K2Order pages opened by a user who is not of K2 type; onPageFinished then
     * disables the page's submit button after every load.
     */
    private boolean canOrder = true;
    /**
     * 判断网络连接
     */
    private boolean isNetworkConnect = true;

    /**
     * Set from kShowShoppingCart; controls whether the cart icon is visible and whether
     * updateShoppingCartCount fetches a count.
     */
    private boolean mIsShowhoppingCart = false;
    /**
     * When true, the back button and onBack step back through the WebView history before leaving
     * the activity.
     */
    private boolean isWebViewCanback = false;

    /**
     * Used here only to log the cookies held for NetworkUrl.DOMAIN.
     */
    CookieManager cookieManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL is read before setContentView so that the transparent, light-mode status bar for
        // the clerk management page is set before the layout is inflated.
        mPageURL = getIntent().getStringExtra(kURLString);
        if (NetworkUrl.GetClerkManagementURl.equals(mPageURL)) {
            StatusBarUtil.transparencyBar(this, R.color.value_state);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_webview);

        // May be null; each use below is guarded, and without a theme the title bar keeps its
        // layout defaults.
        final UserThemeType colorType = UserManager.getInstance().getUserThemeType();
        final Intent intent = getIntent();
        mIsShowhoppingCart = intent.getBooleanExtra(kShowShoppingCart, false);

        //左上角返回暨离开网页
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so this button follows the same history rules as the
                // system back key.
                onBackPressed();
            }
        });

        //购物车
        mShoppingCart = (LinearLayout) getWindow().findViewById(R.id.shopping_cart);
        mShoppingCartBadgeView = (RelativeLayout) getWindow().findViewById(R.id.shopCart_red_layout);
        mBadgeValueText = (TextView) getWindow().findViewById(R.id.shopping_cart_count);
        // Stays hidden until getShoppingCount sees a positive count.
        mShoppingCartBadgeView.setVisibility(View.GONE);

        // Static setting that lets file-scheme URLs use cookies; it is set before the shared
        // CookieManager instance is fetched.
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager = CookieManager.getInstance();
        final String kTitleStr = getIntent().getStringExtra(kTitle);
        if (kTitleStr != null) {
            TextView mTitle = (TextView) getWindow().findViewById(R.id.title_label);
            mTitle.setText(kTitleStr);
            if (colorType != null) {
                mTitle.setTextColor(colorType.getFontColor());
            }
        }

        // The extra key is spelled "isWebViewCanBack", not through a constant, so callers must use
        // exactly this string.
        this.isWebViewCanback =  getIntent().getBooleanExtra("isWebViewCanBack", false);

        // Example: a URL containing MobileCenter/Retailer/K2Order, opened by a user whose
        // isK2Type() is false, sets canOrder to false.
        if (mPageURL.contains("MobileCenter/Retailer/K2Order")){
            if (!UserManager.getInstance(this).getUser().isK2Type()){
                canOrder = false;
            }
        }

        getWindow().findViewById(R.id.change_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does nothing unless the user can act on a K2's behalf; the same flag
                // decides below whether the layout is shown at all.
                if (UserManager.getInstance(getBaseContext()).getUser().getK1ReplaceK2()) {
                    Intent intent = new Intent(getBaseContext(), ReplaceRetailerOrderActivity.class);
                    startActivity(intent);
                }
            }
        });
        if (colorType != null) {
            ((TextView) getWindow().findViewById(R.id.change_user)).setTextColor(colorType.getFontColor());
        }
        // The null check here keeps a missing user from crashing the visibility decision; in that
        // case the switch layout is hidden.
        if (UserManager.getInstance(getBaseContext()).getUser() != null && UserManager.getInstance(getBaseContext()).getUser().getK1ReplaceK2()) {
            getWindow().findViewById(R.id.change_layout).setVisibility(View.VISIBLE);
        } else {
            getWindow().findViewById(R.id.change_layout).setVisibility(View.GONE);
        }
        Log.i("佳通_cookies", ""+cookieManager.getCookie(NetworkUrl.DOMAIN));
        mtitleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        // 奖品记录按钮
        mRightText = (TextView) findViewById(R.id.title_action_right);
        // The prize-record action appears only when the title is exactly "奖品"; for any other title
        // its listener is removed, so onClick never sees it.
        if("奖品".equals(kTitleStr)){
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setOnClickListener(this);
            mRightText.setText("奖品记录");
        } else {
            mRightText.setVisibility(View.GONE);
            mRightText.setOnClickListener(null);
        }
        // Defaults to true, so the title bar is hidden only when the caller passes kHEAD=false.
        boolean showTitleBar = getIntent().getBooleanExtra(kHEAD, true);
        if (showTitleBar) {
            mtitleLayout.setVisibility(View.VISIBLE);
        } else {
            mtitleLayout.setVisibility(View.GONE);
        }

        if (colorType != null) {
            ((ImageView) findViewById(R.id.shopping_cart_icon)).setImageBitmap(colorType.getWhitehoppingIcon());
            ((ImageView) findViewById(R.id.back_left)).setImageBitmap(colorType.getBackIcon());
        }
        // The "PW" theme paints the bar with a bitmap from the theme; every other theme uses a
        // solid color.
        if(UserManager.getInstance().getAppTheme() != null && UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            mtitleLayout.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getSearchIcon()));
        } else {
            // For the points-payment title the titleColor extra falls back to white; for other
            // titles it falls back to the theme color, and nothing is set without a theme.
            if("积分订单支付".equals(kTitleStr)){
                int color = getIntent().getIntExtra("titleColor",getResources().getColor(R.color.white));
                mtitleLayout.setBackgroundColor(color);
            }else{
                if (colorType != null) {
                    int color = getIntent().getIntExtra("titleColor", colorType.getThemeColor());
                    mtitleLayout.setBackgroundColor(color);
                }
            }
        }
        mShoppingCart.setVisibility( mIsShowhoppingCart? View.VISIBLE:View.GONE);

        // Opens MainActivity with item "1" and finishes this page; goToShoppingCart does the same
        // when the page asks for it.
        mShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("佳通_网页_返回根目录","goToTopBtn");
                Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                intent.putExtra("item", "1");
                intent.putExtra("isChange", "true");
                startActivity(intent);
                finish();
            }
        });

        // Runs after every view is bound, because initWebView starts loading the page;
        // initQRCodeReader only binds the layout that onBackPressed inspects.
        initWebView();
        initQRCodeReader();
    }

    /**
     * Path of the last camera photo handed to the page; the next camera choice in uploadPicture
     * deletes that file before taking a new shot.
     */
    private String mLastPhothPath;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Only the prize-record action reaches here; it opens another instance of this activity on
        // the record page for the current store.
        if(view.getId() == R.id.title_action_right){
            // Guards against a click while the action is hidden.
            if(mRightText.getVisibility() == View.GONE){
                return;
            }
            // Example: store code "A01" gives NetworkUrl.TEST +
            // "/Page/AwardRecord/index.html?storeid=A01".
            String url = NetworkUrl.TEST + "/Page/AwardRecord/index.html?storeid=" + UserManager.getInstance().getUser().getCode();
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra(kURLString, url);
            intent.putExtra(kTitle, "奖品记录");
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 come from chooseAlbumPic and takePhoto, which are both started while a
        // WebView file chooser is waiting for an answer.
        if (requestCode == FILECHOOSER_RESULTCODE || requestCode == ACTIVITY_RESULT_CODE) {
            // if the upload message callback default and the upload message Above
            // 5.0 callback are empty, then execute follow
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // a result other than RESULT_OK means nothing was chosen,
            // so the pending callbacks receive null
            if (resultCode != RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
            if (resultCode == RESULT_OK) {
                Uri result = null;
                // A gallery pick returns its URI in data; a camera shot was written to
                // mCurrentPhotoPath, so its URI is built from that file instead.
                if (requestCode == FILECHOOSER_RESULTCODE && data != null) {
                    result = data.getData();
                } else if(requestCode == ACTIVITY_RESULT_CODE && !TextUtils.isEmpty(mCurrentPhotoPath)){
                    File takeImageFile = new File(mCurrentPhotoPath);
                    result = Uri.fromFile(takeImageFile);
                    //通知图库更新
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    // Asks the media scanner to index the new photo so that it appears in the
                    // gallery.
                    sendBroadcast(localIntent);

                    // 保存当前路径,以便下次删除
                    mLastPhothPath = mCurrentPhotoPath;
                }
                // Each callback is nulled after it is answered, so a later result cannot answer it
                // a second time.
                if(uploadMessage != null){
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 17) {
            if (data != null) {
                String result = data.getStringExtra("result");
                Log.i("fyx3", result);
                if (!"".equals(result)) {
                    // "%" is escaped first because javascript: URLs are percent-decoded; backslash
                    // is escaped before the quote so the added backslashes are not doubled.
                    // Example: ab'c becomes callbackBarcode('ab\'c').
                    mWebView.loadUrl("javascript:callbackBarcode('" + result.replace("%", "%25").replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                // The camera wrote into the MediaStore row that dispatchTakePictureIntent created;
                // any failure is swallowed and the page receives nothing.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);

                bitmap = BitmapCompress.comp(bitmap);//压缩bitmap再进行Base64转换

                String base64String = getBase64String(bitmap);
                // Base64.DEFAULT breaks lines every 76 characters, and they are removed so that
                // the script stays one single-line string literal.
                String script = "javascript:getPhoto('" + base64String.replace("\n", "") + "')";
                mWebView.loadUrl(script);
            } catch (Exception ex) {
            }

        } else if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            try {
                Uri imageUri = data.getData();
                // Frees the previous image before a new one is decoded.
                if (bitmap != null)
                    bitmap.recycle();//回收bitmap空间

                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                bitmap = BitmapCompress.comp(bitmap);//压缩bitmap再进行Base64转换

                String base64String = getBase64String(bitmap);
                StringBuffer sBuffer = new StringBuffer(base64String);
                String script = "javascript:getPhoto('" + base64String.replace("\n", "") + "')";
                mWebView.loadUrl(script);
            } catch (FileNotFoundException e) {
                // A missing image and any other failure are only logged, and the page is not
                // called.
                Log.e("Image not found", e.toString());
            } catch (Exception e) {
                Log.e("Image", e.toString());
            }
        }

    }

    /*
    *初始化WebView
     */
    private void initWebView(){
        // Settings are applied below; the page itself is loaded only at the end, after the clients
        // and the script bridge are installed.
        mWebView = (WebView) findViewById(R.id.webView);
        // 设置JavaScript可用
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时终止加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // isNetworkConnect is kept by networkConnect and networkDisConnect; when offline a
                // toast replaces the progress dialog.
                if (! isNetworkConnect) {
                    showNetWorkToast();
                    return;
                }
                // Hidden again in onPageFinished.
                SweetDialog.showProgressDialog(WebViewActivity.this, "请稍后...",true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重新WebView跳转逻辑
                try {
                    // Decodes the URL, then puts the store code in place of the placeholder, so
                    // the checks below see the plain form. Example: "...?id={|storeid|}" with code
                    // "S9" becomes "...?id=S9". If this fails the URL is kept as it was.
                    url = URLDecoder.decode(url, "UTF-8").replace("{|storeid|}", UserManager.getInstance().getUser().getCode());
                } catch (Exception e) {
                }

                // For a user acting for a K2, a URL that mentions K1ReplaceK2 is blocked unless
                // that parameter is exactly "true".
                if (url.contains("K1ReplaceK2") && UserManager.getInstance().getUser().getK1ReplaceK2()) {
                    // 判断重授权的url是否可跳转
                    HashMap map = parserUrlActionParamaters(url);
                    if (!"true".equals(map.get("K1ReplaceK2"))) {
                        showWithoutPrivilege();
                        return true;
                    }
                }

                // A URL with ActionID is never loaded; it opens a native screen. Example:
                // "x?ActionID=12&K1ReplaceK2=true" parses to {ActionID=12, K1ReplaceK2=true} and
                // opens screen 12, while a bad ID is shown as a toast.
                if (url.contains("ActionID")){
                    HashMap map = parserUrlActionParamaters(url);
                    try {
                        actionLimitsWithActionMap(map);
                    } catch(Exception e) {
                         ToastUtils.showToast(WebViewActivity.this, e.toString());
                    }
                    return true;
                }

                // 客户端AR功能拦截逻辑
                if (url.contains("component://ar_f22")) {
                    // The AR feature needs API 21 or higher; on success this page is finished, and
                    // on older devices only a toast is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PermissionUtil.StartARTireIntent(WebViewActivity.this);
                        WebViewActivity.this.finish();
                    } else {
                        Toast.makeText(WebViewActivity.this, "该功能暂不支持", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // MP4 links go to an external viewer instead of this WebView.
                if (url.endsWith(".mp4")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
                // Every other URL is loaded here in its rewritten form, and true is returned
                // because the load was started by hand.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Always hides the progress dialog; when ordering is not allowed, the submit
                // element is disabled by its id after each load.
                SweetDialog.hideProgressDialog();
                if (!canOrder) {
                    view.loadUrl("javascript:document.getElementById('ctl00_ContentPlaceHolder1_btnSubmit').disabled=true;");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // The first argument is the download URL; the manager is kept so that the
                // permission callback can show its dialog later.
                mUpdateManager = new UpdateManager(WebViewActivity.this, s);
                // Both storage permissions must be granted; otherwise they are requested, and
                // onRequestPermissionsResult shows the notice once both are granted.
                if (ContextCompat.checkSelfPermission(WebViewActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(WebViewActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    mUpdateManager.showNoticeDialog();
                } else {
                    ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSIONS);
                }


            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // Hook used by older WebViews; it is not an override, so it is found by its signature,
            // and it stores the single-Uri callback.
            protected void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                uploadPicture();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits this activity to answering the callback later, which
                // onActivityResult or the cancel listener in uploadPicture does.
                uploadMessageAboveL = (ValueCallback<Uri[]>) filePathCallback;
                uploadPicture();
                return true;
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }
        });

        mWebView.getSettings().setDomStorageEnabled(true);


        WebSettings settings = mWebView.getSettings();

        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes each load fetch from the network, even though the app cache is
        // enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setNeedInitialFocus(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP sub-resources on API 21 and
            // higher.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // Hardware layers on API 19 and higher, software rendering below that.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // resumeTimers acts on the timers of every WebView in the process, not only this one.
        mWebView.resumeTimers();
        // 设置跟页面交互的接口，第2个参数为JS中的本地对象名称
        mWebView.addJavascriptInterface(this, "myObject");
        // The same object is registered under two more names so that pages may call it through any
        // of the three; only methods marked @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(this, "myObject2");
        mWebView.addJavascriptInterface(this, "nativeMethod");
        // Loads only when the URL is not empty.
        if (!mPageURL.equals(null) && !mPageURL.equals("")) {
            mWebView.loadUrl(mPageURL);
        }
    }

    /**
     *
     * @param urlString url格式必须为"http://www.baidu.com/test.cgi?ActionID=1&k1=v1&k2=v2"
     * @return 返回参数字典 如：上述urlString如下 ActionID=1，k1=v1， k2=v2
     */
    private HashMap<String, String> parserUrlActionParamaters(String urlString) {
        // Splits on "?" and parses the last piece, so a URL without "?" is parsed as a query in
        // its entirety. "k=v=w" keeps only "v", a key with no "=" maps to "", and a repeated key
        // keeps its last value.
        HashMap map = null;
        try {
            String[] segment = urlString.split("\\?");
            int lastIndex = segment.length - 1;
            String[] querys = segment[lastIndex].split("&");
            int count = querys.length;
            // 创建map
            map = new HashMap();
            for (int i = 0; i < count; i++) {
                String query = querys[i];
                String[] values = query.split("=");
                if (values.length > 1) {
                    map.put(values[0], "" + values[1]);
                } else {
                    map.put(values[0], "");
                }
            }
        } catch(Exception e){
            // Rethrows unchanged, so callers see the original exception.
            throw e;
        }
        return map;
    }

    /**
     *
     * @param actionParamways HashMap中必须包含两个字段即：ActionID和K1ReplaceK2,且K1ReplaceK2(值为true或false)是否可以方位ActionID中的字符串
     * @return YES为可访问，NO为不可访问
     */
    private boolean actionLimitsWithActionMap(HashMap<String, String> actionParamways) {
        // Users not acting for a K2, or maps without the flag, open the screen directly; otherwise
        // the flag must equal "true". A missing ActionID makes parseInt("null") throw, which shows
        // this toast and then propagates.
        try {
            if (!UserManager.getInstance().getUser().getK1ReplaceK2() || !actionParamways.containsKey("K1ReplaceK2")) {
                DPActivityCode.loadActivity(WebViewActivity.this, Integer.parseInt("" + actionParamways.get("ActionID")),null,1);
                return true;
            }
            if (actionParamways.get("K1ReplaceK2").equals("true")) {
                DPActivityCode.loadActivity(WebViewActivity.this, Integer.parseInt("" + actionParamways.get("ActionID")),null,1);
                return true;
            } else {
                showWithoutPrivilege();
                return false;
            }
        } catch(Exception e) {
            Toast.makeText(this, "参数异常，请联系管理人员！", Toast.LENGTH_SHORT).show();
            throw e;
        }
    }

    /**
     * Shows the shared no-privilege dialog instead of loading the requested page.
     */
    private void showWithoutPrivilege(){
        mPauseDialog = new PauseDialog.Builder(this)
                .setMessage("无操作权限！")
                .create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Pending WebView file-chooser callbacks for old and new WebViews; each is answered once and
     * then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Request codes for the gallery and camera results of the file chooser.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int ACTIVITY_RESULT_CODE = 2;
    /**
     * Set by takePhoto before the camera starts; onActivityResult builds the file URI from it.
     */
    private String mCurrentPhotoPath;

    public void uploadPicture() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择图片上传方式");

        // Cancelling the dialog answers both pending callbacks with null and clears them.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessage != null)
                {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if (uploadMessageAboveL != null)
                {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If an earlier photo exists, it is deleted on a worker thread, and mHandler then
                // calls takePhoto on the main thread.
                if (!TextUtils.isEmpty(mLastPhothPath)){
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new File(mLastPhothPath).delete();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mThread.start();
                } else {
                    // Otherwise the camera permission is checked first; if it is granted later,
                    // onRequestPermissionsResult takes the photo.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                        takePhoto();
                    } else {
                        ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                    }
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseAlbumPic();
            }
        });
        builder.create().show();
    }

    private static final int REQUEST_PERMISSION_CAMERA = 3;

    private Thread mThread;

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A random UUID name keeps each shot in its own file inside the app's picture directory.
        String fileName = String.valueOf(UUID.randomUUID());
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName+"_upload.png");
        if (Build.VERSION.SDK_INT >= 24) {
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        } else {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }

        mCurrentPhotoPath = file.getAbsolutePath();
        startActivityForResult(takePictureIntent, ACTIVITY_RESULT_CODE);
    }

    //启用相册
    private void chooseAlbumPic() {
        // Opens any openable image; the chosen URI comes back under FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    //扫描二维码 start
    private void initQRCodeReader() {
        // Only binds the layout; onBackPressed clears its children before it lets the activity
        // close.
        mQRReaderlayout = (RelativeLayout) findViewById(R.id.qrdecoder_layout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result (an interrupted request) is ignored.
        if (grantResults == null || grantResults.length == 0){
            return;
        }
        if (requestCode == REQUEST_PERMISSION_CAMERA){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                takePhoto();
            }
        }else if (requestCode == 1) {
            if(grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(WebViewActivity.this, CaptureActivity.class);
                    startActivityForResult(cameraIntent,17);
                }
            }
        }else {
            if (grantResults.length == 0)
                return;
            int result = grantResults[0];
            int result2 = grantResults[1];
            if (result == PackageManager.PERMISSION_GRANTED
                    && result2 == PackageManager.PERMISSION_GRANTED) {

                if (mUpdateManager != null) {
                    mUpdateManager.showNoticeDialog();
                }
            } else {
                ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS);
            }
        }

    }


    /**
     * Target of dispatchTakePictureIntent's camera output; onRestoreInstanceState restores it from
     * the "cameraImageUri" key.
     */
    Uri photoUri;
    /**
     * Created with the main thread's looper, so handleMessage runs there, and each message starts
     * takePhoto.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    /**
     * Called by the page; choice 0 takes a photo and choice 1 opens the gallery, and both end in
     * getPhoto in the page.
     */
    @JavascriptInterface
    public void showList(){
        Log.i("Image","show list");
        String listItem[] = {"拍照","相册"};
        new AlertDialog.Builder(WebViewActivity.this)
                .setTitle("提示")
                .setItems(listItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0){
                            dispatchTakePictureIntent();
                        }
                        else if(which==1){
                            dispatchChoosePictureIntent();
                        }
                    }
                }).create().show();
    }

    @JavascriptInterface
    public void showQRReader(){
        Log.i("佳通_网页_准备扫描二维码", "show QRCodeReader");
        Intent intent = new Intent(this,CaptureQrActivity.class);
        startActivity(intent);
    }
    @JavascriptInterface
    public void showQRCodeAndBarCodeReader(){
        Log.i("佳通_网页_准备扫描二维码+条形码", "show QRcodeAndBarReader");
        Intent intent = new Intent(this,CaptureActivity.class);
        startActivity(intent);
    }
    @JavascriptInterface
    public void showBarCodeReader(){
        Log.i("佳通_网页_准备扫描条形码", "show BarReader");
        Intent intent = new Intent(this,CaptureBarActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goToTopBtn(){
        Log.i("佳通_网页_返回根目录","goToTopBtn");
        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        intent.putExtra("item", "0");
        intent.putExtra("isChange", "true");
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void goToTireOrder() {
        Intent intent = new Intent(WebViewActivity.this, TireOrderActivity.class);
        intent.putExtra("position", "0");
        intent.putExtra("isChange", "true");
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void goToShoppingCart(){
        Log.i("佳通_网页_返回根目录","goToTopBtn");
        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        intent.putExtra("item", "1");
        intent.putExtra("isChange", "true");
        startActivity(intent);
        finish();
    }

    /*
     显示刷新购物车数量
    */
    @JavascriptInterface
    public void updateShoppingCartCount(){
        Log.i("佳通_网页_显示刷新购物车数量","updateShoppingCartCount");
        User user = UserManager.getInstance(WebViewActivity.this).getUser();
        if(user.isK2Type() || user.getK1ReplaceK2()){
        if(mIsShowhoppingCart){
        getShoppingCount(true);
        }
        }
    }

    /*
    跳转跳转到我的优惠券页面
     */
    @JavascriptInterface
    public void goToMyCoupons(){
        PermissionUtil.StartWalletCouponIntent(this);
        finish();
    }

    @JavascriptInterface
    public void onBack() {
        // Bridge calls arrive on a WebView thread, so the WebView is touched only inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isWebViewCanback && mWebView.canGoBack()){
                    mWebView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void goBackApp(String strs){
        finish();
    }

    @JavascriptInterface
    public void gotoQuestionAnswer(String strs){
        Intent intent = new Intent(WebViewActivity.this, GitiHeadlines.class);
        intent.putExtra("index", 3);
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoBarcode(String strs){
        gotoScancode();
    }

    /**
     * 扫描条形码
     */
    public void gotoScancode() {
        getCameraPermission();
    }

    private void getCameraPermission(){
        // Below API 23 the permission is granted at install, so the scanner starts directly.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.CAMERA}, 1);

            } else {
                Intent cameraIntent = new Intent(WebViewActivity.this, CaptureActivity.class);
                startActivityForResult(cameraIntent,17);
            }
        } else {
            Intent cameraIntent = new Intent(WebViewActivity.this, CaptureActivity.class);
            startActivityForResult(cameraIntent,17);
        }
    }

    @JavascriptInterface
    public void goToBrowser(String urlStr) {
        Uri uri = Uri.parse(urlStr);
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        i.setData(uri);
        startActivity(i);
        finish();
    }

    @JavascriptInterface
    public void AppNewWebVCHandle(String browseTitle, String browserURL) {

        String title = browseTitle;
        // A null title becomes "", so the new page shows an empty title instead of the layout
        // default.
        if(browseTitle == null) title = "";
        Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
        intent.putExtra(kTitle,title);
        intent.putExtra(kURLString, browserURL);
        startActivity(intent);
    }

    /**
     * Expects JSON such as {"code":"200","data":3}, which shows "3" on the badge. A count of 0
     * does not hide a badge that is already shown, and parse errors are only logged.
     */
    public void getShoppingCount(final boolean isShow) {
        User user = UserManager.getInstance(WebViewActivity.this).getUser();
        HttpParams httpParams = new HttpParams();
        httpParams.put("Partnercode", user.getCode());
        OkGo.<String>get(NetworkUrl.getShoppingCartCount)
                .params(httpParams)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if(jsonObject.getString("code").equals("200")) {
                                int count = jsonObject.getInt("data");
                                if (count > 0 && isShow) {
                                    mShoppingCartBadgeView.setVisibility(View.VISIBLE);
                                    mBadgeValueText.setText("" + count);
                                }
                            }
                        } catch (Exception e) {
                            Log.i("hello", ""+e);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });


    }

    private void addAnimationForUpdateShoppingCount() {
        // Scales from 1.0 to 1.5 about the center; 300 ms with REVERSE and two repeats gives grow,
        // shrink, grow, and the view returns to normal size afterward.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        animation.setFillBefore(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(2);
        mShoppingCart.startAnimation(animation);
    }



    /**
     * Inserts an empty MediaStore row titled with a yyyy_MM_dd_HH_mm_ss timestamp; the camera
     * writes into it, and onActivityResult reads it back through photoUri.
     */
    private void dispatchTakePictureIntent() {
        String timeStamp =
                new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timeStamp);
        photoUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        PackageManager packageManager = getPackageManager();
        // Starts the camera only if the device has one and an app can handle the capture intent.
        if (packageManager.hasSystemFeature(packageManager.FEATURE_CAMERA_ANY)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Log.i("Image", "Device has no Camera");
        }

    }
    private void dispatchChoosePictureIntent() {
        // The chosen image comes back under REQUEST_IMAGE_GALLERY.
        Intent choosePictureIntent=new Intent(Intent.ACTION_GET_CONTENT);
        choosePictureIntent.setType("image/*");
        startActivityForResult(choosePictureIntent, REQUEST_IMAGE_GALLERY);

    }
    /**
     * Encodes the image as quality-100 JPEG; the size is logged in whole KB (153600 bytes logs
     * 150). On failure it returns "", so the page gets getPhoto('').
     */
    private String getBase64String(Bitmap bmp) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            int ImageSize = byteArrayOutputStream.toByteArray().length / 1024;
            Log.e("ImageSize", ImageSize + "KB");
            String imageString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

            return imageString;
        } catch (Exception e) {
            Log.e("Base64", e.toString());
            return "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // WebView history comes first when allowed; then any scanner views in the QR layout are
        // cleared; only after that does the activity close.
        if (isWebViewCanback && mWebView.canGoBack()){
            mWebView.goBack();
            return;
        }

        if (mQRReaderlayout != null && mQRReaderlayout.getChildCount() > 0) {
            mQRReaderlayout.removeAllViews();
        } else {
            super.onBackPressed();
        }



    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // photoUri is restored only when the key exists; otherwise it keeps its current value.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            photoUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    /**
     * 网络连接成功
     */
    @Override
    protected void networkConnect() {
        super.networkConnect();
        // Lets onPageStarted show the progress dialog again.
        isNetworkConnect = true;
        Toast.makeText(WebViewActivity.this, "网络已经连接", Toast.LENGTH_LONG).show();
    }

    /**
     * 网络断开
     */
    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        // From now on onPageStarted shows this toast instead of a progress dialog.
        isNetworkConnect = false;
        showNetWorkToast();
    }

    /**
     * 显示网络不可用
     */
    private void showNetWorkToast() {
        Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the thread and handler references once the activity is destroyed.
        mThread = null;
        mHandler = null;
    }
}
