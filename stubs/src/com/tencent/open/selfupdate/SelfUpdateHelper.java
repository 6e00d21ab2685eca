package com.tencent.open.selfupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * STAND-IN, not part of the app: the app store's self-update SDK (com.tencent.open.selfupdate) is
 * not served. startSaveUpdate asks the store app (com.tencent.android.qqdownloader) to update this
 * app; without the store startActivity throws ActivityNotFoundException, which the caller catches.
 */
public final class SelfUpdateHelper {

	static final String STORE_PACKAGE = "com.tencent.android.qqdownloader";

	private SelfUpdateHelper() {
	}

	public static void startSaveUpdate(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.setPackage(STORE_PACKAGE);
		context.startActivity(intent);
	}
}
