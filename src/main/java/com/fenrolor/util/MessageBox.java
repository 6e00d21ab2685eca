/*
 * Mutable settings read by FenrolorDialog and ButtonClickListener. A positive type blocks back-key
 * cancel, the message and title decide which views appear, the buttons list supplies up to three
 * buttons, and dismissType decides whether a click closes the window. dismissType is only ever 0
 * in this class.
 */
package com.fenrolor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗口对象的风格类，包括窗口内各组成项的相关数据信息如 类型、信息、标题、按钮等。
 *
 */
public final class MessageBox {
	
	/**
	 * 窗口的类型值。
	 */
	private int type = 0;
	/**
	 * 该窗口的信息。
	 */
	private String message = null;

	/**
	 * 该窗口标题。
	 */
	private String title = null;

	/**
	 * 按键点击关闭窗口类型。
	 */
	private int dismissType = 0;

	/**
	 * 该窗口按钮列表。
	 */
	private List buttons = null;

	/**
	 * 构造函数。
	 */
	public MessageBox() {

	}
    /**
     * 构造函数。
     * @param type
     * @param message
     */
    public MessageBox(int type, String message) {
        this(type, message, null);

    }
	/**
	 * 构造函数。
	 * @param type
	 * @param message
	 * @param title
	 */
	public MessageBox(int type, String message, String title) {
		/*
		 * 构造函数的初始化。
		 */
		buttons = new ArrayList();
		// This constructor creates an empty list, while the no-argument constructor leaves it
		// null. In that case setButtons must be called before a FenrolorDialog is created from the
		// box.
		this.type = type;
		this.message = message;
		this.title = title;
		this.dismissType = 0;
	}
	/**
	 * 设置窗口类型。
	 * @param type
	 */
	public final void setType(int type)
	{
		this.type = type;
	}
	/**
	 * 获取窗口类型。
	 * @return
	 */
	public final int getType()
	{
		return type;
	}
	/**
	 * 设置该窗口的信息值。
	 * @param message
	 */
	public final void setMessage(String message)
	{
		this.message = message;
	}
	/**
	 * 获取窗口的信息值。
	 * @return
	 */
	public final String getMessage()
	{
		return this.message;
	}

	/**
	 * 获取该窗口的按钮列表对象。
	 * @return
	 */
	public final List getButtons()
	{
			// Returns the same list object, not a copy, so callers can add buttons by changing it
			// directly.
			return this.buttons;
	}
	/**
	 * 设置该窗口的按钮列表。
	 * @param buttons
	 */
	public final void setButtons(List buttons)
	{
		this.buttons = buttons;
	}
	/**
	 * 获取窗口的标题。
	 * @return
	 */
	public final String getTitle()
	{
		return this.title;
	}
	/**
	 * 获取窗口的按键点击关闭类型值。
	 * @return
	 */
	public final int getDismissType()
	{
		return this.dismissType;
	}
	
}
