/*
 * Horizontal scroll view whose requestChildFocus override skips the superclass handling, so a
 * child gaining focus is not scrolled into view.
 */
package com.bradatix.txrx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public final class NoAutoScrollHorizontalScrollView extends HorizontalScrollView {
    public NoAutoScrollHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // prevent auto-scroll
    }
}
