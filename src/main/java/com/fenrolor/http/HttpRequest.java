/*
 * Carries everything SaatClient needs for one call: the url, the port used to pick the cache file,
 * headers, cookies, form data and the encoding. Callers build it with setters and then hand it
 * over. Nothing is checked here, and a null url is stored as is.
 */
package com.fenrolor.http;

import android.content.Context;

import com.fenrolor.queryTicket.config.ServicePort;

import java.util.HashMap;
import java.util.Map;

/**
 * 交给SaatClient发送的一个请求. addParam 的参数作为post表单发送; 没有参数时发GET.
 * A request for SaatClient.execute. Parameters added with addParam make it a form POST.
 */
public class HttpRequest {

	private String url = null;
	private Context context = null;
	private ServicePort port = ServicePort.kPort_None;	//接口端口, 决定缓存文件名
	/**
	 * Starts as an empty map, and getHeaders returns this same map, so callers may add headers to
	 * it directly.
	 */
	private Map headers = new HashMap();
	private NameValueList postData = null;
	private NameValueList cookies = null;
	/**
	 * Applies whenever setEncoding is not called.
	 */
	private String encoding = "UTF-8";	//post参数和返回内容的编码
	private String downFileName = null;	//非null表示返回流结果
	/**
	 * Only ever switched on; no method here turns it back off, so a request keeps asking for a
	 * stream once set.
	 */
	private boolean streamResult = false;
	private boolean skipHeaders = false;	//为true时不设置Host和Referer
	private String data = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ServicePort getPort() {
		return port;
	}

	public void setPort(ServicePort port) {
		this.port = port;
	}

	public Map getHeaders() {
		return headers;
	}

	public void setHeaders(Map headers) {
		this.headers = headers;
	}

	public NameValueList getPostData() {
		return postData;
	}

	public void setPostData(NameValueList postData) {
		this.postData = postData;
	}

	/**
	 * 追加一个post参数 Adds a form parameter; the request is then sent as a POST.
	 */
	public void addParam(String name, String value) {
		// Created on first use, so a request with no parameters keeps postData null.
		if (postData == null) {
			postData = new NameValueList();
		}
		// Appends rather than replaces, so addParam("a","1") followed by addParam("a","2") sends
		// both values.
		postData.add(name, value);
	}

	public NameValueList getCookies() {
		return cookies;
	}

	public void setCookies(NameValueList cookies) {
		this.cookies = cookies;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getDownFileName() {
		return downFileName;
	}

	public void setDownFileName(String downFileName) {
		this.downFileName = downFileName;
	}

	public boolean isStreamResult() {
		return streamResult;
	}

	/**
	 * 返回输入流(图片等)而不是字符串 The response body is handed back as a stream.
	 */
	public void setStreamResponse() {
		this.streamResult = true;
	}

	public boolean isSkipHeaders() {
		return skipHeaders;
	}

	public String getData() {
		return data;
	}
}
