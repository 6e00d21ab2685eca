/*
 * Runs the delay or suspended-train lookup screen: it gathers a station, a train number, a query
 * type and a captcha answer, then hands the query to background tasks. onCreate binds the views,
 * restores the last station and train number from the "delaycheck" preferences, lets intent extras
 * override them, and picks a captcha mode from appData. In mode 1 the captcha is a WebView; in any
 * other mode it is an image fetched by getImg through RandCodeLoadTask. The check button validates
 * the input, copies it into station/trainNo/randCode, opens a LoadingDialog of task type 1 and
 * starts PrepareQueryTask; startQuery later reuses that dialog. Network replies arrive through
 * onResponse.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrolor.core.event.BroadcastEvent;
import com.fenrolor.net.ApiConstants;
import com.fenrolor.net.HttpRequest;
import com.fenrolor.net.HttpResponse;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

public class DelayCheckView extends WBaseActivity implements OnClickListener, DialogCloseListener, OnResponseListener {

    private Button checkButton = null;
    private Button checkTypeButton = null;
    TextView checkTypeView = null;
    private EditText stationEdit = null;
    private EditText trainNoEdit = null;

    WebView randcodeWebView = null;
    TextView randcodeDescView = null;
    ImageView randcodeImageView = null;
    private Button refreshButton = null;
    EditText randcodeEdit = null;
    String[] checkTypes = null;
    /**
     * Paired with checkTypes by index; at startup index 0 is used for both, so checkType starts as
     * "0" while checkTypeView shows checkTypes[0].
     */
    String[] checkTypeValues = new String[] { "0", "1" };
    Timer timer = null;

    String checkType = null;
    String station = null;
    String trainNo = null;
    String randCode = null;

    Bitmap randBitmap = null;
    byte[] randImageBytes = null;

    private String dockStationName = null;
    private String dockTrainNo = null;

    LoadingDialog progressDialog = null;
    ControlDialog messageDialog = null;

    /**
     * loadRandCode posts message what=1 here when the captcha is shown in the WebView.
     */
    Handler handler = new CheckTypeHandler(this);

    /**
     * 停运车次或晚点查询
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.editText_checkStation:
            Intent intent1 = new Intent();
            intent1.putExtra("StationType", "请选择查询车站");
            intent1.setClass(this, StationView.class);
            // Request code 1 is the only code onActivityResult accepts for filling the station
            // field.
            startActivityForResult(intent1, 1);
            break;

        case R.id.btn_checkType:
            new AlertDialog.Builder(this).setTitle("请选择查询类型").setIcon(android.R.drawable.ic_dialog_info).setItems(
                    this.checkTypes, new CheckTypeDialogListener(this)).show();
            break;

        case R.id.btn_delayRandcodeRefresh:
            loadRandCode();
            break;

        case R.id.btn_delayCheck:
            // Checks run in order station, train number, captcha; the first empty one shows a
            // toast and returns before any dialog or task is created.
            if ("".equals(stationEdit.getText().toString().trim())) {
                Toast.makeText(DelayCheckView.this, "请选择查询站点！", Toast.LENGTH_LONG).show();
                return;
            }
            if (trainNoEdit.getText().toString().trim().equals("")) {
                Toast.makeText(DelayCheckView.this, "请输入查询车次！", Toast.LENGTH_LONG).show();
                return;
            }
            if (randcodeEdit.getText().toString().trim().equals("")) {
                Toast.makeText(DelayCheckView.this, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }
            this.station = stationEdit.getText().toString().trim();
            // Only the query value is upper-cased, e.g. "g101" is queried as "G101", while the
            // preferences below store the text as typed.
            this.trainNo = trainNoEdit.getText().toString().trim().toUpperCase();
            this.randCode = randcodeEdit.getText().toString().trim();

            // Task type 1 means that closing this dialog aborts client1's call in
            // onDialogClickClose; startQuery relies on this field being set here first.
            progressDialog = new LoadingDialog(this, this, 1);
            progressDialog.show();
            progressDialog.setMessage("正在准备查询...");

            // The task starts before the preferences are written, and the inputs are saved
            // whatever the query's outcome.
            PrepareQueryTask task = new PrepareQueryTask(this);
            task.start();
            // 保存查询结点和车次
            SharedPreferences settings = getSharedPreferences("delaycheck", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // clear drops every key in the file, so only the latest station and train number are
            // kept.
            editor.clear();
            try {
                editor.putString("station", stationEdit.getText().toString().trim());
                editor.putString("trainno", trainNoEdit.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // commit writes synchronously on the UI thread.
            editor.commit();
            break;

        default:
            break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.info("DelayCheckView", "onCreate()......");

        this.setContentView(R.layout.delaycheckview);
        Intent intent = getIntent();
        dockStationName = intent.getStringExtra("dockStationName");
        dockTrainNo = intent.getStringExtra("dockTrainNo");

        this.checkButton = (Button) this.findViewById(R.id.btn_delayCheck);
        this.checkTypeButton = (Button) this.findViewById(R.id.btn_checkType);
        this.checkTypeView = (TextView) this.findViewById(R.id.textView_checkTypeView);
        this.stationEdit = (EditText) this.findViewById(R.id.editText_checkStation);
        this.trainNoEdit = (EditText) this.findViewById(R.id.editText_checkTrainNo);

        this.randcodeWebView = (WebView) this.findViewById(R.id.webView_delayRandcode);
        this.refreshButton = (Button) this.findViewById(R.id.btn_delayRandcodeRefresh);
        this.randcodeEdit = (EditText) this.findViewById(R.id.editText_delayRandcode);
        this.randcodeDescView = (TextView) this.findViewById(R.id.textView_delayRandcode_desc);
        this.randcodeImageView = (ImageView) this.findViewById(R.id.imgView_delayRandcode);

        this.stationEdit.setOnClickListener(this);
        this.checkTypeButton.setOnClickListener(this);
        this.checkButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        randcodeWebView.getSettings().setSupportZoom(true);
        // 获取停运或晚点的车次
        SharedPreferences settings = getSharedPreferences("delaycheck", MODE_PRIVATE);
        // Either key is null on first launch, and that field is then left as the layout sets it.
        String storedStationText = settings.getString("station", null);
        String storedTrainNoText = settings.getString("trainno", null);
        if (storedStationText != null) {
            try {
                stationEdit.setText(storedStationText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (storedTrainNoText != null) {
            try {
                trainNoEdit.setText(storedTrainNoText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Extras are applied after the stored values so they win; a null or empty extra keeps the
        // stored text.
        if (!CommonUtil.isEmpty(dockStationName)) {
            stationEdit.setText(dockStationName);
        }
        if (!CommonUtil.isEmpty(dockTrainNo)) {
            trainNoEdit.setText(dockTrainNo);
        }

        // Mode 1 shows the WebView and loads nothing here; any other mode hides the WebView and
        // fetches an image right away.
        if (appData.getRandCodeMode() == 1) {

            randcodeDescView.setVisibility(View.INVISIBLE);
            randcodeImageView.setVisibility(View.INVISIBLE);
            randcodeWebView.setVisibility(View.VISIBLE);

            // Scale mode 1 maps the density bucket to an initial scale percentage, e.g. densityDpi
            // 200 gives 213 and 480 falls to the last branch and gives 320.
            if (appData.getScaleMode() == 1) {
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int densityDPI = dm.densityDpi;
                if (densityDPI <= 120) {
                    randcodeWebView.setInitialScale(120); // ldpi
                } else if (densityDPI > 120 && densityDPI <= 160) {
                    randcodeWebView.setInitialScale(160); // mdpi
                } else if (densityDPI > 160 && densityDPI <= 240) {
                    randcodeWebView.setInitialScale(213); // hdpi
                } else if (densityDPI > 240 && densityDPI <= 320) {
                    randcodeWebView.setInitialScale(240); // xhdpi
                } else
                    randcodeWebView.setInitialScale(320); // xxhdpi and above
            }

            randcodeWebView.setWebViewClient(new RandCodeWebViewClient2(this));
            randcodeWebView.setWebChromeClient(new RandCodeChromeClient2(this));

        } else {

            randcodeWebView.setVisibility(View.INVISIBLE);
            randcodeImageView.setVisibility(View.INVISIBLE);
            randcodeDescView.setVisibility(View.VISIBLE);
            loadRandCode();

        }

        // The array needs at least one entry, since index 0 is read at once as the default query
        // type.
        checkTypes = this.getResources().getStringArray(R.array.strArr17);
        checkTypeView.setText(checkTypes[0]);
        checkType = checkTypeValues[0];

    }

    /**
     * Shows the loading text first; mode 1 posts what=1 to the handler, other modes hide the old
     * image and fetch a new one on RandCodeLoadTask's thread.
     */
    private void loadRandCode() {
        randcodeDescView.setVisibility(View.VISIBLE);
        randcodeDescView.setText("正在加载...");
        if (appData.getRandCodeMode() == 1) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            randcodeImageView.setVisibility(View.INVISIBLE);
            RandCodeLoadTask task = new RandCodeLoadTask(this);
            task.start();
        }
    }

    /**
     * Needs progressDialog from the check click; called before that, it throws
     * NullPointerException.
     */
    final void startQuery() {
        progressDialog.setMessage("正在查询...");
        DelayQueryTask task = new DelayQueryTask(this);
        task.start();
    }

    /**
     * execute returns the response directly, so this blocks its calling thread. It returns null
     * when the result code is non-zero, when no stream comes back, or when BitmapFactory cannot
     * decode the bytes. The raw bytes are kept in randImageBytes.
     */
    final Bitmap getImg() {
        Bitmap bitmap = null;
        HttpRequest request = new HttpRequest();
        String strUrl = String.valueOf(appData.getBaseUrl()) + appData.getDelayRandCodePath();
        request.setPort(ApiConstants.kPort_delay_randCode);
        request.setUrl(strUrl);
        LogHelper.info("DelayCheckView", "getImg() url == " + request.getUrl());
        request.setListener(this);
        // Stream mode gives the body as an InputStream, which is read into bytes below.
        request.setStreamMode();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "image/webp,*/*;q=0.8");
        headers.put("Accept-Language", "zh-CN,zh;q=0.8");
        headers.put("Connection", "keep-alive");
        headers.put("User-Agent", appData.getUserAgent());
        request.setHeaders(headers);
        // client1 is the client that a task-type-1 dialog close aborts.
        HttpResponse response = httpManager.getClient1().execute(request);
        InputStream inputStream;
        if (response.getResultCode() == 0) {
            inputStream = response.getInputStream();
        } else {
            inputStream = null;
        }
        if (inputStream != null) {
            randImageBytes = CommonUtil.readBytes(inputStream);
            bitmap = BitmapFactory.decodeByteArray(randImageBytes, 0, randImageBytes.length);
        } else {
            LogHelper.error("DelayCheckView", "getImg() inputStream == null");
        }
        return bitmap;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.info("DelayCheckView", "onStart()......");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.info("DelayCheckView", "onDestroy()......");
        // Dismissing here keeps a still-showing dialog from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.info("DelayCheckView", "onPause()......");
    }

    @Override
    protected void onRestart() {
        LogHelper.info("DelayCheckView", "onRestart()......");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.info("DelayCheckView", "onResume()......");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHelper.info("DelayCheckView", "onStop()......");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogHelper.info("DelayCheckView", "onSaveInstanceState()......");
    }

    @Override
    public final void onDialogClickClose(int taskType) {
        LogHelper.debug("DelayCheckView", "onDialogClickClose()...");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.info("DelayCheckView", "onActivityResult()......");

        // Only RESULT_OK is handled, and then data must be non-null; other result codes leave the
        // station field unchanged.
        switch (resultCode) {
        case Activity.RESULT_OK:
            String selected = data.getStringExtra("SelectedStation");

            if (requestCode == 1) {
                stationEdit.setText(selected);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onResponse(BroadcastEvent event) {
        event.process();
    }
}
