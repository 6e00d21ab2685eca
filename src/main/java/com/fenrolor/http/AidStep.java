/*
 * Describes one step of an aid rule. The meaning of url, doWhen and jumpStep depends on
 * requestType, so a step has to be read as a whole rather than field by field. The returned text
 * is kept under resultKey.
 */
package com.fenrolor.http;

import java.util.List;

/**
 * 辅助请求的一个步骤. requestType 1: 延迟url秒, 2: 条件doWhen成立时跳过jumpStep步, 3: 解析数据,
 * 其他: 请求url. One step of an AidRequest.
 */
public class AidStep {

	/**
	 * With requestType 1 this holds a number of seconds as text, for example "3", not an address.
	 */
	private String url;	//请求地址或延迟秒数
	private String resultKey;	//存放返回内容的键
	private String saveFileName;	//返回内容存入的内部文件
	private int serverType;
	private String doWhen;	//条件, 如 "${a}==b"
	/**
	 * Because null means inherit, an empty string is the only way to ask for a string result here.
	 */
	private String downFileName;	//null继承原请求, ""返回字符串
	private String encoding;	//null继承原请求
	/**
	 * The int default 0 falls into the last case, so a step with no type set sends a request to
	 * url.
	 */
	private int requestType;
	/**
	 * With requestType 2 and a true condition, a value of 2 skips the next two steps.
	 */
	private int jumpStep;	//条件成立时跳过的步数
	private List params;	//Param列表
	private List parseParams;	//ParamDef列表

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResultKey() {
		return resultKey;
	}

	public void setResultKey(String resultKey) {
		this.resultKey = resultKey;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public String getDoWhen() {
		return doWhen;
	}

	public void setDoWhen(String doWhen) {
		this.doWhen = doWhen;
	}

	public String getDownFileName() {
		return downFileName;
	}

	public void setDownFileName(String downFileName) {
		this.downFileName = downFileName;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getJumpStep() {
		return jumpStep;
	}

	public void setJumpStep(int jumpStep) {
		this.jumpStep = jumpStep;
	}

	public List getParams() {
		return params;
	}

	public void setParams(List params) {
		this.params = params;
	}

	public List getParseParams() {
		return parseParams;
	}

	public void setParseParams(List parseParams) {
		this.parseParams = parseParams;
	}
}
