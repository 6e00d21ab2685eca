/*
 * Draws a line chart on a canvas, with a y axis of 14 tick values, an x axis of text labels, and a
 * marked, connected point for each entry of the points array. The caller must call setValues,
 * setLabels and setPoints before the first draw, because onDraw and computePoints read all three
 * without null checks. onMeasure supplies viewHeight, which fixes the vertical scale. onDraw also
 * resizes the view's own layout width: it uses the screen width when the chart fits on screen, and
 * otherwise the content width, so the chart can scroll sideways.
 */
package com.fenrolor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.text.DecimalFormat;

public class PointLinView extends View {
	private String[] labels;
	/**
	 * Indices 0 to 13 are read as the y tick values, and index 13 is both the top of the scale and
	 * the divisor, so it must be nonzero.
	 */
	private int[] values;
	/**
	 * Stays null until setPoints is called; value i is plotted on the tick of label i+1.
	 */
	private int[] points = null;
	private Paint textPaint;
	private Paint gridPaint;
	private Paint linePaint;
	private Paint pointPaint;
	private Paint axisPaint;
	/**
	 * Set only in onMeasure, as the measured height minus 25; the x axis baseline sits at
	 * viewHeight - 50.
	 */
	private int viewHeight;
	private int contentWidth;
	/**
	 * Horizontal spacing between label ticks, reset in each onDraw to 50 for six labels or fewer,
	 * and to 60 otherwise.
	 */
	private int columnWidth = 60;

	float screenWidth;

