/*
 * Callback that hands over a child view together with a string.
 */
package com.midefen.shreyas.microfinance;

import android.view.View;

public interface MyListener{
    void callback(View childView, String textView);
}
