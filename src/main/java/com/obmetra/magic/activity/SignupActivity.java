/*
 * Collects a user's name, email, mobile number and referral code on the first page of a two-page
 * pager, then sends them encrypted to a signup endpoint to request a one-time code. When the
 * request succeeds, it switches to the second page, where the code is entered. submitSignup builds
 * and encrypts a JSON payload into encryptedData, checks the input, saves the mobile number to
 * SessionPrefs and calls requestOtp, whose POST carries encryptedData as the "data" parameter. The
 * waiting-for-SMS flag in SessionPrefs is set on success, cleared by the edit-mobile button and
 * read in onCreate, so a recreated activity reopens on the code page. verifyOtp hands the code and
 * referral to HttpService instead of posting them itself, and users already logged in are
 * forwarded to MainActivity.
 */
package com.obmetra.magic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.obmetra.magic.helper.SessionPrefs;
import com.obmetra.magic.service.HttpService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = SignupActivity.class.getSimpleName();
    private Button requestSmsButton;
    private ImageButton editMobileButton;
    private Button verifyOtpButton;
    private EditText nameInput;
    private EditText emailInput;
    private EditText mobileInput;
    private EditText referInput;
    private EditText otpInput;
    private TextView editMobileText;
    private ProgressBar progressBar;
    private SessionPrefs sessionPrefs;
    private ViewPager viewPager;
    private OtpPagerAdapter pagerAdapter;
    private LinearLayout editMobileLayout;
    /**
     * Filled by submitSignup before requestOtp queues the request; getParams reads it only when
     * Volley builds the body, so it must be set before queuing.
     */
    private String encryptedData;

    /**
     * Set only in onCreate from the active network type; stays null when a network is active but
     * is neither Wi-Fi nor mobile.
     */
    String statusMessage;

    CryptoHelper cryptoHelper = new CryptoHelper();



    /**
     * Only encryptedData is sent, and it already carries the name, email and mobile. The response
     * must be JSON with a boolean "error" and a string "message"; any other body ends in the
     * JSONException branch.
     */
    private void requestOtp(final String name, final String email, final String mobile) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/API_1.0/signup.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String message = jObj.getString("message");

                    if (!error) {
                        // The flag is persisted before the page changes so that onCreate can put a
                        // recreated activity back on the code page.
                        sessionPrefs.setWaitingForSms(true);

                        viewPager.setCurrentItem(1);

                        // Shows the number that submitSignup saved just before this request was
                        // queued.
                        editMobileText.setText(sessionPrefs.getMobileNumber());
                        editMobileLayout.setVisibility(View.VISIBLE);


                        Toast.makeText(getApplicationContext(),
                                message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Error: " + message,
                                Toast.LENGTH_LONG).show();

                    }
                    // The spinner is hidden in both the success and the server-error branches.
                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks the "error" or "message" field.
                    Toast.makeText(getApplicationContext(),
                            "Error:You are transfer many OTP today", Toast.LENGTH_LONG).show();

                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error:You are transfer many OTP today");
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data",encryptedData);

                Log.e(TAG, "Posting params: " + params.toString());

                return params;
            }

        };

        // Gives a 60000 ms first timeout and one retry; the 1.0 backoff multiplier adds the
        // current timeout to itself, so the retry waits 120000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1,  1.0f));


        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Requires exactly ten ASCII digits. For example, "98765 43210" fails on the space and
     * "+919876543210" fails on the '+' and the length; callers trim only the outer whitespace.
     */
    private static boolean isValidMobile(String phone) {
        return phone.matches("^[0-9]{10}$");
    }

    private void submitSignup() {

        final String name = nameInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        final String mobile = mobileInput.getText().toString().trim();
        final String refer = referInput.getText().toString().trim();

        // Three fresh random UUIDs go under "id", "id1" and "id2", interleaved with the user
        // fields, so two submissions of the same form give different payloads.
        String id1 = UUID.randomUUID().toString();
        String id2 = UUID.randomUUID().toString();
        String id3 = UUID.randomUUID().toString();

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("id", id1);
            jsonObj.put("name", name);
            jsonObj.put("id1", id2);
            jsonObj.put("email", email);
            jsonObj.put("id2", id3);
            jsonObj.put("mobile", mobile);
            jsonObj.put("refer", refer);

            // If encoding or encryption throws, encryptedData keeps its previous value (null on
            // the first call) and the exception message is toasted, but the checks below still
            // run.
            encryptedData = CryptoHelper.encode(cryptoHelper.encrypt(jsonObj.toString()));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // The checks run in order: name and email non-empty, then the email pattern, then the
        // mobile format. Only when all pass is the number saved and the request sent; the referral
        // may be empty.
        if (name.length() != 0 && email.length() != 0) {

            if (!isValidEmail(email)) {
                emailInput.setError("Please Enter Valid Email");

            } else {

                if (isValidMobile(mobile)) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Saved before the request so onResponse can show it through getMobileNumber.
                    sessionPrefs.saveMobileNumber(mobile);
                    requestOtp(name, email, mobile);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                }

            }
        } else {
            Toast.makeText(getApplicationContext(), "Please enter your details", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Does not contact the server itself. The code and referral go to HttpService as the "otp" and
     * "refer" extras, and the spinner is hidden right after startService.
     */
    private void verifyOtp() {
        final String otp = otpInput.getText().toString().trim();
        final String refer = referInput.getText().toString().trim();

        if (!otp.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            Intent intent = new Intent(getApplicationContext(), HttpService.class);
            intent.putExtra("otp", otp);
            intent.putExtra("refer", refer);
            startService(intent);
            progressBar.setVisibility(View.GONE);

        } else {
            Toast.makeText(getApplicationContext(), "Please enter the OTP", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * One listener serves the three buttons registered in onCreate. Edit-mobile returns to page 0,
     * hides the number bar and clears the waiting flag, so a restart opens on the details page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_request_sms:
                submitSignup();
                break;
            case R.id.btn_verify_otp:
                verifyOtp();
                break;
            case R.id.btn_edit_mobile:
                viewPager.setCurrentItem(0);
                editMobileLayout.setVisibility(View.GONE);
                sessionPrefs.setWaitingForSms(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // The toast reports Wi-Fi, mobile data or no connection, and the screen is built
        // regardless of the result.
        Context ctx = this.getApplicationContext();
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                statusMessage = "You are connected to a WiFi Network";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                statusMessage = "You are connected to a Mobile Network";
            }
        } else {
            statusMessage = "No internet Connectivity";
        }

        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();

        viewPager = findViewById(R.id.viewPagerVertical);
        nameInput = findViewById(R.id.inputName);
        emailInput = findViewById(R.id.inputEmail);
        mobileInput = findViewById(R.id.inputMobile);
        referInput = findViewById(R.id.inputRefer);
        otpInput = findViewById(R.id.inputOtp);
        requestSmsButton = findViewById(R.id.btn_request_sms);
        verifyOtpButton = findViewById(R.id.btn_verify_otp);
        progressBar = findViewById(R.id.progressBar);
        editMobileButton = findViewById(R.id.btn_edit_mobile);
        editMobileText = findViewById(R.id.txt_edit_mobile);
        editMobileLayout = findViewById(R.id.layout_edit_mobile);


        editMobileButton.setOnClickListener(this);
        requestSmsButton.setOnClickListener(this);
        verifyOtpButton.setOnClickListener(this);
        editMobileLayout.setVisibility(View.GONE);

        // finish() only schedules this activity's end, so onCreate still runs the pager setup
        // below even when redirecting to MainActivity.
        sessionPrefs = new SessionPrefs(this);
        if (sessionPrefs.isLoggedIn()) {
            Intent intent = new Intent(SignupActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }


        pagerAdapter = new OtpPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        // Reopens the code page when an earlier request succeeded and was not cancelled by the
        // edit-mobile button.
        if(sessionPrefs.isWaitingForSms()) {
            viewPager.setCurrentItem(1);
            editMobileLayout.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Inflates nothing. It returns views that already exist in activity_signup, layout_sms for
     * page 0 and layout_otp for page 1, and getCount of 2 keeps positions within those cases.
     */
    class OtpPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.layout_sms;
                    break;
                case 1:
                    resId = R.id.layout_otp;
                    break;
            }
            return findViewById(resId);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object from instantiateItem is the page view itself, so an identity comparison
            // is enough.
            return view == object;
        }
    }
}
