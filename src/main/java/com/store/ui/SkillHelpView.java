/*
 * Runs the in-game skill help overlay. For skill 0, 1 or 2 it sets a name and a description and
 * animates a pair of images: ball, wave or wall, each with a hand. A help click goes through
 * HelpClickListener to nextHint, which clears the shown pair. While CGame.sendFlag is set,
 * nextHint steps on through the remaining skills; otherwise it hides the button and clears
 * CGame.helpShowing and sendFlag. The static currentSkill holds the skill on screen, or -1 for
 * none. onCreate must run before the show and hint methods, since they use the views it looks up.
 */
package com.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.MusicPlayer;
import com.misaza.util.GameUtils;
import com.ui.base.AbstractView;
import com.syritia.xstahn.pinball.R;

import game.CGame;

public final class SkillHelpView extends AbstractView
{
	/**
	 * Static, so it is shared by every instance; nextHint reads it to know which image pair to
	 * clear.
	 */
	public static int currentSkill = -1;
	
	//引用控件
	LinearLayout helpButton = null;
	public TextView nameText = null;
	public TextView illustrationText = null;
	
	//动画
	public Animation ballAnim = null;
	public Animation ballHandAnim = null;
	public Animation wallAnim = null;
	public Animation wallHandAnim = null;
	public Animation waveAnim = null;
	public Animation waveHandAnim = null;
	
	//图片
	public ImageView ballImage = null;
	public ImageView ballHandImage = null; 
	public ImageView waveImage = null; 
	public ImageView waveHandImage = null; 
	public ImageView wallImage = null; 
	public ImageView wallHandImage = null;
	
	public static void playLevelMusic()
	{
		// Big levels 0 to 4 play music tracks 2 to 6. Any other level plays no music.
		switch(BigLevelScreen.selectedLevel)//按当前选择的关卡播放音效
		{
		case 0:
			MusicPlayer.play(2);
			break;
		case 1:
			MusicPlayer.play(3);
			break;
		case 2:
			MusicPlayer.play(4);
			break;
		case 3:
			MusicPlayer.play(5);
			break;
		case 4:
			MusicPlayer.play(6);
			break;
		}
	}
	
	public SkillHelpView(final Context context) 
	{
		super(context);
	}
	@Override
	public final void onCreate()
	{
		// Every widget is looked up and every animation loaded once here, so each later show
		// reuses the same Animation objects.
		view = LayoutInflater.from(context).inflate(R.layout.fb_game_run, null);
		helpButton = view.findViewById(R.id.fb_game_run_for_help);
		helpButton.setOnClickListener(new HelpClickListener(this));
			
		nameText = view.findViewById(R.id.fb_game_run_help_name);
		
		illustrationText = view.findViewById(R.id.fb_game_run_help_illustrate);
		
		ballImage = view.findViewById(R.id.fb_game_run_help_ball);
		ballHandImage = view.findViewById(R.id.fb_game_run_help_ball_hand); 
		waveImage = view.findViewById(R.id.fb_game_run_help_wave); 
		waveHandImage = view.findViewById(R.id.fb_game_run_help_wave_hand); 
		wallImage = view.findViewById(R.id.fb_game_run_help_wall); 
		wallHandImage = view.findViewById(R.id.fb_game_run_help_wall_hand);
		
		ballAnim = AnimationUtils.loadAnimation(context, R.anim.fb_help_ball);
		ballHandAnim = AnimationUtils.loadAnimation(context, R.anim.fb_help_ball_hand);
		waveAnim = AnimationUtils.loadAnimation(context, R.anim.fb_help_wave);
		waveHandAnim = AnimationUtils.loadAnimation(context, R.anim.fb_help_wave_hand);
		wallAnim = AnimationUtils.loadAnimation(context, R.anim.fb_help_wall);
		wallHandAnim = AnimationUtils.loadAnimation(context, R.anim.fb_help_wall_hand);
	}
	//显示编号为skill的技能帮助。0,1,2
	public final void showSkill(int skill)
	{
		// Any value is stored and makes the button visible, but only 0, 1 and 2 show images; for
		// other values nothing appears and nextHint later clears nothing.
		helpButton.setVisibility(View.VISIBLE);
		currentSkill = skill;
		switch(skill)
		{
		case 0:
			showFireball();
			break;
		case 1:
			showFirewave();
			break;
		case 2:
			showFirewall();
			break;
		default:
		}
	}
	@Override
	public final void onRelease()
	{
		
	}
	@Override
	public final void onShow()
	{
		// Re-registers the game view as its own touch listener each time this view is shown.
		CGame gameScreen = view.findViewById(R.id.fb_game_run);
		gameScreen.setOnTouchListener(gameScreen);
	}
	@Override
	public final void onLeave()
	{
		// Set to 0 before super.onLeave() runs, so the base onLeave already sees the cleared
		// value.
		AbstractView.defaultScaleX = 0;
		super.onLeave();
	}
	@Override
	public final void afterShow()
	{
		
	}
	
