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
		// A letter with no index entry is ignored, so the list does not move.
		if(stationView.letterIndexMap.get(letter) != null)
		{
			int index = (Integer) stationView.letterIndexMap.get(letter);
			int position = index;
			// Recent stations sit above the alphabetical rows, so the index is shifted by their
			// count; index 5 with 3 recent rows selects position 8.
			if(stationView.recentStations != null && stationView.recentStations.size() > 0)
			{
				position += 0;
				position += stationView.recentStations.size();											//有最近选择时，要加上最近选择的记录数目
			}
			else
			{
				position += 0;
			}
			stationView.stationListView.setSelection(position);
			stationView.letterHintText.setText((CharSequence) stationView.stationLetters.get(index));
			stationView.letterHintText.setVisibility(View.VISIBLE);
			// Removing the pending hide first restarts the 1.5-second timer on every letter
			// change.
			stationView.hintHandler.removeCallbacks(stationView.hideHintRunnable);
			stationView.hintHandler.postDelayed(stationView.hideHintRunnable, 1500);
		}
	}
}
