package com.obmetra.magic.app;

import android.app.Application;
import android.content.Context;
import android.support.b.a;

import com.a.a.a.j;
import com.a.a.k;
import com.a.a.l;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private l requestQueue;
    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }


    /**
     * Created lazily on first use from the application context, so it is not tied to any activity.
     */
    public l getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = j.a(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(k<T> req) {
        // Every request is tagged with TAG before it is queued.
        req.a((Object) TAG);
        getRequestQueue().a(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.a(this);
    }
}
