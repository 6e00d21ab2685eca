/*
 * Runs the app's entry screen: a menu list built from R.array.strArr, plus an optional startup
 * update check. When the needRefresh extra is true, a LoadingDialog of task type 2 is shown and
 * UpdateTask is started. doUpdateCheck fetches configuration on client2, decodes and stores it in
 * appData, and caches the raw reply in a file that is read back when the request fails.
 * doInitByThread and doParseAboutInfoByThread run InitTask and AboutInfoTask behind progress
 * dialogs. Leaving by the back key needs two presses within 2 seconds and sends the EXIT
 * broadcast.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.fenrolor.core.event.BroadcastActions;
import com.fenrolor.core.event.BroadcastEvent;
import com.fenrolor.net.ApiConstants;
import com.fenrolor.net.HttpRequest;
import com.fenrolor.net.HttpResponse;
import com.fenrolor.net.ImageCallback;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;
import com.fenrolor.util.ResultDecoder;
import com.fenrolor.util.ResultHolder;

import java.io.IOException;

/**
 * 应用程序入口的Activity
 */
public class MainView extends WBaseActivity implements OnClickListener, DialogCloseListener, OnResponseListener {

    private ListView listView = null;
    String[] menuItems = null;
    LoadingDialog progressDialog = null;
    ControlDialog messageDialog = null;
    private boolean needRefresh = false;

    Handler handler = new InitHandler(this);

