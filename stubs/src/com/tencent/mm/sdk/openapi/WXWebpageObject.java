package com.tencent.mm.sdk.openapi;

/** STAND-IN, not part of the app: the chat app's share SDK is not served. A web page link. */
public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
