/*
 * Rebuilds the board's piece and selection bitmaps for a game where the bottom player gets the
 * r-drawables, then starts that game as side 0. The click handler scales each drawable with one
 * matrix, fills pieceBitmaps 7-13 upright, then turns the matrix 180 degrees for slots 0-6. It
 * then sets the side fields, closes the dialog and calls startGame.
 */
package cn.obmebex.chess;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;

import com.zuozhan.zhongguoxiangqisag.R;

/**
 * Mirror of BlackBottomListener with the drawable sets swapped; unlike it, this one logs nothing
 * and leaves the dialog's cancelable flag as it was.
 */
final class RedBottomListener implements View.OnClickListener {
	private ChessBoardView board;

	private final Dialog dialog;

	RedBottomListener(ChessBoardView board, final Dialog dialog) {
		super();
		this.board = board;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {

		// Every source square is this drawable's height on a side, so each drawable cropped below
		// must be at least that large in both directions.
		int defaultSquareWidth = BitmapFactory.decodeResource(
				board.resources, R.drawable.ba).getHeight();

		Matrix matrix = new Matrix();
		// Cast to float before dividing, or the ratio would be cut to a whole number: a 75-pixel
		// board square over a 50-pixel drawable gives 1.5, not 1.
		float scale = (float) board.squareSize / defaultSquareWidth;

		matrix.reset();
		matrix.postScale(scale, scale);

		board.selectedBitmap = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources,
						R.drawable.selected), 0, 0, defaultSquareWidth,
				defaultSquareWidth, matrix, true);

		board.pieceBitmaps[7] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rk), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);

		board.pieceBitmaps[8] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rr), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[9] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rn), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[10] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rc), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[11] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.ra), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[12] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rb), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[13] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.rp), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);

		// The opposite side's pieces are drawn upside down
		matrix.postRotate(180);
		// Same scale as above plus the half turn, so these come out the same size as slots 7-13
		// but upside down.
		board.pieceBitmaps[0] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bk), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[1] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.br), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[2] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bn), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[3] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bc), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[4] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.ba), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[5] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bb), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);
		board.pieceBitmaps[6] = Bitmap.createBitmap(
				BitmapFactory.decodeResource(board.resources, R.drawable.bp), 0,
				0, defaultSquareWidth, defaultSquareWidth, matrix, true);

		// Both sides must be set before startGame reads them.
		board.currentSide = 0;
		board.playerSide = 0;
		board.postInvalidate();
		dialog.dismiss();
		// Runs after the sides and bitmaps are in place, so the game starts from side 0 with this
		// layout.
		board.startGame();
	}

}
