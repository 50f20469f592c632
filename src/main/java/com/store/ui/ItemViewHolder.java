/*
 * Caches one store row's subviews in the row's tag so recycled rows skip lookups. Header rows fill
 * only nameText.
 */
package com.store.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    
     TextView nameText;
     ImageView coinIcon;
     TextView coinText;
     ImageView iconView;
     TextView descText;
     LinearLayout indicatorLayout;
    
};
