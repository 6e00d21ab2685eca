/*
 * Vertical index bar of 28 equal slots (a blank, A to Z, then #) that reports the letter under the
 * finger. dispatchTouchEvent maps the touch y to a slot, tells the OnLetterChangedListener when
 * the slot changes and stores it in selectedIndex. onDraw reads selectedIndex and pressed to
 * highlight that slot and shade the background until the finger lifts.
 */
package com.fenrolor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("DrawAllocation") public class MyLetterListView extends View {
	OnLetterChangedListener listener;
	String[] letters = { " ", "A", "B", "C", "D", "E", "F", "G", "H", "I","J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U","V", "W", "X", "Y", "Z", "#" };
	// 用来记录当前选中的下标
	int selectedIndex = -1;
	Paint paint = new Paint();
	boolean pressed = false;
	private Activity activity = null;

	public MyLetterListView(Context context) {
		super(context);
		// onDraw needs the Activity for display metrics; any other Context throws
		// ClassCastException here.
		this.activity = (Activity) context;
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = (Activity) context;
	}

	public final void setOnLetterChangedListener(OnLetterChangedListener listener) { this.listener = listener; }

	@SuppressWarnings("deprecation")
	@Override public boolean dispatchTouchEvent(MotionEvent event) {
		/** 按下或滑动时通知选中的字母，弹起时清除选中状态 * */
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnLetterChangedListener listener = this.listener;
		// This local shadows the field: slot = (int)(y / height * 28), so height 560 and y 45 give
		// 2.25, slot 2, 'B'. The blank slot 0 and slots past the end are ignored, and the field
		// changes only while a listener is set.
		final int selectedIndex = (int) (y / getHeight() * letters.length);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				if (oldSelectedIndex != selectedIndex) {
					if (listener != null && selectedIndex > 0 && selectedIndex < letters.length) {
						listener.onLetterChanged(letters[selectedIndex]);
						this.selectedIndex = selectedIndex;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (oldSelectedIndex != selectedIndex) {
					if (listener != null && selectedIndex > 0 && selectedIndex < letters.length) {
						listener.onLetterChanged(letters[selectedIndex]);
						this.selectedIndex = selectedIndex;
						invalidate();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				pressed = false;
				this.selectedIndex = -1;
				invalidate();
				break;
		}
		// super is not called, so every event of the gesture is consumed here and onTouchEvent is
		// bypassed.
		return true;
	}


	@SuppressLint("DefaultLocale") @Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(Color.parseColor("#40000000"));	// 按下时绘制半透明背景
			
		}
		final float height = getHeight();// 获取对应高度
		final int width = getWidth();// 获取对应宽度
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;

		final float singleHeight = height / letters.length;// 获取每一个字母的高度
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体
			paint.setAntiAlias(true);// 设置抗锯齿
			// Text size in pixels by density: up to 120 dpi gives 10, up to 160 gives 13, up to
			// 240 gives 16, up to 320 gives 19, and above that 22.
			if(densityDpi <= 120){
				DebugLog.logDebug("MyLetterListView","10");
				paint.setTextSize(10);// 设置字体大小
			}else if(densityDpi > 120  && densityDpi <= 160){
				DebugLog.logDebug("MyLetterListView","13");
				paint.setTextSize(13);// 设置字体大小
			}else if(densityDpi > 160  && densityDpi <= 240){
				DebugLog.logDebug("MyLetterListView","16");
				paint.setTextSize(16);// 设置字体大小
			}else if(densityDpi > 240  && densityDpi <= 320){
				DebugLog.logDebug("MyLetterListView","19");
				paint.setTextSize(19);// 设置字体大小
			}else{
				DebugLog.logDebug("MyLetterListView","22");
				paint.setTextSize(22);// 设置字体大小
			}

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff")); 
				paint.setFakeBoldText(true);// 设置字体为粗体
			}
			// Centers the letter horizontally; the baseline at singleHeight*(i+1) is the bottom
			// edge of slot i.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset drops the highlight colour and fake bold, so colour, typeface and antialiasing
			// are set again on each pass.
			paint.reset();// 重置画笔
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

		
}
