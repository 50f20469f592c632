/*
 * Handles a tap on a store row. If Hero.coins covers the row's cost, it charges the cost, applies
 * the purchase, and refreshes the counters and the list. Otherwise it may open a dialog offering
 * more coins. Consumable rows also launch a copy of the row icon that shrinks and flies to its
 * counter icon. StoreScreen listens for the end of that animation and hands the copy to
 * EngineActivity.handler. Icon centers, the last flight time and the upgrade levels live in
 * StoreScreen statics, so they carry over between taps.
 */
package com.store.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braratro.systemui.MyDialog;
import com.misaza.drop.Hero;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.R;

import game.CGame;

final class StoreItemClickListener implements AdapterView.OnItemClickListener {

    final StoreScreen screen;
    
    StoreItemClickListener(StoreScreen ss) {
        screen = ss;
    }
    
    public final void onItemClick(AdapterView parent, View view, int position, long logItemID) {
        
        AnimationSet flySet;
        ScaleAnimation shrink;
        TranslateAnimation move;
        
        // centers of the four counter icons, measured once
        if (screen.iconCenters == null) {
            
            screen.iconCenters = new int[8];
            int[] center = screen.getCenterOnScreen(R.id.store_iv_1);
            screen.iconCenters[0] = center[0];
            screen.iconCenters[1] = center[1];
            center = screen.getCenterOnScreen(R.id.store_iv_2);
            screen.iconCenters[2] = center[0];
            screen.iconCenters[3] = center[1];
            center = screen.getCenterOnScreen(R.id.store_iv_3);
            screen.iconCenters[4] = center[0];
            screen.iconCenters[5] = center[1];
            center = screen.getCenterOnScreen(R.id.store_iv_4);
            screen.iconCenters[6] = center[0];
            screen.iconCenters[7] = center[1];
        }
        
        // Every path through the body ends in a return, so it runs at most once and acts as an
        // affordability test. A cost of Integer.MAX_VALUE fails it for any smaller balance.
        while (Math.abs(StoreScreen.getCost(position)) <= Hero.coins) {
              
             if( StoreScreen.itemClassIndex[0] + 1 == position)
              {
                if( GameData.soundEnabled && !EngineActivity.instance.ready )
                {
                    // this row has no action of its own
                }
              }
              else if( StoreScreen.itemClassIndex[0] + 1 < position && position < StoreScreen.itemClassIndex[1])
              {
                // Taps within 500 ms of the last flight return before any coins are taken, so a
                // fast double tap buys only once.
                if( System.currentTimeMillis() - StoreScreen.lastFlyTime < 500L ) return;
                boolean flag_canFly = true;
                
                // Rows 2, 3 and 4 stop buying once their Hero count reaches 99. Other rows in this
                // range always fly.
                switch(position)
                {
                    case 2:  flag_canFly = Hero.getGold() < 99;
                    break;
                        
                    case 3:  flag_canFly = Hero.getWood() < 99;
                    break;
                        
                    case 4:  flag_canFly = Hero.getFood() < 99;
                    break;
                }
                
                if( !flag_canFly ) return;
 
                StoreScreen.lastFlyTime = System.currentTimeMillis();

                EngineActivity.soundPlayer.play(11);
                
                // The copy starts at the row icon's size and window position. Those window
                // coordinates are used as margins inside flyContainer.
                ImageView imageView = view.findViewById(R.id.store_iv_icon);
                
                int aimX = 0;
                int aimY = 0;
                int offset[] = { 0, 0 };
                aimX = imageView.getMeasuredWidth();
                aimY = imageView.getMeasuredHeight();
                imageView.getLocationInWindow(offset);
                ImageView flyImageView = new ImageView(screen.context);
                flyImageView.setImageBitmap(screen.iconBitmaps[position]);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aimX, aimY);
                
                Log.e("w", String.valueOf(aimX));
                Log.e("h", String.valueOf(aimY));
                
                params.setMargins(
                          offset[0], 
                          offset[1], 
                          offset[0] + aimX, 
                          offset[1] + aimY); 
                
                flyImageView.setLayoutParams(params);
                screen.flyContainer.addView(flyImageView);
                screen.flyingViews.add(flyImageView);
                
                
                // Passing false lets each child keep its own interpolator. The copy first shrinks
                // about its own center to half width and 0.4 height over 300 ms. Then, after a 300
                // ms start offset, it moves to the counter.
                flySet = new AnimationSet(false);
                int[] startCenter = new int[2];
                imageView.getLocationInWindow(startCenter);
                startCenter[0] += imageView.getMeasuredWidth() / 2;
                startCenter[1] += imageView.getMeasuredHeight() / 2;
                shrink = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.4F, 1, 0.5F, 1, 0.5F);
                shrink.setDuration(300L);
                flySet.addAnimation(shrink);
                // Row 2 targets iconCenters 2 and 3 (store_iv_2), row 3 targets 4 and 5, and row 4
                // targets 6 and 7. The delta runs from the copy's center to that counter's center.
                int deltaX = screen.iconCenters[(position - 1) * 2] - startCenter[0];
                int deltaY = screen.iconCenters[1 + (position - 1) * 2] - startCenter[1];
                move = new TranslateAnimation(0.0F, deltaX, 0.0F, deltaY);
                move.setStartOffset(300L);
                // The duration is one millisecond per pixel of straight-line distance. For
                // example, deltaX 300 and deltaY 400 give 500 ms, so every flight moves at the
                // same speed.
                move.setDuration((long) Math.pow(deltaX * deltaX + deltaY * deltaY, 0.5D));
                flySet.addAnimation(move);
                move.setInterpolator(new StoreInterpolator(screen));
                // StoreScreen.onAnimationEnd matches the finished set against flyingViews to find
                // this copy.
                flySet.setAnimationListener(screen);
                
                flyImageView.startAnimation(flySet);
                
              }
              else if( position > StoreScreen.itemClassIndex[1] )
                EngineActivity.soundPlayer.play(12);

