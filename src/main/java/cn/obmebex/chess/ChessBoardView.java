package cn.obmebex.chess;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obmebex.chinesechess.ChessBoard;

import com.zuozhan.zhongguoxiangqisag.R;

/**
 * The two-player board on one device. Side 0 of ChessBoard sits at the bottom; playerSide is 0
 * when red is at the bottom and 1 when black is, and red moves first either way.
 */
public class ChessBoardView extends View {

	/** pieceBitmaps index of each ChessBoard type (k, a, b, n, r, c, p) in the order k, r, n, c, a, b, p. */
	private static final int[] BITMAP_INDEX = {0, 4, 5, 2, 1, 3, 6};

	Resources resources;
	int squareSize;
	Bitmap[] pieceBitmaps = new Bitmap[14];
	Bitmap selectedBitmap;
	/** The side to move: 0 bottom, 1 top; any other value stops both clocks. */
	int currentSide = 2;
	int playerSide;
	int firstSideSeconds;
	int secondSideSeconds;
	Handler handler;

	private Chess activity;
	private Bitmap boardBitmap;
	private SoundEffects soundPlayer;
	private TimerThread timer;
	private int selectedSquare;
	private Paint paint = new Paint();

	public ChessBoardView(Chess activity, Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		resources = activity.getResources();
		squareSize = Chess.screenWidth / 9;
		boardBitmap = BitmapFactory.decodeResource(resources, R.drawable.chess_board_bg);
		soundPlayer = new SoundEffects(activity);
		paint.setAntiAlias(true);
		paint.setTextSize(squareSize / 2);
		ChessBoard.resetBoard();
		resetBoard();
	}

	/**
	 * Stops the clocks and asks which colour sits at the bottom; the choice starts the game.
	 */
	public final void resetBoard() {
		currentSide = 2;
		selectedSquare = 0;
		Dialog dialog = tipsDialog(resources.getString(R.string.choose_side));
		Button red = (Button) dialog.findViewById(R.id.dialog_button_ok);
		Button black = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		black.setVisibility(View.VISIBLE);
		red.setText(R.string.red);
		black.setText(R.string.black);
		red.setOnClickListener(new RedBottomListener(this, dialog));
		black.setOnClickListener(new BlackBottomListener(this, dialog));
		dialog.show();
	}

	/** An exit_layout dialog titled tips that says the given text. */
	private Dialog tipsDialog(String text) {
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.exit_layout);
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.tips);
		((TextView) dialog.findViewById(R.id.context_tv)).setText(text);
		return dialog;
	}

	/**
	 * The start position with currentSide to move, and both clocks counted again from zero.
	 */
	public final void startGame() {
		if (timer != null) {
			timer.interrupt();
		}
		ChessBoard.resetBoard();
		ChessBoard.side = currentSide;
		selectedSquare = 0;
		timer = new TimerThread(this);
		timer.resetCounters();
		timer.start();
		postInvalidate();
	}

	/** True when the colour asked for (red when true) is the one to move. */
	final boolean checkCurrentPlayerTurnColor(boolean red) {
		return (currentSide == playerSide) == red;
	}

	private String clock(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(58, 90, 58));
		canvas.drawBitmap(boardBitmap, null, new Rect(0, 0, 9 * squareSize, 11 * squareSize), null);
		if (pieceBitmaps[0] == null) {
			return;
		}
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 9; col++) {
				int sq = (row + 3) << 4 | (col + 3);
				int piece = ChessBoard.board[sq];
				float left = col * squareSize;
				float top = row * squareSize + squareSize / 2;
				if (piece != 0) {
					int index = BITMAP_INDEX[piece % 8] + (piece / 16 == 0 ? 7 : 0);
					canvas.drawBitmap(pieceBitmaps[index], left, top, null);
				}
				if (sq == selectedSquare) {
					canvas.drawBitmap(selectedBitmap, left, top, null);
				}
			}
		}
		String bottom = resources.getString(playerSide == 0 ? R.string.red : R.string.black);
		String top = resources.getString(playerSide == 0 ? R.string.black : R.string.red);
		String turn = resources.getString(checkCurrentPlayerTurnColor(true) ? R.string.red : R.string.black);
		paint.setColor(Color.WHITE);
		float y = 11 * squareSize + squareSize / 2;
		canvas.drawText(top + " " + clock(secondSideSeconds) + "   " + bottom + " "
				+ clock(firstSideSeconds), squareSize / 2, y, paint);
		if (currentSide == 0 || currentSide == 1) {
			canvas.drawText(resources.getString(R.string.turn, turn), squareSize / 2, y + squareSize, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		int col = (int) (event.getX() / squareSize);
		int row = (int) ((event.getY() - squareSize / 2) / squareSize);
		if ((currentSide != 0 && currentSide != 1) || event.getY() < squareSize / 2
				|| col > 8 || row > 9) {
			return true;
		}
		int sq = (row + 3) << 4 | (col + 3);
		int piece = ChessBoard.board[sq];
		if (piece != 0 && piece / 16 == currentSide) {
			soundPlayer.playClickSound();
			selectedSquare = sq;
		} else if (selectedSquare != 0) {
			int move = selectedSquare + (sq << 8);
			selectedSquare = 0;
			if (ChessBoard.isValidMove(move) && ChessBoard.isLegalMove(move)) {
				if (ChessBoard.isInCheck()) {
					soundPlayer.playCheckSound();
				} else {
					soundPlayer.playGoSound();
				}
				currentSide = ChessBoard.side;
				if (ChessBoard.isCheckmate()) {
					gameOver(1 - ChessBoard.side);
				}
			}
		}
		invalidate();
		return true;
	}

	/** Stops both clocks and names the winner, the side that moved last. */
	private void gameOver(int winner) {
		currentSide = 2;
		String colour = resources.getString(winner == playerSide ? R.string.red : R.string.black);
		Dialog dialog = tipsDialog(resources.getString(R.string.wins, colour));
		Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		ok.setOnClickListener(new MessageDismissListener(this, dialog));
		dialog.show();
	}
}
