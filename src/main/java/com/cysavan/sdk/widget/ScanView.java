/*
 * Draws a scanner overlay on a transparent SurfaceView from a background thread: a full-screen
 * backdrop with a frame bitmap cut into it, a scan-line bitmap that moves down the framing
 * rectangle, and a notice string below it. surfaceCreated starts run() and surfaceDestroyed stops
 * it through the shared isRunning and mDrawFlag flags. Each loop turn holds the view's monitor
 * while it locks a region around the framing rect, calls drawAll, posts, and sleeps so frames are
 * at least 33 ms apart. Frame geometry comes from getFramingRect, which combines the display size
 * read at construction with the width, height and margin attributes read in initInnerRect.
 */
package com.cysavan.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.cysavan.sdk.R;
import com.cysavan.sdk.utils.DisplayUtil;

import java.lang.reflect.Field;

public class ScanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final long ANIMATION_DELAY = 100L;

    private SurfaceHolder mHolder;
    private Thread mThread;
    // 边框矩形的宽高
    private int width = -1;
    private int height = -1;
    /**
     * The value -1 means no margin attribute was given, and getFramingRect then centres the frame
     * vertically.
     */
    private int marginTop = -1;
    private Paint paint;
    private Paint textPaint;
    private Context context;
    //是否运行
    private volatile boolean isRunning;
    /**
     * Measured once in init, so drawNoticeText can centre the fixed notice text without measuring
     * it on every frame.
     */
    private Rect bounds, tipsRect;
    private boolean isTips = false;

    private String notice = "请扫描轮胎标签";
    private String tips = "什么都没找到，换个地方试试";
    private long showNoticeTime = 0;
    private long showTime = 0;

    //用于更新扫描线移动的位置
    private int scanLineTop;

    //扫描线的移动速度
    private int SCAN_VELOCITY;

    //扫描线和背景图片
    private Bitmap scanLight;
    private Bitmap scan_bg;
    private Bitmap rect_bg;
    private Bitmap tips_bg;

    private Point screenResolution;
    private Rect framingRect;

    /**
     * surfaceDestroyed clears this inside synchronized(this), the same monitor run() holds for a
     * whole frame, so no lockCanvas call starts after that block has run.
     */
    private volatile boolean mDrawFlag = true;


    /**
     * Null if the lookup in the static block fails, and onDetachedFromWindow then skips the
     * clearing step.
     */
    private static Field mParent;

    static {

        try {
            mParent = View.class.getDeclaredField("mParent");
            mParent.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Clears this view's private parent reference before the superclass detach runs.
            // Access errors are printed and ignored.
            if (mParent != null) {
                mParent.set(this, null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onDetachedFromWindow();
    }





    /**
     * Every constructor passes on the application context, so the context field and every resource
     * lookup use it.
     */
    public ScanView(Context context) {
        this(context.getApplicationContext(),null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(),attrs,-1);
    }


    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(),attrs,defStyleAttr);
        init(context.getApplicationContext(),attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Gives the surface an alpha channel, so the CLEAR fill in drawAll leaves fully
        // transparent pixels.
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        paint = new Paint();
        textPaint = new Paint();
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(dip2px(this.context, 13));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        bounds = new Rect();
        textPaint.getTextBounds(notice, 0, notice.length(), bounds);
        tipsRect = new Rect();
        textPaint.getTextBounds(tips, 0, tips.length(), tipsRect);
        scanLight = BitmapFactory.decodeResource(getResources(), R.mipmap.scan_line);
        rect_bg = BitmapFactory.decodeResource(getResources(), R.mipmap.scan_frame);
        scan_bg = BitmapFactory.decodeResource(getResources(), R.mipmap.scan_overlay);
        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // Pixel size of the default display at construction time. It is set only here, so all
        // later geometry uses these numbers.
        screenResolution = new Point(display.getWidth(), display.getHeight());
        initInnerRect(attrs);
    }


    private void initInnerRect(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CustomScanView);

        float dimension = ta.getDimension(R.styleable.CustomScanView_my_margintop, -1);
        // An absent attribute returns the -1 default, which leaves marginTop at its sentinel
        // value.
        if (dimension != -1) {
            marginTop = (int) dimension;
        }

        // 获取自定义扫描区域宽度,默认为2/3屏幕高度
        width = (int) ta.getDimension(
                R.styleable.CustomScanView_my_width,
                DisplayUtil.getScreenHeight(context) * 2 / 3);

        // 获取自定义扫描区域高度,默认为2/3屏幕高度
        height = (int) ta.getDimension(
                R.styleable.CustomScanView_my_height,
                DisplayUtil.getScreenHeight(context) * 2 / 3);

        //初始化扫描线
        ta.getDrawable(R.styleable.CustomScanView_my_scan_bitmap);
        // Replaces the scan line decoded in init, falling back to the same default resource id
        // when the attribute is absent.
        scanLight = BitmapFactory.decodeResource(getResources(), ta.getResourceId(R.styleable.CustomScanView_my_scan_bitmap, R.mipmap.scan_line));

        // Pixels the scan line moves per frame.
        SCAN_VELOCITY = ta.getInt(R.styleable.CustomScanView_my_scan_speed, 15);

        ta.recycle();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Both flags are set before start(), so the new thread passes its first loop check.
        isRunning = true;
        mDrawFlag = true;
        mThread = new Thread(this);
        mThread.start();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isRunning = false;
        // 与绘制线程同步，停止绘制
        synchronized (this) {
            mDrawFlag = false;
        }
        // surface销毁后中断绘制线程
        if (mThread != null && !mThread.isInterrupted()) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public void release() {
        // After this, drawRectBg sees null bitmaps and skips the backdrop.
        rect_bg.recycle();
        scanLight.recycle();
        scan_bg.recycle();
        scan_bg = null;
        rect_bg = null;
        scanLight = null;
        context = null;
    }


    public void showNotice() {
        isTips = true;
    }

    @Override
    public void run() {
        while (isRunning) {
            // 异步绘图，同时计算绘制耗时
            long start = System.currentTimeMillis();
            synchronized (this) {
                if (mDrawFlag) {
                    // The dirty region spans the framing rect plus 32 dp above it. Example: top
                    // 320 at density 3 locks from y = 224 down to the frame bottom.
                    Canvas canvas = mHolder.lockCanvas(new Rect(getFramingRect().left, getFramingRect().top - dip2px(context, 32), getFramingRect().right, getFramingRect().bottom));
                    // lockCanvas returns null while the surface is not ready. That frame is
                    // skipped, but the pacing sleep below still runs.
                    if (canvas != null) {
                        try {
                            drawAll(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Posts only while the surface is still valid. Drawing or posting
                                // exceptions are printed so the loop keeps going.
                                if (canvas != null && mHolder.getSurface().isValid()) {
                                    mHolder.unlockCanvasAndPost(canvas);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // 每帧至少间隔33ms
                long execTime = System.currentTimeMillis() - start;
                if (execTime < 33L) {
                    SystemClock.sleep(33L - execTime);
                }
            }
        }
    }

    private void drawAll(Canvas canvas) {
        // CLEAR mode ignores the colour and wipes every pixel to transparent. A GONE view
        // therefore shows nothing.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        if (getVisibility() == View.GONE) {
            return;
        }
        Rect frame = getFramingRect();
        if (frame == null) {
            return;
        }

        // Drawing order sets the layering: backdrop first, then the scan line, then the text on
        // top.
        drawRectBg(canvas, frame);
        drawScanLight(canvas, frame);
        drawNoticeText(canvas, frame);
    }

    private void drawNoticeText(Canvas canvas, Rect frame) {

        canvas.drawText(notice, getMeasuredWidth() / 2 - bounds.width() / 2, frame.bottom + dip2px(context, 30), textPaint);

    }

    private void drawRectBg(Canvas canvas, Rect rect) {

        if (scan_bg == null || rect_bg == null) {
            return;
        }

        Rect scanFrame = getScanFrame();
        Paint paint = new Paint();
        // The backdrop is stretched to the whole display size, not to the canvas or frame.
        canvas.drawBitmap(scan_bg, null, new RectF(0, 0, screenResolution.x, screenResolution.y), paint);
        // SRC mode makes the frame bitmap replace the backdrop pixels under it, transparency
        // included, instead of blending over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(rect_bg, null, scanFrame, paint);
        paint.setXfermode(null);
    }

    private Rect getScanFrame() {
        // Builds a square whose side is the display height, centred horizontally. Example:
        // 1920x1080 gives a margin of 420 and the rect (420, 0, 1500, 1080).
        int vMargin = (screenResolution.x - screenResolution.y) / 2;
        return new Rect(
                vMargin,
                0,
                screenResolution.y + vMargin,
                0 + screenResolution.y);
    }

    private Bitmap createRectBitmap() {
        // Returns a display-sized ARGB bitmap filled with half-transparent black.
        Bitmap bitmap = Bitmap.createBitmap(screenResolution.x, screenResolution.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(Color.parseColor("#80000000"));

        canvas.drawRect(
                new RectF(0, 0, screenResolution.x, screenResolution.y), paint1);

        return bitmap;
    }

    private void drawScanLight(Canvas canvas, Rect rect) {
        // Zero means the line has not started yet, so it snaps to the frame top. It then advances
        // in the same call, so the first band is drawn at top + SCAN_VELOCITY.
        if (scanLineTop == 0) {
            scanLineTop = rect.top;
        }
        // Example: with top 320, bottom 1600 and speed 15, the line steps 335, 350, and so on, and
        // wraps back to 320 once it reaches 1540 or more.
        if (scanLineTop >= rect.bottom - 60) {
            scanLineTop = rect.top;
        } else {
            scanLineTop += SCAN_VELOCITY;
        }

        // The band is 30 px tall and inset 30 px from each side of the frame.
        Rect scanRect = new Rect(rect.left + 30, scanLineTop, rect.right - 30, scanLineTop + 30);
        canvas.drawBitmap(scanLight, null, scanRect, paint);
    }

    /**
     * 返回矩形框的大小
     */
    public Rect getFramingRect() {
        try {
            // Builds a new Rect on every call and caches it in framingRect. Example: a 1080x1920
            // screen with a 1280x1280 frame gives left -100 and top 320, so the frame can reach
            // past the screen edges. Any exception returns null.
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset;
            if (marginTop != -1) {
                topOffset = marginTop;
            } else {
                topOffset = (screenResolution.y - height) / 2;
            }
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return framingRect;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. Example: 13 dp at density 2.75 gives 35.75 +
        // 0.5, which becomes 36.
        return (int) (dpValue * scale + 0.5f);
    }
}
