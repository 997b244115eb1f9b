/*
 * Shows a loading screen, asks the backend once for its status and opens MainActivity only if the
 * server reports itself live. The response must be JSON with string fields "message" and "isLive";
 * once parsed, the message is shown in the loading text. Only an exact "YES" schedules the switch
 * after SPLASH_DELAY; any other value toasts the message and leaves the screen open without
 * retrying. Network errors and unparseable bodies both give the same no-connection toast.
 */
package com.obmetra.magic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmetra.magic.R;
import com.obmetra.magic.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    /**
     * Counted from the live response, not from launch, so the total wait is the request time plus
     * 2500 ms.
     */
    private static int SPLASH_DELAY = 2500;
    private static String TAG = SplashScreen.class.getSimpleName();
    private ProgressBar progressBar;
    private TextView messageView;
    private String message;
    private String isLive;


    private void checkServerStatus() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://backend.example/API_1.0/include/check_status.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    message = jObj.getString("message");
                    isLive = jObj.getString("isLive");

                    messageView.setText(message);

                    // The comparison is case-sensitive, so "yes" or "Yes" keeps the user on this
                    // screen.
                    if (isLive.equals("YES")) {

                        // Volley delivers responses on the main thread, so this Handler posts to
                        // the main looper. finish() removes the splash screen from the back stack.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                                startActivity(i);
                                progressBar.setVisibility(View.GONE);
                                finish();
                            }
                        }, SPLASH_DELAY);
                    } else {
                        Toast.makeText(getApplicationContext(),
                            message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: No Internet Connection \n Please check you Internet Connection", Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Error: No Internet Connection \n Please check you Internet Connection",
                        Toast.LENGTH_SHORT).show();

            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                Log.e(TAG, "Posting params: " + params.toString());

                return params;
            }

        };

        // Same policy as signup: a 60000 ms first attempt and one retry at 120000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1,  1.0f));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        messageView = findViewById(R.id.txtLoading);
        progressBar=findViewById(R.id.progressBar3);

        // The status request is sent on every creation of this activity, including recreation.
        checkServerStatus();
    }
}
