/*
 * Draws a square wheel: a background bitmap, then for each adapter item a divider line from the
 * centre and an icon rotated into that item's slice. onMeasure sets the side, mRadius and mCenter
 * that onSizeChanged and the draw helpers read. startRun spins the wheel by animating the view's
 * own rotation rather than redrawing. As the animator's listener, the view keeps isAnimatorRunning
 * in step and passes start and end on to the LuckyPanRunListener.
 */
package com.soltelor.milemex.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.Random;

/**
 * 名称：幸运转盘View
 */
public class LuckyPanView extends View implements Animator.AnimatorListener{

	/** 盘块的个数 */
	private int mItemCount = 0;

	/** onDraw reads its count again into mItemCount on every frame. */
	private LuckyPanAdapter adapter;

	/** 背景图的bitmap */
	private Bitmap mBgBitmap;
	/** 整个盘块的范围 */
	private RectF mRange = new RectF();
	/** 整个盘块的直径 */
	private int mRadius;
	/** 整个盘块的中心位置 */
	private int mCenter;
	/** Padding值，默认为getPaddingLeft() **/
	private int mPadding;
	/** 下面的分割线。 */
	private Paint mArcPaint;

	/** 文字的画笔。 */
	private Paint mTextPaint;
	/** 转盘文字的大小。 */
	private float mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());

	/** 转盘滚动的角度 */
	private volatile float mStartAngle = 0;

	/** produce animator */
	public ViewPropertyAnimator animator;
	/** animator is running */
	public boolean isAnimatorRunning = false;
	/** is in drawing */
	public boolean isDrawing = false;
	/** call back */
	private LuckyPanRunListener onLuckyPanRunListener;


	/**
	 * Passes null attributes so init runs once, through the two-argument constructor.
	 */
	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setKeepScreenOn(true);
		init();
	}

	private void init() {
		mArcPaint = new Paint();
		mArcPaint.setAntiAlias(true);
		mArcPaint.setColor(Color.WHITE);
		mArcPaint.setStrokeWidth(4);

		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(mTextSize);

		// One animator is built here and reused by every startRun; each spin lasts 2400 ms, and
		// this view is notified of its start and end.
		animator = animate().setDuration(2400).setListener(this).setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// onMeasure has run by now, so mRadius is set; the range is a square of side mRadius
		// starting at the left padding.
		super.onSizeChanged(w, h, oldw, oldh);
		// 初始化盘块的范围
		mRange = new RectF(getPaddingLeft(), getPaddingLeft(), mRadius + getPaddingLeft(), mRadius + getPaddingLeft());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 宽度为高度的值
		int width = Math.min(getMeasuredWidth(), getMeasuredHeight());

		// 获取圆形的直径
		mRadius = width - getPaddingLeft() - getPaddingRight();
		// 圆心的坐标
		mPadding = getPaddingLeft();
		mCenter = width/2;

		// The view is forced square, e.g. measured 600x800 with 20 px padding each side gives a
		// 600 px side, mRadius 560 and mCenter 300.
		setMeasuredDimension(width, width);
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			// startRun checks this flag; any exception while drawing is logged, and the flag is
			// cleared in finally either way.
			isDrawing = true;
			drawBg(canvas);
			mItemCount = adapter != null ? adapter.getCount() : 0;

            // 绘制奖项
			if (mItemCount > 0) {
				// 绘制每个块块，每个块块包含：分割线和图标
				float startAngle = mStartAngle;
				// Float division: 7 items give about 51.4 degrees each and cover the full circle.
				float itemAngle = 360f / mItemCount;
				// Each pass draws one slice and advances by itemAngle, so with 4 items the slices
				// start at 0, 90, 180 and 270 degrees plus mStartAngle.
				for (int i=0; i<mItemCount; i++, startAngle+=itemAngle) {
					drawDividerLine(canvas, startAngle, itemAngle);
					drawIcon(canvas, startAngle, i);
				}
			}
		} catch (Exception e) {

			Log.e(LuckyPanView.class.getSimpleName(), e.toString());
		} finally {
			isDrawing = false;
		}
	}

	/**
	 * 根据nRange计算出每个弧线的位置。
	 * 
	 * @param nRange 弧线的位置。
	 */
	private int[] getBorderPosition(float nRange) {
		// Returns the point 0.45 of mRadius from the centre, opposite the given angle because both
		// terms are subtracted; with mRadius 560, mCenter 300 and an angle of 0, x is 300 - 252 =
		// 48 and y is 300, left of centre.
		int[] nPos = new int[2];
		double a = Math.cos(nRange * Math.PI / 180);
		double b = Math.sin(nRange * Math.PI / 180);
		
		nPos[0] = (int) (mCenter - a * mRadius*0.45);
		nPos[1] = (int) (mCenter - b * mRadius*0.45);

		return nPos;		
	}

	/**
	 * 绘制背景图
	 * @param canvas
	 */
	private void drawBg(Canvas canvas){
		// 绘制整个背景
		canvas.drawColor(0xFFFFFF);
		if (mBgBitmap != null) {
			// The bitmap is stretched over the view inset by half the padding on every side, using
			// the measured width for both sides since the view is square.
			Rect dstRect = new Rect(mPadding/2, mPadding/2, getMeasuredWidth() -  mPadding/2, getMeasuredWidth() - mPadding/2);
			canvas.drawBitmap(mBgBitmap, null, dstRect, null);
		}
	}
	
	/**
	 * 绘制每个块块下的分割线
	 * @param startAngle 弧线开始的角度
	 * @param itemAngle 被分成块的每块角度
	 */
	private void drawDividerLine(Canvas canvas, float startAngle, float itemAngle){
		// Dividers sit half a slice before each start angle, so the slice for startAngle spans
		// startAngle plus or minus itemAngle/2; with 4 items the first divider is at -45 degrees.
		float range = startAngle - itemAngle/2;
		int[] nPosition = getBorderPosition(range);
		canvas.drawLine(nPosition[0], nPosition[1], mCenter,mCenter,mArcPaint);
	}

	/**
	 * 绘制每个块块下的icon
	 * @param drawStartAngle 弧线开始的角度
	 */
	private void drawIcon(Canvas canvas, float drawStartAngle, int position) {
		//设置图片的宽度为直径的1/8
		int mImgWidth = mRadius/8;

		// 确定绘制图片的位置
		Rect mRect2 = new Rect(mCenter - mImgWidth/2, mCenter-mRadius*3/8, mCenter+mImgWidth/2, mCenter-mRadius/4);
		canvas.save();
		// The icon rectangle lies straight above the centre, between 1/4 and 3/8 of mRadius and
		// mRadius/8 wide; rotating by the angle minus 90 points it opposite the angle, the same
		// flip as the dividers, so it lands midway between two of them.
		canvas.rotate(drawStartAngle - 90, mCenter, mCenter);
		// Only reached when mItemCount is above zero, which onDraw sets only from a non-null
		// adapter.
		Bitmap bitmap = adapter.getItem(position).getIcoBitmap(getContext());
		canvas.drawBitmap(bitmap, null, mRect2, null);
		canvas.restore();
	}

	/**
	 * 绘制每个块块的文字
	 * @param drawStartAngle 弧线开始的角度
	 * @param textItemAngle 被分成块的每块角度
	 * @param text 文本内容
	 */
	private void drawText(Canvas canvas, float drawStartAngle, float textItemAngle, String text){
		Path path = new Path();
		path.addArc(mRange, drawStartAngle, textItemAngle);

		//文字长度，利用水平偏移值使文字居中
		float textWidth = mTextPaint.measureText(text);
		float textItemIntAngle = (float) (Math.PI * mRadius/mItemCount / 2 - textWidth/2);
		canvas.drawTextOnPath(text, path, textItemIntAngle, mRadius/2/6, mTextPaint);
	}

	/**
	 * 开始跑动
	 */
	public boolean startRun(){
		boolean isStart = false;
		// Refuses and returns false while a spin is running or a frame is being drawn.
		if(!isAnimatorRunning && !isDrawing) {
			isStart = true;
			int extra = 1440;
			// nextInt gives 0 to 2519 and the modulo cuts that to 0 to 1080, so each spin adds
			// between 1440 and 2520 degrees, four to seven turns.
			extra += (new Random()).nextInt(2520) % (2160 - 1080 + 1);
			float rotate = getRotation();
			// The target is added to the current rotation, so each spin continues from where the
			// last one stopped.
			animator.rotation(extra + rotate);
			animator.start();
		}
		return isStart;
	}

	public void setmBgBitmap(Bitmap mBgBitmap) {
		this.mBgBitmap = mBgBitmap;
	}

	public void setmTextSize(float mTextSize) {
		this.mTextSize = mTextSize;
	}

	public void setOnLuckyPanRunListener(LuckyPanRunListener onLuckyPanRunListener) {
		this.onLuckyPanRunListener = onLuckyPanRunListener;
	}

	public void setAdapter(LuckyPanAdapter adapter){
		this.adapter = adapter;
		if(this.adapter != null) {
			mItemCount = this.adapter.getCount();
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// Set on start and cleared on end; this flag is what startRun tests.
		isAnimatorRunning = true;
		if(onLuckyPanRunListener != null){
			onLuckyPanRunListener.onRunStart();
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		isAnimatorRunning = false;
		if(onLuckyPanRunListener != null){
			onLuckyPanRunListener.onRunEnd();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
