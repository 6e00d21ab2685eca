/*
 * Plain holder for one step parameter. type decides whether value is the text to send or a key to
 * look up, and group decides where the result goes. Nothing here validates these numbers, so an
 * out-of-range group or type reaches the step runner unchanged.
 */
package com.fenrolor.http;

/**
 * 辅助请求步骤的一个参数. group "0","1","2","3" 分别为 get, post, headers, cookies 参数;
 * type 0: 普通参数, 1: 从键值对空间中取 (value 为键). One parameter of an AidStep.
 */
public class Param {

	private String name;
	private String value;
	private String defaultValue;
	/**
	 * For example "a,b" lists two names to leave out.
	 */
	private String excludes;	//逗号分隔的排除名称
	private int type;
	private int setType;
	private int group;
	private String path;
	private String domain;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getExcludes() {
		return excludes;
	}

	public void setExcludes(String excludes) {
		this.excludes = excludes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSetType(int setType) {
		this.setType = setType;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public String getPath() {
		return path;
	}

	public String getDomain() {
		return domain;
	}
}
