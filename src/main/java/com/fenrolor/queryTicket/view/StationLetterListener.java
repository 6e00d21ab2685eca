/*
 * Handles the side letter bar. For a letter that has an entry in stationCodeMap, it scrolls the
 * station list to that section, shows the letter in the overlay and restarts the delayed task that
 * hides it.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;

import com.fenrolor.util.OnLetterChangedListener;

/**
 * 侧边字母栏滑动监听器
 */
final class StationLetterListener implements OnLetterChangedListener {

	final StationView stationView;

	private StationLetterListener(StationView _item)
	{
		stationView = _item;
	}

	StationLetterListener(StationView _item, byte b)
	{
		this(_item);
	}

	@Override
	public final void onLetterChanged(String letter) {
		if(stationView.stationCodeMap.get(letter) != null)
		{
			int index = (Integer) stationView.stationCodeMap.get(letter);
			int position = index;
			// Example: index 10 with 3 recent rows above it gives list position 13.
			if(stationView.historyList != null && stationView.historyList.size() > 0)
			{
				position += stationView.historyList.size();											//有最近选择时，要加上最近选择的记录数目
			}
			stationView.stationListView.setSelection(position);
			stationView.overlayText.setText((CharSequence) stationView.stationCodes.get(index));
			stationView.overlayText.setVisibility(View.VISIBLE);
			// Removing the pending task first makes the 1500 ms countdown restart on every letter
			// change.
			stationView.handler.removeCallbacks(stationView.hideLetterHintTask);
			stationView.handler.postDelayed(stationView.hideLetterHintTask, 1500);
		}
	}
}
