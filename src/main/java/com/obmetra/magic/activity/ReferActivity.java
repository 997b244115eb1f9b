/*
 * Lists the user's referrals in a four-column table of mobile, payout status, refer date and
 * points. onCreate builds a header row and a black dashed separator, loads a banner ad, then posts
 * the session's API key to the refer-list endpoint. The listener turns each REFER_LIST element
 * into a UserProfile stored in refers, then calls populateRows to append the data rows. The screen
 * inflates the payment history layout and reuses its maintable and adView ids.
 */
package com.obmetra.magic.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.obmetra.magic.R;
import com.obmetra.magic.app.MyApplication;
import com.obmetra.magic.helper.SessionPrefs;
import com.obmetra.magic.helper.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferActivity extends AppCompatActivity {

    /**
     * Uses SignupActivity's simple name as the logcat tag, the same tag the other screens in this
     * package use.
     */
    private static String logTag = SignupActivity.class.getSimpleName();

    /**
     * Found in onCreate; it must be assigned before addHeader, which adds to it straight away.
     */
    TableLayout table;
    TableRow row;
    TextView mobileText, statusText, dateText, pointText;
    /**
     * Each UserProfile carries one referral: name holds to_mobile, email payout_status, mobile
     * ref_datetime, refer refer_amt and otp color.
     */
    ArrayList<UserProfile> refers;
    String apiKey,appId;
    private SessionPrefs session;

    /**
     * Builds a gray bold title row and a rule of equal ten-dash strings in black. Column widths
     * come from the widest cell in each column across all rows, so long data values widen the
     * header cells too.
     */
    public void addHeader(){
        // Create a new row to be added.
            row = new TableRow(this);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            // Locals here shadow the fields of the same name; the separator row below reassigns
            // the fields.
            TextView mobileText = new TextView(this);
            mobileText.setText("Mobile");
            mobileText.setTextColor(Color.GRAY);
            mobileText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mobileText.setPadding(5, 5, 5, 0);
            row.addView(mobileText);

            TextView statusText = new TextView(this);
            statusText.setText("Status");
            statusText.setTextColor(Color.GRAY);
            statusText.setPadding(5, 5, 5, 0);
            statusText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            row.addView(statusText);

            TextView dateText = new TextView(this);
            dateText .setText("Refer Date");
            dateText .setTextColor(Color.GRAY);
            dateText .setPadding(5, 5, 5, 0);
            dateText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            row.addView(dateText);

            TextView pointText = new TextView(this);
            pointText.setText("Point");
            pointText.setPadding(5, 5, 5, 0);
            pointText.setTextColor(Color.GRAY);
            pointText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            row.addView(pointText);

        // Add row to TableLayout.
        table.addView(row,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Separator row, with zero top padding so it hugs the titles above it.
        row = new TableRow(this);
        row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        mobileText = new TextView(this);
        mobileText.setText("----------");
        mobileText.setTextColor(Color.BLACK);

        mobileText.setPadding(5, 0, 0, 0);
        mobileText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        row.addView(mobileText);

        statusText = new TextView(this);
        statusText.setText("----------");
        statusText.setTextColor(Color.BLACK);
        statusText.setPadding(5, 0, 0, 0);
        statusText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        row.addView(statusText);

        dateText = new TextView(this);
        dateText .setText("----------");
        dateText .setTextColor(Color.BLACK);
        dateText .setPadding(5, 0, 0, 0);
        dateText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        row.addView(dateText);

        pointText = new TextView(this);
        pointText.setText("----------");
        pointText.setTextColor(Color.BLACK);
        pointText.setPadding(5, 0, 0, 0);
        pointText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        row.addView(pointText);

        table.addView(row,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends one row per referral in the order REFER_LIST delivered them. Columns are colored
     * red, green, blue and black regardless of the color field. An empty list adds nothing.
     * Calling it again would duplicate every row, since nothing clears the table first.
     */
    public void populateRows(){
        for(int i=0;i<refers.size();i++)
        {
            //Create a new row to be added.
            row = new TableRow(this);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

            mobileText = new TextView(this);
            mobileText.setText(refers.get(i).getName());
            mobileText.setTextColor(Color.RED);

            mobileText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mobileText.setPadding(5, 5, 5, 5);
            row.addView(mobileText);

            statusText = new TextView(this);
            statusText.setText(refers.get(i).getEmail());
            statusText.setTextColor(Color.GREEN);
            statusText.setPadding(5, 5, 5, 5);
            statusText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            row.addView(statusText);

            dateText = new TextView(this);
            dateText .setText(refers.get(i).getMobile());
            dateText .setTextColor(Color.BLUE);
            dateText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            dateText .setPadding(5, 5, 5, 5);
            row.addView(dateText);

            pointText = new TextView(this);
            pointText.setText(refers.get(i).getRefer());
            pointText.setTextColor(Color.BLACK);
            pointText.setPadding(5, 5, 5, 5);
            pointText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            row.addView(pointText);

            // Add row to TableLayout.
            table.addView(row,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_payhistry with the payment history screen, so this screen depends on
        // that layout keeping the maintable and adView ids.
        setContentView(R.layout.activity_payhistry);

        table = findViewById(R.id.maintable);
        // The header is drawn before refers exists; addHeader never reads the list, so this order
        // is safe.
        addHeader();
        refers = new ArrayList<UserProfile>();
        session = new SessionPrefs(getApplicationContext());
        HashMap<String, String> user = session.getLoginDetails();
        apiKey = user.get("apikey");
        // appid from the session is passed to MobileAds.initialize as the ads application id; get
        // returns null if it is absent.
        appId = user.get("appid");
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, appId);

        // Gets the ad view defined in the layout.
        AdView adView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


        // POSTs only the API key to the refer-list endpoint; success and failure are handled by
        // the two listeners below.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/API_1.0/refer_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response.toString());
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing REFER_LIST key, a non-array value or a body that is not
                            // JSON throws here and skips straight to the catch.
                            JSONArray jsonArray = obj.getJSONArray("REFER_LIST");

                            // Each element must supply all five string keys read below, or
                            // getString throws and the remaining elements are not read.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject oneObject = jsonArray.getJSONObject(i);
                                // Pulling items from the array
                                UserProfile profile = new UserProfile();
                                profile.setName(oneObject.getString("to_mobile"));
                                profile.setEmail(oneObject.getString("payout_status"));
                                profile.setMobile(oneObject.getString("ref_datetime"));
                                profile.setRefer(oneObject.getString("refer_amt"));
                                profile.setOtp(oneObject.getString("color"));
                                refers.add(profile);
                            }
                            // Draws rows only after the whole array has been read. On a parse
                            // failure partway, the profiles already added stay in refers but are
                            // never shown.
                            populateRows();

                        } catch (JSONException e) {
                            // The trailing 1 here and 2 in the error listener tell the two failure
                            // paths apart, since the rest of the text is identical.
                            Toast.makeText(getApplicationContext(),
                                    "Error: No Internet Connection \n Please check you Internet Connection 1", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers transport errors, HTTP error codes and the final timeout; the table is
                // left with just its header.
                Log.e(logTag, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Error: No Internet Connection \n Please check you Internet Connection 2", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);

                // Only the key names are logged, never the API key itself.
                Log.e(logTag, "Posting params: " + params.keySet().toString());

                return params;
            }
        };
        // Same policy as the payment screen: a 60000 ms first attempt, then one retry at 60000 +
        // 60000 × 1 = 120000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,1,1.f));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
