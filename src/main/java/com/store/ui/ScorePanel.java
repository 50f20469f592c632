/*
 * Builds the end-of-stage score screen. On each show it turns remaining life and the prince count
 * into bonus energy, fills the text fields from CGame counters, and derives a one-to-three star
 * rating from energy per miss. It then stores that rating in GameData for the selected stage if it
 * beats the stored one. It reads and resets shared static game state, and onShow needs onCreate to
 * have inflated the view and loaded the glow animation first.
 */
package com.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.MusicPlayer;
import com.misaza.util.GameUtils;
import com.ui.base.AbstractView;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.R;

import game.CGame;
import game.behavior.Flyer;

public final class ScorePanel extends AbstractView
{
	public static int sceneIndex = 0;
	private Animation lightAnim = null;
	public ScorePanel(final Context context) 
	{
		super(context);
		alignMode = 0;
		layerOrder = -1;
	}
	@Override
	public final void onCreate()
	{
		view = LayoutInflater.from(context).inflate(R.layout.fb_show_score, null);
		
		lightAnim = AnimationUtils.loadAnimation(context, R.anim.fb_show_score_light);
		ImageView im_light = view.findViewById(R.id.show_score_iv_light);
		// The glow animation is attached once here and started again on each onShow.
		im_light.setAnimation(lightAnim);
	}
	@Override
	public final void afterShow()
	{
	}
	@Override
	public final void onLeave()
	{
		// Cleared before the base onLeave runs, so the base code already sees zero.
		AbstractView.defaultScaleX = 0;
		super.onLeave();
	}
	@Override
	public final void onShow()
	{
		//关卡
		if (CGame.noReplay)
		{
			// The replay button hides while CGame.noReplay is set; the same flag also blocks
			// saving the rating further down.
			view.findViewById(R.id.showScore_replay).setVisibility(View.INVISIBLE);
		}
		else
		{
			view.findViewById(R.id.showScore_replay).setVisibility(View.VISIBLE);
		}
		
		//播放音效
		MusicPlayer.play(8);
		
		// The rate button shows only when the roll is below 20; otherwise GONE removes it from the
		// layout.
		int rateRoll =  GameUtils.randomInRange(0, 100);
		if (rateRoll<20)
		{
			//显示好评
			view.findViewById(R.id.show_score_bt_rate).setVisibility(View.VISIBLE);
		}
		else
		{
			view.findViewById(R.id.show_score_bt_rate).setVisibility(View.GONE);
		}
		
		// Every four points of life count as one unit, by integer division. A life of 10 gives 2
		// units worth 200 points, and 3 princes add 1500, so 1700 is offered to tryAddEnergy.
		final int blood = CGame.hudStats.getLife()/4;
		final int prince = CGame.princeCount;
		final int pst = CGame.pstCount;
		final int blood_pt = blood*100;
		final int prince_pt = prince*500;
		
		CGame.hudStats.tryAddEnergy(blood_pt+prince_pt);
		
		// Energy is read after the bonus attempt, so the shown score includes whatever
		// tryAddEnergy accepted.
		final int score = CGame.hudStats.getEnergy();
		
		TextView tv_blood = view.findViewById(R.id.show_score_blood);
		tv_blood.setText("x "+String.valueOf(blood));
		
		TextView tv_blood_pt = view.findViewById(R.id.show_score_blood_pts);
		tv_blood_pt.setText(String.valueOf(blood_pt));
		
		TextView tv_prince = view.findViewById(R.id.show_score_prince);
		tv_prince.setText("x "+String.valueOf(prince));
		
		TextView tv_prince_pt = view.findViewById(R.id.show_score_prince_pts);
		tv_prince_pt.setText(String.valueOf(prince_pt));
		
		TextView tv_pst = view.findViewById(R.id.show_score_pst);
		tv_pst.setText("x "+String.valueOf(pst));
		//点券
		TextView tv_dianquan_pt = view.findViewById(R.id.show_score_tv_dianquan_pts);
		tv_dianquan_pt.setText(String.valueOf(CGame.dianquanPoints)); 
		//积分
		TextView tv_score = view.findViewById(R.id.show_score_tv_pts);
		tv_score.setText(String.valueOf(score));
		
		//增加的金钱
		TextView tv_beAddedMoney = view.findViewById(R.id.shore_score_beAdded_money);
		tv_beAddedMoney.setText(String.valueOf(CGame.addedMoney));
		
		
		// Popularity is energy per miss, by integer division, and stays 0 when there were no
		// misses so nothing divides by zero. For example, 700 energy over 20 misses gives 35 and
		// three stars, while 0 misses gives one star.
		int popularity = 0;
		if(Flyer.missCount!=0)
		{
			popularity = score/Flyer.missCount;
		}
		// The miss counter is reset here, so the next stage starts counting from zero.
		Flyer.missCount = 0;
		int nRating = 1;
		if (popularity>30)
		{
			//显示3颗星
			nRating = 3;
			view.findViewById(R.id.show_score_rating2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.show_score_rating1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.show_score_rating0).setVisibility(View.VISIBLE);
		}
		else if (popularity>20)
		{
			//显示2颗星
			nRating = 2;
			view.findViewById(R.id.show_score_rating2).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.show_score_rating1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.show_score_rating0).setVisibility(View.VISIBLE);
		}
		else
		{
			//显示1颗星
			nRating = 1;
			view.findViewById(R.id.show_score_rating2).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.show_score_rating1).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.show_score_rating0).setVisibility(View.VISIBLE);
		}
		//只有在noReplay为假且新评级更高时才保存rating数据
		int stageOffset = GameData.getStageOffset(BigLevelScreen.selectedLevel,SmallLevelScreen.selectedLevel);
		if (!CGame.noReplay)
		{
			if(nRating>GameData.stageData[stageOffset])
			{
				GameData.stageData[stageOffset] = (short)nRating;
			}
		}

		lightAnim.start();
		// This runs only after the energy has been read and displayed above.
		CGame.hudStats.restart();
		
		EngineActivity.instance.reportEvent();
		
	}
	@Override
	public final void onRelease()
	{
		
	}
}
