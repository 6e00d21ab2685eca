/*
 * Custom View that draws a vertical index strip of train-number prefixes and reports the label
 * under the finger to a SelectionCallback. Each label gets an equal slice of the view's height,
 * and a touch's y coordinate is scaled into a label index. Down and move events report only a
 * changed index, and up or cancel clears the highlight. onDraw tints the strip while pressed and
 * sizes the text from the display's density, which it reads through the owning Activity.
 */
package com.fenrolor.queryTicket.view;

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

import com.fenrolor.util.DebugLog;

/**
 * 自定义的按首字母排列cellView
 */
public class MyTrainNoListView extends View {   
    /**
     * Index 0 is a blank label and is never reported, because the touch bounds check requires an
     * index above 0.
     */
    String[] indexLabels = new String[]{" ","1", "2", "3", "4", "5", "6", "7", "8", "A", "C", "D", "G", "K", "L", "O", "P", "Q", "S", "T", "W", "X", "Y", "Z","#"};
    // 当前选中的indexLabels索引值
    int selectedIndex = -1;
    Paint paint = new Paint();
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; while true, onDraw fills the view with a
     * translucent dark tint.
     */
    boolean pressed = false;
    /**
     * With no listener set, touches still toggle the pressed tint but never change the highlighted
     * label.
     */
    SelectionCallback indexListener;
    private Activity activity = null;
    
    public MyTrainNoListView(Context context, AttributeSet attrs, int defStyle) {   
        super(context, attrs, defStyle);
    	// Every constructor casts the context, so the view must be inflated in an Activity or a
    	// ClassCastException is thrown; onDraw relies on it for display metrics.
    	activity = (Activity)context;
    }

    public MyTrainNoListView(Context context, AttributeSet attrs) {   
        super(context, attrs);
        activity = (Activity)context;
    }   
       
    public MyTrainNoListView(Context context) {   
        super(context);   
        activity = (Activity)context;
    }   
       
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {   
           
        final int action = event.getAction();   
        final float y = event.getY();   
        final int preSelectedIndex = selectedIndex;   
        final SelectionCallback myIndexListener = indexListener; 
        // The fraction of the height is scaled to a label index. With height 500 and 25 labels, y
        // = 250 gives 12.5, truncated to 12, which is "G". Touches at or below the bottom give 25
        // or more and are ignored by the bounds check.
        final int newSelectedIndex = (int) ((y / getHeight()) * indexLabels.length);   
        switch (action) {   
            case MotionEvent.ACTION_DOWN:   
                   
                pressed = true;   
                 
                if (preSelectedIndex != newSelectedIndex) {   
                       
                    if (myIndexListener != null) {   
                        if (newSelectedIndex > 0 && newSelectedIndex < indexLabels.length) {   
                            String tag = indexLabels[newSelectedIndex];   
                            myIndexListener.onIndexSelected(tag);
                            selectedIndex = newSelectedIndex;   
                            invalidate();   
                        }   
                    }   
                }   
                   
                break;   
                   
            case MotionEvent.ACTION_MOVE:   
                if (preSelectedIndex != newSelectedIndex) {   
                       
                    if (myIndexListener != null) {   
                        if (newSelectedIndex > 0 && newSelectedIndex < indexLabels.length) {   
                            String tag = indexLabels[newSelectedIndex];   
                            myIndexListener.onIndexSelected(tag);
                            selectedIndex = newSelectedIndex;   
                            invalidate();   
                        }   
                    }   
                }   
                   
                break;   
                   
            // Releasing, or a cancelled gesture, clears the highlight and the pressed background.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:   
                pressed = false;   
                selectedIndex = -1;   
                invalidate();   
                break;   
        }   
           
        // Returning true consumes every event here, so touches never reach onTouchEvent or the
        // views beneath the strip.
        return true;   
    }   
       
    @Override
    protected void onDraw(Canvas canvas) {   
        super.onDraw(canvas);
        
        if (pressed)
        	canvas.drawColor(Color.parseColor("#40000000"));
           
        final float height = getHeight();   
        final int width = getWidth();   
        final float singleHeight = height / indexLabels.length;  
        
        DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // densityDpi picks the text size in the chain below; for example 240 falls in the 161 to
        // 240 range and gives size 16.
        int densityDPI = dm.densityDpi;
        
        for (int i = 0; i < indexLabels.length; i++) {
        	paint.setColor(0xFFFFFFFF);
        	paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			
			if (densityDPI <= 120){
				DebugLog.logDebug("MyTrainNoListView", "10");
				paint.setTextSize(10);
				}
			else if (densityDPI > 120 && densityDPI <= 160) {
				DebugLog.logDebug("MyTrainNoListView", "13");
				paint.setTextSize(13);
			}else if (densityDPI > 160 && densityDPI <= 240) {
				DebugLog.logDebug("MyTrainNoListView", "16");
				paint.setTextSize(16);
			}else if (densityDPI > 240 && densityDPI <= 320) {
				DebugLog.logDebug("MyTrainNoListView", "19");
				paint.setTextSize(19);
			}else {
				DebugLog.logDebug("MyTrainNoListView", "22");
				paint.setTextSize(22);
			}
			
			// The selected label is drawn blue and fake-bold; the other labels stay white.
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			
			// Each label is centered horizontally. Its baseline sits at the bottom of its slot, so
			// label i is drawn at singleHeight * (i + 1).
			float xPos = width/2 - paint.measureText(indexLabels[i])/2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(indexLabels[i], xPos, yPos, paint);
			// Resetting clears the selection colour and fake bold so they don't carry over to the
			// next label; color, typeface, antialias and size are set again each pass.
			paint.reset();
		}
    }   
       
    @Override
    public boolean onTouchEvent(MotionEvent event) {   
        return super.onTouchEvent(event);   
    }   
}
