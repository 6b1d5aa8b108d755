/*
 * Draws a circular progress indicator made of a stroked outer ring, a filled inner disc inset by
 * padding, and an arc from twelve o'clock whose sweep is mProgress degrees. Callers grow the arc
 * by calling showProgress repeatedly and reset it with stop. setCancel changes only the inner disc
 * colour.
 */
package com.lornetec.live800lib.ui.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressbar extends View {

	private Paint mPaint;// 画笔
	private int mFirstColor = 0xffecf3f9;// 这个可以改变值
	private int mSecondColor = 0xffcce4ee;// 这个可以改变值
	private int innerColor = 0xffcce4ee;// 这个可以改变值
	private int mCircleWidth = 15;
	private float mProgress = 0;
	private float speed = 16;
	private int padding = 25;
	public boolean isCancel = false;;

	/**
	 * Switches the inner disc to its cancel colour or back, and keeps isCancel in step for callers
	 * that read it.
	 */
	public void setCancel(Boolean cancel) {
		isCancel = cancel;
		if (cancel) {
			innerColor = 0xfff7e2e1;
		} else {
			innerColor = 0xffcce4ee;
		}
		postInvalidate(); // 重绘
	}

	public CustomProgressbar(Context context) {
		this(context, null);
	}

	public CustomProgressbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Width is used for both coordinates, so the view is assumed square; a 200-px width gives
		// centre 100 and radius 100 - 7 = 93.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = centre - mCircleWidth / 2; // 圆环的半径
		mPaint.setStrokeWidth(mCircleWidth); // 设置圆环的宽度
		mPaint.setAntiAlias(true); // 消除锯齿
		mPaint.setStyle(Paint.Style.STROKE); // 设置空心
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

		mPaint.setColor(mFirstColor); // 设置圆环的颜色
		canvas.drawCircle(centre, centre, radius, mPaint); // 画出圆环

		mPaint.setColor(innerColor); // 设置内圆的颜色
		mPaint.setStyle(Paint.Style.FILL); // 设置实心
		// The disc sits padding pixels inside the ring's centre line, for example 93 - 25 = 68 px.
		canvas.drawCircle(centre, centre, radius - padding, mPaint); // 画内圆

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mSecondColor); // 设置圆弧的颜色
		// -90 starts the sweep at the top, and positive mProgress sweeps clockwise.
		canvas.drawArc(oval, -90, mProgress, false, mPaint); // 根据进度画圆弧

	}

	/**
	 * 加载进度
	 */
	public void showProgress() {
		// Each call adds 16/60/1000*360 = 0.096 degrees, so about 3750 calls fill the circle; past
		// 360 the value keeps growing, but no redraw is requested.
		mProgress += speed / 60 / 1000 * 360;
		if (mProgress < 360) {
			postInvalidate(); // 重绘
		}
	}

	/**
	 * 停止加载
	 */
	public void stop() {
		// Restores all three colours and zero progress, which also undoes any cancel colour set
		// earlier.
		mFirstColor = 0xffecf3f9;// 这个可以改变值
		mSecondColor = 0xffcce4ee;// 这个可以改变值
		innerColor = 0xffcce4ee;// 这个可以改变值
		mProgress = 0;
		this.postInvalidate(); // 重绘
	}
}
