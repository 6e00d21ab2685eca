package com.tencent.mm.sdk.openapi;

/**
 * STAND-IN, not part of the app: the chat app's share SDK (com.tencent.mm.sdk.openapi) is not
 * served. Only the members the app calls. Made by WXAPIFactory.
 */
public interface IWXAPI {

	/** Whether the chat app (package com.tencent.mm) is installed. */
	boolean isWXAppInstalled();

	/** Registers the app id with the chat app; false when it is not installed. */
	boolean registerApp(String appId);

	/** Hands the message to the chat app; false when it is not installed. */
	boolean sendReq(SendMessageToWX.Req req);
}
