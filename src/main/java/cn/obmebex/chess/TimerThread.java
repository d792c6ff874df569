package cn.obmebex.chess;

/**
 * Adds one second to the side given by board.currentSide and redraws the board. Any other value of
 * currentSide adds to neither side.
 */
final class TimerThread extends Thread {

	private ChessBoardView board;

	TimerThread(ChessBoardView board) {
		super();
		this.board = board;
	}

	/**
	 * Resets both sides' elapsed seconds. The board is the lock, so a timer that is being
	 * stopped cannot write its old count back over the reset.
	 */
	public final void resetCounters() {
		synchronized (this.board) {
			this.board.firstSideSeconds = 0;
			this.board.secondSideSeconds = 0;
		}
	}

	@Override
	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			synchronized (this.board) {
				switch (this.board.currentSide) {
				case 0:
					this.board.firstSideSeconds++;
					break;
				case 1:
					this.board.secondSideSeconds++;
					break;
				default:
					break;
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the loop exits after one more redraw.
				Thread.currentThread().interrupt();
			}

			this.board.postInvalidate();
		}
	}
}
