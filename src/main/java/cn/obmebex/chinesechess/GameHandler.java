/*
 * Runs on the main looper, so the view, sounds and dialogs are touched only on the UI thread after
 * the computer's search thread sends its message. handleMessage picks up the move already played
 * on ChessBoard, hands the turn and touch back to the player, then ends the game if the player is
 * mated.
 */
package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zuozhan.zhongguoxiangqisag.R;

/**
 * Takes the computer's move onto the UI thread: shows it, sounds it and gives the board back to
 * the player, or ends the game when the player has no legal move left.
 */
final class GameHandler extends Handler {
	private GameView view;

	GameHandler(GameView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		view.syncBoard();
		view.redTurn = false;
		ScreenScale.aiThinking = false;
		// ChessBoard.side is now the player's, so this asks whether the computer's move gave
		// check.
		if (ChessBoard.isInCheck()) {
			view.soundPlayer.playCheckSound();
		} else {
			view.soundPlayer.playGoSound();
		}
		view.canMove = true;
		ScreenScale.touchEnabled = true;
		// Drawing waits until the surface exists; the flags above are reset either way.
		if (view.surfaceReady) {
			view.redraw();
		}
		// No legal move for the player counts as a loss at the stored level, and the dialog offers
		// a restart or closing.
		if (ChessBoard.isCheckmate()) {
			ScreenScale.gameOver = true;
			view.settings.recordLoss(view.settings.getLevel());
			view.soundPlayer.playGameOverSound();
			Dialog loseDialog = new Dialog(view.activity, R.style.MyDialog);
			loseDialog.setContentView(R.layout.exit_layout);
			TextView titleView = (TextView) loseDialog.findViewById(R.id.title);
			TextView contentView = (TextView) loseDialog.findViewById(R.id.context_tv);
			titleView.setText(R.string.tips);
			contentView.setTextSize(40.0F);
			contentView.setText(R.string.lose_tips);
			Button restartButton = (Button) loseDialog.findViewById(R.id.dialog_button_ok);
			Button closeButton = (Button) loseDialog.findViewById(R.id.dialog_button_cancel);
			closeButton.setVisibility(View.VISIBLE);
			restartButton.setText(R.string.winregame);
			closeButton.setText(R.string.winnogame);
			restartButton.setOnClickListener(new WinRestartListener(view, loseDialog));
			closeButton.setOnClickListener(new WinCancelListener(view, loseDialog));
			loseDialog.show();
		}
	}
}
