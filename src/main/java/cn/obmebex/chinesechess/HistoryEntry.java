package cn.obmebex.chinesechess;

/**
 * One played move and the piece it captured (0 for none), for undo.
 */
public class HistoryEntry {

	public final int move;
	public final int captured;

	public HistoryEntry(int move, int captured) {
		this.move = move;
		this.captured = captured;
	}
}