              // Every affordable row that reaches this point is charged its cost's absolute value.
              Hero.coins -= Math.abs(StoreScreen.getCost(position));

              // Consumables add one to their Hero count and update the matching counter text.
              // Upgrade rows raise their level by one, through the StoreScreen setter where one is
              // used, so Hero stats follow the new level.
              switch(position)
              {
                case 2:
                  Hero.tryAddGold(1);
                  screen.item1CountText.setText(String.valueOf(Hero.getGold()));
                  screen.item1CountText.invalidate();
                  break;

                case 3:
                  Hero.tryAddWood(1);
                  screen.item2CountText.setText( String.valueOf(Hero.getWood()) );
                  screen.item2CountText.invalidate();
                  break;

                case 4:
                  Hero.tryAddFood(1);
                  screen.item3CountText.setText(String.valueOf(Hero.getFood()));
                  screen.item3CountText.invalidate();
                  break;


                case 6:
                  // Returns when the level already equals its limit, which skips the list and coin
                  // text refresh below.
                  if( StoreScreen.lifeLevel == StoreScreen.levelLimits[0] ) return;

                  if( StoreScreen.lifeLevel == StoreScreen.levelLimits[0] - 1 )
                      StoreScreen.setLifeLevel(StoreScreen.lifeLevel + 1);
                  else if( StoreScreen.lifeLevel < StoreScreen.levelLimits[0] )
                      StoreScreen.setLifeLevel(StoreScreen.lifeLevel + 1);
                  break;


                case 7:
                  if( StoreScreen.ballSizeLevel == StoreScreen.levelLimits[1] ) return;

                  if( StoreScreen.ballSizeLevel == StoreScreen.levelLimits[1] - 1 )
                      StoreScreen.setBallSizeLevel(StoreScreen.ballSizeLevel + 1);
                  else if( StoreScreen.ballSizeLevel < StoreScreen.levelLimits[1] )
                      StoreScreen.setBallSizeLevel(StoreScreen.ballSizeLevel + 1);
		  break;


                case 8:
                  if( StoreScreen.bounceLevel == StoreScreen.levelLimits[2] ) return;

                  if( StoreScreen.bounceLevel == StoreScreen.levelLimits[2] + 1 )
                      StoreScreen.setBounceLevel(StoreScreen.bounceLevel + 1);
                  else if( StoreScreen.bounceLevel < StoreScreen.levelLimits[2] )
                      StoreScreen.setBounceLevel(StoreScreen.bounceLevel + 1);
                  break;


                case 9:
                  if( StoreScreen.wallLevel == StoreScreen.levelLimits[3] ) return;

                  if( StoreScreen.wallLevel == StoreScreen.levelLimits[3] )
                      StoreScreen.wallLevel = StoreScreen.wallLevel + 1;
                  else if( StoreScreen.wallLevel < StoreScreen.levelLimits[3] )
                      StoreScreen.wallLevel = StoreScreen.wallLevel + 1;
                  break;
                  
              }
                // Invalidating rebinds every row, so prices, red or black text, MAX labels and
                // indicators reflect the new balance and levels.
                screen.adapter.notifyDataSetInvalidated();
                screen.coinText.setText(String.valueOf(Hero.coins));
                screen.coinText.invalidate();

          return;
        }
        // The balance is short. A row whose cost is Integer.MAX_VALUE (no price left at its level)
        // just returns, and any other row opens the get-more-coins dialog.
        if( StoreScreen.getCost(position) == Integer.MAX_VALUE ) return;

        CGame.dialog.showDialog(MyDialog.SHOWTITLEDIALOG, MyDialog.DIALOG_ID_GET_MORE_COINS);
    }
};
