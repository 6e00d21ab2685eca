/*
 * Runs the delay query itself on a worker thread. It posts the owner's query type, station, train
 * number and captcha, plus an encoded copy of the station name. The parsed response goes to the
 * owner's handler with the response code as the message's what value. The owner's progress dialog
 * is dismissed in a finally block, so it closes even when building or sending the request throws.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发起晚点查询请求
 *
 */
final class DelayQueryThread extends Thread {
	final DelayCheckView owner;
	
	DelayQueryThread(DelayCheckView ownerView) {
		super();
		this.owner = ownerView;
	}
	
	@Override
	public final void run() {
		try {
			HttpRequest httpRequest = new HttpRequest();
			String otnUrl = owner.session.getOtnUrl();
			String url = otnUrl + owner.session.getDelayQueryUrl();
			httpRequest.setPort(ServicePort.kPort_delay_query);
			httpRequest.setUrl(url);
			DebugLog.logInfo("DelayCheckView", "doDelayCheckQueryByThread() url == " + httpRequest.getUrl());
			httpRequest.setContext(owner);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Accept", "*/*");
			headers.put("Accept-Language", "zh-CN,zh;q=0.8");
			headers.put("Connection", "keep-alive");
			headers.put("User-Agent", owner.session.getUserAgent());
			headers.put("Origin", owner.session.getTicketOrigin());
			httpRequest.setHeaders(headers);
			httpRequest.addParam("cxlx", owner.queryType);	// 查询类型
			httpRequest.addParam("cz", owner.station);		// 车站
			httpRequest.addParam("cc", owner.trainNo);		// 车次
			String station = null;
			try {
				// The station name is UTF-8 URL-encoded and then every percent sign is replaced by
				// a hyphen, so an encoded form like %E4%B8%AD is sent as -E4-B8-AD, while a name
				// with nothing to escape is sent unchanged.
				station = URLEncoder.encode(owner.station, "utf-8");	// URL编码后的站名
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Pattern pa = Pattern.compile("(?i)" + "%");
			Matcher ma = pa.matcher(station);
			if(ma.find()){
				station = station.replaceAll("%", "-");
			}
			httpRequest.addParam("czEn", station);
			httpRequest.addParam("randCode", owner.randCode);
			
			AgencySellResponse response = TicketBusinessUtil.queryDelayCheck(httpRequest, owner.dataManager);
			
			Message msg = new Message();
			msg.what = response.getCode();
			msg.obj = response;
			owner.handler.sendMessage(msg);
		} finally {
			// owner.progressDialog must be non-null here; doDelayCheckQuery sets its message
			// before starting this thread.
			owner.progressDialog.dismiss();
		}
	}
}
