/*
 * Identity interpolator for the icon's flight translation. It returns the elapsed fraction
 * unchanged, giving constant speed.
 */
package com.store.ui;

import android.view.animation.Interpolator;

 final class StoreInterpolator implements Interpolator
  {

    final StoreScreen screen;
    StoreInterpolator(StoreScreen screen)
    {
        this.screen = screen;
    }

    public final float getInterpolation(float f)
    {
        return f;
    }
};