	//结束当前技能帮助
	public final void nextHint()
	{
		//清掉上一次动画
		switch(currentSkill)
		{
		case 0:
			ballImage.clearAnimation();
			ballHandImage.clearAnimation();
			ballImage.setVisibility(View.GONE);
			ballHandImage.setVisibility(View.GONE);
			break;
		case 1:
			waveImage.clearAnimation();
			waveHandImage.clearAnimation();
			waveImage.setVisibility(View.GONE);
			waveHandImage.setVisibility(View.GONE);
			break;
		case 2:
			wallImage.clearAnimation();
			wallHandImage.clearAnimation();
			wallImage.setVisibility(View.GONE);
			wallHandImage.setVisibility(View.GONE);
			break;
		case-1:
			break;
		default:
		}
		
		//如果还是属于学习模式，必须3个技能都显示过才停
		if(CGame.sendFlag && currentSkill<2)
		{
			//显示下一个技能
			showSkill(++currentSkill);
			return;
		}
		
		
		// Closing resets the shared state, so the next help starts with no skill and the game no
		// longer treats help as showing.
		currentSkill = -1;
		helpButton.setVisibility(View.GONE);
		CGame.helpShowing = false;
		CGame.sendFlag = false;
	
		
	}
	
	
	//随机显示0，1，2代表不同的技能帮助。
	public final void startRandomSkill()
	{
		helpButton.setVisibility(View.VISIBLE);
		
		// The random pick is then adjusted by the food and wood stocks before anything is shown.
		currentSkill = GameUtils.randomInRange(0,3);
		
		//两种资源都不足时只显示火球技能
		if (CGame.hudStats.getFood()<=0 && CGame.hudStats.getWood()<=0)
		{
			currentSkill = 0;
		}
		else if (currentSkill == 1 && CGame.hudStats.getFood()<=0)  //资源不足以显示火浪时改为火墙
		{
			currentSkill = 2;
		}
		
		switch(currentSkill)
		{
		case 0:
			showFireball();
			break;
		case 1:
			showFirewave();
			break;
		case 2:
			showFirewall();
			break;
		}
	}
	
	
	/**
	 * Each show method sets both texts, makes its two images visible and starts their animations;
	 * nextHint hides and stops them again using the same currentSkill index.
	 */
	private void showFireball()
	{
		nameText.setText(R.string.fireball);
		illustrationText.setText(R.string.fireballIllustration);
		ballImage.setVisibility(View.VISIBLE);
		ballHandImage.setVisibility(View.VISIBLE);
		ballImage.startAnimation(ballAnim);
		ballHandImage.startAnimation(ballHandAnim);
	}
	private void showFirewave()
	{
		nameText.setText(R.string.firewave);
		illustrationText.setText(R.string.firewaveIllustration);
		waveImage.setVisibility(View.VISIBLE);
		waveHandImage.setVisibility(View.VISIBLE);
		
		waveImage.startAnimation(waveAnim);
		waveHandImage.startAnimation(waveHandAnim);
	}
	private void showFirewall()
	{
		nameText.setText(R.string.firewall);
		illustrationText.setText(R.string.firewallIllustration);
		wallImage.setVisibility(View.VISIBLE);
		wallHandImage.setVisibility(View.VISIBLE);
			
		wallImage.startAnimation(wallAnim);
		wallHandImage.startAnimation(wallHandAnim);
	}
}
