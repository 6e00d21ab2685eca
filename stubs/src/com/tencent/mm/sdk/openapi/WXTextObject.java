package com.tencent.mm.sdk.openapi;

/** STAND-IN, not part of the app: the chat app's share SDK is not served. A text message. */
public final class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
