/*
 * Handles messages from the board view on the activity's thread: what 10 ends the whole process,
 * and what 5 builds and shows a new board; other codes are ignored.
 */
package cn.obmebex.chess;

import android.os.Handler;
import android.os.Message;

//处理Handler事件
final class GameHandler extends Handler{
	private Chess activity;
	GameHandler(Chess activity){this.activity = activity;}
	@Override
	public final void handleMessage(Message msg) 
	{
		switch(msg.what)
		{
			//退出游戏
		case 10:
			System.exit(0);
			break;
			//启动单机版游戏
		case 5:
			activity.board = new ChessBoardView(activity,activity.handler);
			activity.gameStarted = 1;
			activity.setContentView(activity.board);
			break;
		}
	}
}
