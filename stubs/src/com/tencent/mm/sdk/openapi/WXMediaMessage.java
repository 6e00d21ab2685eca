package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN, not part of the app: the chat app's share SDK is not served. Only the members the
 * app uses.
 */
public final class WXMediaMessage {

	/** What a message carries: WXTextObject or WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/** Keeps the thumbnail as PNG bytes; a null bitmap leaves none. */
	public void setThumbImage(Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			thumbData = png.toByteArray();
		}
	}
}
