/*
 * Callbacks for a tap or a long press on a list item at a given position.
 */
package com.midefen.shreyas.microfinance;

import android.view.View;

public interface ClickListener {
    void onPositionClicked(View view, int position);
    void onLongClicked(View view, int position);
}
