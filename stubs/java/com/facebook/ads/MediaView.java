/*
 * Stand-in for the Audience Network ad SDK (an ad service is not rebuilt here): only the members
 * that the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws only the background that its layout gives it.
 */
public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
