/*
 * Task that hides the StationView letter overlay. The byte-taking constructor ignores its argument
 * and only forwards to the private one.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

/**
 * 隐藏字母悬浮提示中心文字条
 */
final class HideLetterHintRunnable implements Runnable {

	final StationView stationView;
	
	private HideLetterHintRunnable(StationView _item)
	{
		stationView = _item;
	}

	HideLetterHintRunnable(StationView _item, byte b)
	{
		this(_item);
	}

	@Override
	public final void run()
	{
		stationView.overlayText.setVisibility(View.GONE);					//隐藏文字悬浮条
	}
}
