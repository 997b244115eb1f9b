/*
 * Runs the earn screen, where a user watches an interstitial ad to gain points. onCreate posts the
 * key to the earn-info endpoint to fill the notice texts and the four ad toast messages. It then
 * checks two stored gates, the "Andro" cooldown and the daily limit in "limit", and returns to
 * MainActivity while either is active, before loading the banner and interstitial. Views shows a
 * loaded interstitial and attaches callbacks that stamp times in the "ads" file. On close, if
 * fifteen seconds have passed since that stamp, the callback starts the cooldown, calls recordEarn
 * and then submitPoints, which posts an encrypted request.
 */
package com.obmetra.magic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.obmetra.magic.R;
import com.obmetra.magic.app.MyApplication;
import com.obmetra.magic.helper.SessionPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Fun_Ern_Activity extends AppCompatActivity {
   /**
    * Session store that supplies the login details and both ad ids in onCreate.
    */
   private SessionPrefs helper;
   String appId;
   String adUnitId;
   TextView noticeView;
   TextView earnButtonView;
   TextView notice2View;
   /**
    * Starts as the "apikey" login value; submitPoints replaces it with the encoded ciphertext, and
    * any request body built after that posts the replaced value.
    */
   String apiKey;
   /**
    * These three ids are regenerated as random UUIDs on every submitPoints call, so no two posted
    * bodies share them.
    */
   String requestId;
   String tokenOne;
   String tokenTwo;
   JSONObject requestBody;
   CryptoHelper cipher = new CryptoHelper();
   String lastMessage;
   String connectionError;
   /**
    * Whole seconds left on the post-click countdown, rewritten on each timer tick.
    */
   long secondsLeft;
   String amount;
   /**
    * Points at whichever file was opened last: "Andro" holds the cooldown (Stemp, lTemp) and "ads"
    * holds the open or leave stamp, both in epoch seconds.
    */
   SharedPreferences prefs;
   /**
    * The "limit" file: "time" in epoch seconds and "todayEarn" as a running count.
    */
   SharedPreferences limitPrefs;
   private static String logTag = SignupActivity.class.getSimpleName();
   private InterstitialAd interstitialAd;
   /**
    * Toast texts taken from the earn-info response; they stay null until that response has been
    * parsed.
    */
   String adClickToast1;
   String adClickToast2;
   String adClickToast3;
   String adClickToast4;

   // method for posting points
   private void submitPoints() throws Exception {
      // Builds a JSON body from three fresh UUIDs and the current key, encrypts and encodes it,
      // and posts the result as the only "key" parameter; the reply must carry "status" and
      // "statusMessage".
      requestId = UUID.randomUUID().toString();
      tokenOne = UUID.randomUUID().toString();
      tokenTwo = UUID.randomUUID().toString();

      requestBody = new JSONObject();
      requestBody.put("id1", tokenOne);
      requestBody.put("key", apiKey);
      requestBody.put("id2", tokenTwo);
      requestBody.put("id", requestId);

      // The encrypted form overwrites apiKey, so a second call nests the previous ciphertext
      // inside the new body as its "key".
      apiKey = CryptoHelper.encode(cipher.encrypt(requestBody.toString()));
      String addpointurl = "https://backend.example/API_1.0/include/add_point_6.php";
      StringRequest strReq = new StringRequest(Request.Method.POST, addpointurl, new Response.Listener<String>() {

         @Override
         public void onResponse(String result) {
            Log.d(logTag, result.toString());
            try {
               JSONObject jobj = new JSONObject(result);
               // If either field is absent, getString throws JSONException and the catch below
               // shows the parser message instead.
               String status = jobj.getString("status");
               String message = jobj.getString("statusMessage");
               Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
               // FAILURE and SUCCESS both show the server message in the same success layout; any
               // other status shows nothing.
               if (status.equals("FAILURE")) {

                  LayoutInflater inflater = getLayoutInflater();
                  View layout = inflater.inflate(R.layout.toastcustom_success,
                          findViewById(R.id.toastcustom));

                  TextView toasttext = layout.findViewById(R.id.texttoast);
                  toasttext.setText(message);
                  Toast toast = new Toast(getBaseContext());
                  toast.setView(layout);
                  toast.setDuration(Toast.LENGTH_LONG);
                  toast.show();

               } else if (status.equals("SUCCESS")) {


                  LayoutInflater inflaters = getLayoutInflater();
                  View layouts = inflaters.inflate(R.layout.toastcustom_success,
                          findViewById(R.id.toastcustom));

                  TextView toasttexts = layouts.findViewById(R.id.texttoast);
                  toasttexts.setText(message);
                  Toast toasts = new Toast(getBaseContext());
                  toasts.setView(layouts);
                  toasts.setDuration(Toast.LENGTH_LONG);
                  toasts.show();
               }
            } catch (JSONException e) {
               Toast.makeText(getApplicationContext(),
                       "Error: " + e.getMessage(),
                       Toast.LENGTH_LONG).show();
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            Log.e(logTag, "Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    error.getMessage(), Toast.LENGTH_SHORT).show();
         }
      }) {
         @Override
         protected Map<String, String> getParams() {
            // Posting parameters to url
            Map<String, String> params = new HashMap<String, String>();
            params.put("key", apiKey);
            Log.e(logTag, "Posting params: " + params.keySet());
            return params;
         }
      };
      // 60000 ms timeout with one retry and multiplier 1.0, so the retry waits 60000 + 60000 × 1.0
      // = 120000 ms.
      strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
      // Queued on the app-wide request queue; Volley delivers both listeners on the main thread,
      // so they may touch views.
      MyApplication.getInstance().addToRequestQueue(strReq);
   }

   /*
      * Counts one more earning for today and stores the current time. Once the earlier count
      * has reached the daily limit, the stored time is pushed one day ahead.
   */
   private void recordEarn() {

      // Epoch seconds, matching the unit onCreate compares against.
      Long tsLong = System.currentTimeMillis() / 1000;
      limitPrefs = getSharedPreferences("limit", Context.MODE_PRIVATE);
      Long previousEarn = limitPrefs.getLong("todayEarn", 0);
      Long todayEarn = previousEarn + 1;

      limitPrefs = getSharedPreferences("limit", Context.MODE_PRIVATE);
      SharedPreferences.Editor limitEditor = limitPrefs.edit();
      limitEditor.putLong("time", tsLong);
      limitEditor.putLong("todayEarn", todayEarn);
      // commit writes synchronously, so the next onCreate reads the new count and time.
      limitEditor.commit();
      // The test uses the count before this call, so the 51st recording is the first to push.
      // Example: previousEarn 50 at t=1000 stores time 87400 and todayEarn 51.
      if (previousEarn >= 50) {
         Long temp = tsLong + 86400;
         limitPrefs = getSharedPreferences("limit", Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = limitPrefs.edit();
         editor.putLong("time", temp);
         editor.putLong("todayEarn", todayEarn);
         editor.commit();
      }
   }

   /**
    * Picks one of three paths by ad state: still loading shows adClickToast1; loaded shows the ad,
    * shows adClickToast2 and attaches the callbacks; otherwise it warns and returns to
    * MainActivity.
    */
   public void Views(
           View view) {
      // A load is requested on every call, before the state is checked.
      interstitialAd.loadAd(new AdRequest.Builder().build());
      if (interstitialAd.isLoading()) {
         LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.toastcustom_warning,
                 findViewById(R.id.toastcustom));
         TextView toasttext = layout.findViewById(R.id.texttoast);
         toasttext.setText(adClickToast1);
         Toast toast = new Toast(getBaseContext());
         toast.setView(layout);
         toast.setDuration(Toast.LENGTH_LONG);
         toast.show();
      } else if (interstitialAd.isLoaded()) {
         interstitialAd.show();
         LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.toastcustom_warning,
                 findViewById(R.id.toastcustom));
         TextView toasttext = layout.findViewById(R.id.texttoast);
         toasttext.setText(adClickToast2);
         Toast toast = new Toast(getBaseContext());
         toast.setView(layout);
         toast.setDuration(Toast.LENGTH_LONG);
         toast.show();
         // The listener is attached after show() and replaces any listener set by an earlier call.
         interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
               LayoutInflater inflaters = getLayoutInflater();
               View layouts = inflaters.inflate(R.layout.toastcustom_success,
                       findViewById(R.id.toastcustom));
               TextView toasttexts = layouts.findViewById(R.id.texttoast);
               toasttexts.setText(adClickToast3);
               Toast toasts = new Toast(getBaseContext());
               toasts.setView(layouts);
               toasts.setDuration(Toast.LENGTH_LONG);
               toasts.show();

               // Stamps the open time and a deadline fifteen seconds later in "ads".
               Long tsLong1 = System.currentTimeMillis() / 1000;
               prefs = getSharedPreferences(
                       "ads", Context.MODE_PRIVATE);
               SharedPreferences.Editor editors = prefs.edit();
               editors.putLong("Stemp", tsLong1);
               Long temp = tsLong1 + 15;
               editors.putLong("lTemp", temp);
               // Android applies clear() first at commit regardless of call order, so the "ads"
               // file ends holding only Stemp and lTemp.
               editors.clear();
               editors.commit();
            }

            @Override
            public void onAdClosed() {
               prefs = getSharedPreferences("ads", Context.MODE_PRIVATE);
               // Reads the deadline written on open or on leaving; 0 when absent, which always
               // passes the test below.
               Long timer = prefs.getLong("lTemp", 0);
               Long current = System.currentTimeMillis() / 1000;
               // Example: opened at t=100 gives lTemp 115; closing at t=110 shows the failure
               // toast, closing at t=120 awards the point.
               if (timer <= current) {
                  Intent intent = new Intent(Fun_Ern_Activity.this, MainActivity.class);
                  startActivity(intent);
                  // finish() only schedules the close, so the writes after it in this callback
                  // still run.
                  finish();
                  Long tsLong2 = System.currentTimeMillis() / 1000;
                  prefs = getSharedPreferences(
                          "Andro", Context.MODE_PRIVATE);
                  SharedPreferences.Editor editor = prefs.edit();
                  // A 380-second cooldown that onCreate's first branch checks. Example: closed at
                  // t=1000 stores 1380, so reopening at t=1100 shows 280 seconds and goes back.
                  Long temp2 = tsLong2 + 380;
                  editor.putLong("Stemp", tsLong2);
                  editor.putLong("lTemp", temp2);
                  editor.apply();
                  Long tsLong3 = System.currentTimeMillis() / 1000;
                  limitPrefs = getSharedPreferences("limit", Context.MODE_PRIVATE);
                  SharedPreferences.Editor limitEditor = limitPrefs.edit();
                  // Sets the limit time to now; recordEarn then rewrites it and may push it a day
                  // ahead.
                  limitEditor.putLong("time", tsLong3);
                  limitEditor.commit();
                  // The count is recorded before the post; any exception from submitPoints is
                  // dropped here, so the local count and cooldown stay even if posting fails.
                  recordEarn();
                  try {
                     submitPoints();
                  } catch (Exception e) {
                  }

               } else {
                  Context context = getApplicationContext();
                  lastMessage = "Sorry! Point Not Added Point Because You can't Run 15 Sec ADds";
                  Toast.makeText(context, lastMessage, Toast.LENGTH_LONG);
                  LayoutInflater inflaterf = getLayoutInflater();
                  View layoutf = inflaterf.inflate(R.layout.toastcustom_fail,
                          findViewById(R.id.toastcustom));
                  TextView toasttextf = layoutf.findViewById(R.id.texttoast);
                  toasttextf.setText(lastMessage);
                  Toast toastf = new Toast(getBaseContext());
                  toastf.setView(layoutf);
                  toastf.setDuration(Toast.LENGTH_LONG);
                  toastf.show();
               }
            }

            @Override
            public void onAdLeftApplication() {
               // Leaving the app through the ad restarts the fifteen-second deadline from this
               // moment.
               Long tsLong3 = System.currentTimeMillis() / 1000;
               prefs = getSharedPreferences("ads", Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = prefs.edit();
               editor.putLong("Stemp", tsLong3);
               Long temp = tsLong3 + 15;
               editor.putLong("lTemp", temp);
               editor.clear();
               editor.commit();
               LayoutInflater inflaterfc = getLayoutInflater();
               View layoutc = inflaterfc.inflate(R.layout.toastcustom_timer,
                       findViewById(R.id.toastcustom));
               TextView toasttextc = layoutc.findViewById(R.id.texttoast);
               toasttextc.setText(adClickToast4);
               Toast toastc = new Toast(getBaseContext());
               toastc.setView(layoutc);
               toastc.setDuration(Toast.LENGTH_LONG);
               toastc.show();
               // Counts down fifteen seconds, showing a timer toast each second and a success
               // toast at the end; it only informs, and the close callback makes the real check.
               new CountDownTimer(15000, 1000) {

                  @Override
                  public void onTick(long millisUntilFinished) {
                     // Integer division drops the fraction, e.g. 9600 ms shows as 9.
                     secondsLeft = millisUntilFinished / 1000;
                     Context context2 = getApplicationContext();
                     lastMessage = "Please Wait " + secondsLeft + " Sec to Earn Point...";
                     Toast.makeText(context2, lastMessage, Toast.LENGTH_LONG);
                     LayoutInflater inflaterfc2 = getLayoutInflater();
                     View layoutc2 = inflaterfc2.inflate(R.layout.toastcustom_timer,
                             findViewById(R.id.toastcustom));
                     TextView toasttextc2 = layoutc2.findViewById(R.id.texttoast);
                     toasttextc2.setText(lastMessage);
                     Toast toastc2 = new Toast(getBaseContext());
                     toastc2.setView(layoutc2);
                     toastc2.setDuration(Toast.LENGTH_LONG);
                     toastc2.show();
                  }

                  @Override
                  public void onFinish() {
                     Context context = getApplicationContext();
                     lastMessage = "Thanks! for wait Now Come Back.";
                     Toast.makeText(context, lastMessage, Toast.LENGTH_SHORT);
                     LayoutInflater inflater = getLayoutInflater();
                     View layout = inflater.inflate(R.layout.toastcustom_success,
                             findViewById(R.id.toastcustom));
                     TextView toasttext = layout.findViewById(R.id.texttoast);
                     toasttext.setText(lastMessage);
                     Toast toast = new Toast(getBaseContext());
                     toast.setView(layout);
                     toast.setDuration(Toast.LENGTH_LONG);
                     toast.show();
                  }
               }.start();

               secondsLeft = secondsLeft + 1;
            }
         });
      } else {
         Context context = getApplicationContext();
         lastMessage = "Sorry!! No ADds Found Now Please Come Back After 5 Mint";
         Toast.makeText(context, lastMessage, Toast.LENGTH_LONG);
         LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.toastcustom_warning,
                 findViewById(R.id.toastcustom));
         TextView toasttext = layout.findViewById(R.id.texttoast);
         toasttext.setText(lastMessage);
         Toast toast = new Toast(getBaseContext());
         toast.setView(layout);
         toast.setDuration(Toast.LENGTH_LONG);
         toast.show();
         Intent i = new Intent(Fun_Ern_Activity.this, MainActivity.class);
         startActivity(i);
         finish();
      }
   }

   // Overrides methods
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_earn);
      // Opens "Andro" so the cooldown deadline can be read further down.
      prefs = getSharedPreferences("Andro", Context.MODE_PRIVATE);
      helper = new SessionPrefs(getApplicationContext());
      HashMap<String, String> userDetails = helper.getLoginDetails();
      // Login "apikey", posted as the "key" parameter of every request in this class.
      apiKey = userDetails.get("apikey");
      adUnitId = helper.getAdUnitId();
      appId = helper.getAppId();
      noticeView = findViewById(R.id.earnnotice);
      earnButtonView = findViewById(R.id.ads);
      notice2View = findViewById(R.id.earnnotice2);
      String earnInfoUrl = "https://backend.example/API_1.0/include/earninfo.php";
      StringRequest earnInfoRequest = new StringRequest(Request.Method.POST,
              earnInfoUrl, new Response.Listener<String>() {
         @Override
         public void onResponse(String result) {
            Log.d(logTag, result.toString());
            try {
               // A missing key among the seven throws, so the catch shows the connection toast
               // while fields set before that key keep their new values.
               JSONObject jObjs = new JSONObject(result);
               // Getting JSON Object
               String earnnotice = jObjs.getString("Earnnotice");
               noticeView.setText(earnnotice);
               String earnbutton = jObjs.getString("Earnbutton");
               earnButtonView.setText(earnbutton);
               String earnnotice2 = jObjs.getString("Earnnotice2");
               notice2View.setText(earnnotice2);
               adClickToast1 = jObjs.getString("Ad_click_toast_1");
               adClickToast2 = jObjs.getString("Ad_click_toast_2");
               adClickToast3 = jObjs.getString("Ad_click_toast_3");
               adClickToast4 = jObjs.getString("Ad_click_toast_4");

            } catch (JSONException e) {
               Context context = getApplicationContext();
               connectionError = "No Internet Connection \n Please Check You Internet Connection";
               Toast.makeText(context, connectionError, Toast.LENGTH_LONG);
               LayoutInflater inflater = getLayoutInflater();
               View layout = inflater.inflate(R.layout.toastcustom_warning,
                       findViewById(R.id.toastcustom));
               TextView toasttext = layout.findViewById(R.id.texttoast);
               toasttext.setText(connectionError);
               Toast toast = new Toast(getBaseContext());
               toast.setView(layout);
               toast.setDuration(Toast.LENGTH_LONG);
               toast.show();
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            Log.e(logTag, "Error: " + error.getMessage());
            Context context = getApplicationContext();
            connectionError = "No Internet Connection \n Please Check You Internet Connection";
            Toast.makeText(context, connectionError, Toast.LENGTH_LONG);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastcustom_warning,
                    findViewById(R.id.toastcustom));

            TextView toasttext = layout.findViewById(R.id.texttoast);
            toasttext.setText(connectionError);
            Toast toast = new Toast(getBaseContext());
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
         }
      }) {
         @Override
         protected Map<String, String> getParams() {
            // Posting parameters to url
            Map<String, String> params = new HashMap<String, String>();
            params.put("key", apiKey);
            Log.e(logTag, "Posting params: " + params.keySet());
            return params;
         }
      };

      StringRequest amountRequest = new StringRequest(Request.Method.POST,
              earnInfoUrl, new Response.Listener<String>() {
         @Override
         public void onResponse(String result) {
            Log.d(logTag, result.toString());
            try {
               JSONObject jObjst = new JSONObject(result);
               amount = jObjst.getString("Amount");
            } catch (JSONException e) {

               Toast.makeText(getApplicationContext(),
                       "Error: " + e.getMessage(),
                       Toast.LENGTH_LONG).show();
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            Log.e(logTag, "Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    error.getMessage(), Toast.LENGTH_SHORT).show();
         }
      }) {
         @Override
         protected Map<String, String> getParams() {
            // Posting parameters to url
            Map<String, String> params = new HashMap<String, String>();
            params.put("key", apiKey);
            Log.e(logTag, "Posting params: " + params.keySet());
            return params;
         }
      };
      earnInfoRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
      MyApplication.getInstance().addToRequestQueue(earnInfoRequest);
      // 0 when no cooldown was ever stored, which never blocks.
      Long tempTime = prefs.getLong("lTemp", 0);
      Long tsLong4 = System.currentTimeMillis() / 1000;
      Long countdown = tempTime - tsLong4;
      limitPrefs = getSharedPreferences("limit", Context.MODE_PRIVATE);
      Long timeNow = limitPrefs.getLong("time", 0);
      // Example: lTemp 1380 at t=1100 gives countdown 280, a warning and a return to MainActivity.
      if (tempTime > tsLong4) {
         Context context = getApplicationContext();
         lastMessage = "More Earn Please Come Back After " + countdown + " Seconds";
         Toast.makeText(context, lastMessage, Toast.LENGTH_LONG);
         LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.toastcustom_warning,
                 findViewById(R.id.toastcustom));

         TextView toasttext = layout.findViewById(R.id.texttoast);
         toasttext.setText(lastMessage);
         Toast toast = new Toast(getBaseContext());
         toast.setView(layout);
         toast.setDuration(Toast.LENGTH_LONG);
         toast.show();
         Intent i = new Intent(Fun_Ern_Activity.this, MainActivity.class);
         startActivity(i);
         finish();
      } else if (timeNow > tsLong4) {
         limitPrefs = getSharedPreferences("limit", Context.MODE_PRIVATE);
         SharedPreferences.Editor limitEditor = limitPrefs.edit();
         // The count resets now, so earning starts from zero once the wait ends.
         limitEditor.putLong("todayEarn", 0);
         limitEditor.commit();
         Long temp_time = timeNow - tsLong4;
         // Whole hours by integer division, e.g. 85400 s gives 23.
         Long hours = ((temp_time / 60) / 60);
         Context context = getApplicationContext();
         lastMessage = "Today Earning Limit if You want More Earn Come Back Tomorrow.\n Your Waiting Time is " + temp_time + " Seconds Means " + hours + " Hour";
         Toast.makeText(context, lastMessage, Toast.LENGTH_LONG);
         LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.toastcustom_warning,
                 findViewById(R.id.toastcustom));

         TextView toasttext = layout.findViewById(R.id.texttoast);
         toasttext.setText(lastMessage);
         Toast toast = new Toast(getBaseContext());
         toast.setView(layout);
         toast.setDuration(Toast.LENGTH_LONG);
         toast.show();
         Intent i = new Intent(Fun_Ern_Activity.this, MainActivity.class);
         startActivity(i);
         finish();
      } else if (!DateFormat.format("yyyyMMdd", timeNow * 1000).toString().equals(DateFormat.format("yyyyMMdd", tsLong4 * 1000).toString())) {
         SharedPreferences.Editor limitEditor = limitPrefs.edit();
         limitEditor.putLong("todayEarn", 0);
         limitEditor.commit();
      }
      // Initializes ads with the session app id and loads the layout's banner.
      MobileAds.initialize(this, appId);
      AdView adView = findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
      // The interstitial gets the session unit id and starts loading; Views later checks its
      // state.
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(adUnitId);
      interstitialAd.loadAd(new AdRequest.Builder().build());
      interstitialAd.show();
   }
}
