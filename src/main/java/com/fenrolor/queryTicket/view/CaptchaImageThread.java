/*
 * Downloads the delay-query captcha image on a worker thread for DelayCheckView. It builds a
 * request from the session's base URL and captcha path, runs it on the owner's secondary client,
 * and reads the response body into bytes that it decodes into a bitmap. Both the bytes and the
 * bitmap are written into the owner's randCodeBytes and randCodeBitmap fields. Message 2 is then
 * posted to the owner's handler so the UI thread can show the result.
 */
package com.fenrolor.queryTicket.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.Response;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 
 * 加载晚点查询的验证码图片
 *
 */
final class CaptchaImageThread extends Thread {
	final DelayCheckView owner;
	
	CaptchaImageThread(DelayCheckView ownerView) {
		super();
		this.owner = ownerView;
	}
	
	@Override
	public final void run() {
		HttpRequest httpRequest = new HttpRequest();
		String otnUrl = owner.session.getOtnUrl();
		// 取验证码图片的地址
		String url = otnUrl + owner.session.getDelayRandCodeUrl();
		httpRequest.setPort(ServicePort.kPort_delay_randCode);
		httpRequest.setUrl(url);
		DebugLog.logInfo("DelayCheckView", "getImg() url == " + httpRequest.getUrl());
		httpRequest.setContext(owner);
		// Asks for the body as a stream so the image bytes can be read directly.
		httpRequest.setStreamResponse();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "image/webp,*/*;q=0.8");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", owner.session.getUserAgent());
		httpRequest.setHeaders(headers);
		// Runs on the secondary client, the same client that abortRequest cancels for
		// progress-dialog types 1 and 2.
		Response response = owner.dataManager.getSecondaryHandler().execute(httpRequest);
		
		InputStream is = null;
		if (response.getCode() == 1000000){	// 接口返回正确的数据
			is = response.getInputStream();
		}
		Bitmap bitmap = null;
		
		// Any other response code leaves the stream null, so randCodeBytes keeps its previous
		// value and the bitmap stays null.
		if(is != null){
			owner.randCodeBytes = AppUtil.readStreamToBytes(is);
			// 解码验证码图片
			bitmap = BitmapFactory.decodeByteArray(owner.randCodeBytes, 0, owner.randCodeBytes.length);
		}else {
			DebugLog.logError("DelayCheckView", "getImg()" + " inputStream == null");
		}
		// Assigned even when loading failed, so a failed download leaves a null bitmap on the
		// owner; message 2 is posted in both cases.
		owner.randCodeBitmap = bitmap;
		
		// 向handler发送消息，通知验证码图片加载完毕
		Message msg = new Message();
		msg.what = 2;		// 加载验证码完毕
		owner.handler.sendMessage(msg);
	}
}
