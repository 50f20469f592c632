/*
 * Supplies the store list's rows from two pieces of state: the row names in order and the set of
 * header positions. Header rows use a plain title layout and cannot be clicked. Every other row
 * shows a price, an icon and a description, and upgrade rows also show level indicators. Prices,
 * levels and the coin balance are read from StoreScreen statics and Hero each time a row is bound.
 * Calling notifyDataSetChanged or notifyDataSetInvalidated after a purchase is therefore what
 * refreshes the rows.
 */
package com.store.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.misaza.drop.Hero;
import com.syritia.xstahn.pinball.R;

import java.util.ArrayList;
import java.util.TreeSet;

final class StoreAdapter extends BaseAdapter {

    /**
     * Row titles in display order. Each position also indexes StoreScreen's icon and description
     * arrays.
     */
    private ArrayList items = new ArrayList();
    /**
     * Positions inserted through addItemAt. These become header rows: view type 1, and isEnabled
     * returns false for them.
     */
    private TreeSet specialRows = new TreeSet();
    final StoreScreen screen;

    private LayoutInflater inflater;

    public StoreAdapter(StoreScreen ss) {
    
        super();
        
        screen = ss;
        inflater = (LayoutInflater) screen.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * StoreScreen.onCreate calls this with an index equal to the current size, so in practice it
     * appends the row and marks it as a header.
     */
    public final void addItemAt(int index, String item) {
        
        items.add(index, item);
        specialRows.add(index);
        notifyDataSetChanged();
    }

    public final void addItem(String item) {
        
        items.add(item);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * There are two layouts, item and header. ListView only recycles a convertView into a row of
     * the same view type, so the holder in its tag always matches the layout.
     */
    public final int getViewTypeCount() {
        return 2;
    }

    public final int getItemViewType(int position) {
        return specialRows.contains(position) ? 1 : 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        
        ItemViewHolder holder;
        // A new view is inflated and given a holder only when nothing is recycled. A recycled view
        // brings its holder back through getTag.
        if (convertView == null) {
        
            holder = new ItemViewHolder();
            switch (type) {
                
                case 0:
                    convertView = inflater.inflate(R.layout.fb_store_list_item1_1, null);
                    holder.nameText = convertView.findViewById(R.id.storeTextItemName);
                    holder.coinIcon = convertView.findViewById(R.id.storeCoinIcon);
                    holder.coinText = convertView.findViewById(R.id.storeTextCoin);
                    holder.descText = convertView.findViewById(R.id.textItemIlustrate);
                    holder.iconView = convertView.findViewById(R.id.store_iv_icon);
                    holder.indicatorLayout = convertView.findViewById(R.id.store_ll_indecator);
                    break;

                case 1:
                    convertView = inflater.inflate(R.layout.fb_store_list_item0, null);
                    holder.nameText = convertView.findViewById(R.id.textItemClassName);
                    break;

            }
        convertView.setTag(holder);
        }
        else holder = (ItemViewHolder) convertView.getTag(); 
        
        switch (type) {
        
            case 0:
                
                // The first row after the first header shows no price. It gets the alternate
                // background, and its coin text and icon are hidden.
                if (position == StoreScreen.itemClassIndex[0] + 1) {
                    convertView.setBackgroundResource(R.drawable.fb_store_selector0);
                    holder.coinText.setVisibility(View.INVISIBLE);
                    holder.coinIcon.setVisibility(View.INVISIBLE);
                }
                else {
                
                convertView.setBackgroundResource(R.drawable.fb_store_selector1);
                holder.coinText.setVisibility(View.VISIBLE);
                holder.coinIcon.setVisibility(View.VISIBLE);
                // The price turns red when its absolute value exceeds Hero.coins. For example, a
                // cost of 120 with 100 coins shows red, and a cost of 80 shows black.
                if (Math.abs(StoreScreen.getCost(position)) > Hero.coins) 
                holder.coinText.setTextColor(Color.RED);
                else holder.coinText.setTextColor(Color.BLACK);
 
                // isMaxLevel compares the level with levelLimits, so a row at its limit shows
                // "MAX" instead of a gold price.
                if (StoreScreen.isMaxLevel(position)) {
                    holder.coinText.setText("MAX");
                } 
                else holder.coinText.setText(String.valueOf(screen.getCost(position)) + "G");
                }
                
                // The icon and description are indexed by list position, so iconBitmaps and
                // itemDescriptions need an entry for every row.
                holder.iconView.setImageBitmap(screen.iconBitmaps[position]);
                holder.descText.setText(StoreScreen.itemDescriptions[position]);
                
                // Only rows past the second header carry indicators. Positions 6 to 9 pair
                // levelLimits 0 to 3 with the life, ball size, bounce and wall levels. For
                // example, a limit of 4 and a level of 2 show base slots 1 to 4 and extra slots 11
                // and 12, and hide the rest.
                if (position > StoreScreen.itemClassIndex[1]) {
                
                switch (position) {
        
                    case 6:
                        
                        screen.showIndicators(screen.levelLimits[0], holder.indicatorLayout);
                        screen.showExtraIndicators(screen.lifeLevel, holder.indicatorLayout);
                        break;
                    
                    case 7:
                        
                        screen.showIndicators(screen.levelLimits[1], holder.indicatorLayout);
                        screen.showExtraIndicators(screen.ballSizeLevel, holder.indicatorLayout);
                        break;
                    
                    case 8:
                        
                        screen.showIndicators(screen.levelLimits[2], holder.indicatorLayout);
                        screen.showExtraIndicators(screen.bounceLevel, holder.indicatorLayout);
                        break;
                    
                    case 9:
                        
                        screen.showIndicators(screen.levelLimits[3], holder.indicatorLayout);
                        screen.showExtraIndicators(screen.wallLevel, holder.indicatorLayout);
                        break;
                }
                
                    holder.indicatorLayout.setVisibility(View.VISIBLE);
                }
                else holder.indicatorLayout.setVisibility(View.GONE);
                
            // There is no break before this case, so item rows also continue here and get their
            // name text from items.
            case 1:
                holder.nameText.setText((String) items.get(position));
                break;
        
        }
        return convertView;
    }

    /**
     * Header rows return false, so the ListView neither highlights them nor passes their clicks to
     * StoreItemClickListener.
     */
    public final boolean isEnabled(int position) {
        return !specialRows.contains(position);
    }

};
