/*
 * Value holder for one dialog button. FenrolorDialog shows its text on an Android button, and
 * ButtonClickListener hands the whole object to the callback, whose code can then tell the buttons
 * apart. The code defaults to 0 and the strings to null.
 */
package com.fenrolor.util;

/**
 * A dialog button with a code, a text and a sub text.
 */
public final class DialogButton {
	
	private int code = 0;
	private String text = null;
	private String subText = null;
	
	/**
	 * Constructor with null attribute values.
	 */
	public DialogButton() {

	}
	/**
	 * Constructor with code and text values.
	 * @param code
	 * @param text
	 */
	public DialogButton(int code, String text) {
		// The sub text stays null with this constructor and must be set separately.
		this.code = code;
		this.text = text;
	}
	/**
	 * Set or modify this code attribute.
	 * @param code
	 */
	public final void setCode(int code)
	{
		this.code = code;
	}
	/**
	 * Get this code attribute value.
	 * @return
	 */
	public final int getCode()
	{
		return this.code;
	}
	/**
	 * Set or modify this text attribute.
	 * @param text
	 */
	public final void setText(String text)
	{
		this.text = text;
	}
	/**
	 * Get this text attribute value.
	 * @return
	 */
	public final String getText()
	{
		return this.text;
	}
	/**
	 * Set or modify this subText attribute.
	 * @param subText
	 */
	public final void setSubText(String subText)
	{
		this.subText = subText;
	}
	/**
	 * Get this subText attribute value.
	 * @return
	 */
	public final String getSubText()
	{
		return this.subText;
	}
	
}
