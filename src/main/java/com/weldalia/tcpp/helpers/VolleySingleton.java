/*
 * Keeps one process-wide Volley request queue. The queue is built lazily on the first getInstance
 * call, from the application context of the Context passed in. Later calls return the same
 * instance with the existing queue, and both addToRequestQueue overloads enqueue onto it.
 * getInstance must run before any request is added, because the queue depends on the stored
 * context.
 */
package com.weldalia.tcpp.helpers;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Singleton holding the Volley request queue.
 */
public final class VolleySingleton {

    private static final VolleySingleton ourInstance;
    private RequestQueue mRequestQueue;
    /**
     * Holds the application context, not the caller's, so the singleton does not keep an activity
     * alive.
     */
    private static Context mContext;

    static {
        ourInstance = new VolleySingleton();
    }

    private VolleySingleton() {
        mRequestQueue = null;
    }

    public static VolleySingleton getInstance(final Context context) {
        if (ourInstance.mRequestQueue == null) {

            return ourInstance.init(context.getApplicationContext());

        } else {
            return ourInstance;
        }
    }

    private VolleySingleton init(final Context context) {
        mContext = context;
        mRequestQueue = getRequestQueue();
        return this;
    }

    /**
     * Creates the queue on demand if it is still null. Because of that, the add methods still work
     * after init, provided mContext has been set.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    public void addToRequestQueue(final StringRequest stringRequest) {
        getRequestQueue().add(stringRequest);
    }

    public void addToRequestQueue(final JsonObjectRequest jsonObjectRequest) {
        getRequestQueue().add(jsonObjectRequest);
    }

}
