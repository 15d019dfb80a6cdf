/*
 * Custom view that draws a circular ring progress indicator: a full background ring and, on top,
 * an arc that starts at the top and sweeps clockwise in step with progress. Each setter stores its
 * value and calls invalidate, so onDraw repaints from the current fields. Colors are hex strings
 * read by Color.parseColor, with built-in defaults while they are null.
 */
package com.cn.qt.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description  仿Android的ProgressBar的圆形进度条控件
 *
 */
public class HorizontalProgress extends View {
	/**
	 * Percentage out of 100; onDraw turns it into a sweep angle.
	 */
	private int progress;
	/** 背景圆的颜色 */
	private String bgColor;
	/** 进度条颜色 */
	private String foreColor;
	/** 普通画笔 */
	private final Paint paint;
	/** 圆环的宽度 */
	private int ringWidth;
	private final Context context;

	public HorizontalProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.paint = new Paint();
		paint.setAntiAlias(true);// 消除锯齿
		// Ring width defaults to 10 dp converted to pixels for the screen density.
		ringWidth = dip2px(context, 10);
	}

	public HorizontalProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalProgress(Context context) {
		this(context, null);
	}

	/**
	 * 设置进度并刷新界面
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		this.invalidate();
	}

	public void setRingWidthDip(int ringWidth) {
		this.ringWidth = dip2px(context, ringWidth);
		this.invalidate();
	}

	public void setProgressColor(String bgColor, String foreColor) {
		this.bgColor = bgColor;
		this.foreColor = foreColor;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the width sets the geometry: the circle sits at (width/2, width/2) and the radius
		// is pulled in by half the stroke so the ring stays inside; e.g. width 200 px and ring 20
		// px give center 100 and radius 90.
		int center = getWidth() / 2;
		int radius = center - ringWidth / 2;
		/** 绘制背景 */
		paint.setStyle(Paint.Style.STROKE);
		/** 画背景圆 */
		paint.setColor(Color.parseColor("#00000000"));
		// The stroke color just set is fully transparent, so the circle drawn with it leaves no
		// visible mark.
		paint.setStrokeWidth(ringWidth);
		// 画空心圆
		canvas.drawCircle(center, center, radius, paint);
		RectF oval = new RectF(center - radius, center - radius, center
				+ radius, center + radius);
		paint.setColor(bgColor == null ? Color.parseColor("#4dd0c8") : Color
				.parseColor(bgColor));
		// 一段弧画360度
		canvas.drawArc(oval, -90, 360, false, paint);
		// The arc below uses integer math, so progress 25 gives 25 * 360 / 100 = 90 degrees, a
		// quarter ring drawn clockwise from -90, the top.
		paint.setColor(foreColor == null ? Color.parseColor("#31ae83")
				: Color.parseColor(foreColor));
		// 根据进度画弧度
		canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);
	}

	/**
	 * Multiplies by the display density and adds 0.5 before the int cast truncates, which rounds
	 * to nearest; e.g. 7 dp at density 1.5 is 10.5, plus 0.5 gives 11.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
