package com.fenrolor.queryTicket.view;

import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.DialogButton;

final class MapNavigationListener implements ButtonCallback {
	final TrainStationInfoView stationInfoView;

	MapNavigationListener(TrainStationInfoView trainstationInfoView) {
		this.stationInfoView = trainstationInfoView;
	}

	/**
	 * Only the button with subText "2" does anything. The first installed map app in the checked order
	 * is opened, otherwise the web map (openAmap).
	 */
	@Override
	public void onButtonClick(DialogButton button) {
		if ("2".equals(button.getSubText())) {
			// Appends "railway station" so the map search finds the station itself.
			String name = stationInfoView.stationInfo.getName() + "火车站";
			if (AppUtil.isAppInstalled("com.tencent.map")) {
				TrainStationInfoView.openTencentMap(stationInfoView, name, stationInfoView.getIntent()
						.getStringExtra("province"));
			} else if (AppUtil.isAppInstalled("com.baidu.BaiduMap")) {
				stationInfoView.openBaiduMap(name);
			}else if (AppUtil.isAppInstalled("com.autonavi.minimap")) {
				TrainStationInfoView.openAmapApp(stationInfoView, name);
			}else{
				stationInfoView.openAmap(name);
			}
		}
	}
}
