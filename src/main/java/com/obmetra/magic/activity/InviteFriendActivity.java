/*
 * Shows the user's referral code and notice fetched from the server, and lets them share an invite
 * message that contains the code. onCreate reads the key and ids from the session, loads two
 * banners, wires the invite button, then calls loadReferInfo, whose response fills referCode.
 * Until that response is parsed, referCode is the empty string, so an early share sends the
 * message without a code.
 */
package com.obmetra.magic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.obmetra.magic.R;
import com.obmetra.magic.app.MyApplication;
import com.obmetra.magic.helper.SessionPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends AppCompatActivity {
   /**
    * Only referCode has an initializer; the other strings are null until onCreate assigns them.
    */
   String apiKey, appId, bannerId, interstitialId, referCode = "";
   TextView referInfoView, referCodeView;
   Button inviteButton;
   private SessionPrefs helper;
   private static String logTag = SignupActivity.class.getSimpleName();

   // method for invite share
   private void shareInvite() {
      // Plain-text ACTION_SEND whose body joins app_name, share_msg, the code, app_link and the
      // package name with no separators added in code.
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + getResources().getString(R.string.share_msg) + referCode + getResources().getString(R.string.app_link) + this.getPackageName());
      sendIntent.setType("text/plain");
      // Started directly rather than through a chooser; with no app able to handle ACTION_SEND,
      // startActivity throws ActivityNotFoundException.
      startActivity(sendIntent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_invite_friend);
      helper = new SessionPrefs(getApplicationContext());
      HashMap<String, String> userDetails = helper.getLoginDetails();
      apiKey = userDetails.get("apikey");
      // The ad SDK is initialized with the "appid" from login details, not with the value from
      // getAppId.
      appId = userDetails.get("appid");
      interstitialId = helper.getAdUnitId();
      bannerId = helper.getAppId();
      MobileAds.initialize(this, appId);
      AdView adView = findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
      AdView adViews = findViewById(R.id.adView2);
      AdRequest adRequests = new AdRequest.Builder().build();
      adViews.loadAd(adRequests);
      inviteButton = findViewById(R.id.btn_invite);
      referInfoView = findViewById(R.id.referinfo);
      referCodeView = findViewById(R.id.referCode);
      inviteButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            shareInvite();
         }
      });
      // Called after the views are bound because the response writes straight into them.
      loadReferInfo();
   }

   private void loadReferInfo() {
      String url = "https://backend.example/API_1.0/refer_info.php";
      StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
         @Override
         public void onResponse(String result) {
            Log.d(logTag, result.toString());
            try {
               // A missing "refercode" or "refer_notice" throws, so any setText after the failing
               // read is skipped.
               JSONObject jObj = new JSONObject(result);
               // Getting JSON Object
               referCode = jObj.getString("refercode");
               referInfoView.setText(jObj.getString("refer_notice"));
               referCodeView.setText(jObj.getString("refercode"));

            } catch (JSONException e) {
               // A parse failure shows the same no-connection text as a network error.
               Toast.makeText(getApplicationContext(),
                       "Error: No Internet Connection \n Please check you Internet Connection",
                       Toast.LENGTH_LONG).show();
            }

         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            Log.e(logTag, "Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    "Error: No Internet Connection \n Please check you Internet Connection", Toast.LENGTH_SHORT).show();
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
      // 60-second timeout with one retry at multiplier 1.0, the same policy as the other requests
      // in this package.
      strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
      MyApplication.getInstance().addToRequestQueue(strReq);
   }
}
