package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * Restart button of the win and loss dialogs: a new game, as GameView's restart button starts.
 */
final class WinRestartListener implements View.OnClickListener {
	private final Dialog dialog;
	private GameView view;

	WinRestartListener(GameView view, Dialog d) {
		this.view = view;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		ScreenScale.aiThinking = false;
		ScreenScale.gameOver = false;
		view.history.clear();
		ChessBoard.resetBoard();
		view.syncBoard();
		view.redraw();
		dialog.dismiss();
	}
}
