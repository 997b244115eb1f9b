/*
 * Checks the OTP on behalf of the sign-up screen. onStartCommand reads the "otp" and "refer"
 * extras and hands them to verifyOtp, which posts them as form fields through the app's shared
 * Volley queue. A JSON answer with error false carries a profile whose fields are written to
 * SessionPrefs before MainActivity starts in a fresh task. Both listeners end in stopSelf, so each
 * start runs one request and the service ends once it is answered. The service is only started,
 * never bound.
 */
package com.obmetra.magic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obmetra.magic.activity.MainActivity;
import com.obmetra.magic.app.MyApplication;
import com.obmetra.magic.helper.SessionPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the OTP and refer code that SignupActivity hands over. A right OTP stores the login and
 * opens MainActivity. The service stops itself once the answer is in.
 */
public class HttpService extends Service {

    private static String TAG = HttpService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be used through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped and nothing is sent; START_NOT_STICKY asks the system not to
        // recreate the service if its process dies while the request is pending.
        if (intent != null) {
            verifyOtp(intent.getStringExtra("otp"), intent.getStringExtra("refer"));
        }
        return START_NOT_STICKY;
    }

    private void verifyOtp(final String otp, final String refer) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/API_1.0/verify_otp.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing, which
                    // lands in the catch below and shows the parser's message.
                    boolean error = jObj.getBoolean("error");
                    String message = jObj.getString("message");

                    if (!error) {
                        JSONObject profile = jObj.getJSONObject("profile");
                        SessionPrefs sessionPrefs = new SessionPrefs(getApplicationContext());
                        // Arguments go in the order amt, apikey, mobile, unitid, appid, ver.
                        // unitid and appid are also stored through their own setters, which is
                        // where getAdUnitId and getAppId read them.
                        sessionPrefs.saveLoginDetails(profile.getString("amt"),
                                profile.getString("apikey"), profile.getString("mobile"),
                                profile.getString("unitid"), profile.getString("appid"),
                                profile.getString("ver"));
                        sessionPrefs.setAdUnitId(profile.getString("unitid"));
                        sessionPrefs.setAppId(profile.getString("appid"));

                        Intent intent = new Intent(HttpService.this, MainActivity.class);
                        // A service has no task of its own, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK empties that task so Back does not
                        // lead to the sign-up screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error: " + message,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                // Reached after a success, an error answer and an unparsable body alike.
                stopSelf();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // Network failures and timeouts end here.
                stopSelf();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("otp", otp);
                params.put("refer", refer);

                // Only the key names are logged, not the OTP or refer values.
                Log.e(TAG, "Posting params: " + params.keySet());

                return params;
            }
        };

        // The first try waits 60 s. Volley adds timeout × multiplier on each retry, so the single
        // retry waits 60 + 60 = 120 s before the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
