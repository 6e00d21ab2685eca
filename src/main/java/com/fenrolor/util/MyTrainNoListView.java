/*
 * A vertical index strip that splits its height into equal bands, one per label, draws each label
 * centred in its band, and reports the label under the finger to a listener while the finger is
 * down or sliding. dispatchTouchEvent sets the selected index and pressed flag, then invalidates
 * so onDraw repaints the highlight and the dimmed background; up or cancel clears both. The
 * context must be an Activity, because onDraw reads display density through it.
 */
package com.fenrolor.util;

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

public class MyTrainNoListView extends View {
	/**
	 * The blank first entry is drawn but can never be chosen, since touch handling only accepts
	 * indexes above zero.
	 */
	String[] indexLabels = { " ", "1", "2", "3", "4", "5", "6", "7", "8","A", "C", "D","G","K", "L", "O", "P", "Q", "S", "T", "W", "X",
			"Y", "Z", "#" };

	/**
	 * -1 means nothing is highlighted, because no loop index in onDraw can match it.
	 */
	int selectedIndex = -1;

	Paint paint = new Paint();

	TrainNoSelectListener listener;

	public final void setListener(TrainNoSelectListener listener) {
		this.listener = listener;
	}

	public MyTrainNoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast throws ClassCastException for any context that is not an Activity.
		this.activity = (Activity) context;
	}

	public MyTrainNoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
	}

	public MyTrainNoListView(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	boolean pressed = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		TrainNoSelectListener listener = this.listener;
		int oldSelected = selectedIndex;
		float y = event.getY();

		float height = getHeight();

		// Maps touch y to a band: with 25 labels on a 500-pixel view, y = 130 gives 130 / 500 * 25
		// = 6.5, which truncates to 6, label "6".
		int curSelectIndex = (int) (y / height * indexLabels.length);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			// The listener fires only when the band changes, so sliding within one band reports
			// once.
			if (oldSelected != curSelectIndex &&
			// 判断null
					listener != null &&
					// 判断索引越界
					curSelectIndex > 0 && curSelectIndex < indexLabels.length) {
				listener.onTrainNoSelected(indexLabels[curSelectIndex]);
				selectedIndex = curSelectIndex;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelected != curSelectIndex &&
			// 判断null
					listener != null &&
					// 判断索引越界
					curSelectIndex > 0 && curSelectIndex < indexLabels.length) {
				listener.onTrainNoSelected(indexLabels[curSelectIndex]);
				selectedIndex = curSelectIndex;
				invalidate();
			}
			break;

		// A cancel (a parent taking the gesture) ends the press as an up does.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pressed = false;
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Returning true claims the whole gesture, so move and up events keep arriving here.
		return true;
	}

	private Activity activity = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		float height = getHeight();
		int width = getWidth();

		// 屏幕密度，低密度：120，中密度：160，高密度：240，新型高密度：320
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;

		float singleHeight = height / indexLabels.length;
		for (int i = 0; i < indexLabels.length; i++) {
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);

			// Text size follows density buckets; for example, 240 dpi falls in the third branch
			// and gets 16.
			if (densityDpi <= 120) {
				DebugLog.logDebug("MyTrainNoListView", "10");
				paint.setTextSize(10f);
			} else if (densityDpi > 120 && densityDpi <= 160) {
				DebugLog.logDebug("MyTrainNoListView", "13");
				paint.setTextSize(13f);
			} else if (densityDpi > 160 && densityDpi <= 240) {
				DebugLog.logDebug("MyTrainNoListView", "16");
				paint.setTextSize(16f);
			} else if (densityDpi > 240 && densityDpi <= 320) {
				DebugLog.logDebug("MyTrainNoListView", "19");
				paint.setTextSize(19f);
			} else {
				DebugLog.logDebug("MyTrainNoListView", "22");
				paint.setTextSize(22f);
			}

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(indexLabels[i]) / 2;
			// The baseline sits at the bottom of band i, so band 0 draws at singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(indexLabels[i], xPos, yPos, paint);
			// Reset drops the highlight colour and fake bold, which is why colour, typeface and
			// size are set again on every pass.
			paint.reset();// 重置画笔
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