	/**
	 * ** 构造函数
	 * 
	 */
	public PointLinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The display width is read once, in pixels, and onDraw compares it with the chart's
		// content width to choose the view width.
		Display dsp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		dsp.getMetrics(dm);
		screenWidth = dm.widthPixels;

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.GRAY);
		gridPaint.setStrokeWidth(1);
		gridPaint.setStyle(Paint.Style.STROKE);
		// 画文字、坐标轴及刻度的画笔
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setStrokeWidth(1);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(15);
		// 画x轴及y轴箭头的画笔
		axisPaint = new Paint();
		axisPaint.setAntiAlias(true);
		axisPaint.setColor(Color.DKGRAY);
		axisPaint.setStrokeWidth(2);
		axisPaint.setStyle(Paint.Style.STROKE);
		// 画点的画笔
		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setColor(Color.RED);
		pointPaint.setStrokeWidth(5);
		pointPaint.setStyle(Paint.Style.STROKE);
		// 画线段的画笔
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLUE);
		linePaint.setStrokeWidth(1);
		linePaint.setStyle(Paint.Style.STROKE);

	}

	/**
	 * ********计算各个点的位置
	 * 
	 */
	private float[][] computePoints(int[] params) {
		// The y value maps linearly from 0 at the baseline to values[13] at y = 50, using int
		// arithmetic. For example, with viewHeight 400, values[13] 700 and a value of 350: 400 -
		// 50 - 350*300/700 = 200.
		float[][] pointsF = new float[params.length][2];
		for (int i = 0; i < params.length; i++) {
			Log.i("test", String.valueOf(viewHeight) + "=measureHeigth");
			float y = 0;
			// Values above the scale maximum are clamped to y = 30, which is above the top tick at
			// 50.
			if (params[i] > values[13])
				y = 30;
			else
				y = viewHeight - 50 - params[i] * (viewHeight - 100) / values[13];
			// Each entry is stored as [x, y], and point i sits on the tick of label i+1.
			float x = (i + 1) * columnWidth + 50;
			pointsF[i][0] = x;
			pointsF[i][1] = y;

		}
		return pointsF;
	}

	/***********
	 * 设置y轴的刻度值，第14个为最大值
	 * 
	 */
	public final void setValues(int[] values) {
		this.values = values;
	}

	public final void setLabels(String[] labels) {
		this.labels = labels;
	}

	public final void setPoints(int[] points) {
		this.points = points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/****** y轴 **********/
		canvas.drawText("y(张)", 20, 20, textPaint);
		// The y axis runs from y = 20 down to the baseline, and the two short axisPaint strokes
		// form its arrowhead at the top.
		canvas.drawLine(50, 20, 50, viewHeight - 50, textPaint);
		canvas.drawLine(50, 20, 45, 25, axisPaint);
		canvas.drawLine(50, 20, 55, 25, axisPaint);
		/**** x轴 ************/
		ViewGroup.LayoutParams para;
		para = getLayoutParams();
		// contentWidth and columnWidth are only recomputed further down this method, so this width
		// choice uses the values from the previous draw; on the first draw contentWidth is still
		// 0.
		if (screenWidth >= contentWidth + 50) {
			para.width = (int) screenWidth;
			canvas
					.drawLine(50, viewHeight - 50, screenWidth - 50, viewHeight - 50,
							textPaint);
			canvas.drawText("x(月.日)", screenWidth - 70, viewHeight - 35, textPaint);
			canvas.drawLine(screenWidth - 50, viewHeight - 50, screenWidth - 55,
					viewHeight - 45, axisPaint);
			canvas.drawLine(screenWidth - 50, viewHeight - 50, screenWidth - 55,
					viewHeight - 55, axisPaint);
		} else {
			// The x axis ends 30 px past the label slots, at (labels.length + 1) * columnWidth +
			// 30, with its arrowhead there.
			canvas.drawLine(50, viewHeight - 50, (labels.length + 1) * columnWidth + 30,
					viewHeight - 50, textPaint);
			para.width = contentWidth + 50;
			canvas.drawText("x(月.日)", (labels.length + 1) * columnWidth + 25, viewHeight - 35,
					textPaint);
			canvas.drawLine((labels.length + 1) * columnWidth + 30, viewHeight - 50,
					(labels.length + 1) * columnWidth + 25, viewHeight - 45, axisPaint);
			canvas.drawLine((labels.length + 1) * columnWidth + 30, viewHeight - 50,
					(labels.length + 1) * columnWidth + 25, viewHeight - 55, axisPaint);
		}
		// Writing the changed width back each draw lets the view grow wider than the screen when
		// there are many labels.
		setLayoutParams(para);
		/******* 画y轴上的刻度Text和x轴上的数字刻度表示**************/
		if (labels.length <= 6)
			columnWidth = 50;
		else
			columnWidth = 60;
		// Two extra columns leave room for the axis and its arrow; for example, 10 labels at 60 px
		// give 12 * 60 = 720.
		contentWidth = (labels.length + 2) * columnWidth;

		// i=1 draws values[13] at the top, y=50, and i=14 draws values[0] lowest. Each value sits at
		// the y that computePoints gives a point of that value. Even steps get 3 px ticks and odd
		// steps 5 px ticks.
		for (int i = 1; i <= 14; i++) {
			int value = this.values[14 - i];
			int y = viewHeight - 50 - value * (viewHeight - 100) / values[13];
			canvas.drawText(new DecimalFormat("#,###").format(value), 10, y, textPaint);
			if (i % 2 == 0)
				canvas.drawLine(50, y, 53, y, textPaint);
			else
				canvas.drawLine(50, y, 55, y, textPaint);
		}

		// Label i is drawn 5 px left of its tick at columnWidth * i + 50, the same x at which
		// computePoints puts point i-1.
		for (int i = 1; i <= labels.length; i++) {
			canvas.drawText(labels[i - 1], columnWidth * i + 45, viewHeight - 35,
					textPaint);
			canvas.drawLine(columnWidth * i + 50, viewHeight - 50, columnWidth * i + 50,
					viewHeight - 55, textPaint);
		}
		float pointsXY[][] = computePoints(points);
		for (int i = 0; i < pointsXY.length; i++) {
			canvas.drawPoint(pointsXY[i][0], pointsXY[i][1], pointPaint);
			if (i != pointsXY.length - 1) {
				// A point's number goes 25 px above it when the next point is higher on screen
				// (has a smaller y), and 25 px below otherwise; the last point always gets its
				// number below.
				if (pointsXY[i][1] > pointsXY[i + 1][1])
					canvas.drawText(String.valueOf(points[i]), pointsXY[i][0] - 9,
							pointsXY[i][1] - 25, textPaint);
				else
					canvas.drawText(String.valueOf(points[i]), pointsXY[i][0] - 9,
							pointsXY[i][1] + 25, textPaint);
			} else {
				canvas.drawText(String.valueOf(points[i]), pointsXY[i][0] - 9,
						pointsXY[i][1] + 25, textPaint);
			}
		}
		// Consecutive points are joined in array order, so n points give n-1 segments.
		for (int i = 0; i < pointsXY.length; i++) {
			if (i != pointsXY.length - 1) {
				canvas.drawLine(pointsXY[i][0], pointsXY[i][1], pointsXY[i + 1][0],
						pointsXY[i + 1][1], linePaint);
			}
		}
		onDrawScrollBars(canvas);
		setHorizontalScrollBarEnabled(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		// 25 px of the measured height are kept below the chart area that viewHeight defines.
		viewHeight = measureHeight - 25;
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
		super.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
	}
}