    @Override
    public void onClick(View v) {
        // The switch has no cases, so every click does nothing.
        switch (v.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogHelper.info("MainView", "onCreate()..." + this.toString());
        this.setContentView(R.layout.mainview);

        // Only whether a cookie exists is logged, never its value
        LogHelper.debug("MainView", "cookie set == " + (appData.getCookie() != null));
        this.initMenu();
        Intent intent = this.getIntent();
        // Defaults to false when the extra is absent, so no update check runs.
        needRefresh = intent.getBooleanExtra("needRefresh", false);
        initMenu();
        // Dialog type 2 makes a close abort client2, the client used by doUpdateCheck.
        if (needRefresh) {
            LogHelper.debug("MainView", "needRefresh: " + needRefresh);
            String title = "请稍候，正在初始化...";
            if (appData.getPrefixMessage() != null) {
                title = appData.getPrefixMessage() + title;
            }
            progressDialog = new LoadingDialog(this, this, 2);
            progressDialog.show();
            progressDialog.setMessage(title);
            UpdateTask task = new UpdateTask(this);
            task.start();
        }
    }

    /**
     * Each call looks up the list again and installs a new adapter and new selection and click
     * listeners.
     */
    private void initMenu() {
        this.listView = (ListView) this.findViewById(R.id.lv_main);
        this.menuItems = this.getResources().getStringArray(R.array.strArr);
        StationListAdapter adapter = new StationListAdapter(this);
        // A cache colour hint of 0 is transparent, which lets the background show through while
        // the list scrolls.
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(new ItemSelectedListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Returns null when the about.json asset cannot be opened or read.
     */
    final String readAboutJson() {
        LogHelper.info("MainView", "in getExtAboutInfoFromAssets()......");
        String aboutInfoFromAssets = null;
        try {
            aboutInfoFromAssets = CommonUtil.readStream(getAssets().open("about.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return aboutInfoFromAssets;
    }

    /**
     * Result codes: 200 when the decoded reply is stored by appData.saveResult, -2 when the client
     * reports -2, and -200 otherwise. A failed request other than -2 first loads the cached file
     * into appData. A reply that saveResult rejects gives -200 without reading the cache.
     */
    final ResultHolder doUpdateCheck() {
        ResultHolder resultHolder = new ResultHolder();
        String saveCfgFileName = "cfgNew" + appData.getCfgSuffix();
        LogHelper.debug("MainView", "saveCfgFileName: " + saveCfgFileName);

        HttpRequest sr = new HttpRequest();
        sr.setListener(this);
        sr.setPort(ApiConstants.kPort_None);
        // URL id 3000 is resolved by httpManager; the request carries userId and device info as
        // parameters.
        String strUrl = httpManager.getUrl(3000);
        LogHelper.info("MainView", "in doUpdateCheck() url == " + strUrl);
        sr.setUrl(strUrl);
        sr.addParam("userId", appData.getUserId());
        sr.addParam("dev", CommonUtil.getDeviceInfo(this));
        LogHelper.debug("MainView", "userId: " + appData.getUserId());

        // Begin Reset ImageCallback for updateTask
        ImageCallback imageCallbackForUpdateTask = new ImageCallback(this, false, appData);
        httpManager.setCallback(imageCallbackForUpdateTask);
        // End

        HttpResponse response = httpManager.getClient2().execute(sr);
        if (response.getResultCode() == 0) {
            LogHelper.debug("MainView", "sr.getResponseString(): " + response.getResponseString());

            String strResult = ResultDecoder.decode(response.getResponseString());
            LogHelper.verbose("MainView", "doUpdateCheck() strResult == " + strResult);
            if (appData.saveResult(strResult)) {
                // The raw, undecoded reply is cached, which is why the fallback below runs
                // ResultDecoder again.
                CommonUtil.saveFile(this, saveCfgFileName, response.getResponseString());
                resultHolder.setCode(200);
                return resultHolder;
            }
        } else {
            // A -2 result returns at once and skips the cached-config fallback.
            if (response.getResultCode() == -2) {
                resultHolder.setCode(-2);
                return resultHolder;
            }
            String strCfg = CommonUtil.readFile(this, saveCfgFileName);
            if (strCfg != null) {
                String strResult = ResultDecoder.decode(strCfg);
                // The fallback's saveResult outcome is ignored, and the method still reports -200.
                appData.saveResult(strResult);
            }
        }
        resultHolder.setCode(-200);

        return resultHolder;
    }

    /**
     * Task type 1 means that closing this dialog aborts client1's current call.
     */
    final void doInitByThread() {
        progressDialog = new LoadingDialog(this, this, 1);
        progressDialog.show();
        progressDialog.setMessage("正在初始化...");
        InitTask task = new InitTask(this);
        task.start();
    }

    final void doParseAboutInfoByThread() {
        LogHelper.info("MainView", "in doParseAboutInfoByThread()...");
        // Once about info is loaded, the about screen opens directly with no dialog or task.
        if (appData.getAboutInfo() != null) {
            Intent intent = new Intent();
            intent.setClass(this, AboutView.class);
            startActivity(intent);
        } else {
            progressDialog = new LoadingDialog(this);
            progressDialog.show();
            progressDialog.setMessage("正在加载...");
            // With no close button, the user cannot cancel the AboutInfoTask load.
            progressDialog.hideCloseButton();
            AboutInfoTask task = new AboutInfoTask(this);
            task.start();
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeats from a held key. E.g. presses at 10000 and
        // 11500 ms are 1500 apart, so the second press broadcasts EXIT and then falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                CommonUtil.showToast(this, "再按一次退出查火车票");
                lastBackPressTime = currentTime;
                return true;
            }

            Intent intent = new Intent();
            intent.setAction(BroadcastActions.EXIT);
            sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.info("MainView", "onStart()......" + this.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.info("MainView", "onDestroy()......" + this.toString());
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.info("MainView", "onPause()......" + this.toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogHelper.info("MainView", "onRestart()......" + this.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.info("MainView", "onResume()......" + this.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHelper.info("MainView", "onStop()......" + this.toString());
    }

    @Override
    public final void onDialogClickClose(int taskType) {
        try {
            switch (taskType) {
            case 4:
                httpManager.getClient4().getCall().abort();
                break;
            case 3:
                httpManager.getClient3().getCall().abort();
                break;
            case 2:
                httpManager.getClient2().getCall().abort();
                break;
            case 1:
                httpManager.getClient1().getCall().abort();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onResponse(BroadcastEvent event) {
        // Each reply event carries its own handling, which runs here.
        event.process();
    }
}
