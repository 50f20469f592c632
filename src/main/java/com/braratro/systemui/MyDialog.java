/*
 * Creates the game's modal dialogs and sends calls to them by code. The constructor loads the
 * shared text table once. initDialogList then builds one handler for each entry of dialogid and
 * dialogClass by reflection and stores it in DialogList under its code. After that, showDialog and
 * closeDialog look the handler up by code and forward the call to it. The pause and equipment
 * dialogs clear CGame.isPaused on dismiss except in the cases they check for. The title dialog
 * keeps the code it was opened with in the static indexDialog, which its button and dismiss
 * handlers read.
 */
package com.braratro.systemui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.MusicPlayer;
import com.store.ui.SkillHelpView;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.R;

import game.CGame;
import game.EnemyWaveSpawner;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyDialog {
	/**
	 * Loaded from resources by the first MyDialog constructed and then shared by every instance;
	 * the title dialog indexes it with the DIALOG_ID_* codes.
	 */
	public static  String[] dialogContent=null;
	/**
	 * Static, so the title dialog's button and dismiss handlers act on whichever code was shown
	 * most recently.
	 */
	public static int indexDialog=-1;
	/**
	 * Read by the equipment dialog's dismiss listener: 5 keeps the game paused, and any other
	 * value unpauses the game and resets this to 0.
	 */
	public static int MyDialogIndex;
	public Button equipdesok;
	boolean isHelp;
	private Activity mActivity;
	public static final int DIALOG_ID_EXIT_GAME = 0;
	public static final int DIALOG_ID_GOLD_LEVEL = 1;
	public static final int DIALOG_ID_GET_MORE_COINS = 2;

	/**
	 * Maps Integer dialog codes to GameShowDialog handlers; regDialog fills it, and showDialog and
	 * closeDialog read from it.
	 */
	private HashMap DialogList= new HashMap();
	public static final int	SHOWTITLEDIALOG	    =0;
	public static final int	SHOWPAUSEDIALOG =1;
	public static final int	SHOWEQUIPDIALOG =2;
	public static final int    SHOWMESSAGEDIALOG=3;
	public static final int    SHOWMESSAGEDIALOG1=4;
	/**
	 * Parallel to dialogClass: initDialogList pairs entry i of each, so the two arrays must keep
	 * the same length and order. Codes 3 and 4 have no entry here.
	 */
	private int[] dialogid={SHOWTITLEDIALOG,SHOWPAUSEDIALOG,SHOWEQUIPDIALOG};
	private Class[] dialogClass={ShowTitlteDialog.class,ShowPauseDialog.class, ShowEquipDialog.class};
	/**
	 * Parallel to messagetitle, and getData pairs the two by index; both hold eight entries, so
	 * every index is in range.
	 */
	String[] messagesum = { "2", "3", "4", "5", "2", "3", "4", "5" };
	String[] messagetitle = { "大礼包", "小笼包", "小礼包", "超级饱", "大礼包包", "小笼包包",
			"小礼包包", "超级饱包包包" };
	public  ArrayList mData;

	/**
	 * The Context must be an Activity, because it is cast here and every Dialog is built on it.
	 */
	public MyDialog(Context c) {
		mActivity=(Activity) c;
		if(dialogContent==null){
			dialogContent=c.getResources().getStringArray(R.array.common_dialog_content);
		}

	}

	/**
	 * Returns one map per title, with the title under messagetitle and the count at the same index
	 * under messagesum.
	 */
	private ArrayList getData(Context context) {
		String[] levelStr = { "0", "127", "127", "127", "127", "127" };
		ArrayList list = new ArrayList();
		for (int i = 0; i < messagetitle.length; i++) {
			HashMap map = new HashMap();
			map.put("messagesum", messagesum[i]);
			map.put("messagetitle", messagetitle[i]);
			list.add(map);
		}
		return list;

	}


	/**
	 * The code must be registered first; otherwise get returns null and the call throws
	 * NullPointerException.
	 */
	public void closeDialog(int dialogCode){
		GameShowDialog temp=(GameShowDialog) DialogList.get(dialogCode);
		temp.closeDialog();
	}
	public GameShowDialog getInstanceDialog(Class dialog) {
		GameShowDialog gameshowdialog = null;
		try {
			// The handlers are inner classes, so their only constructor takes the enclosing
			// MyDialog. CGame.dialog supplies it, which means each handler reads mActivity and
			// isHelp from that instance rather than from this one.
			gameshowdialog = (GameShowDialog) dialog.getConstructor(
					MyDialog.class).newInstance(CGame.dialog);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// Null when any reflective step throws; the exception is only printed.
		return gameshowdialog;
	}

	/**
	 * Registers codes 0 to 2, which showDialog and closeDialog need before they are called.
	 */
	public void initDialogList(){
		for(int i=0;i<dialogid.length;i++){
			GameShowDialog temp=null;
			temp=getInstanceDialog(dialogClass[i]);
			temp.setContent(mActivity);
			this.regDialog(dialogid[i], temp);
		}
	}
	/**
	 * After removal, showDialog or closeDialog with this code throws until the code is registered
	 * again.
	 */
	public void realseDialog(int dialogCode) {
		DialogList.remove(dialogCode);
	}

	public void regDialog(int dialogCode,GameShowDialog dialog){
		DialogList.put(dialogCode, dialog);
	}

	/**
	 * 数据源数据
	 * @param lv
	 */
	public void setListData(ListView lv,Context c) {
		// mData is replaced before the adapter is attached.
		mData = getData(c);
		MyAdapter adapter = new MyAdapter(c);
		lv.setAdapter(adapter);
	}

	/*
	 * The method to show the dialog
	 * @parm dialogCode: the code to show the exact dialog
	 * @parm stats: the input args for the dialog
	 */
	public  void showDialog(int dialogCode,Object stats){
		GameShowDialog temp=(GameShowDialog) DialogList.get(dialogCode);
		temp.showDialog(stats);
	}

	public class ShowEquipDialog extends GameShowDialog {
		Dialog dialog = null;

		@Override
		public void closeDialog() {
			if (dialog!=null) {
				if(dialog.isShowing())
				dialog.dismiss();
			}		
		}

		@Override
		public void showDialog(Object stats) {
			// stats must be a String[] with at least two entries, and the second must parse as an
			// int, or this throws.
			String[] inputArgs= (String[]) stats;
			Integer.parseInt(inputArgs[1]);
			dialog = new Dialog(mActivity);
			dialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Color 0 is fully transparent, so no default window background shows behind the
			// layout.
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			dialog.getWindow().requestFeature(
					Window.FEATURE_NO_TITLE);
		
			LayoutInflater inflater = LayoutInflater.from(mActivity);

			dialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
								// When MyDialogIndex is 5, the game stays paused and the index
								// keeps its value.
								if (MyDialogIndex!=5){
									CGame.isPaused=false;
									 MyDialogIndex=0;
								}
						}
					});
			
		}
	}

	public class ShowPauseDialog extends GameShowDialog {
		Dialog dialog = null;

		@Override
		public void closeDialog() {
			// Unlike the other handlers, closing this one also unpauses the game; the dismiss
			// listener runs as well.
			if (dialog!=null) {
				if(dialog.isShowing()){
				dialog.dismiss();
				CGame.isPaused=false;
				}
			}		
		}

		@Override
		public void showDialog(Object stats) {
			dialog = new Dialog(mActivity);
			dialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			// requestFeature must come before setContentView below, or Android throws.
			dialog.getWindow().requestFeature(
					Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.fb_pause_dialog, null);
			Button resumeButton = view.findViewById(R.id.show_pause_bt1);
			// In HUD state 2, resume and help get the disabled artwork and no click listener, so
			// tapping them does nothing.
			if(CGame.hudStats.getState()==2){
				resumeButton.setBackgroundResource(R.drawable.fb_show_pause_continue_unfocues);
			}else{
				resumeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						MusicPlayer.resume();
						CGame.isPaused=false;
						dialog.dismiss();
					}
				});
			}

			Button replayButton = view.findViewById(R.id.show_pause_bt2);
			if(CGame.replayDisabled){	
				replayButton.setBackgroundResource(R.drawable.fb_show_pause_replay_unfocues);
			}else{
			replayButton.setBackgroundResource(R.drawable.fb_show_pause_replay);
			replayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The game is unpaused before the dismiss; pauseChoice 1 and state 26 then
					// pass the replay to CGame.
					CGame.isPaused=false;
					dialog.dismiss();
					CGame.pauseChoice=1;
					CGame.changeState(26);
				}
			});
			}
			Button helpButton = view.findViewById(R.id.show_pause_bt3);
			if(CGame.hudStats.getState()==2){
				helpButton.setBackgroundResource(R.drawable.fb_show_pause_question_unfocuse);
			}else{
				helpButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// isHelp makes the dismiss listener leave the game paused; the current
						// screen must be a SkillHelpView, or the cast throws.
						CGame.isPaused = true ;
						isHelp=true;
						dialog.dismiss();
						SkillHelpView view= (SkillHelpView) EngineActivity.gameController.getCurrentScreen();
						view.startRandomSkill();
					}
				});
			}

			Button quitButton = view.findViewById(R.id.show_pause_bt4);
			quitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					CGame.isPaused=true;
					// As for help, the dismiss listener then keeps the pause; it reads the flag only
					// while the HUD state is not 2.
					isHelp=CGame.hudStats.getState()!=2;
					dialog.dismiss();
					if(CGame.replayDisabled){
						// Quit reports choice 3 when replay is disabled and 2 otherwise; both go
						// through state 26.
						CGame.pauseChoice=3;
						}
					else{
						CGame.pauseChoice=2;
					}
					CGame.changeState(26);
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						// In HUD state 2, a dismiss changes nothing. Otherwise a plain dismiss,
						// such as a tap outside, resumes music and unpauses, while a dismiss
						// started by help or quit only clears isHelp.
						if(CGame.hudStats.getState()!=2){
						if(!isHelp ){
						MusicPlayer.resume();
						CGame.isPaused=false;
						}
						else{
							isHelp=false;
						}
						}
					}
				});
			
			dialog.setContentView(view);
			// In state 2, neither Back nor a tap outside closes the dialog, so only a button with
			// a listener can close it.
			if(CGame.hudStats.getState()!=2)
			dialog.setCanceledOnTouchOutside(true);
			else{
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
			
			dialog.show();
		}
	}

	public class ShowTitlteDialog extends GameShowDialog {
		Dialog dialog = null;

		@Override
		public void closeDialog() {
			if (dialog!=null) {
				if(dialog.isShowing())
				dialog.dismiss();
			}		
		}


		public void showDialog(Object stats) {
			// stats must be an Integer; it is kept in indexDialog and indexes dialogContent.
			indexDialog=(Integer) stats;
			dialog = new Dialog(mActivity);
			dialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			dialog.getWindow().requestFeature(
					Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.titledialog, null);
			TextView tv=view.findViewById(R.id.titlediatext);
		
			// The gold-level text takes the remaining time. Hours come from characters 0 to 1 and
			// minutes from characters 4 to 5, each losing a leading zero, and they fill the first
			// and second X in that order. A time starting "07" with "09" at positions 4 and 5
			// turns "X h X m" into "7 h 9 m". The time string must be at least six characters
			// long.
			if(indexDialog==DIALOG_ID_GOLD_LEVEL){
				String time= EnemyWaveSpawner.getRemainingTime();
				String hoursText=time.substring(0, 2);
				String hours=hoursText;
				if(hoursText.startsWith("0")){
					hours=hoursText.substring(1,2);
			     }
				 String minutesText=time.substring(4, 6);
				 String minutes=minutesText;
					if(minutesText.startsWith("0")){
						minutes=minutesText.substring(1,2);
					}
				String text=dialogContent[indexDialog];
				String withHours=text.replaceFirst("X", hours);
				String withMinutes=withHours.replaceFirst("X", minutes);
				
			tv.setText(withMinutes);
			} else{
				tv.setText(dialogContent[indexDialog]);
			}
		
			
		
			Button okButton = view.findViewById(R.id.common_dialog_sure);
			okButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					switch (indexDialog ) {
						case DIALOG_ID_EXIT_GAME:	
							// Both branches kill the process; when the activity is not ready,
							// exitRequested is set first.
							if (!EngineActivity.instance.ready) {						
								CGame.exitRequested=true;							
								Process.killProcess(Process.myPid()); 
							    CGame.running=false;
							}
							else{
								Process.killProcess(Process.myPid());
								CGame.running=false;
							}
							
							break;
						case DIALOG_ID_GOLD_LEVEL:
							
							EngineActivity.exitDialogShown=false;
						dialog.dismiss();
							break;
						// Get-more-coins only dismisses.
						case DIALOG_ID_GET_MORE_COINS:				
						dialog.dismiss();										
							if(GameData.soundEnabled&&!EngineActivity.instance.ready){
						}
							break;
					default:
							break;
					}
				
				}
			});
			Button cancelButton = view.findViewById(R.id.common_dialog_cancle);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
				switch (indexDialog) {
				case DIALOG_ID_EXIT_GAME:
				dialog.dismiss();
					break;		
				case DIALOG_ID_GOLD_LEVEL:
					EngineActivity.exitDialogShown=false;
				// The gold level case falls through to here, so it both clears exitDialogShown and dismisses.
				case DIALOG_ID_GET_MORE_COINS:		
				dialog.dismiss();				
					

				}

				}
			});
			
			dialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						// Runs however the dialog closes, Back included: exit resumes music, gold
						// level clears exitDialogShown, and any other code does nothing.
						switch (indexDialog) {
						case DIALOG_ID_EXIT_GAME:
							MusicPlayer.resume();
						break;
						
						case DIALOG_ID_GOLD_LEVEL:
							EngineActivity.exitDialogShown=false;
						break;
							
						}
						}
					});
			
			dialog.setContentView(view);
			dialog.show();
		}
	}
}
