/*
 * Sends the user's typed captcha to the server for checking on a worker thread. It takes the URL,
 * user agent and origin from the session and posts randCode from the owning DelayCheckView. The
 * parsed response goes to the owner's handler, with the response code as the message's what value,
 * so the handler can branch on that code.
 */
package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;

/**
 * 调用接口验证验证码输入的正确性
 *
 */
final class CheckCodeThread extends Thread {
	final DelayCheckView owner;
	
	CheckCodeThread(DelayCheckView ownerView) {
		super();
		this.owner = ownerView;
	}
	
	@Override
	public final void run() {
		HttpRequest httpRequest = new HttpRequest();
		String otnUrl = owner.session.getOtnUrl();
		String url = otnUrl + owner.session.getDelayCheckCodeUrl();
		httpRequest.setPort(ServicePort.kPort_delay_checkCode);
		httpRequest.setUrl(url);
		DebugLog.logInfo("DelayCheckView", "doDelayCheckRandCodeByThread() url == " + httpRequest.getUrl());
		httpRequest.setContext(owner);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "*/*");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", owner.session.getUserAgent());
		headers.put("Origin", owner.session.getTicketOrigin());
		httpRequest.setHeaders(headers);
		// 提交验证码
		httpRequest.addParam("randCode", owner.randCode);
		httpRequest.addParam("rand", "sjrand");
		// The call returns the parsed AgencySellResponse on this worker thread, so nothing reaches
		// the UI until the message below is sent.
		AgencySellResponse response = TicketBusinessUtil.checkDelayRandCode(httpRequest, owner.dataManager);
		
		Message msg = new Message();
		msg.what = response.getCode();
		msg.obj = response;
		owner.handler.sendMessage(msg);
	}
}
