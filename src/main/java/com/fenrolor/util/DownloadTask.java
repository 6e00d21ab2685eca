/*
 * Background job started by UpdateManager that streams the file at the manager's updateUrl into
 * the app cache directory in 1024-byte chunks. It writes percent progress into the shared progress
 * field and signals the manager's handler. It sends what 1 after each read, 2 with the file path
 * when the stream ends, and 3 on a URL or I/O error. If downloadCancelled becomes true, the loop
 * stops and no 2 message is sent.
 */
package com.fenrolor.util;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask implements Runnable {
	/**
	 * Downloads the update package into the cache directory and reports progress to the handler.
	 */
	public final void run() {
		try {
			DebugLog.logInfo("UpdateManager", "updateUrl == " + owner.updateUrl);
			URL url = new URL(owner.updateUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File fileCache = owner.context.getCacheDir();
			String tempfile = fileCache.getAbsolutePath() + "/traintickettemp.apk";
			DebugLog.logDebug("UpdateManager", "cachePath == " + tempfile);
			File ApkFile = new File(tempfile);
			FileOutputStream fos = new FileOutputStream(ApkFile);
			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);
				// Math.max keeps the final read's -1 from lowering the byte count.
				count += Math.max(numread, 0);
				// For example, with a length of 2048 and 1024 bytes read, 1024/2048*100 gives 50.
				owner.progress = (int) (((float) count / length) * 100);
				// Progress update.
				owner.handler.sendEmptyMessage(1);
				if (numread <= 0) {
					// Download finished.
					Message m = new Message();
					m.what = 2;
					m.obj = tempfile;
					owner.handler.sendMessage(m);
					break;
				}
				fos.write(buf, 0, numread);
			} while (!owner.downloadCancelled);
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			owner.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			owner.handler.sendEmptyMessage(3);
		}
	}
	
	DownloadTask(UpdateManager updateManager) {
		owner = updateManager;
	}
	final UpdateManager owner;
}
