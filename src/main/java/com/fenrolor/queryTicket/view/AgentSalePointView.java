/*
 * Lets the user pick a province, then a city, then optionally a county-level area, and starts an
 * agent sale point query for the chosen names. In onCreate, region data is parsed into the shared
 * session from JSON cached in the "agentSalePoint" preferences, or from the bundled asset file
 * when nothing is cached. Each level is picked in its own activity started for a result with
 * request codes 1, 2 and 3. onActivityResult turns the returned position into a name through
 * session.getStationGroups() and stores the index in a preferences file for that level, so
 * onCreate can restore the last selection. Picking a higher level clears the stored lower levels.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AreaInfo;
import com.fenrolor.queryTicket.model.StationEntry;
import com.fenrolor.queryTicket.model.StationGroup;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.FenrolorProgressDialog;

import java.io.IOException;

/**
 * The activity is its own click listener for all four buttons, and it implements CancelCallback
 * through abortRequest, which aborts the pending request and closes the progress dialog.
 */
public class AgentSalePointView extends WBaseActivity 
        implements OnClickListener, CancelCallback{
    
    //省份按钮及其内容值
    private Button provButton = null;
    /**
     * onClick compares this label with the placeholder "==请选择==" to decide whether a province has
     * been chosen, so the label text also serves as selection state.
     */
    private TextView provValue = null;
    
    // 查询用的省份名
    String queryProvince;
    
    // 省份/直辖市/自治区的选项号
    private int provIndex = -1;
    // 子区域区(城市/自治州/的选项号)
    private int cityIndex = -1;
    // 子区域(区域/县/县级市的选项号)
    private int areaIndex = -1;
    
    // 地区按钮及其内容值
    private Button cityButton = null;
    /**
     * The same placeholder check on this label gates the area picker and the query until a city is
     * chosen.
     */
    private TextView cityValue = null;
    
    // 区域按钮及其内容值
    private Button areaButton = null;
    /**
     * The area is optional: if this label still shows the placeholder, onClick queries with an
     * empty county.
     */
    private TextView areaValue = null;
    
    // 查询按钮
    private Button queryButton = null;
    
    /**
     * A new dialog is created for each query in startQuery; abortRequest and onDestroy dismiss it
     * only when it exists and is showing.
     */
    FenrolorProgressDialog loadingDialog = null;
    
    /**
     * Reads the saved province index from the "province" preferences file, key "provDetail";
     * returns -1 when nothing has been stored yet.
     */
    private int getProvDetailFromSP(){
        
        DebugLog.logInfo("AgentSalePointView", "in getProvInfoFromSP()......");
        
        int provIndexTmp = -1;
        
        SharedPreferences preferences = getSharedPreferences(
                "province", 0);
        if(null != preferences){
            provIndexTmp = preferences.getInt("provDetail", -1);
        }
        return provIndexTmp;
    }
    
    /**
     * Same pattern for the "city" file; it also returns -1 after a new province choice has cleared
     * that file, unless the single-city case saved index 0.
     */
    private int getCityDetailFromSP(){
        
        DebugLog.logInfo("AgentSalePointView", "in getCityInfoFromSP()......");
        
        int cityIndexTmp = -1;
        
        SharedPreferences preferences = getSharedPreferences(
                "city", 0);
        if(null != preferences){
            cityIndexTmp = preferences.getInt("cityDetail", -1);
        }
        return cityIndexTmp;

    }
    
    /**
     * Same pattern for the "area" file; a new province or a new city clears it, so the result is
     * -1 until an area is picked again.
     */
    private int getAreaDetailFromSP(){
        
        DebugLog.logInfo("AgentSalePointView", "in getAreaInfoFromSP()......");
        
        int areaIndexTmp = -1;
        
        SharedPreferences preferences = getSharedPreferences(
                "area", 0);
        if(null != preferences){
            areaIndexTmp = preferences.getInt("areaDetail", -1);
        }
        return areaIndexTmp;
    }

    /**
     * Reads the bundled "agentsalepoint.json" asset and caches the text under "agentSaleDetail",
     * so later launches read it from preferences instead of the asset. Returns null, and stores
     * nothing, if opening or reading the asset throws IOException.
     */
    private String loadAgentSaleFromAssets(){
        String json = null;
        DebugLog.logInfo("AgentSalePointView", "in getAgentFromAssets()......");
        try{
            json = AppUtil.readStreamToString(getAssets().open("agentsalepoint.json"));

            SharedPreferences preferences = getSharedPreferences(
                    "agentSalePoint", 0);
            Editor editor = preferences.edit();
            // clear() removes any older keys in this file before the fresh JSON is written.
            editor.clear();
            editor.putString("agentSaleDetail", json);
            editor.commit();
        }
        catch(IOException e){
            e.printStackTrace();
            json = null;
        }
        return json;
    }
    
    /**
     * county is "" when no area was picked (see onClick); the query itself runs on
     * AgencySellThread, off the UI thread.
     */
    private void startQuery(String province, String city, String county){
         
         // The activity is passed as both the context and the second argument, and type 1 matches
         // the agent sale case in abortRequest.
         loadingDialog = new FenrolorProgressDialog(this, this, 1);
         loadingDialog.show();
         loadingDialog.setMessage("正在查询...");
         (new AgencySellThread(this, province, city, county)).start();
    }
    
    /**
     * Invoked on cancel. The type names the pending request to abort: 1 agent sale, 2 delay check,
     * 3 delay check CC, 4 ticket info; all four run on dataManager.getSecondaryHandler().
     * Any other value aborts nothing, but the dialog is still dismissed.
     */
    @Override
    public final void abortRequest(final int requestType){
        
        // Any exception thrown while reaching or aborting the current request is caught and
        // printed, so the dialog dismiss below still runs.
        try{
            switch(requestType){
                case 1:
                    dataManager.getSecondaryHandler().getCurrentRequest().abort();
                    break;
                case 2:
                    dataManager.getSecondaryHandler().getCurrentRequest().abort();
                    break;
                case 3:
                    dataManager.getSecondaryHandler().getCurrentRequest().abort();
                    break;
                case 4:
                    dataManager.getSecondaryHandler().getCurrentRequest().abort();
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // loadingDialog stays null until the first query, so both checks are needed before
        // dismissing.
        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * A field initialiser runs at construction, so the handler exists before onCreate and before
     * any query thread starts.
     */
    Handler handler = new AgentSalePointHandler(this);
    /**
     * Only RESULT_OK is processed, so a cancelled picker leaves the labels, indices and
     * preferences unchanged. Each branch turns the returned "position" extra into a name using the
     * stored provIndex and cityIndex, so those indices must still match the session data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        
        DebugLog.logInfo("AgentSalePointView", "onActivityResult()......");
        
        String prov = null;
        String city = null;
        String area = null;

        // Results other than RESULT_OK fall to the default branch and are ignored.
        switch (resultCode) {
        case Activity.RESULT_OK:
            // Request code 1 comes from the province picker started in onClick.
            if(1 == requestCode){ // 省份
                
                // 获取选中的位置
                int position = data.getIntExtra("position", -1); 
                // 根据索引号得到省份名
                prov = ((StationGroup)session.getStationGroups().get(position)).getName();
                // A new province invalidates the city and area shown before, so both labels go
                // back to the placeholder.
                provValue.setText(prov);
                cityValue.setText("==请选择==");
                areaValue.setText("==请选择==");
                
                // 缓存省份值
                provIndex = position;
                // Only cityIndex is reset here; the stored city and area values are cleared from
                // their preferences files below.
                cityIndex = -1;
                SharedPreferences provPreferences = getSharedPreferences(
                        "province", 0);
                Editor editor = provPreferences.edit();
                editor.clear();
                editor.putInt("provDetail", provIndex);
                editor.commit();
                
                // 清除市区域SP
                SharedPreferences cityPreferences = getSharedPreferences(
                        "city", 0);
                // Committing clear() empties the "city" file, so getCityDetailFromSP returns -1
                // unless the auto-selection below saves a city.
                Editor cityEditor = cityPreferences.edit();
                cityEditor.clear();
                cityEditor.commit();
                
                // 清除县区域SP
                SharedPreferences preferences = getSharedPreferences(
                        "area", 0);
                // Clearing the "area" file as well stops onCreate from restoring an area that
                // belonged to the old province.
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                
                // 如果有且只有一个地区，则自动选择
                if((session.getStationGroups() != null ) && ((StationGroup)session.getStationGroups().get(position)).getCities() != null){
                    // Example: if the chosen group has exactly one city, size() is 1, so that
                    // entry's name is shown, cityIndex becomes 0 and 0 is saved, and the user can
                    // go straight to the area picker.
                    if(1 == ((StationGroup)session.getStationGroups().get(position)).getCities().size()){
                        city = ((StationEntry)((StationGroup)session.getStationGroups().get(position)).getCities().get(0)).getName();
                        cityValue.setText(city);
                        cityIndex = 0;
                        
                        // 地区值
                        cityEditor.putInt("cityDetail", cityIndex);
                        // cityEditor is reused after its earlier clear-and-commit, so this commit
                        // writes only "cityDetail" into the freshly emptied file.
                        cityEditor.commit();
                    }
                }
                
    	    }
    	    else if(2 == requestCode){ // 地区
    	        
    	        // 获取选中的位置
                int position = data.getIntExtra("position", -1); 
                // 根据索引号得到地区名
                city = ((StationEntry)((StationGroup)session.getStationGroups().get(provIndex)).getCities().get(position)).getName();
                // provIndex, set by an earlier province result or restored in onCreate, selects
                // the group whose cities the picker listed.
                cityValue.setText(city);
                // A new city invalidates the area, so the area label goes back to the placeholder
                // and the "area" file is cleared below.
                areaValue.setText("==请选择==");
                
                // 地区值
                cityIndex = position;
                // The city index replaces whatever was stored before, because clear() runs before
                // putInt.
                SharedPreferences preferences = getSharedPreferences(
                        "city", 0);
                Editor editor = preferences.edit();
                editor.clear();
                editor.putInt("cityDetail", cityIndex);
                editor.commit();
                
                // 清除县区域SP
                SharedPreferences areaPreferences = getSharedPreferences(
                        "area", 0);
                // Committing an empty edit after clear() removes the saved area index for the
                // previous city.
                Editor areaEditor = areaPreferences.edit();
                areaEditor.clear();
                areaEditor.commit();
                
    	    }
    	    else if(3 == requestCode){ // 区域
    	        
    	        // 获取选中的位置
                int position = data.getIntExtra("position", -1); 
                
                // 根据索引号得到区域名
                area = ((AreaInfo)((StationEntry)((StationGroup)session.getStationGroups().get(provIndex)).getCities().get(cityIndex)).getAreas().get(position)).getText();
                // The area name comes from AreaInfo.getText(), reached through the stored
                // provIndex and cityIndex and the returned position.
                areaValue.setText(area);
                // This is the deepest level, so saving the area clears nothing else.
                areaIndex = position;
                
                // 区域值
                SharedPreferences preferences = getSharedPreferences(
                        "area", 0);
                Editor editor = preferences.edit();
                editor.clear();
                editor.putInt("areaDetail", areaIndex);
                editor.commit();
    	    }
    	    // Ends the RESULT_OK branch after whichever request code matched; an unknown code does
    	    // nothing.
    	    break;
    	default:    
    	    break;
        }
    }

    /**
     * Routes the four buttons by view id. Request codes 1, 2 and 3 match the branches in
     * onActivityResult, and the checks on the placeholder labels enforce the order province, then
     * city, then area or query.
     */
    @Override
    public void onClick(View view) {

        // The pickers get the current indices as "position" and "cityposition" extras, so each one
        // lists only the children of the current selection.
        switch(view.getId()){
        case R.id.btn_agentSalePointProv://省份
        	try {
				Intent mainintent = new Intent();
				mainintent.setClass(this, ProvinceView.class);
				startActivityForResult(mainintent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;
        case R.id.btn_agentSalePointCity://地区
            // A confirm dialog replaces the city picker while no province is chosen.
            if("==请选择==".equals(provValue.getText())){
                AppUtil.showConfirmDialog(this, "请先选择省/直辖市/自治区");
            }
            else{
                // The city picker receives provIndex so it can list that province's cities.
                Intent intent = new Intent();
                intent.putExtra("position", provIndex);
                intent.setClass(this, CityView.class);
                startActivityForResult(intent, 2);
            }
            break;
        case R.id.btn_agentSalePointArea://区域
            if("==请选择==".equals(provValue.getText())){
                AppUtil.showConfirmDialog(this, "请先选择省/直辖市/自治区");
            }
            else if("==请选择==".equals(cityValue.getText())){
                AppUtil.showConfirmDialog(this, "请先选择市/自治州");
            }
            else{
                Intent intent = new Intent();
                intent.putExtra("position", provIndex);
                intent.putExtra("cityposition", cityIndex);
                intent.setClass(this, AreaView.class);
                startActivityForResult(intent, 3);
            }
            break;
        case R.id.btn_agentSalePointQuery://查询
            if("==请选择==".equals(provValue.getText())){
                AppUtil.showConfirmDialog(this, "请先选择省/直辖市/自治区");
            }
            else if("==请选择==".equals(cityValue.getText())){
                AppUtil.showConfirmDialog(this, "请先选择市/自治州");
            }
            else{
                // The province name is kept in a field, while the city and area names are only
                // locals passed to startQuery.
                queryProvince = provValue.getText().toString();
                String queryCity = cityValue.getText().toString();
                String queryArea = areaValue.getText().toString();
                
                // Example: if the province and city are chosen and the area label still shows
                // "==请选择==", startQuery gets "" as the county.
                if("==请选择==".equals(queryArea)){
                    startQuery(queryProvince, queryCity, ""); 
                }
                else{
                    startQuery(queryProvince, queryCity, queryArea); 
                }
            }
            break;
        default:    
            break;
        }
    }

    /**
     * The session must be filled from JSON before the labels are restored, because restoring
     * indexes into session.getStationGroups().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        DebugLog.logInfo("AgentSalePointView", "onCreate()......");
        
        setContentView(R.layout.view_agentsalepoint);
        
        // The preferences cache is tried first; the asset is read only when no JSON has been
        // cached yet, and reading it also fills the cache.
        String json = getAgentSaleApointInfoFromSP();
        if(null == json){
            
            // 读取固化文件
            json = loadAgentSaleFromAssets();
            session.parseTrainGroupsJson(json);
        }
        else{
            
            // 全局数据
            session.parseTrainGroupsJson(json);
        }
        
        provButton = (Button)findViewById(R.id.btn_agentSalePointProv);
        cityButton = (Button)findViewById(R.id.btn_agentSalePointCity);
        areaButton = (Button)findViewById(R.id.btn_agentSalePointArea);
        
        provValue = (TextView)findViewById(R.id.tv_agentSalePointProvValue);
        cityValue = (TextView)findViewById(R.id.tv_agentSalePointCityValue);
        areaValue = (TextView)findViewById(R.id.tv_agentSalePointAreaValue);
        
        queryButton = (Button)findViewById(R.id.btn_agentSalePointQuery);
        
        provButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        
        queryButton.setOnClickListener(this);
        
        // 从SP中获取数据
        if(-1 != getProvDetailFromSP()){ // 父区域SP
            // Each deeper level is restored only when the level above was stored, mirroring how
            // onActivityResult clears the lower levels. Example: with province 3 stored and city
            // -1, only the province label is set, and the city and area labels keep their layout
            // text.
            provIndex = getProvDetailFromSP();
            provValue.setText(((StationGroup)session.getStationGroups().get(provIndex)).getName());
            
            // The city name is looked up among the cities of the restored province.
            if(-1 != getCityDetailFromSP()){ // 子区域SP
                cityIndex = getCityDetailFromSP();
                cityValue.setText(((StationEntry)((StationGroup)session.getStationGroups().get(provIndex)).getCities().get(cityIndex)).getName());
                
                // An area is restored only when a city was restored, because its lookup needs both
                // provIndex and cityIndex.
                if(-1 != getAreaDetailFromSP()){ // 子子区域SP
                    areaIndex = getAreaDetailFromSP();
                    areaValue.setText(((AreaInfo)((StationEntry)((StationGroup)session.getStationGroups().get(provIndex)).getCities().get(cityIndex)).getAreas().get(areaIndex)).getText());
                }
                
            }
        }
    }

    
    /**
     * Returns the JSON cached by loadAgentSaleFromAssets, or null when nothing has been cached
     * yet.
     */
    private String getAgentSaleApointInfoFromSP(){
        
        DebugLog.logInfo("AgentSalePointView", "in getAgentSaleApointInfoFromSP()......");
        
        String json = null;
        
        SharedPreferences preferences = getSharedPreferences(
                "agentSalePoint", 0);
        if(null != preferences){
            json = preferences.getString("agentSaleDetail", null);
        }
        return json;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        
        DebugLog.logInfo("AgentSalePointView", "onDestroy()......");
        
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * This and the remaining lifecycle overrides only log the transition after calling the
     * superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        DebugLog.logInfo("AgentSalePointView", "onPause()......");
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        DebugLog.logInfo("AgentSalePointView", "onRestart()......");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        DebugLog.logInfo("AgentSalePointView", "onResume()......");
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        DebugLog.logInfo("AgentSalePointView", "onStart()......");
    }

    @Override
    protected void onStop() {
        super.onStop();

        DebugLog.logInfo("AgentSalePointView", "onStop()......");
    }
}
