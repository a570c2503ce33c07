/*
 * Sets up the app once per process, before any screen runs. It turns on Firebase's on-disk cache
 * for the Realtime Database. It also registers lifecycle callbacks; only the destroy callback does
 * anything, walking the destroyed screen's view tree and unbinding the adapter of every
 * RecyclerView it meets.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.FirebaseDatabase;

public class MyApp extends Application {
    private static FirebaseDatabase mDatabase;
    public void onCreate() {
        super.onCreate();
        // Firebase accepts this only before the database instance is first used elsewhere, which
        // is why it runs in Application.onCreate.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The screens keep their list adapters in static fields; a closed screen's lists let go of
                // them, so that the adapter does not keep the closed screen.
                View decor = activity.getWindow().peekDecorView();
                if (decor != null) {
                    detachLists(decor);
                }
            }

            // The remaining callbacks do nothing; the interface requires all of them.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Walks the tree depth-first. RecyclerView is tested before ViewGroup, so the walk stops at a
     * list and never visits its row views.
     */
    private static void detachLists(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setAdapter(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                detachLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
