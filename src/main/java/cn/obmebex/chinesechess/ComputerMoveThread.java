package cn.obmebex.chinesechess;

/**
 * The computer's turn: searches a move for side 1 away from the UI thread, plays it on
 * ChessBoard and hands over to the view's GameHandler. The board takes no touch meanwhile.
 */
final class ComputerMoveThread extends Thread {

	private GameView view;

	ComputerMoveThread(GameView view) {
		this.view = view;
		view.canMove = false;
		view.redTurn = true;
		ScreenScale.touchEnabled = false;
		ScreenScale.aiThinking = true;
	}

	@Override
	public final void run() {
		// After a repetition, the reply given to the same move four plies earlier is not given again.
		int excluded = 0;
		if (GameView.repeatDetected) {
			if (view.history.size() >= 4) {
				excluded = ((HistoryEntry) view.history.get(view.history.size() - 4)).move;
			}
			GameView.repeatDetected = false;
		}
		int move = ChessBoard.searchMove(excluded);
		if (move == 0 && excluded != 0) {
			move = ChessBoard.searchMove(0);
		}
		if (move != 0) {
			int captured = ChessBoard.board[move >> 8];
			ChessBoard.isLegalMove(move);
			view.history.push(new HistoryEntry(move, captured));
		}
		view.handler.sendEmptyMessage(0);
	}
}
