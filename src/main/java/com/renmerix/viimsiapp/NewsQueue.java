/*
 * Stores the running application object in a static field during onCreate, so getInstance gives it
 * to any code that runs after the platform has created the application, and null before that.
 */
package com.renmerix.viimsiapp;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class. It keeps the app's one Volley request queue, made from the application
 * context on the first request.
 */
public class NewsQueue extends Application {

    private static NewsQueue mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized NewsQueue getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            // Building the queue from the application context keeps it from holding on to any
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}
