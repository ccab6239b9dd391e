/*
 * Draws a horizontal star-level track: one dot per level of the user's star detail, spaced evenly
 * across the middle 80% of the width at half height, with a line split at the user's current
 * growth position. The level data is read once from UserManager at construction. onSizeChanged
 * rebuilds the dot positions and label lists through initData, and onDraw reads them to paint the
 * line, dots, per-level badges and the current-value marker. Touches are claimed from the parent
 * until the finger lifts or the gesture is cancelled.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalmenex.www.dealerportal.Model.User.StarLevelDetail;
import com.zalmenex.www.dealerportal.Model.User.StarLevelModel;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes come only from onSizeChanged, and level data comes only from mStarDetail, so nothing is
 * drawn until both exist.
 */
public class StarZoneLevelView extends View {
    private float viewWith;
    private float viewHeight;//等级块 控件的宽高
    /**
     * In dp; init converts it with dipToPx only for brokenPaint, straightPaint and dottedPaint get
     * 0.5 directly, and drawDottedLine later sets dottedPaint to dipToPx(2).
     */
    private float brokenLineWith = 0.5f;//断裂折线 线宽// 单位dp
    private List<Point> scorePoints;//坐标刻度点对象
    private int brokenLineColor = 0xFF000000;//断裂折线 颜色
    private int straightLineColor = 0xFF95834E;//直线折线 颜色
    private Path brokenPath;//直线折线&断裂折线 路径
    private Paint brokenPaint;//直线折线&断裂折线 画笔
    private  Paint straightPaint;//直线折线 画笔
    private Paint dottedPaint;//虚线折线画笔
    private Paint textPaint;//分数坐标 画笔
    private int textNormalColor=0xFF2D2200;//分数坐标 颜色
    private int textColor=0xFFB0B0B0;//等级坐标 颜色

    private Paint textLevelPaint;//等级坐标 画笔
    private Paint currentStarvaluePaint;//当前等级星值 画笔
    private Paint currentStarPaint;//当前等级星值 画笔

    private int[] score = {660,663,669,678,682,689};//分数
    private int textSize = dipToPx(15);//分数字号
    private StarLevelDetail mStarDetail;//星级详情数据
    /**
     * Parallel to scorePoints: index i of each list describes the same level, in the order of
     * getStarLevelModelLists().
     */
    private List<String> starLevelValues;
    private List<String> starLevelTexts;

    public StarZoneLevelView(Context context) {
        super(context);
        initConfig(context, null);
        init();
    }

