/*
 * Row view that shows a station phone number with a call button. setPhone stores the number and
 * displays it, and a click dials it through an ACTION_CALL intent started from the owning
 * TrainStationInfoView.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.DebugLog;

final class PhoneCallLayout extends LinearLayout implements View.OnClickListener {
	private TextView phoneText = null;
	private Button callButton = null;
	private String phone = null;
	final TrainStationInfoView stationInfoView;

	public PhoneCallLayout(TrainStationInfoView trainstationInfoView,
			Context context) {
		super(context);
		this.stationInfoView = trainstationInfoView;
		// With attachToRoot true the inflated layout is placed inside this LinearLayout, so the
		// findViewById calls below search it.
		LayoutInflater.from(context).inflate(
				R.layout.flexible_trainstationinfo, this, true);
		callButton = (Button) findViewById(R.id.btnf_trainstationinfo_phone);
		phoneText = (TextView) findViewById(R.id.tvf_trainstationinfo_phone);

		callButton.setOnClickListener(this);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
		phoneText.setText(phone);
	}

	/**
	 * Expects setPhone to have been given a number holding at least one dash before any click.
	 */
	@Override
	public void onClick(View v) {
		Intent in = new Intent();
		in.setAction(Intent.ACTION_CALL);
		// Joins area code and number, dropping the dash
		String ph = phone.split("-")[0] + phone.split("-")[1];
		DebugLog.logInfo(stationInfoView.tag, ph);
		// For "010-1234567" this gives tel:0101234567; text after a second dash is not dialled.
		in.setData(Uri.parse("tel:" + ph));
		stationInfoView.startActivity(in);
	}
}
