/*
 * A ListView with a header row that is pulled down to start a refresh. The header is inflated
 * once, measured before attachment, and hidden by a negative top padding equal to its height.
 * Scroll callbacks record the first visible item and the scroll state. onTouchEvent uses these to
 * start a pull only when the list is at the top, then moves through the DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING states as the finger moves, and reveals the header by the
 * distance dragged. updateHeaderState maps each state to the header's visibility, text, arrow
 * animation and padding.
 */
package com.fenrolor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;

/**
 * 基于ListView下拉刷新控件
 */
public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	private static final String TAG = "PullToRefreshListView";

	/**
	 * The state codes held in the field state; the touch handler compares against these constants
	 * directly.
	 */
	private final static int RELEASE_To_REFRESH = 1;
	private final static int PULL_To_REFRESH = 0;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	private LayoutInflater inflater;

	private LinearLayout headerView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private int headerWidth;
	/**
	 * Measured once in initHeader; the header height is both the amount of padding that hides the
	 * header and the base of the release threshold.
	 */
	private int headerHeight;
	/**
	 * Written by onScroll; 0 means the list is at its top, which lets a pull start.
	 */
	private int firstVisibleItem;
	/**
	 * Written by onScrollStateChanged; the switch to RELEASE_To_REFRESH also requires
	 * SCROLL_STATE_TOUCH_SCROLL.
	 */
	private int scrollState;

	/**
	 * Set when entering RELEASE_To_REFRESH, so that a later return to PULL_To_REFRESH plays the
	 * reverse rotation of the arrow; cleared when the touch ends.
	 */
	private boolean isBack;

	public PullRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}
	// 当状态改变时候，调用该方法，以更新界面
	private void updateHeaderState() {
		// Only visuals are changed here, and the caller must assign state first. PULL_To_REFRESH
		// and RELEASE_To_REFRESH leave the padding alone, because the move handler sets it.
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);

			tipsTextView.setText(R.string.pull_to_refresh_release_label);

			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);

				tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			} else {
				tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			}
			break;

		case REFRESHING:
			// Restoring the header's original top padding shows the whole header while a refresh
			// is in progress.
			headerView.setPadding(headerView.getPaddingLeft(), initialPaddingTop, headerView
					.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate();
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			lastUpdatedTextView.setVisibility(View.GONE);
			break;
		case DONE:
			// 当加载结束是，使header view隐藏，否则一直显示“加载中”
			Log.d(TAG, "done");
			// A negative top padding equal to the header height pushes the header fully out of
			// view.
			headerView.setPadding(headerView.getPaddingLeft(), headerHeight * -1, headerView
					.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate();
			
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Captured from the inflated layout before the hiding padding replaces it, so that REFRESHING
	 * can restore it.
	 */
	private int initialPaddingTop;

	// 初始化headerView
	private void initHeader(Context context) {
		// 旋转动画的初始化
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Both rotations last 100 ms and turn about the arrow's centre; fillAfter keeps the arrow
		// at its final angle until the other animation runs.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head,
				null);

		arrowImageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(50);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		// This must be read before setPadding below overwrites the top padding.
		initialPaddingTop = headerView.getPaddingTop();

		// 获得headerView的大小
		{
			LinearLayout child = headerView;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The header has no parent yet, so it is measured without a width limit, and also
			// without a height limit unless its layout gives a positive height; this yields its
			// natural height.
			int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
					lp.width);
			int lpHeight = lp.height;
			int childHeightSpec;
			if (lpHeight > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
						MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED);
			}
			child.measure(childWidthSpec, childHeightSpec);
		}

		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// The header starts hidden, so the list first shows without it.
		headerView.setPadding(headerView.getPaddingLeft(), headerHeight * -1,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.invalidate();

		addHeaderView(headerView);
		// The list listens to its own scrolling to track the top position and the drag state.
		setOnScrollListener(this);
	}

	// 获得第一个可见按键的index
	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisiableItem;
	}

	// 记录当前的滚动状态
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * 关键的分析点 当前状态为RELEASE_To_REFRESH当拉动的距离不够时，状态就变为PULL_To_REFRESH
	 * 当状态由PULL_To_REFRESH转为RELEASE_To_REFRESH
	 * 当放开手时，状态变为REFRESHING
	 */
	private int startY;
	/**
	 * An int field starts at 0, which is PULL_To_REFRESH; while the state is REFRESHING, move
	 * events change nothing.
	 */
	private int state;
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean pulling;

	// 检测按下，移动，放开等触摸事件以进行更新
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 第一个条件取决于ListView是否已经滚到顶部
			if (firstVisibleItem == 0 && !pulling) {
				// startY is only recorded when the list is already at its top; otherwise
				// ACTION_MOVE records it once the list scrolls to the top.
				startY = (int) ev.getY();
				pulling = true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			// If the press began below the top, the pull starts where the list reaches the top, so
			// the drag distance is measured from there.
			if(!pulling && firstVisibleItem == 0){
				pulling = true;
				startY = tempY;
			}
			if (state != REFRESHING && pulling ) {
				if (state == RELEASE_To_REFRESH) {
					// 向上推，推到刚好和header底部持平
					if (tempY - startY < headerHeight + 20 && (tempY- startY)>0) {
						state = PULL_To_REFRESH;
						updateHeaderState();
					} 
					// 一直推到顶部，当前状态是完成
					else if(tempY - startY <= 0){
						state = DONE;
						updateHeaderState();
					}
					// 向上推，超出了headerview的顶部
					else {
						//no action
					}
				} else if (state == PULL_To_REFRESH) {
					// 下拉，跨度大于 headerview的尺寸+padding时进入松开刷新状态
					if (tempY - startY >= headerHeight + 20 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						// With a header height of 80, a drag of 100 px or more (80 + 20) during a
						// touch scroll arms the release, and dragging back to between 1 and 99 px
						// returns to PULL_To_REFRESH.
						state = RELEASE_To_REFRESH;
						isBack = true;
						updateHeaderState();
					} else if(tempY - startY <= 0){
						state = DONE;
						updateHeaderState();
					}else{
						//no action
					}
				}
				
				else if (state == DONE) {
					if (tempY - startY > 0) {
						state = PULL_To_REFRESH;
						updateHeaderState();
					}
				}

				{
				switch(state){
				case PULL_To_REFRESH:
					// The top padding follows the finger: a drag of 50 with a header height of 80
					// gives a padding of -30, so 50 px of the header show; both branches use the
					// same formula.
					headerView.setPadding(headerView.getPaddingLeft(), headerHeight * -1 + (tempY - startY), headerView
							.getPaddingRight(), headerView.getPaddingBottom());
						headerView.invalidate();
						break;
				case RELEASE_To_REFRESH:
					headerView.setPadding(headerView.getPaddingLeft(), tempY - startY - headerHeight, headerView
							.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
					break;
					}	
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing before the threshold hides the header again, and releasing after it starts
			// REFRESHING; both checks run in order, but a state changed by the first cannot match
			// the second.
			if (state != REFRESHING && state != DONE) {
				if (state == PULL_To_REFRESH) {
					// 启动缓慢下拉，然后放手 变成状态==》DONE
					state = DONE;
					updateHeaderState();

				}
				if (state == RELEASE_To_REFRESH) {
					// 拉动手指 放手 state变为 REFRESHING
					state = REFRESHING;
					updateHeaderState();
					// 监听器尚无回调方法
					if (refreshListener != null) {
					}
				}
			}

			// Clearing the flag lets the next touch record a new startY.
			pulling = false;

			isBack = false;
			break;
		}

		// The event is always passed on, so the list still scrolls normally during and after a
		// pull.
		return super.onTouchEvent(ev);
	}

}
