/*
 * Handler tied to UpdateManager that turns the download thread's messages into UI work. Message 1
 * copies the shared progress into the bar, and 2 closes the dialog and opens the saved package
 * with a VIEW intent. Message 3 closes the dialog and shows a failure toast, and other codes are
 * ignored.
 */
package com.fenrolor.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

final class UpdateHandler extends Handler {
	public final void handleMessage(Message message) {
		switch (message.what)
		   {
		   	default:
		   		break;
		   	
		   	case 1:
		   		owner.progressBar.setProgress(owner.progress);
		   		break;
		       
		   	case 2:
               String apkPath = (String) message.obj;
		   		owner.progressDialog.dismiss();
	               
                // Make the downloaded package readable for the installer, then open it.
                try
				   {
					   // A chmod failure is only logged, and the intent is still sent if the file
					   // exists.
					   Runtime.getRuntime().exec(new String[] {"chmod", "644", apkPath});
				   }
			   catch (IOException ioexception)
			   {
				   ioexception.printStackTrace();
			   }
               File file = new File(apkPath);
               if(file.exists())
               {
	               Intent intent = new Intent("android.intent.action.VIEW");
	               intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
				   owner.context.startActivity(intent);
               }
               break;

		   	case 3:
		   		owner.progressDialog.dismiss();
		   		AppUtil.showToast(owner.context, "下载更新失败，请稍后再试");
                }	
		   
	}

	UpdateHandler(UpdateManager updateManager) {
		// The no-argument Handler constructor binds to the creating thread's Looper, so these
		// updates run on whichever thread constructs UpdateManager.
		super();
		owner = updateManager;
	}
	
	final UpdateManager owner;
}