    public StarZoneLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context, attrs);
        init();
    }

    public StarZoneLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig(context, attrs);
        init();
    }

    private void initConfig(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute of the ScoreTrend styleable; the styled colour only lasts
        // until init runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreTrend);
        brokenLineColor = a.getColor(0, brokenLineColor);
        // Can yield null, which initData and onDraw both check before using the level list.
        mStarDetail = UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail();
        a.recycle();
    }

    private void init() {
        brokenPath = new Path();
        brokenPaint = new Paint();
        brokenPaint.setAntiAlias(true);
        brokenPaint.setStyle(Paint.Style.STROKE);
        // Every constructor calls init after initConfig, so this resource colour replaces any
        // colour read from attributes.
        brokenLineColor=getResources().getColor(R.color.star_paint_yellow);
        brokenPaint.setStrokeWidth(dipToPx(brokenLineWith));
        brokenPaint.setStrokeCap(Paint.Cap.ROUND);

        straightPaint = new Paint();
        straightPaint.setAntiAlias(true);
        straightPaint.setStyle(Paint.Style.STROKE);
        straightPaint.setStrokeWidth(brokenLineWith);
        straightPaint.setColor(straightLineColor);
        straightPaint.setStrokeCap(Paint.Cap.ROUND);

        dottedPaint = new Paint();
        dottedPaint.setAntiAlias(true);
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setStrokeWidth(brokenLineWith);
        dottedPaint.setColor(straightLineColor);
        dottedPaint.setStrokeCap(Paint.Cap.ROUND);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textNormalColor);
        textPaint.setTextSize(dipToPx(15));

        textLevelPaint = new Paint();
        textLevelPaint.setAntiAlias(true);
        textLevelPaint.setTextAlign(Paint.Align.CENTER);
        textLevelPaint.setStyle(Paint.Style.FILL);
        textLevelPaint.setColor(textNormalColor);
        textLevelPaint.setTextSize(dipToPx(15));

        currentStarvaluePaint=new Paint();
        currentStarvaluePaint.setAntiAlias(true);
        currentStarvaluePaint.setTextAlign(Paint.Align.CENTER);
        currentStarvaluePaint.setStyle(Paint.Style.FILL);
        currentStarvaluePaint.setColor(textNormalColor);
        currentStarvaluePaint.setTextSize(dipToPx(15));

        currentStarPaint=new Paint();
        currentStarPaint.setAntiAlias(true);
        currentStarPaint.setStyle(Paint.Style.FILL);
        currentStarPaint.setTextAlign(Paint.Align.CENTER);

    }

    private void initData() {
        if (mStarDetail == null || mStarDetail.getStarLevelModelLists() == null) {
            return;
        }
        // New lists on each call, so repeated size changes replace the points instead of appending
        // to them.
        scorePoints = new ArrayList<>();
        starLevelValues=new ArrayList<>();
        starLevelTexts = new ArrayList<>();
        float scoresPaddingTop = viewHeight*0.15f;
        Log.v("ScoreTrend", "initData: "+scoresPaddingTop);
        // Gap between dots = 80% of the width over (levels - 1); e.g. width 1000 with 5 levels
        // gives 800/4 = 200, so x = 100, 300, 500, 700, 900. With one level the divisor is zero, x
        // becomes NaN and the int cast gives 0; with no levels the loop never runs.
        float scoresPaddingLeft = (viewWith - viewWith*0.1f*2) / (mStarDetail.getStarLevelModelLists().size() - 1);
        for (int i = 0; i < mStarDetail.getStarLevelModelLists().size(); i++) {
            StarLevelModel mStarLevelModel=mStarDetail.getStarLevelModelLists().get(i);
            Point point = new Point();
            point.x = (int) (i * scoresPaddingLeft + viewWith*0.1f);
            // All dots share one y; later code uses scorePoints.get(0).y as the track height.
            point.y = (int) (viewHeight*0.5);
            scorePoints.add(point);
            // drawText parses these back with Integer.parseInt, so each growth line must print as
            // plain integer text.
            starLevelValues.add(""+mStarLevelModel.getGrowthLine());
            starLevelTexts.add(""+mStarLevelModel.getStarLevelText());
        }
        Log.i("point dian:", scorePoints.size() + "");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before initData, which derives every position from them.
        viewWith = w;
        viewHeight = h;
        initData();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mStarDetail==null||mStarDetail.getStarLevelModelLists()==null||scorePoints.isEmpty()){
            return;
        }
        // Decoded on each draw and scaled to 16dp in each direction independently; e.g. a 48x32
        // image at density 2 gets factors 32/48 and 32/32, becoming 32x32.
        Bitmap map= BitmapFactory.decodeResource(getResources(), R.drawable.sliddot);
        int height=map.getHeight();
        int width=map.getWidth();
        float radio=(float)dipToPx(16)/width;
        float radio1=(float)dipToPx(16)/height;

        Matrix matrix=new Matrix();
        matrix.postScale(radio,radio1);
        Bitmap mMap=Bitmap.createBitmap(map, 0, 0, width, height, matrix, true);

        // scorePoints is only built in initData, which runs from onSizeChanged, so a draw before
        // the first size change fails on the null scorePoints; an empty level list draws nothing.
        drawDottedLine(canvas,scorePoints.get(0).x,viewHeight*0.5f,scorePoints.get(scorePoints.size()-1).x,viewHeight*0.5f,mMap);
        // After the line so the dots sit on top of it; drawText comes last so badges and the
        // marker cover both.
        drawPoint(canvas);
        drawText(canvas,mMap);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent may not intercept from the first event on; the flag is released only on
        // ACTION_UP or ACTION_CANCEL.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://初始坐标

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                onActionUpEvent(event);//手指释放
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    private void onActionUpEvent(MotionEvent event) {

    }

    /**
     * 画等级点
     *
     * @param canvas
     */
    protected void drawPoint(Canvas canvas) {
        if (scorePoints == null) return;
        brokenPaint.setStrokeWidth(dipToPx(1));
        for (int i = 0; i < scorePoints.size(); i++) {
            // Style is set to FILL on the shared brokenPaint and stays that way after this loop.
            brokenPaint.setColor(brokenLineColor);
            brokenPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(scorePoints.get(i).x, scorePoints.get(i).y, dipToPx(3), brokenPaint);
        }

    }
    /**
     * 点之外的数据
     *
     * @param canvas
     */
    private void drawText(Canvas canvas,Bitmap mMap) {
        float mW = viewWith;
        int count = starLevelTexts.size();

        textPaint.setTextSize(dipToPx(10));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textNormalColor);

        textLevelPaint.setTextSize(dipToPx(10));
        textLevelPaint.setStyle(Paint.Style.FILL);
        textLevelPaint.setColor(textColor);

        // Records the 10dp size just applied, in pixels.
        textSize = (int) textPaint.getTextSize();
        for (int i = 0; i < starLevelTexts.size(); i++) {
            float x = scorePoints.get(i).x-dipToPx(2);
            // Badge is the value text plus 6dp wide and its glyph bounds plus 3dp tall.
            int maxWidth=getTextWidth(textPaint,starLevelValues.get(i))+dipToPx(6);
            int maxHeight=getTextHeight(textPaint,starLevelValues.get(i))+dipToPx(3);

            int maxWith1=getTextWidth(textPaint,starLevelTexts.get(i));

            Bitmap map;
            if(mStarDetail.getLastGrowthValue()>=Integer.parseInt(starLevelValues.get(i))){
                // For a BitmapDrawable the image comes back at its own size; the drawBitmap
                // destination rect below then scales it to the badge.
                map=drawableToBitmap(getResources().getDrawable(R.drawable.star_value_state_bg),maxWidth,maxHeight);
            }else{
                map=drawableToBitmap(getResources().getDrawable(R.drawable.star_value_normal),maxWidth,maxHeight);
            }

            currentStarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Holds the badge's left edge: dot x minus 4dp in total; bottom holds the badge's top,
            // 7dp below the dot centre.
            int top=(int)x-dipToPx(2);
            int bottom=scorePoints.get(i).y+dipToPx(7);

            Rect mTargetRect=new Rect(top,bottom,top+maxWidth,bottom+maxHeight);
            canvas.drawBitmap(map, null, mTargetRect, currentStarPaint);

            // ascent is negative and descent positive, so half of their summed magnitude shifts a
            // baseline to centre glyphs; e.g. ascent -28, descent 7, badge top 100, height 30
            // gives 100 + 10.5 + 15 = 125.5.
            float b=bottom+(Math.abs(textPaint.ascent() + textPaint.descent()) / 2);
            float b1=b+maxHeight/2;
            // Level text sits below the badge: a 2dp gap plus half its own height plus half the
            // badge height past b1.
            float b2=b1+dipToPx(2)+getTextHeight(textPaint,starLevelTexts.get(i))/2+maxHeight/2;
            canvas.drawText(starLevelValues.get(i), top+maxWidth/2, b1, textPaint);
            // textLevelPaint centres text, so adding half the text width lines its left edge up
            // with the badge's left edge.
            canvas.drawText(starLevelTexts.get(i), top+maxWith1/2, b2, textLevelPaint);

        }
        currentStarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The marker's left edge, not its centre, sits at the growth position; the line split in
        // drawDottedLine adds half its width.
        int top=getCurrentValueLeft();
        int bottom=scorePoints.get(0).y-mMap.getHeight()/2;
        Rect mTargetRect=new Rect(top,bottom,top+mMap.getWidth(),bottom+mMap.getHeight());
        canvas.drawBitmap(mMap, null, mTargetRect,currentStarPaint);

        currentStarvaluePaint.setTextSize(dipToPx(10));
        currentStarvaluePaint.setColor(textNormalColor);
        currentStarvaluePaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Sized the same way as the level badges, from the text of the current value.
        int maxWidth=getTextWidth(textPaint,""+mStarDetail.getLastGrowthValue())+dipToPx(6);
        int maxHeight=getTextHeight(textPaint,""+mStarDetail.getLastGrowthValue())+dipToPx(3);

        Bitmap map=drawableToBitmap(getResources().getDrawable(R.drawable.star_value_current),maxWidth,maxHeight);

        currentStarPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The current-value badge starts at the marker's horizontal centre and sits 2dp above the
        // marker.
        int top1=getCurrentValueLeft()+mMap.getWidth()/2;
        int bottom1=scorePoints.get(0).y-mMap.getHeight()/2-dipToPx(2)-maxHeight;
        Rect mTargetRect1=new Rect(top1,bottom1,top1+maxWidth,bottom1+maxHeight);
        canvas.drawBitmap(map, null, mTargetRect1,currentStarPaint);
        // Same centring as b1, using this badge's top and height.
        float bb=bottom1+(Math.abs(textPaint.ascent() + textPaint.descent()) / 2)+maxHeight/2;
        canvas.drawText(""+mStarDetail.getLastGrowthValue(), top1+maxWidth/2, bb, textPaint);

    }

    private Integer getCurrentValueLeft() {
        StarLevelModel mStarLevelModel = mStarDetail.getStarLevelModelLists().get(mStarDetail.getStarLevelModelLists().size() - 1);
        int width=scorePoints.get(scorePoints.size()-1).x-scorePoints.get(0).x;
        double ratio=div(mStarDetail.getLastGrowthValue(),mStarLevelModel.getGrowthLine(),4);
        return  (int)(scorePoints.get(0).x+width*ratio);
    }



    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1,double v2,int scale){
        if(scale<0){
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString gives BigDecimal the short decimal form (0.1 stays 0.1) rather than the
        // exact binary value.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale, e.g. 2/3 at scale 4 is 0.6667; a zero divisor throws
        // ArithmeticException.
        return b1.divide(b2, scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }



    /**
     * 画虚线
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param stopX
     * @param stopY
     */
    private void drawDottedLine(Canvas canvas, float startX, float startY, float stopX, float stopY,Bitmap bitmap) {
        dottedPaint.setStrokeWidth(dipToPx(2));
        dottedPaint.setColor(brokenLineColor);
        // First segment runs to the marker centre in the highlight colour; the second continues
        // from there to the last dot in straightLineColor.
        canvas.drawLine(startX, startY, getCurrentValueLeft()+bitmap.getWidth()/2, stopY, dottedPaint);
        dottedPaint.setColor(straightLineColor);
        canvas.drawLine(getCurrentValueLeft()+bitmap.getWidth()/2, startY, stopX, stopY, dottedPaint);
    }

    /**
     * Returns the held array itself; setScore below stores the given array and reruns initData,
     * whose points come from mStarDetail.
     */
    public int[] getScore() {
        return score;
    }

    public void setScore(int[] score) {
        this.score = score;
        initData();
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero and then truncates; e.g. 15dp at density 2.75 is 41.25 + 0.5,
        // giving 41, and -3dp gives -8.75, giving -8.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    /**
     * Sums per-character advances, each rounded up, so the total can exceed the string's measured
     * width; null or empty gives 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
    /**
     * Height of the tight ink bounds, so it varies with the characters; a null content fails at
     * content.length().
     */
    public static int getTextHeight(Paint paint,String content)  {
        Rect rect = new Rect();
        paint.getTextBounds(content, 0,content.length(), rect);
        return rect.height();
    }
    /**
     * w and h are used only for non-bitmap drawables, which are rendered into a new ARGB_8888
     * bitmap of that size; createBitmap rejects a zero width or height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable,int w,int h){
        if(drawable instanceof BitmapDrawable){
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap=Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
