/*
 * Builds the about screen from two lists kept in the session, an upper and a lower one, turning
 * each AboutItem into an AboutItemView inserted into the layout. One key map spans both sections,
 * so a key shown above is skipped below. After every entry but the list's last a separator is
 * added, its style set by whether the entry has a url. Entries with a url get an icon: a bundled
 * drawable named by resourceName, or else one downloaded on a new AboutImageLoadThread. Without an
 * upper list in the session the screen returns to MainView.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.Response;
import com.fenrolor.http.SaatClient;
import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AboutItem;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class AboutView extends WBaseActivity{

       private LinearLayout aboutUpLayout;

       private LinearLayout aboutDownLayout;

       private TextView versionText;

       private LinearLayout authLayout;

       /**
        * Created in onCreate only when the session has an upper list; it stays null on the
        * redirect path.
        */
       HashMap iconBitmaps;

       /**
        * Key-to-view map shared by both sections, so a lower item whose key already appeared above
        * is skipped.
        */
       HashMap addedItems;

       /**
        * Built in the constructor with this activity, so it exists before onCreate runs.
        */
       Handler handler;

       public AboutView(){
                 this.aboutUpLayout = null;
                 this.aboutDownLayout = null;
                 this.versionText = null;
                 this.authLayout = null;
                 this.iconBitmaps = null;
                 this.addedItems = null;
                 this.handler = new AboutViewHandler(this);
       }

       // Fetches an icon from the server; returns null unless the request succeeded and the data decoded.
       static Bitmap loadBitmap(AboutView view, HttpRequest request){
                 Bitmap bitmap = null;
                 // Every call installs a new primary client bound to this view and its session
                 // before the request is sent.
                 view.dataManager.setPrimaryHandler(new SaatClient(view, true, view.session));
                 Response response = view.dataManager.getPrimaryHandler().execute(request);
                 // Only code 1000000 leads to reading the stream; any other code returns null
                 // without touching it.
                 if(response.getCode() == 1000000){
                           // The whole response body is read into memory before decoding;
                           // decodeByteArray returns null for bytes that are not an image.
                           byte[] data = AppUtil.readStreamToBytes(response.getInputStream());
                           if(data != null)
                                     bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                 }
                 return bitmap;
       }

       /**
        * Starts a new AboutImageLoadThread per call, so onCreate returns without waiting on the
        * network; the item key travels with the url.
        */
       private void downloadIcon(String key, String url){
                 AboutImageLoadThread t = new AboutImageLoadThread(this, url, key);
                 t.start();
       }

        @Override
        protected void onCreate(Bundle savedInstanceState){
                 // Index for the lower-section loop; the upper loop uses its own j.
                 int i = 0;
                 super.onCreate(savedInstanceState);
                 DebugLog.logInfo("AboutView", "onCreate()......");
                 setContentView(R.layout.view_aboutview);
                 // The upper list gates the whole screen: when the session lacks it, nothing is
                 // built and the activity redirects to MainView.
                 ArrayList extInfo_aboutUp = session.getAboutUp();
                 if(extInfo_aboutUp == null){
                           Intent intent = new Intent();
                           // FLAG_ACTIVITY_CLEAR_TOP: an existing MainView is brought forward and
                           // the activities above it are closed.
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           intent.setClass(this, MainView.class);
                           startActivity(intent);
                           finish();
                 }else{
                           // Both maps are created per onCreate, so duplicate detection covers a
                           // single build of the screen.
                           iconBitmaps = new HashMap();
                           addedItems = new HashMap();
                           // These ids must exist in view_aboutview; otherwise findViewById
                           // returns null and the calls below fail with NullPointerException.
                           aboutUpLayout = (LinearLayout)findViewById(R.id.ll_aboutView_aboutUp);
                           aboutDownLayout = (LinearLayout)findViewById(R.id.ll_aboutView_aboutDown);
                           versionText = (TextView)findViewById(R.id.tv_aboutView_versionNum);
                           authLayout = (LinearLayout)findViewById(R.id.ll_aboutView_authDown);
                           // Version text comes from the session, not from the package info.
                           versionText.setText(session.getAppVersion());
                           // GONE, so the auth section is always hidden and takes no space.
                           authLayout.setVisibility(View.GONE);
                           // An empty upper list adds no entries, yet the screen still shows,
                           // unlike the null case above.
                           if(extInfo_aboutUp != null && extInfo_aboutUp.size() > 0){
                                     DebugLog.logDebug("AboutView", "extInfo_aboutUp.size() == " + extInfo_aboutUp.size());
                                     // Upper entries are inserted from child index 6, k moving
                                     // past each item and separator: with unique items A, B, C, A
                                     // goes to 6, a separator to 7, B to 8, a separator to 9, C to
                                     // 10 with none after it.
                                     int k = 6;
                                     for(int j = 0; j < extInfo_aboutUp.size(); j++){
                                               AboutItem item = (AboutItem)extInfo_aboutUp.get(j);
                                               AboutItemView itemView = new AboutItemView(this, this);
                                               itemView.setItem(item);
                                               // The first item with a given key wins; later ones,
                                               // in either section, are skipped along with their
                                               // separator and icon.
                                               if(!addedItems.containsKey(itemView.getItem().getKey())){
                                                         // addView at index k places the item among existing
                                                         // children; k++ leaves the next slot for its
                                                         // separator.
                                                         aboutUpLayout.addView(itemView, k++);
                                                         addedItems.put(itemView.getItem().getKey(), itemView);
                                                         // The separator test uses the list position. If the
                                                         // last item is skipped as a duplicate, the separator
                                                         // after the item before it is taken back below.
                                                         if(j != extInfo_aboutUp.size() - 1){
                                                                   LinearLayout tmpLayout = new AboutInnerLayout(this, this);
                                                                   // A full AboutInnerLayout is built first and
                                                                   // replaced by the short separator when this item has
                                                                   // a url.
                                                                   if(!AppUtil.isEmpty(itemView.getItem().getUrl()))
                                                                             tmpLayout = new AboutInnerShortView(this, this);
                                                                   aboutUpLayout.addView(tmpLayout, k++);
                                                         }
                                                         // Icons are only set up for items with a url; the
                                                         // others keep whatever logoView shows by default.
                                                         if(!AppUtil.isEmpty(itemView.getItem().getUrl())){
                                                                   Field apprmarkerField = null;
                                                                   Drawable drawable = null;
                                                                   // Prefer a bundled icon looked up by resource name; download it otherwise
                                                                   try{
                                                                             // resourceName must match a public field of
                                                                             // R.drawable. A missing name (NoSuchFieldException)
                                                                             // or a null name (NullPointerException) is caught,
                                                                             // leaving drawable null so the icon is downloaded
                                                                             // instead.
                                                                             apprmarkerField = R.drawable.class.getField(itemView.getItem().getResourceName());
                                                                             // The field is static, so getInt ignores its object
                                                                             // argument and returns the drawable's resource id.
                                                                             int appIconID = apprmarkerField.getInt(apprmarkerField.getName());
                                                                             drawable = getResources().getDrawable(appIconID);
                                                                   }
                                                                   catch(Exception e){
                                                                             // The exception is printed and swallowed; the
                                                                             // download branch below supplies the icon instead.
                                                                             e.printStackTrace();
                                                                   }
                                                                   // A failed lookup leaves drawable null and falls
                                                                   // back to downloading from the item's url.
                                                                   if(drawable != null)
                                                                             itemView.logoView.setImageDrawable(drawable);
                                                                   else
                                                                             downloadIcon(itemView.getItem().getKey(), itemView.getItem().getUrl());
                                                         }
                                               }
                                               // A skipped last item takes back the separator left after the item shown before it.
                                               else if(j == extInfo_aboutUp.size() - 1 && k > 6)
                                                         aboutUpLayout.removeViewAt(--k);
                                     }

                           }
                           // Read only after the upper section is built, so a key in both lists is
                           // shown in the upper one.
                           ArrayList extInfo_aboutDown = session.getAboutDown();
                           if(extInfo_aboutDown != null && extInfo_aboutDown.size() > 0){
                                     DebugLog.logDebug("AboutView", "extInfo_aboutDown.size() == " + extInfo_aboutDown.size());
                                     // Lower entries start at child index 2; k counts and the
                                     // last-item separator rule work as in the upper loop.
                                     int k = 2;
                                     while(i < extInfo_aboutDown.size()){
                                               AboutItem item = (AboutItem)extInfo_aboutDown.get(i);
                                               AboutItemView itemView = new AboutItemView(this, this);
                                               itemView.setItem(item);
                                               // Checked against keys from both sections, including
                                               // those just added above.
                                               if(!addedItems.containsKey(itemView.getItem().getKey())){
                                                         aboutDownLayout.addView(itemView, k++);
                                                         addedItems.put(itemView.getItem().getKey(), itemView);
                                                         // Same position test as the upper loop: the last
                                                         // list element never gets a separator after it.
                                                         if(i != extInfo_aboutDown.size() - 1){
                                                                   LinearLayout tmpLayout = new AboutInnerLayout(this, this);
                                                                   if(!AppUtil.isEmpty(itemView.getItem().getUrl()))
                                                                             tmpLayout = new AboutInnerShortView(this, this);
                                                                   aboutDownLayout.addView(tmpLayout, k++);
                                                         }
                                                         // Same icon choice as above: a bundled drawable
                                                         // named by resourceName, else a download.
                                                         if(!AppUtil.isEmpty(itemView.getItem().getUrl())){
                                                                   Field apprmarkerField = null;
                                                                   Drawable drawable = null;
                                                                   try{
                                                                             apprmarkerField = R.drawable.class.getField(itemView.getItem().getResourceName());
                                                                             int appIconID = apprmarkerField.getInt(apprmarkerField.getName());
                                                                             drawable = getResources().getDrawable(appIconID);
                                                                   }
                                                                   catch(Exception e){
                                                                             e.printStackTrace();
                                                                   }
                                                                   if(drawable != null)
                                                                             itemView.logoView.setImageDrawable(drawable);
                                                                   else
                                                                             downloadIcon(itemView.getItem().getKey(), itemView.getItem().getUrl());
                                                         }
                                               }
                                               else if(i == extInfo_aboutDown.size() - 1 && k > 2)
                                                         aboutDownLayout.removeViewAt(--k);
                                               // i advances for shown and skipped items alike, so
                                               // every list element is visited once.
                                               i++;
                                     }
                           }else{
                                     // A null or empty lower list hides the whole lower section,
                                     // which then takes no space.
                                     aboutDownLayout.setVisibility(View.GONE);
                           }
                 }
       }

        /**
         * This and the other lifecycle overrides below only call super and log; they keep no
         * state.
         */
        @Override
        protected void onDestroy(){
                 super.onDestroy();
                 DebugLog.logInfo("AboutView", "onDestroy()......");
       }

        @Override
        protected void onPause(){
                 super.onPause();
                 DebugLog.logInfo("AboutView", "onPause()......");
       }

        @Override
        protected void onRestart(){
                 super.onRestart();
                 DebugLog.logInfo("AboutView", "onRestart()......");
       }

        @Override
        protected void onResume(){
                 super.onResume();
                 DebugLog.logInfo("AboutView", "onResume()......");
       }

        @Override
        protected void onStart(){
                 super.onStart();
                 DebugLog.logInfo("AboutView", "onStart()......");
       }

        @Override
        protected void onStop(){
                 super.onStop();
                 DebugLog.logInfo("AboutView", "onStop()......");
       }


}
