/*
 * Keeps a process-wide reference to the Application and lazily creates one Volley request queue
 * shared by the screens. instance is set in onCreate, so getInstance returns null before then.
 * addToRequestQueue tags every request with TAG so they can be addressed as a group, and
 * attachBaseContext installs MultiDex.
 */
package com.obmetra.magic.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private RequestQueue requestQueue;
    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }


    /**
     * Created on first use from the application context, so the queue is not tied to any activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
