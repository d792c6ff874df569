/*
 * Hosts the game screen: on create it records the display size, shows a ChessBoardView at once in
 * play mode 1, and starts looping music when sound state is 0. The options menu offers a new game
 * only while gameStarted is nonzero. The back key opens an exit dialog driven by the two listener
 * classes. GameHandler can build the board later through the shared board and gameStarted fields,
 * and ExitConfirmListener clears them and calls stopMusic.
 */
package cn.obmebex.chess;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.obmebex.chinesechess.splashActivity;

import com.zuozhan.zhongguoxiangqisag.R;

import java.io.IOException;

public class Chess extends Activity{
	
	/**
	 * Null until a game starts; set here or by GameHandler, and cleared on exit.
	 */
	ChessBoardView board = null;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	
	private MediaPlayer musicPlayer;
	private WindowManager windowManager;
	//加载游戏
	int gameStarted = 0;
	/**
	 * Passed to the board view; message what 5 starts a game, and what 10 ends the process.
	 */
	Handler handler = new GameHandler(this);
	
	/**
	 * Can be called more than once: the null check, plus nulling after release, keeps a released
	 * player from being touched again.
	 */
	public final void stopMusic(){
		if(musicPlayer != null){
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		windowManager = getWindowManager();
		//游戏尺寸
		Display display = windowManager.getDefaultDisplay();

		//取得全局尺寸大小到桌面
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		//如果单机模式 开始游戏
		if(splashActivity.playMode == 1){
			board = new ChessBoardView(Chess.this,handler);
			gameStarted = 1;
			setContentView(board);
		}
		if(splashActivity.soundState == 0){
			musicPlayer = MediaPlayer.create(this, R.raw.bg_music);
			musicPlayer.setLooping(true);
			try {
				// Failures here are only logged; start below runs regardless.
				musicPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			musicPlayer.start();
		}
	}
	//////////////////菜单部分//////////////////////////////////////////////////
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Rebuilt on every open so the item follows the current gameStarted value.
		menu.clear();
		onCreateOptionsMenu(menu);
		return true;
	}
	private static final int OPTION_MENU_START = Menu.FIRST ;
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false while no game runs keeps the menu from being shown.
		boolean result = true;
		if(gameStarted != 0)
			menu.add(0,OPTION_MENU_START,0, "新局");
		else 
			result = false;
    	return result;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
		switch(item.getItemId()){
			
			//检查新开局
			case OPTION_MENU_START:
				if(board != null)
				{
					board.resetBoard();
					board.startGame();
				}
				break;
		}
 		return false;
   }
    ///////////////////退出游戏处理////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	boolean result = true;
    	// Back is consumed by returning true, so the activity stays open until the dialog's
    	// confirm button finishes it.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//创建退出对话框
			final Dialog dialog = new Dialog(this,R.style.MyDialog);
			//设置对话框
			dialog.setContentView(R.layout.exit_layout);
			final TextView titleTv = (TextView)dialog.findViewById(R.id.title);
			final TextView contextTv = (TextView)dialog.findViewById(R.id.context_tv);
			titleTv.setText(R.string.tips);
			contextTv.setText(R.string.exitgame);
			Button confirmButton =  (Button)dialog.findViewById(R.id.dialog_button_ok);
			Button cancelButton =  (Button)dialog.findViewById(R.id.dialog_button_cancel);
			cancelButton.setVisibility(View.VISIBLE);
			confirmButton.setOnClickListener(new ExitConfirmListener(this,dialog));
			cancelButton.setOnClickListener(new CancelClickListener(this,dialog));
			dialog.show();
			
		} else {
			result =  super.onKeyDown(keyCode, event);
		}
		return result;
    }
}
