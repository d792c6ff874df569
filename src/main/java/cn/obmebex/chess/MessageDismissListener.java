/*
 * Sends an empty message with code 10 to the board's handler, then dismisses the dialog; what code
 * 10 does is up to that handler.
 */
package cn.obmebex.chess;

import android.app.Dialog;
import android.view.View;

final class MessageDismissListener implements View.OnClickListener {

	private ChessBoardView board;

	private final Dialog dialog;

	MessageDismissListener(ChessBoardView board, final Dialog dialog) {
		super();
		this.board = board;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		board.handler.sendEmptyMessage(10);
		dialog.dismiss();
	}

}
