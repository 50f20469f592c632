package com.ui.screen;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.ui.base.ViewController;
import com.store.ui.AboutScreen;
import com.store.ui.BigLevelScreen;
import com.store.ui.BlankPanel;
import com.store.ui.HelpScreen;
import com.store.ui.MainMenuScreen;
import com.store.ui.MoreScreen;
import com.store.ui.ScorePanel;
import com.store.ui.SkillHelpView;
import com.store.ui.SmallLevelScreen;
import com.store.ui.StoreScreen;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.R;

import java.util.Vector;

/**
 * 功能: 屏幕的管理类,配合EngineActivity.java控制各个界面的跳转和切换
 */
public final class ScreenManager 
{
	/**
	 * Shared by every screen, which read currentIndex in onLeave to learn the destination. -1
	 * means nothing has been shown yet.
	 */
	public static int previousIndex = -1;
	public static int currentIndex = -1;
	public static int requestedIndex = -1;

	/**
	 * 依赖
	 */
	private Activity activity;
	private Vector screens;
	private ViewFlipper flipper;
	
	/**
	 * 界面切换动画效果
	 */
	private Animation enterLeftToRightAnim;
	private Animation exitLeftToRightAnim;
	private Animation enterRightToLeftAnim;
	private Animation exitRightToLeftAnim;
	
	/**
	 * 当前显示的页面
	 */
	private ViewController currentScreen;
	private ViewController previousScreen;
	
	/**
	 * 构造
	 * @param activity --->设置界面Activity
	 */
	public ScreenManager(Activity activity)
	{
		// Static fields outlive each manager instance, so a new manager resets them.
		previousIndex = -1;	
		currentIndex = -1;
		requestedIndex = -1;
		
		this.activity = activity;
		
		screens = new Vector();
		// Pre-filled with 18 nulls so slots 0 to 17 can be read and set directly; any other index
		// throws.
		screens.setSize(18);
		flipper = new ViewFlipper(activity);

		enterLeftToRightAnim = AnimationUtils.loadAnimation(activity, R.anim.enter_lefttoright);
		exitLeftToRightAnim =  AnimationUtils.loadAnimation(activity, R.anim.exit_lefttoright);
		enterRightToLeftAnim =  AnimationUtils.loadAnimation(activity, R.anim.enter_righttoleft);
		exitRightToLeftAnim =  AnimationUtils.loadAnimation(activity, R.anim.exit_righttoleft);
	}
	
	/**
	 * 获取当前页面
	 * @return
	 */
	public final ViewController getCurrentScreen()
	{
		return currentScreen;
	}
	
	/**
	 * 页面显示
	 * @param index --->
	 */
	public final void showScreen(int index)
	{
		//View Back State
		if(currentScreen != null)
		{
			previousIndex = currentIndex;
			previousScreen = (ViewController)screens.get(previousIndex);
			// currentIndex already holds the target when the outgoing screen's onLeave runs, so
			// screens can branch on where navigation is going.
			currentIndex = index;
			previousScreen.onLeave();
		}
		// Requesting the screen that is already requested again does nothing beyond that onLeave
		// call.
		if(requestedIndex != index)
		{
			currentIndex = index;
			requestedIndex = index;
		  	currentScreen = (ViewController)screens.get(index);
		  	// Built on first request and kept in its slot. An index without a case below leaves
		  	// currentScreen null.
		  	if(currentScreen == null)
		  	{
	  			switch (index)
	  			{
				case 8:	
					currentScreen = new MainMenuScreen(activity);
					break;
				case 10:
					currentScreen = new BigLevelScreen(activity);
					break;
				case 11:
					currentScreen = new SmallLevelScreen(activity);
					break;
				case 12:
					currentScreen = new StoreScreen(activity);
					break;
				case 13:
					currentScreen = new ScorePanel(activity);
					break;
				case 14:
					currentScreen = new HelpScreen(activity);
					break;
				case 15:
					currentScreen = new MoreScreen(activity);
					break;
				case 17:
					currentScreen = new AboutScreen(activity);
					break;
				case 16:
					currentScreen = new BlankPanel(activity);
					break;
				case 0:	 // 显示技能帮助窗口
					currentScreen = new SkillHelpView(activity);
					break;
				}
				//保存当前页面
				screens.set(index,currentScreen);
				//onCreate 只在第一次显示时执行
				currentScreen.onCreate();
			}
	  		
			//显示当前页面
			activity.setContentView(currentScreen.getView());

			// Runs on every show, after onCreate on the first one and after setContentView, so
			// that the refresh of the shown data reaches attached views.
			currentScreen.onShow();
	  		
			switch (currentIndex)
			{	 	
			case 8:
				EngineActivity.closeSettingsMenu();
				break;
			}
			//显示索引0的页面时释放其余已缓存的页面
			if(currentIndex == 0)
			{
				// Showing index 0 releases every other cached screen: onRelease drops its
				// references, and the emptied slot makes the next request build it and run
				// onCreate again.
				for(int i=screens.size()-1;i>=0;i--)
				{
					if(i!=0&&screens.get(i)!=null)
					{
						((ViewController)screens.get(i)).onRelease();
						screens.set(i, null);											
					}
				}
	  		}
			// Runs on every show, after setContentView; the level screens change the game state
			// here.
			currentScreen.afterShow();	
			

		}
	}
}
