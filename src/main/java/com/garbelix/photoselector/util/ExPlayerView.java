package com.garbelix.photoselector.util;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The photo selector's video preview: ExoPlayer's player view, which ExPlayerHelper drives.
 */
public class ExPlayerView extends PlayerView {
    public ExPlayerView(Context context) {
        super(context);
    }

    public ExPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
