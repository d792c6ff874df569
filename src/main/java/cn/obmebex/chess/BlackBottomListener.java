/*
 * Rebuilds the board's piece and selection bitmaps for a game where the bottom player gets the
 * b-drawables, then starts that game. One click scales every drawable with a single matrix and
 * fills the upright half of pieceBitmaps. It then adds a 180-degree turn to the same matrix for
 * the other half, sets both side fields, closes the dialog and calls startGame. The board's
 * resources, squareSize and pieceBitmaps are read and written directly, so squareSize must already
 * hold the square size when the click arrives.
 */
package cn.obmebex.chess;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.zuozhan.zhongguoxiangqisag.R;

/**
 * Same as RedBottomListener with the colour sets swapped: the other drawables are upright at
 * 7-13 and rotated at 0-6. Side 1 is then set to move and to play.
 */
final class BlackBottomListener implements View.OnClickListener {
	private ChessBoardView board;

	private final Dialog dialog;

	BlackBottomListener(ChessBoardView board, final Dialog dialog) {
		super();
		this.board = board;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		// The height of one decoded piece is taken as the side of every source square. Each later
		// createBitmap crops a square of that size from the top-left corner, so each drawable used
		// must be at least this wide and tall, or createBitmap throws.
		int defaultSquareWidth = BitmapFactory.decodeResource(
				board.resources, R.drawable.ba).getHeight();

		Matrix matrix = new Matrix();
		// Float division gives the factor that maps a source square onto a board square: a
		// 90-pixel board square and a 60-pixel drawable give 1.5.
		float scale = (float) board.squareSize / defaultSquareWidth;

		Log.i("Scale", Float.toString(scale));

		matrix.reset();
		matrix.postScale(scale, scale);

		// The selection marker uses the piece scale, so it covers exactly one square.
		board.selectedBitmap = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources,
						R.drawable.selected), 0, 0, defaultSquareWidth,
				defaultSquareWidth, matrix, true);

		board.pieceBitmaps[7] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bk), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);

		board.pieceBitmaps[8] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.br), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[9] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bn), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[10] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bc), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[11] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.ba), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[12] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bb), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[13] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bp), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);

		// The opposite side's pieces are drawn upside down
		matrix.postRotate(180);

		// The matrix now scales and then turns, so these bitmaps keep the same size as the upright
		// ones; slots 7-13 stay upright only because they are built before postRotate.
		board.pieceBitmaps[0] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rk), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[1] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rr), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[2] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rn), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[3] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rc), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[4] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.ra), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[5] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rb), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[6] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rp), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);

		// Must be set before startGame, which comes next.
		board.currentSide = 1;
		board.playerSide = 1;

		board.postInvalidate();

		dialog.setCancelable(false);
		dialog.dismiss();

		// Called last, after the bitmaps, the sides and the dialog are done, so the game begins
		// with this layout.
		board.startGame();
	}
}
