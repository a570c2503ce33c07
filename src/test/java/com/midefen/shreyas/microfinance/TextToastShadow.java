/*
 * Replaces Toast.makeText under Robolectric so that every text toast it builds also carries the
 * framework's text-toast view.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Gives each text toast the framework's text-toast view, as a device does for targetSdkVersion 28. */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // Attaches that view on top of what the stock shadow already records for the toast.
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        // Resolves the resource to text first, so a toast made from a string id takes the same
        // path and gets the same view.
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
