/*
 * Holds one aid rule as read from config. SaatClient finds the rule by port file name, then reads
 * the key names here. They tell it where in the key/value space to put the original request's url,
 * post parameters, headers and cached file text before the steps run, and where to read the final
 * result. The fields are plain values with no checks, and every getter hands back exactly what was
 * set, null included.
 */
package com.fenrolor.http;

import java.util.List;

/**
 * 配置下发的辅助请求规则: 匹配到端口(urlFileName)时, 由若干步骤代替原请求.
 * An aid rule from the config: for the port named by urlFileName, SaatClient runs these steps
 * instead of the plain request. The *KeyName fields name entries of the key/value space.
 */
public class AidRequest {

	/**
	 * One rule can serve several ports, for example "a,b" names both a and b.
	 */
	private String urlFileName;	//端口文件名, 逗号分隔
	private String inputFileName;	//读入的缓存文件名
	private String urlKeyName;	//存放原请求url的键
	private String postParamsKeyName;	//存放原请求post参数的键
	private String htmlKeyName;	//存放缓存文件内容的键
	private String outKey;	//结果所在的键
	private String webInputsKey;
	private String headerParamsKeyName;	//存放原请求headers的键
	private String downFileNameKey;
	/**
	 * Raw list with no element type, so the compiler checks nothing; callers must put ParamDef
	 * objects in it.
	 */
	private List parseParams;	//ParamDef列表, 在步骤前执行
	private List steps;	//AidStep列表
	/**
	 * An unset int is 0, so a rule that never sets scope uses the request-level space.
	 */
	private int scope;	//1: session级键值空间, 其他: 请求级
	private String dataKey;
	private String cookieKey;

	public String getUrlFileName() {
		return urlFileName;
	}

	public void setUrlFileName(String urlFileName) {
		this.urlFileName = urlFileName;
	}

	public String getInputFileName() {
		return inputFileName;
	}

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}

	public String getUrlKeyName() {
		return urlKeyName;
	}

	public void setUrlKeyName(String urlKeyName) {
		this.urlKeyName = urlKeyName;
	}

	public String getPostParamsKeyName() {
		return postParamsKeyName;
	}

	public void setPostParamsKeyName(String postParamsKeyName) {
		this.postParamsKeyName = postParamsKeyName;
	}

	public String getHtmlKeyName() {
		return htmlKeyName;
	}

	public void setHtmlKeyName(String htmlKeyName) {
		this.htmlKeyName = htmlKeyName;
	}

	public String getOutKey() {
		return outKey;
	}

	public void setOutKey(String outKey) {
		this.outKey = outKey;
	}

	public void setWebInputsKey(String webInputsKey) {
		this.webInputsKey = webInputsKey;
	}

	public String getHeaderParamsKeyName() {
		return headerParamsKeyName;
	}

	public void setHeaderParamsKeyName(String headerParamsKeyName) {
		this.headerParamsKeyName = headerParamsKeyName;
	}

	public void setDownFileNameKey(String downFileNameKey) {
		this.downFileNameKey = downFileNameKey;
	}

	public List getParseParams() {
		return parseParams;
	}

	public void setParseParams(List parseParams) {
		this.parseParams = parseParams;
	}

	public List getSteps() {
		return steps;
	}

	public void setSteps(List steps) {
		this.steps = steps;
	}

	public int getScope() {
		return scope;
	}

	public String getDataKey() {
		return dataKey;
	}

	public String getCookieKey() {
		return cookieKey;
	}
}
