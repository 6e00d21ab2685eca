/*
 * Background thread that fetches station data. It builds an HttpRequest from the session's base
 * and station URLs, with fixed headers and the session's user agent, and runs it through
 * TicketBusinessUtil.queryStationInfo. It then posts the response to StationView.updateHandler.
 * The loading dialog is dismissed in a finally block.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;
import android.util.Log;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: StationInfoThread</p>
 * <p>Description: 查询车站信息的子线程</p>
 */
final class StationInfoThread extends Thread
{
	final StationView stationView;
	
	StationInfoThread(StationView _item)
	{
		stationView = _item;
	}
	
	@Override
	public final void run()
	{
		try
		{
			String _requestURL = "";
			HttpRequest request = new HttpRequest();
			_requestURL = stationView.session.getOtnUrl() + stationView.session.getStationUrl();
			request.setPort(ServicePort.kPort_Station);
			Log.i("test", _requestURL);
			request.setUrl(_requestURL);															//设置请求URL
			DebugLog.logInfo("StationView", "getStationInfoByThread() url == " + request.getUrl());
			request.setContext(stationView);														//设置响应回调函数
			Map<String, String> _headers = new HashMap<String, String>();
			_headers.put("Accept", "*/*");
			_headers.put("Accept-Language", "zh-CN,zh;q=0.8");
			_headers.put("Connection", "keep-alive");
			_headers.put("User-Agent",stationView.session.getUserAgent());
			request.setHeaders(_headers);
			AgencySellResponse _response = TicketBusinessUtil.queryStationInfo(request, stationView.dataManager);
			// what carries the response code and obj carries the whole response, for the handler
			// to read.
			Message message = new Message();												//为handler的事件处理提供数据
			message.what = _response.getCode();
			message.obj = _response;
			stationView.updateHandler.sendMessage(message);
		}
		finally
		{
			// Placed in finally so that the dialog is also closed when the request or its parsing
			// throws.
			stationView.loadingDialog.dismiss();
		}
	}
}
