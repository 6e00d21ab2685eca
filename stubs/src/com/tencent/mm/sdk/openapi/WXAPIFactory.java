package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * STAND-IN, not part of the app: the chat app's share SDK is not served. Its IWXAPI asks the
 * package manager whether the chat app (com.tencent.mm) is installed; when it is, a share is handed
 * to it as an ACTION_SEND intent (title as subject; text, or description and page link, as text).
 */
public final class WXAPIFactory {

	static final String CHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(CHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean registerApp(String id) {
				// Ignores the id, which the real SDK registers with the chat app; this only checks
				// installation.
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!isWXAppInstalled() || req == null || req.message == null) {
					return false;
				}
				WXMediaMessage message = req.message;
				String text = message.description;
				if (message.mediaObject instanceof WXTextObject) {
					text = ((WXTextObject) message.mediaObject).text;
				} else if (message.mediaObject instanceof WXWebpageObject) {
					text = (text == null ? "" : text + " ") + ((WXWebpageObject) message.mediaObject).webpageUrl;
				}
				// Sends plain text only: thumbData and transaction are dropped, unlike the real
				// SDK.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(CHAT_PACKAGE);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.putExtra("scene", req.scene);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
