/*
 * Runs an in-app update download. showDownloadDialog puts a progress bar into a non-cancelable
 * dialog and starts a thread running DownloadTask, which reads updateUrl and context from this
 * object. DownloadTask reports through handler, and UpdateHandler then updates progressBar and
 * dismisses progressDialog. The fields are package-private, and both helper classes read and write
 * them directly.
 */
package com.fenrolor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.fenrolor.queryTicket.R;

public final class UpdateManager {

    Context context;
    Dialog progressDialog;
    ProgressBar progressBar;
    /* Set to true to stop the download loop. */
    boolean downloadCancelled = false;
    /* Download progress in percent. */
    int progress;
    /* URL of the update package. */
    String updateUrl = null;
    private Thread downloadThread;
    private String title;
    /* Receives progress (1), finished (2) and failed (3) messages from the download thread. */
    Handler handler = new UpdateHandler(this);
    private Runnable downloadTask = new DownloadTask(this);

    public UpdateManager(Context ctx, String updateUrl, String title) {
        this.context = ctx;
        this.updateUrl = updateUrl;
        this.title = title;
    }
    /**
     * Shows a non-cancelable progress dialog and starts downloading the update.
     */
    public final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        // The dialog and bar are assigned before the thread starts, so handler messages never find
        // them null.
        progressDialog = builder.create();
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Each call creates a new thread and dialog but reuses the same DownloadTask and
        // downloadCancelled flag.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

}
