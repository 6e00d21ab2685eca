/*
 * Result holder filled through setters and read through getters whose names differ from the
 * fields: getCode returns status and getBody returns responseString. It holds no logic, so nothing
 * here ties the status code to which body field is set.
 */
package com.fenrolor.http;

import java.io.InputStream;
import java.util.List;

/**
 * SaatClient的请求结果. status 1000000 表示成功, -1000001 网络或服务器错误, -1000002 请求被取消,
 * -1000003 余票查询端口返回405. The body is a string, or a stream when the request asked for one.
 */
public class Response {

	private int status;
	private String message;
	private String responseString;
	private InputStream stream;
	private List cookies;	//请求后客户端cookie store中的全部cookie

	public int getCode() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBody() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public InputStream getInputStream() {
		return stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public void setCookies(List cookies) {
		this.cookies = cookies;
	}
}
