/*
 * Draws a trend chart of the seat counts held in the session. Labels come from
 * session.getTicketTypes(): the second and third dash-separated parts are parsed as integers and
 * joined by a dot, so "a-02-07" becomes "2.7". The points are session.getSeatIndexes() unchanged.
 * The fourteen axis ticks are spaced by a step picked from the integer average of those points.
 */
package com.fenrolor.queryTicket.view;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrolor.app.widget.PointLinView;
import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

public class TicketDynamicLineView extends WBaseActivity {

	private PointLinView chart;
	private TextView titleView;
	private String tag = "TicketDynamicLineView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo(tag, "onCreate...");
		setContentView(R.layout.view_ticketdynamicline);
		chart = (PointLinView) findViewById(R.id.pl_ticketdynamicline);
		titleView = (TextView) findViewById(R.id.tv_ticketdynamicline_title);
		titleView.setText(getIntent().getStringExtra("title") + "趋势图");
		String[] labels = session.getTicketTypes();
		for (int i = 0; i < labels.length; i++) {
			// Each label needs at least three dash-separated parts, with numeric second and third
			// parts, or parsing throws. The array is overwritten in place.
			labels[i] = Integer.parseInt(labels[i].split("-")[1]) + "."
					+ Integer.parseInt(labels[i].split("-")[2]);
		}
		int[] values = session.getSeatIndexes();
		int total = 0;
		for (int i = 0; i < values.length; i++) {
			total += values[i];
		}
		// values must not be empty, or the integer division throws.
		int average = total / values.length;
		// 根据平均值选出纵轴的刻度
		int[] newvalues = new int[14];
		// The step grows with the average. For an average of 1200 the step is 150, so the ticks
		// run 150, 300, … 2100.
		for (int i = 1; i <= 14; i++) {
			if (average <= 500) {
				newvalues[i - 1] = i * 50;
			} else if (average <= 1500 && average > 500) {
				newvalues[i - 1] = i * 150;
			} else if (average <= 5000 && average > 1500) {
				newvalues[i - 1] = i * 500;
			} else if (average <= 15000 && average > 5000) {
				newvalues[i - 1] = i * 1500;
			} else if (average <= 30000 && average > 15000) {
				newvalues[i - 1] = i * 2500;
			} else if (average <= 50000 && average > 30000) {
				newvalues[i - 1] = i * 3500;
			} else if (average <= 70000 & average > 50000) {
				newvalues[i - 1] = i * 5000;
			} else if (average > 70000) {
				newvalues[i - 1] = i * 7000;
			}
		}
		chart.setValues(newvalues);
		chart.setLabels(labels);
		chart.setPoints(values);
		chart.postInvalidate();// 请求重绘，这样底部的日期会都显示
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
