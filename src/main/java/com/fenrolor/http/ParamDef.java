/*
 * Plain holder for one parse rule; every field is set from config and read back unchanged. The
 * rule is a pipe from sourceKey to targetKey. firstArg and secondArg change role with type,
 * serving as cut markers, a lookup key or replacement text, so changing type without changing the
 * arguments alters what they mean.
 */
package com.fenrolor.http;

/**
 * 解析规则: 从键值对空间的sourceKey取数据, 按type处理后存入targetKey.
 * type 0: 截取firstArg与secondArg之间的内容 (direction 1 从后往前), 1: 解析html的<input>,
 * 2: 解析xml, 3/9: 从NameValueList/Map取firstArg, 4: 直接赋值, 5: 替换, 10/11: json与Map互转.
 * A parse rule of an AidRequest or AidStep.
 */
public class ParamDef {

	private String sourceKey;
	private String targetKey;
	private int type;
	/**
	 * An unset direction is 0, so cutting searches from the front.
	 */
	private int direction;
	private String firstArg;
	private String secondArg;
	private String defaultValue;

	public String getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getFirstArg() {
		return firstArg;
	}

	public void setFirstArg(String firstArg) {
		this.firstArg = firstArg;
	}

	public String getSecondArg() {
		return secondArg;
	}

	public void setSecondArg(String secondArg) {
		this.secondArg = secondArg;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
