/*
 * Sets up process-wide services when the app starts. A static block registers the default refresh
 * header and footer builders for every SmartRefreshLayout, and attachBaseContext installs
 * MultiDex. onCreate stores the instance, installs CrashHandler, then configures the Jzvd player,
 * Hawk, RxUtils, GalleryFinal, StrictMode, Tiny, the hidden-API warning flag, FileDownloader, OkGo
 * with its OkHttp client and the push SDK, in that order. Other code reaches the instance through
 * getAppContext, which returns null until onCreate has run, and reaches a shared video cache
 * server through getProxy. isFirstLoadUserData is a plain public int with accessors that nothing
 * in this class reads.
 */
package com.zalmenex.www.dealerportal.Application;

import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zalmenex.www.dealerportal.CustomView.GitiHeader;
import com.zalmenex.www.dealerportal.Network.BasicParamsInterceptor;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.GeTuiIntentReceiveService;
import com.zalmenex.www.dealerportal.Utils.GlideImageLoader;
import com.zalmenex.www.dealerportal.adinnet.utils.RxUtils;
import com.igexin.sdk.PushManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.zxy.tiny.Tiny;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class Application extends android.app.Application {
    private static Application mInstance;//获取全局的上下文
    /**
     * timeout is in milliseconds, 60 * 1000 = 60 000, one minute. It is read here only in
     * onCreate, so changing it later does not affect the HTTP client already built.
     */
    public static long timeout = 60 * 1000;

    /**
     * Created on the first getProxy call and kept on this instance from then on.
     */
    private HttpProxyCacheServer proxy;


    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs for each refresh layout that needs a header: it sets the layout's primary
                // colours to white and black and returns a GitiHeader whose spinner style is
                // Translate.
                layout.setPrimaryColorsId(R.color.white, android.R.color.black);//全局设置主题颜色
                return new GitiHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer，默认是 BallPulseFooter
                return new ClassicsFooter(context).setPrimaryColors(context.getResources().getColor(R.color.white),context.getResources().getColor(android.R.color.black)).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }



    public int isFirstLoadUserData = 0;

    public int getIsFirstLoadUserData(){
        return isFirstLoadUserData;
    }

    public void setIsFirstLoadUserData(int input){
        isFirstLoadUserData = input;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded by the setup code that follows.
        MultiDex.install(this);
    }


    /**
     * 生命周期：onCreate() <br> 在整个应用程序生命周期中,只执行一次<br>
     * 全局共享一些信息<br>初始化图片加载器
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is stored before any SDK setup, so getAppContext already works for code run
        // during that setup.
        mInstance = this;              //初始Application

        // Installing the crash handler first means exceptions thrown by the later initializers
        // also reach it.
        CrashHandler.getInstance().init(getApplicationContext());

        /**
         * JiaoZi 播放器设置
         * */
        //关闭播放
        JzvdStd.releaseAllVideos();
        //设置播放内核
        JzvdStd.setMediaInterface(new JZMediaSystem());
        //进度保存
        Jzvd.SAVE_PROGRESS = false;
        //WiFi 提示
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;

        /**
         * Hawk 初始化
         * */
        Hawk.init(this).build();

        /**
         * RxUtils 初始化
         * */
        RxUtils.init(this);

        /**
         * 初始化GalleryFinal
         * */
        ThemeConfig themeConfig = new ThemeConfig.Builder()
                .build();
        // The picker gets camera capture, cropping and preview turned on, a default theme and
        // Glide-backed image loading, all bundled into the CoreConfig passed to GalleryFinal.init.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableCrop(true)
                .setEnablePreview(true)
                .build();
        cn.finalteam.galleryfinal.ImageLoader mImageLoader = new GlideImageLoader();     //通过glide实现的图片加载
        CoreConfig coreConfig = new CoreConfig.Builder(this, mImageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);


        //使用空的 VmPolicy，不再检查 file:// Uri 的暴露
        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder1.build());
        builder1.detectFileUriExposure();


        /**
         * Tiny 初始化
         */
        Tiny.getInstance().init(this);


        /**
         * 关闭 调试框 初始化
         * */
        closeAndroidPDialog();


        /**
         * 初始化 FileDownloader
         * */
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                        .proxy(Proxy.NO_PROXY) // set proxy
                )).commit();


        /**
         * 初始化 OkGo
         * */
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor is built from its Builder with nothing added, so any parameters it
        // attaches come from BasicParamsInterceptor's own defaults.
        builder.addInterceptor(new BasicParamsInterceptor.Builder() //公共参数拦截器
                .build());
        //设置超时时间
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        // Read, write and connect each get the full timeout, so a single stalled stage can wait a
        // minute on its own.
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        // The client built above becomes the one OkGo sends requests with, and NO_CACHE makes each
        // request go to the network without reading or writing OkGo's cache.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE);


        /**
         * 个推初始化
         * ***/
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiIntentReceiveService.class);


    }


    public static Application getAppContext() {
        return mInstance;
    }


    //关闭 Android P 上调用非 SDK 接口时的警告弹窗
    private void closeAndroidPDialog() {
        try {
            // Both blocks use reflection on hidden framework members. Each has its own catch, so
            // if a class, constructor, method or field is absent the error is printed and startup
            // continues.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver. mHiddenApiWarningShown is
            // then set to true on the returned ActivityThread, so the warning counts as already
            // shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static HttpProxyCacheServer getProxy(Context context) {
        Application app = (Application) context.getApplicationContext();
        // The Context is narrowed to the application context and cast to this class, so any
        // Context from this process works. The proxy is made on the first call and reused after
        // that.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }


}
