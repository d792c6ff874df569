package cn.obmebex.chinesechess;

/**
 * Square tables that SoundEffects.isOnBoard and isInPalace read, and the search depth.
 */
public class PieceFlags {

	/** 1 on the 90 points of the board, rows 3..12 and columns 3..11 of the 16x16 array. */
	public static final int[] boardFlags = new int[256];
	/** 1 on the points of the two palaces: columns 6..8 of rows 3..5 and 10..12. */
	public static final int[] palaceFlags = new int[256];
	/** Plies the computer searches; GameView sets it per level. Primary's value to start with. */
	public static int searchLimit = 2;

	static {
		for (int sq = 0; sq < 256; sq++) {
			int row = sq >> 4;
			int col = sq & 15;
			if (row >= 3 && row <= 12 && col >= 3 && col <= 11) {
				boardFlags[sq] = 1;
				if (col >= 6 && col <= 8 && (row <= 5 || row >= 10)) {
					palaceFlags[sq] = 1;
				}
			}
		}
	}
}
