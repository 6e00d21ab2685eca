package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tmassistantsdk.selfUpdateSDK.ITMSelfUpdateSDKListener;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKUpdateInfo;
import com.fenrolor.core.data.InfoItem;
import com.fenrolor.net.Request;
import com.fenrolor.net.RequestHandler;
import com.fenrolor.net.Response;
import com.fenrolor.queryTicket.DrawableResources;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.LogHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the about screen from the about items in ticketData, split into an upper and a lower
 * list. The self-update and click callbacks do nothing.
 */
public class AboutView extends WBaseActivity implements View.OnClickListener, ITMSelfUpdateSDKListener {
	private LinearLayout aboutUpLayout = null;
	private LinearLayout aboutDownLayout = null;
	private TextView versionText = null;
	private LinearLayout authDownLayout = null;
	HashMap cachedItems = null, addedItems = null;
	Handler handler = new AboutHandler(this);

	/** Downloads an image; returns null when the request fails */
	static Bitmap loadBitmap(AboutView view, Request request) {
		Bitmap bitmap = null;
		view.requestManager.setHandler(new RequestHandler(view, true, view.ticketData));
		Response response = view.requestManager.getExecutor().execute(request);
		if (response.getCode() == 0) {
			byte[] data = CommonUtil.toBytes(response.getBody());
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bitmap;
	}

	/**
	 * The key tells the loaded image which item view it belongs to.
	 */
	private void loadImageAsync(String key, String url) {
		new ImageLoadThread(this, url, key).start();
	}

	@Override
	public void OnCheckNeedUpdateInfo(TMSelfUpdateSDKUpdateInfo info) {
	}

	@Override
	public void OnDownloadAppProgressChanged(long downloadedSize, final long totalSize) {
	}

	@Override
	public void OnDownloadAppStateChanged(int stateCode, int retCode, String appID) {
	}

	@Override
	public void OnDownloadYYBProgressChanged(String yybPkgName, long downloadedSize, long totalSize) {
	}

	@Override
	public void OnDownloadYYBStateChanged(String yybPkgName, int stateCode, int retCode, String appID) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is being created.
		super.onCreate(savedInstanceState);
		LogHelper.debug("AboutView", "onCreate()......");
		setContentView(R.layout.aboutview);
		ArrayList extInfo_aboutUp = ticketData.getAboutUpItems();
		// With no upper items, the activity returns to MainView and finishes. finish() does not
		// end onCreate, so the else branch is what skips the setup.
		if (extInfo_aboutUp == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		} else {
			cachedItems = new HashMap();
			addedItems = new HashMap();
			aboutUpLayout = (LinearLayout) findViewById(R.id.linearLayout_aboutUp);
			aboutDownLayout = (LinearLayout) findViewById(R.id.linearLayout_aboutDown);
			versionText = (TextView) findViewById(R.id.textView_versionNum);
			authDownLayout = (LinearLayout) findViewById(R.id.linearLayout_about_authDown);
			versionText.setText(ticketData.getVersionName());
			authDownLayout.setVisibility(View.GONE);
			if (extInfo_aboutUp != null && extInfo_aboutUp.size() > 0) {
				LogHelper.info("AboutView", "extInfo_aboutUp.size() == "
						+ extInfo_aboutUp.size());
				// New views are inserted from child index 6 on, after the children the layout
				// already has. The lower list starts at index 2.
				for (int i = 0, k = 6; i < extInfo_aboutUp.size(); i++) {
					InfoItem item = (InfoItem) extInfo_aboutUp.get(i);
					AboutItemView itemView = new AboutItemView(this, this);
					itemView.setItem(item);
					// Items are keyed by getKey() across both lists, so a duplicate key is shown
					// only once, by the first item that has it.
					if (!addedItems.containsKey(itemView.getItem().getKey())) {
						aboutUpLayout.addView(itemView, k++);
						addedItems.put(itemView.getItem().getKey(), itemView);
						// Each item except the list's last one is followed by another view: an
						// AboutInnerLayout when the item has no image URL, otherwise an IconItemView.
						if (i != extInfo_aboutUp.size() - 1)
							if (CommonUtil.isEmpty(itemView.getItem().getImageUrl()))
								aboutUpLayout.addView(new AboutInnerLayout(this, this), k++);
							else
								aboutUpLayout.addView(new IconItemView(this, this), k++);
						if (!CommonUtil.isEmpty(itemView.getItem().getImageUrl())) {
							Drawable icon = null;
							try {
								// the icon may be bundled as a drawable resource of that name
								java.lang.reflect.Field field = DrawableResources.class.getField(itemView.getItem().getIconName());
								int resourceId = field.getInt(field.getName());
								icon = getResources().getDrawable(resourceId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A bundled icon is preferred. Only when none is found is the image
							// downloaded from its URL.
							if (icon != null)
								itemView.iconView.setImageDrawable(icon);
							else
								loadImageAsync(itemView.getItem().getKey(), itemView.getItem().getImageUrl());
						}
					}
				}
			}
			ArrayList extInfo_aboutDown = ticketData.getAboutDownItems();
			if (extInfo_aboutDown != null && extInfo_aboutDown.size() > 0) {
				LogHelper.info("AboutView", "extInfo_aboutDown.size() == "
						+ extInfo_aboutDown.size());
				for (int i = 0, k = 2; i < extInfo_aboutDown.size(); i++) {
					InfoItem item = (InfoItem) extInfo_aboutDown.get(i);
					// items of type 1 are only shown when auth info is present
					if (item.getType() != 1 || ticketData.getAuthInfo() != null) {
						AboutItemView itemView = new AboutItemView(this, this);
						itemView.setItem(item);
						if (!addedItems.containsKey(itemView.getItem().getKey())) {
							aboutDownLayout.addView(itemView, k++);
							addedItems.put(itemView.getItem().getKey(), itemView);
							if (i != extInfo_aboutDown.size() - 1)
								if (CommonUtil.isEmpty(itemView.getItem().getImageUrl()))
									aboutDownLayout.addView(new AboutInnerLayout(this, this), k++);
								else
									aboutDownLayout.addView(new IconItemView(this, this), k++);
							if (!CommonUtil.isEmpty(itemView.getItem().getImageUrl())) {
								Drawable icon = null;
								try {
									java.lang.reflect.Field field = DrawableResources.class.getField(itemView.getItem().getIconName());
									int resourceId = field.getInt(field.getName());
									icon = getResources().getDrawable(resourceId);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (icon != null)
									itemView.iconView.setImageDrawable(icon);
								else
									loadImageAsync(itemView.getItem().getKey(), itemView.getItem().getImageUrl());
							}
						}
					}
				}
			} else {
				// The lower section is hidden when it has no items.
				aboutDownLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The activity is about to be destroyed.
		super.onDestroy();
		LogHelper.debug("AboutView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		// Another activity is taking focus (this activity is about to be
		// "paused").
		super.onPause();
		LogHelper.debug("AboutView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		// The activity has been stopped and is restarting again.
		super.onRestart();
		LogHelper.debug("AboutView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		// The activity is about to become visible.
		super.onResume();
		LogHelper.debug("AboutView", "onResume()......");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Called to retrieve per-instance state from an activity before
		// being killed so that the state can be restored in onCreate() or
		// onRestoreInstanceState() (the Bundle populated by this method will
		// be passed to both).
		super.onSaveInstanceState(outState);
		LogHelper.debug("AboutView", "onSaveInstanceState()......");
	}

	@Override
	protected void onStart() {
		// The activity is becoming visible to the user.
		super.onStart();
		LogHelper.debug("AboutView", "onStart()......");
	}

	@Override
	protected void onStop() {
		// The activity is no longer visible (it is now "stopped").
		super.onStop();
		LogHelper.debug("AboutView", "onStop()......");
	}
}
