package com.bradatix.txrx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView subclass that disables the automatic scrolling that occurs
 * when focus changes within itself.
 */
public final class NoAutoScrollScrollView extends ScrollView {
    public NoAutoScrollScrollView(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr applies no theme default scroll view style.
        super(context, attrs, 0);
    }

    /**
     * Since super is not called, the focus request is not passed up to ancestors either.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // Prevent automatic scrolling to the newly focused child.
        // Do nothing here: this avoids the ScrollView adjusting its scroll position
        // when a child requests focus.
    }
}
