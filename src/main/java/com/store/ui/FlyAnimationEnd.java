package com.store.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Message payload for a finished fly: the icon copy and the container it was added to.
 */
public final class FlyAnimationEnd {

    public ImageView flyView = null;
    public RelativeLayout container = null;
    final StoreScreen screen;
    public FlyAnimationEnd(StoreScreen screen1, ImageView imageview, RelativeLayout relativelayout)
    {
        
        flyView = null;
        container = null;
        screen = screen1;
        flyView = imageview;
        container = relativelayout;
    }
}
