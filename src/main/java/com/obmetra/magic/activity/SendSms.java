/*
 * Lets the user send an SMS through a backend endpoint at a cost of one point from a stored
 * balance. onCreate reads the API key, ad unit id and balance from the session and preloads an
 * interstitial ad. The sendSms click handler shows the ad, checks the balance and the two inputs,
 * saves the decremented balance to SharedPreferences and then calls postSms. On success, postSms
 * reports the server's status and returns to MainActivity.
 */
package com.obmetra.magic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obmetra.magic.R;
import com.obmetra.magic.app.MyApplication;
import com.obmetra.magic.helper.SessionPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSms extends AppCompatActivity {
    private static String logTag = SignupActivity.class.getSimpleName();


    /**
     * Both fields are looked up on every click in sendSms rather than once in onCreate.
     */
    public EditText toInput, smsInput;
    private InterstitialAd interstitialAd;
    private SessionPrefs session;
    /**
     * amount is read once in onCreate from the session's amt entry and is not refreshed after a
     * send.
     */
    String apiKey, adUnitId, userMobile, amount;

    /**
     * Sends to, sms and key as form fields. On a parsed reply it toasts the status, opens
     * MainActivity and finishes this screen.
     */
    private void postSms(final String mobile, final String sms) {
        StringRequest sendSmsRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/API_1.0/include/sendsms.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(logTag, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // The status is spliced into the sentence: a status of success gives "Sms Send
                    // successfully".
                    Toast.makeText(getApplicationContext(), "Sms Send "+status+"fully", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SendSms.this, MainActivity.class));
                    finish();

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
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
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("to", mobile);
                params.put("sms", sms);
                params.put("key", apiKey);


                Log.e(logTag, "Posting params: " + params.keySet().toString());

                return params;
            }
        };
        // 60000 ms first attempt and one retry; the multiplier of 1 doubles the retry timeout to
        // 120000 ms.
        sendSmsRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.f));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(sendSmsRequest);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        session = new SessionPrefs(getApplicationContext());
        HashMap<String, String> user = session.getLoginDetails();
        apiKey = user.get("apikey");
        adUnitId = session.getAdUnitId();
        userMobile = session.getAppId();
        // Must be a decimal integer string, because sendSms parses it with Integer.valueOf, which
        // throws NumberFormatException for null or any other text.
        amount = user.get("amt");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

    }
    /**
     * Checks the balance before the inputs. At zero or below it returns to MainActivity without
     * sending, whatever was typed. Otherwise both trimmed fields must be non-empty for the SMS to
     * be posted.
     */
    public void sendSms(View view){

            interstitialAd.loadAd(new AdRequest.Builder().build()); // Interstetial Ads
            interstitialAd.show();
            toInput = findViewById(R.id.to);
            smsInput  = findViewById(R.id.sms);
            String to = toInput.getText().toString().trim();
            String sms  = smsInput.getText().toString().trim();
            Integer subPnt = Integer.valueOf(amount);

            if(subPnt <= 0){
                Toast.makeText(getApplicationContext(), "Your Amount Is Low Please Earn Point", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(SendSms.this, MainActivity.class));
                finish();
            }else if ((to.length()!=0) && (sms.length() != 0)) {
                // The point is deducted and saved before the request is sent, so a later network
                // failure does not restore it. Example: amt "5" becomes "4", stored under amt in
                // the MagicWorld preferences file.
                subPnt = subPnt - 1;
                String newAmount = String.valueOf(subPnt);
                SharedPreferences preferences = getSharedPreferences("MagicWorld", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEdit = preferences.edit();
                myEdit.putString("amt", newAmount);
                myEdit.apply();
               postSms(to, sms);
            } else {
                Toast.makeText(getApplicationContext(), "Please enter your details", Toast.LENGTH_SHORT).show();
            }
    }

}
