package com.tencent.mm.sdk.openapi;

/**
 * STAND-IN, not part of the app: the chat app's share SDK is not served. Only the members the
 * app sets.
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** A share request: the message and the scene (0 chat, 1 moments). */
	public static final class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
