/*
 * Stand-in for com.wang.avi's AVLoadingIndicatorView, a loading-spinner widget that no registry
 * serves: a ProgressBar, which spins on its own, inflated from the layouts.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
