package cn.obmebex.chinesechess;

import android.graphics.Bitmap;

/**
 * The single game's screen geometry, fitted from a 480x800 layout, and its shared flags.
 */
public class ScreenScale {

	/** Width and height of the piece drawables, drawn at 0.9 of the scale. */
	private static final int PIECE_SIZE = 54;

	public static int screenWidth;
	public static int screenHeight;
	public static float scale = 1;
	public static float offsetX;
	public static float offsetY;
	public static float cellWidth;
	public static float cellHeight;
	/** Half a drawn piece: pieces are drawn this far up and left of their point. */
	public static float pieceOffset;
	/** Undos in a row allowed past the first before the huiqiout toast. */
	public static int maxUndo = 2;
	public static int difficulty = 1;
	public static boolean touchEnabled = true;
	public static boolean aiThinking;
	public static boolean gameOver;

	/**
	 * Sets the cell size that GameView.onDraw uses, so touches map before the first draw.
	 */
	public static void computeLayout() {
		setCellSize(480 * scale / 9, 592 * scale / 11);
		pieceOffset = PIECE_SIZE * scale * 0.9F / 2;
	}

	public static void setCellSize(float width, float height) {
		cellWidth = width;
		cellHeight = height;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
		int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
		int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
