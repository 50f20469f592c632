/*
 * Builds the store screen: it inflates the layout, loads names, descriptions, prices and level
 * limits from resources into static arrays, and fills a StoreAdapter list whose taps go to
 * StoreItemClickListener. Upgrade levels and prices are static, so every instance shares them, and
 * the adapter and listener read them through getCost and isMaxLevel. The screen also listens for
 * the end of each icon flight and passes the flown copy to EngineActivity.handler. onCreate must
 * run before onShow, because onShow refreshes the adapter that onCreate creates.
 */
package com.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.MusicPlayer;
import com.misaza.drop.Hero;
import com.misaza.util.GameUtils;
import com.ui.base.AbstractView;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.R;

import game.CGame;

import java.util.LinkedList;

public final class StoreScreen extends AbstractView implements
		Animation.AnimationListener {

	/**
	 * selectedIndex is the row the list is scrolled to when it is created.
	 */
	public static int selectedIndex = 0, levelStartCoins = 0; 

	/**
	 * Maximum levels for life, ball size, bounce and wall, in that order, from store_ball_level.
	 */
	static int[] levelLimits = null;
	/**
	 * Current upgrade levels. getCost uses each one as an index into its price array.
	 */
	public static int lifeLevel = 0, ballSizeLevel = 0, bounceLevel = 1, wallLevel = 1;

	/**
	 * Counter icon centers as x,y pairs, filled on the first tap by the click listener. Being
	 * static, they stay cached across StoreScreen instances.
	 */
	static int[] iconCenters = null;
	
	/**
	 * Start time of the last icon flight, used for the listener's 500 ms throttle.
	 */
	static long lastFlyTime = 0;

	/**
	 * List positions of the header rows. Entries 0 and 1 split the list into the consumable
	 * section and the upgrade section.
	 */
	static int[] itemClassIndex = null;

	/**
	 * itemPrices is indexed by list position. The other four arrays are indexed by the current
	 * upgrade level.
	 */
	public static int[] itemPrices = null, lifePrices = null, ballSizePrices = null,
					 ballBounceTimePrices = null, wallLengthPrices = null;

	private static String[] itemNames = null;

	static String[] itemDescriptions = null;

	StoreAdapter adapter;

	TextView coinText = null, item1CountText = null,
			 item2CountText = null, item3CountText = null;

	RelativeLayout flyContainer = null;

	/**
	 * One raw icon per list row, in row order. onCreate decodes them into iconBitmaps.
	 */
	private int iconResIds[] = { R.raw.fb_potion_of_slow, R.raw.fb_tab_joy, R.raw.fb_potion_of_slow, R.raw.fb_firewall,
								 R.raw.fb_firewave, R.raw.fb_life_points, R.raw.fb_life_points, R.raw.fb_fire_ball_size,
								 R.raw.fb_rebound_time, R.raw.fb_firewall_size };

	Bitmap iconBitmaps[] = null;

	/**
	 * Icon copies whose flight animation is still running.
	 */
	LinkedList flyingViews = new LinkedList();

	public StoreScreen(Context context) {
		super(context);
		iconBitmaps = new Bitmap[iconResIds.length];
	}

	/**
	 * Returns a view's center in window coordinates: its location plus half its measured width and
	 * height. The result is only meaningful after layout.
	 */
	final int[] getCenterOnScreen(int resId) {

		ImageView view = this.view.findViewById(resId);
		int ret[] = new int[2];
		int loc[] = new int[2];
		view.getLocationInWindow(loc);
		ret[0] = loc[0] + view.getMeasuredWidth() / 2;
		ret[1] = loc[1] + view.getMeasuredHeight() / 2;

		return ret;
	}

	@Override
	public final void onCreate() {

		view = LayoutInflater.from(context).inflate(R.layout.fb_store, null);
		flyContainer = view
				.findViewById(R.id.store_RL_for_fly);
		adapter = new StoreAdapter(this);
		loadResources(context);
		for (int index = 0; index < iconResIds.length; index++) iconBitmaps[index] = GameUtils.loadRawBitmap(iconResIds[index]);

		// Each name whose index appears in itemClassIndex is added as a header at that index, and
		// every other name is appended. Exactly one row is added per name, so a header's index
		// always equals the current size. For example, with itemClassIndex {0, 5}, names 0 and 5
		// become headers.
		for (int i = 0; i < itemNames.length; i++)
			for (int j = 0;; j++) {
				if (j >= itemClassIndex.length) {
					adapter.addItem(itemNames[i]);
					break;
				}
				if (itemClassIndex[j] == i) {
					adapter.addItemAt(itemClassIndex[j], itemNames[i]);
					break;
				}
			}

		ListView lv = view.findViewById(R.id.store_listview);
		lv.setAdapter(adapter);
		lv.setSelection(selectedIndex);
		lv.setOnItemClickListener(new StoreItemClickListener(this));
	}

	@Override
	public final void onShow() {
		
		// The coin total comes from CGame.hudStats, while the three counters come from Hero.
		MusicPlayer.stop();
		coinText = this.view.findViewById(R.id.store_tv_1);
		coinText.setText(String.valueOf(CGame.hudStats.getCoinTotal()));
		item1CountText = this.view.findViewById(R.id.store_tv_2);
		item1CountText.setText(String.valueOf(Hero.getGold()));
		item2CountText = this.view.findViewById(R.id.store_tv_3);
		item2CountText.setText(String.valueOf(Hero.getWood()));
		item3CountText = this.view.findViewById(R.id.store_tv_4);
		item3CountText.setText(String.valueOf(Hero.getFood()));
		// Rebinds rows so prices and colors reflect the balance at the time the screen is shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onRelease() {
		this.view = null;
		this.context = null;
	}

	@Override
	public final void onLeave() {
	}

	@Override
	public final void afterShow() {
		CGame.changeState(32);
	}

	public static void loadResources(Context context) {

        // Loads only once per process: lifePrices stays non-null after the first call, so later
        // calls reuse the cached arrays.
        if (lifePrices == null) {

            itemClassIndex = context.getResources().getIntArray(R.array.item_class_index);
            itemNames = context.getResources().getStringArray(R.array.item_name);
            itemDescriptions = context.getResources().getStringArray(R.array.item_illustrate);
            itemPrices = context.getResources().getIntArray(R.array.item_price);
            lifePrices = context.getResources().getIntArray(R.array.price_life);
            ballSizePrices = context.getResources().getIntArray(R.array.price_ball_size);
            ballBounceTimePrices = context.getResources().getIntArray(R.array.price_ball_bounce_time);
            wallLengthPrices = context.getResources().getIntArray(R.array.price_wall_length);

            levelLimits = context.getResources().getIntArray(R.array.store_ball_level);
        }
    }

	public static int getCost(int itemId) {

        int cost = 0;

        // Rows 6 to 9 charge the price at their current level, or Integer.MAX_VALUE once the level
        // equals the price array's length. For example, with four life prices, lifeLevel 3 returns
        // lifePrices[3] and lifeLevel 4 returns Integer.MAX_VALUE. Rows 2 to 4 read itemPrices by
        // position, and every other row costs 0.
        switch (itemId) {

        case 6:

            if (lifeLevel != lifePrices.length) {
                cost = lifePrices[lifeLevel];
            }
            else {
                cost = Integer.MAX_VALUE;
            }
            break;

        case 7:

            if (ballSizeLevel != ballSizePrices.length) {
                cost = ballSizePrices[ballSizeLevel];
            }
            else {
                cost = Integer.MAX_VALUE;
            }
            break;

        case 8:

            if (bounceLevel != ballBounceTimePrices.length) {
                cost = ballBounceTimePrices[bounceLevel];
            }
            else {
                cost = Integer.MAX_VALUE;
            }
            break;

        case 9:

            if (wallLevel != wallLengthPrices.length) {
                cost = wallLengthPrices[wallLevel];
            }
            else {
                cost = Integer.MAX_VALUE;
            }
            break;

        case 2:
        case 3:
        case 4:

            cost = itemPrices[itemId];
            break;

        default:

            cost = 0;
        }

        return cost;
	}

	// true once the upgrade in this row has reached its level limit
	static boolean isMaxLevel(int itemId) {

        // Only rows 6 to 9 can be at their limit. Every other row returns false.
        boolean max = true;

        switch (itemId) {

        case 6:
            if (lifeLevel != levelLimits[0]) {
                max = false;
            }
            break;

        case 7:
            if (ballSizeLevel != levelLimits[1]) {
                max = false;
            }
            break;

        case 8:
            if (bounceLevel != levelLimits[2]) {
                max = false;
            }
            break;

        case 9:
            if (wallLevel != levelLimits[3]) {
                max = false;
            }
            break;

        default:
            max = false;
        }

        return max;
	}

	/**
	 * level indexes Hero.lifeByLevel, so it must be below that array's length.
	 */
	public static void setLifeLevel(int level) {
		
		lifeLevel = level;
		// Keeps Hero.life in step with the new level.
		Hero.life = Hero.lifeByLevel[level];
	}

	public static void setBallSizeLevel(int level) {
		
		ballSizeLevel = level;
		// Keeps Hero's maximum scale in step with the level. The level indexes Hero.scales.
		Hero.setMaxScale(Hero.scales[level]);
	}

	/**
	 * level indexes Hero.bouncesByLevel and must be in range.
	 */
	public static void setBounceLevel(int level) {
		
		bounceLevel = level;
		Hero.setMaxBounces(Hero.bouncesByLevel[level]);
	}

	public static void setWallLevel(int level) {
		// The wall level is only stored here, with no Hero stat updated.
		wallLevel = level;
	}

    /**
     * Both switches rely on fall-through. The first shows slots 1 up to indicators, and the second
     * hides slots indicators + 1 through 6. For example, 4 shows slots 1 to 4 and hides 5 and 6, 0
     * hides all, and 6 shows all. Values outside 0 to 6 leave every slot unchanged.
     */
    public static void showIndicators(int indicators, LinearLayout ll_indicator) {
        
        switch (indicators) {
        
        case 6:
            
            ll_indicator.findViewById(R.id.store_rl_indecator6).setVisibility(View.VISIBLE);
        case 5:
            
            ll_indicator.findViewById(R.id.store_rl_indecator5).setVisibility(View.VISIBLE);
        case 4:
            
            ll_indicator.findViewById(R.id.store_rl_indecator4).setVisibility(View.VISIBLE);
        case 3:
            
            ll_indicator.findViewById(R.id.store_rl_indecator3).setVisibility(View.VISIBLE);
        case 2:
            
            ll_indicator.findViewById(R.id.store_rl_indecator2).setVisibility(View.VISIBLE);
        case 1:
            
            ll_indicator.findViewById(R.id.store_rl_indecator1).setVisibility(View.VISIBLE);
            break;
        }

        switch (indicators + 1) {
        
        case 1:
            
            ll_indicator.findViewById(R.id.store_rl_indecator1).setVisibility(View.INVISIBLE);
        case 2:
            
            ll_indicator.findViewById(R.id.store_rl_indecator2).setVisibility(View.INVISIBLE);
        case 3:
            
            ll_indicator.findViewById(R.id.store_rl_indecator3).setVisibility(View.INVISIBLE);
        case 4:
            
            ll_indicator.findViewById(R.id.store_rl_indecator4).setVisibility(View.INVISIBLE);
        case 5:
            
            ll_indicator.findViewById(R.id.store_rl_indecator5).setVisibility(View.INVISIBLE);
        case 6:
            
            ll_indicator.findViewById(R.id.store_rl_indecator6).setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**
     * Same fall-through scheme as showIndicators, applied to extra slots 11 to 16.
     */
    public static void showExtraIndicators(int indicators, LinearLayout ll_indicator) {
        
        switch (indicators) {
        
        case 6:
            
            ll_indicator.findViewById(R.id.store_rl_indecator16).setVisibility(View.VISIBLE);
        case 5:
            
            ll_indicator.findViewById(R.id.store_rl_indecator15).setVisibility(View.VISIBLE);
        case 4:
            
            ll_indicator.findViewById(R.id.store_rl_indecator14).setVisibility(View.VISIBLE);
        case 3:
            
            ll_indicator.findViewById(R.id.store_rl_indecator13).setVisibility(View.VISIBLE);
        case 2:
            
            ll_indicator.findViewById(R.id.store_rl_indecator12).setVisibility(View.VISIBLE);
        case 1:
            
            ll_indicator.findViewById(R.id.store_rl_indecator11).setVisibility(View.VISIBLE);
            break;
        }

        switch (indicators + 1) {
        
        case 1:
            
            ll_indicator.findViewById(R.id.store_rl_indecator11).setVisibility(View.INVISIBLE);
        case 2:
            
            ll_indicator.findViewById(R.id.store_rl_indecator12).setVisibility(View.INVISIBLE);
        case 3:
            
            ll_indicator.findViewById(R.id.store_rl_indecator13).setVisibility(View.INVISIBLE);
        case 4:
            
            ll_indicator.findViewById(R.id.store_rl_indecator14).setVisibility(View.INVISIBLE);
        case 5:
            
            ll_indicator.findViewById(R.id.store_rl_indecator15).setVisibility(View.INVISIBLE);
        case 6:
            
            ll_indicator.findViewById(R.id.store_rl_indecator16).setVisibility(View.INVISIBLE);
            break;
        }
    }

	public final void onAnimationEnd(Animation animation) {

		ImageView iv;
		FlyAnimationEnd fae;
		Message msg;
		// Walks backwards, so removing a match does not shift entries that have not been visited
		// yet. Each match is posted as message 14, carrying a FlyAnimationEnd, after 100 ms.
		int i = flyingViews.size() - 1;

		while (i >= 0) {
			
			iv = (ImageView) flyingViews.get(i);
			if (iv.getAnimation() == animation) {
				fae = new FlyAnimationEnd(this, iv, flyContainer);
				msg = new Message();
				msg.what = 14;
				msg.obj = fae;
				EngineActivity.handler.sendMessageDelayed(msg, 100L);
				flyingViews.remove(iv);
			}
			i--;
		}
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}
}
