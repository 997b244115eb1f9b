/*
 * Gates the home screen on a stored session and routes button taps to the other screens. onCreate
 * checks SessionPrefs before wiring any listener, so a user who is not logged in never gets
 * working buttons. The activity is the single click listener, and onClick dispatches on the tapped
 * view's id.
 */
package com.obmetra.magic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obmetra.magic.R;
import com.obmetra.magic.helper.SessionPrefs;

/**
 * Home screen. A user who is not logged in is sent to SignupActivity; otherwise each button opens
 * one screen, and log out clears the session.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before the login check, so onClick can reuse it when logging out.
     */
    private SessionPrefs sessionPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sessionPrefs = new SessionPrefs(getApplicationContext());
        // finish() does not end onCreate, so the return below is what keeps the listeners off a
        // screen that is already closing.
        if (!sessionPrefs.isLoggedIn()) {
            startActivity(new Intent(MainActivity.this, SignupActivity.class));
            finish();
            return;
        }

        findViewById(R.id.btn_earn).setOnClickListener(this);
        findViewById(R.id.btn_send_sms).setOnClickListener(this);
        findViewById(R.id.btn_invite_friends).setOnClickListener(this);
        findViewById(R.id.btn_refer_list).setOnClickListener(this);
        findViewById(R.id.btn_pay_history).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_earn:
                startActivity(new Intent(MainActivity.this, Fun_Ern_Activity.class));
                break;
            case R.id.btn_send_sms:
                startActivity(new Intent(MainActivity.this, SendSms.class));
                break;
            case R.id.btn_invite_friends:
                startActivity(new Intent(MainActivity.this, InviteFriendActivity.class));
                break;
            case R.id.btn_refer_list:
                startActivity(new Intent(MainActivity.this, ReferActivity.class));
                break;
            case R.id.btn_pay_history:
                startActivity(new Intent(MainActivity.this, PayhistryActivity.class));
                break;
            case R.id.btn_logout:
                // The session is wiped before SignupActivity starts, and finish() drops the home
                // screen so Back cannot reach it again.
                sessionPrefs.clear();
                startActivity(new Intent(MainActivity.this, SignupActivity.class));
                finish();
                break;
        }
    }
}
