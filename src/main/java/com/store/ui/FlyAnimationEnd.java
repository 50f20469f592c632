/*
 * Bundles a flown icon copy, the container it was added to, and the store screen. StoreScreen
 * posts it as a handler message when a flight animation ends.
 */
package com.store.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class FlyAnimationEnd {

    public ImageView flyView = null;
    public RelativeLayout container = null;
    final StoreScreen screen;
    public FlyAnimationEnd(StoreScreen storeScreen, ImageView flyingView, RelativeLayout flyContainer)
    {
        
        flyView = null;
        container = null;
        screen = storeScreen;
        flyView = flyingView;
        container = flyContainer;
    }
}
