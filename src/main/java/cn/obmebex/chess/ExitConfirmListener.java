/*
 * Confirms exit: clears the activity's board and gameStarted so the menu stops offering a new
 * game, then finishes the activity, closes the dialog and stops the music.
 */
package cn.obmebex.chess;

import android.app.Dialog;
import android.view.View;

//退出游戏时点击确定后调用
final class ExitConfirmListener implements View.OnClickListener {
    ExitConfirmListener(Chess activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
    }
    
    private final Dialog dialog;
    private Chess activity;
    @Override
    public final void onClick(View v){
      activity.board = null;
      activity.gameStarted = 0;
      activity.finish();
      dialog.dismiss();
      activity.stopMusic();
    }
}
