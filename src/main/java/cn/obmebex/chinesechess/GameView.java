/*
 * Draws a Chinese chess board on a SurfaceView and turns touches into the player's moves, undo,
 * restart and exit requests. The view keeps its own copy of the shared ChessBoard.board array,
 * refreshed by syncBoard after every change, and paints from that copy through redraw, which locks
 * the surface obtained in surfaceCreated. Touch handling snaps a tap to a board intersection,
 * selects one of the player's pieces on ACTION_DOWN and commits the move on a later ACTION_UP,
 * after ChessBoard checks it. Accepted moves are pushed onto history for undo and repetition
 * checks, then either end the game with a win dialog or start ComputerMoveThread for the reply.
 */
package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zuozhan.zhongguoxiangqisag.R;

import java.util.Stack;

import cn.obmebex.chess.SoundEffects;

/**
 * Layout values in ScreenScale (offsetX, cellWidth, cellHeight, pieceOffset) are shared statics;
 * onDraw rewrites the cell size on every frame, and both drawing and the touch hit tests read it
 * from there, so a touch before the first draw works with whatever cell size was set earlier.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private Paint paint;
	private Bitmap bgBitmap;
	private Bitmap boardBitmap;
	private Bitmap selectBitmap;
	/**
	 * Indexed as [board value / 16][board value % 8]; the first row holds the seven bitmaps loaded
	 * from the b-prefixed resources, the second the r-prefixed ones, in the same order.
	 */
	private Bitmap[][] pieceBitmaps;
	private SurfaceHolder holder;
	private Canvas canvas;
	private Bitmap replayBitmap;
	private Bitmap undoBitmap;
	private Bitmap levelBitmap;
	/**
	 * True while one of the player's pieces is chosen and waiting for a target; cleared whenever a
	 * move is rejected or committed, or the target lies off the board.
	 */
	private boolean pieceSelected;
	/**
	 * Set on ACTION_DOWN over the replay image; the restart only happens if the matching ACTION_UP
	 * lands on the same image, otherwise the flag is just cleared.
	 */
	boolean restartRequested;
	/**
	 * Armed on ACTION_DOWN over the undo image and acted on or cleared by the following ACTION_UP.
	 */
	private boolean undoRequested;
	/**
	 * 16x16 index of the selected piece, (row + 3) << 4 | (col + 3); it is written, together with
	 * selectedRow and selectedCol, only when a piece is picked.
	 */
	private int selectedPos;
	private float boardTop;
	private float buttonTop;
	private int selectedRow, selectedCol;
	/**
	 * Board row 0..9 and column 0..8 of the intersection nearest the last touch; kept unchanged
	 * when a touch is not within half a cell width of any intersection, and can fall outside the
	 * board when the touch is beyond its edge.
	 */
	private int touchRow, touchCol;
	/**
	 * Gates all touch handling and the last-move highlight; onTouchEvent returns false at once
	 * while it is false.
	 */
	boolean canMove;
	private boolean showSelection;
	/**
	 * Undos taken since the player's last accepted move; reset to 0 when a move is committed and
	 * compared with ScreenScale.maxUndo before each undo.
	 */
	private int undoCount;
	boolean surfaceReady;
	Handler handler;
	SoundEffects soundPlayer;
	GameSettings settings;
	MainActivity activity;
	/**
	 * View-local copy of ChessBoard.board used for drawing and selection checks; it is stale until
	 * syncBoard is called after ChessBoard changes.
	 */
	int[] board;
	/**
	 * Raw stack of HistoryEntry objects, oldest first; each holds a packed move and the value that
	 * stood on its target square before the move.
	 */
	Stack history;
	boolean redTurn;
	/**
	 * Static flag raised in onTouchEvent when the move history repeats with period four; nothing
	 * in this class clears it.
	 */
	public static boolean repeatDetected;
	/**
	 * Marks that the current ACTION_DOWN selected a piece, so the ACTION_UP ending the same tap
	 * does not try to move; a drag off the piece clears it so the lift commits the move.
	 */
	private boolean justSelected;

	public GameView(Context context, AttributeSet attr) {
		super(context);
		// Taken from ScreenScale.cellHeight as it is when the view is built; the cell size set
		// later in onDraw does not move it.
		boardTop = (2 * ScreenScale.cellHeight);
		buttonTop = 0.05f * ScreenScale.cellHeight;
		handler = new GameHandler(this);
		board = new int[256];
		history = new Stack();
		canMove = true;
		pieceSelected = false;
		surfaceReady = true;
		justSelected = false;
		undoRequested = false;
		restartRequested = false;
		selectedPos = 0;
		undoCount = 0;
		this.activity = (MainActivity) context;
		soundPlayer = new SoundEffects(context);
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(15);
		
		ScreenScale.touchEnabled = true;
		// Resets the shared engine board and copies it in, so the first draw shows the reset board
		// rather than the zero-filled array.
		ChessBoard.resetBoard();
		this.syncBoard();

		this.bgBitmap = ScreenScale.scaleBitmap(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.gamebg), ScreenScale.scale);
		this.replayBitmap = ScreenScale.scaleBitmap(BitmapFactory
				.decodeResource(this.getResources(), R.drawable.replay), ScreenScale.scale);
		this.undoBitmap = ScreenScale.scaleBitmap(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.huiqi), ScreenScale.scale);
		this.levelBitmap = ScreenScale.scaleBitmap(BitmapFactory
				.decodeResource(this.getResources(), R.drawable.level), ScreenScale.scale);
		this.boardBitmap = ScreenScale.scaleBitmap(BitmapFactory
				.decodeResource(this.getResources(), R.drawable.chess_board_bg),
				ScreenScale.scale);
		this.selectBitmap = ScreenScale.scaleBitmap(BitmapFactory
				.decodeResource(this.getResources(), R.drawable.selected), ScreenScale.scale);
		float pieceScale = ScreenScale.scale * 0.9F;
		this.pieceBitmaps = new Bitmap[][] {{ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bk), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ba), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bb), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bn), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.br), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bc), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bp), pieceScale)},

			{ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rk), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ra), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rb), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rn), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rr), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rc), pieceScale), 
			ScreenScale.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rp), pieceScale)}};
		ChessBoard.moveCount = 0;
		this.settings = new GameSettings(context);
		// Stored level 0..4 becomes 1..5 here, and each value sets the search limit and the
		// difficulty, e.g. stored 2 gives level 3, searchLimit 5 and difficulty 3. Any other value
		// leaves both statics as they were.
		LevelState.level = this.settings.getLevel() + 1;
		switch (LevelState.level) {
		case 1:
			PieceFlags.searchLimit = 2;
			ScreenScale.difficulty = 1;
			break;
		case 2:
			PieceFlags.searchLimit = 3;
			ScreenScale.difficulty = 2;
			break;
		case 3:
			PieceFlags.searchLimit = 5;
			ScreenScale.difficulty = 3;
			break;
		case 4:
			PieceFlags.searchLimit = 12;
			ScreenScale.difficulty = 4;
			break;
		case 5:
			PieceFlags.searchLimit = 18;
			ScreenScale.difficulty = 5;
		default:
		}
	}

	/**
	 * Paints the board image at (left, top), then every occupied cell of the 10x9 playing area,
	 * then the highlights. A piece at column c and row r goes to x = left + c*cellWidth +
	 * cellWidth/2 - pieceOffset and y = top + r*cellHeight + cellHeight - pieceOffset, so
	 * intersections sit half a cell in and one cell down from the board image corner.
	 */
	private void drawBoard(Canvas target, float left, float top) {
		int row = 0;
		target.drawBitmap(this.boardBitmap, left, top, null);

		// The board is stored as a 16x16 array with the playing area offset by 3
		while (row < 10) {
			int col = 0;

			while (col < 9) {
				if (this.board[row + 3 << 4 | col + 3] != 0) {
					// The cell value picks the bitmap: value / 16 chooses the row of pieceBitmaps
					// and value % 8 the piece within it, e.g. 20 gives row 1, index 4. Only values
					// with value / 16 of 0 or 1 and value % 8 of 0..6 have a bitmap.
					target.drawBitmap(
							this.pieceBitmaps[this.board[row + 3 << 4 | col
									+ 3] / 16][this.board[row + 3 << 4 | col
									+ 3] % 8], col * ScreenScale.cellWidth
									+ left - ScreenScale.pieceOffset
									+ ScreenScale.cellWidth / 2.0F, row
									* ScreenScale.cellHeight + top
									- ScreenScale.pieceOffset
									+ ScreenScale.cellHeight, null);
				}
				++col;
			}
			++row;
		}

		// A 16x16 index maps back to column (pos & 15) - 3 and row (pos >> 4) - 3, so ((pos & 15)
		// - 2 - 0.5) * cellWidth equals (col + 0.5) * cellWidth and ((pos >> 4) - 2) * cellHeight
		// equals (row + 1) * cellHeight, the same spot a piece is drawn at. With showSelection on,
		// both the selected square and the current touch intersection are marked.
		if (this.showSelection) {
			target.drawBitmap(this.selectBitmap,
					((selectedPos & 0xFF & 15) - 2 - 0.5F)
							* ScreenScale.cellWidth + left
							- ScreenScale.pieceOffset,
					(((selectedPos & 0xFF) >> 4) - 2) * ScreenScale.cellHeight
							+ top - ScreenScale.pieceOffset, null);
			target.drawBitmap(this.selectBitmap, (this.touchCol + 0.5F)
					* ScreenScale.cellWidth + left - ScreenScale.pieceOffset,
					(this.touchRow + 1) * ScreenScale.cellHeight + top
							- ScreenScale.pieceOffset, null);
		}

		// Repeats the selected-square mark so it stays visible whenever a piece is selected, even
		// when showSelection is off.
		if (this.pieceSelected) {
			target.drawBitmap(this.selectBitmap,
					((selectedPos & 0xFF & 15) - 2 - 0.5F)
							* ScreenScale.cellWidth + left
							- ScreenScale.pieceOffset,
					(((selectedPos & 0xFF) >> 4) - 2) * ScreenScale.cellHeight
							+ top - ScreenScale.pieceOffset, null);
		}

		// Marks both ends of ChessBoard.lastMove, whose low byte is the source square and bits 8
		// and up the target, e.g. 0x4333 marks square 0x33 (row 0, column 0) and 0x43 (row 1,
		// column 0).
		if (this.canMove && this.history.size() > 0) {
			target.drawBitmap(this.selectBitmap,
					((ChessBoard.lastMove & 0xFF & 15) - 2 - 0.5F)
							* ScreenScale.cellWidth + left
							- ScreenScale.pieceOffset,
					(((ChessBoard.lastMove & 0xFF) >> 4) - 2)
							* ScreenScale.cellHeight + top
							- ScreenScale.pieceOffset, null);
			target.drawBitmap(
					this.selectBitmap,
					((ChessBoard.lastMove >> 8 & 15) - 2 - 0.5F)
							* ScreenScale.cellWidth + left
							- ScreenScale.pieceOffset,
					((ChessBoard.lastMove >> 8 >> 4) - 2)
							* ScreenScale.cellHeight + top
							- ScreenScale.pieceOffset, null);
		}

	}

	/**
	 * Copies all 256 cells; callers must run it after each change to ChessBoard.board, or drawing
	 * and selection keep using the old position.
	 */
	public final void syncBoard() {
		for (int i = 0; i < 256; i++) {
			board[i] = ChessBoard.board[i];
		}
	}

	/**
	 * Draws one frame outside the normal view pass: locks the surface canvas, calls onDraw under
	 * the holder's lock and posts the canvas in finally. It relies on the holder stored by
	 * surfaceCreated.
	 */
	public final void redraw() {
		try {
			this.canvas = this.holder.lockCanvas(null);
			synchronized (this.holder) {
				this.onDraw(this.canvas);
			}
		} finally {
			if (canvas != null) {
				this.holder.unlockCanvasAndPost(this.canvas);
			}
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		// Stretches the whole background bitmap onto the display size that MainActivity stored in
		// LevelState.
		canvas.drawColor(Color.BLACK);
		Rect bgDst = new Rect(0, 0, LevelState.displayWidth,
				LevelState.displayHeight);
		Rect bgSrc = new Rect(0, 0, this.bgBitmap.getWidth(),
				this.bgBitmap.getHeight());
		canvas.drawBitmap(this.bgBitmap, bgSrc, bgDst, null);
		// The board spans 480 layout pixels across 9 columns and 592 down 11 rows; at scale 1.5
		// this gives cells of 80 by about 80.73 pixels. The result goes into ScreenScale on every
		// frame, and onTouchEvent reads it from there.
		float cellWidth = 480 * ScreenScale.scale / 9;
		float cellHeight = 592 * ScreenScale.scale / 11;
		ScreenScale.setCellSize(cellWidth, cellHeight);
		drawBoard(canvas, ScreenScale.offsetX, this.boardTop);
		drawRedTurn(canvas, ScreenScale.offsetX, buttonTop);
		drawRestartAndUndo(canvas, ScreenScale.offsetX, buttonTop);
		drawLevel(canvas, ScreenScale.offsetX, buttonTop);
	}

	/**
	 * Shows whose turn it is by drawing the first bitmap of the second piece row when redTurn is
	 * true, otherwise the first bitmap of the first row, at the left of the button strip.
	 */
	private void drawRedTurn(Canvas canvas, float offsetX, float offsetY) {
		if (this.redTurn) {
			Bitmap redTurnbitmap = ScreenScale.scaleBitmap(pieceBitmaps[1][0],
					1f);
			canvas.drawBitmap(redTurnbitmap, offsetX + 0.1f
					* ScreenScale.cellWidth, offsetY + 0.4f
					* ScreenScale.cellHeight, null);
		} else {
			Bitmap redTurnbitmap = ScreenScale.scaleBitmap(pieceBitmaps[0][0],
					1f);
			canvas.drawBitmap(redTurnbitmap, offsetX + 0.1f
					* ScreenScale.cellWidth, offsetY + 0.4f
					* ScreenScale.cellHeight, null);
		}
	}

	/**
	 * These positions (1.3 and 3.0 cell widths in, 0.4 cell heights down) are repeated in the hit
	 * tests of onTouchEvent, so both must change together.
	 */
	private void drawRestartAndUndo(Canvas canvas, float offsetX, float offsetY) {
		canvas.drawBitmap(this.replayBitmap, offsetX + 1.3F
				* ScreenScale.cellWidth, offsetY + 0.4F
				* ScreenScale.cellHeight, null);
		canvas.drawBitmap(this.undoBitmap, offsetX + 3.0F
				* ScreenScale.cellWidth, offsetY + 0.4f
				* ScreenScale.cellHeight, null);
	}

	/**
	 * Draws the level image at 4.7 cell widths and the name of the stored level to its right; a
	 * stored level outside 0..4 draws no text.
	 */
	private void drawLevel(Canvas canvas, float offsetX, float offsetY) {
		canvas.drawBitmap(this.levelBitmap, offsetX + 4.7F
				* ScreenScale.cellWidth, offsetY + 0.4F
				* ScreenScale.cellHeight, null);
		Resources res = activity.getResources();
		switch (this.settings.getLevel()) {
		case 0:
			canvas.drawText(res.getString(R.string.Primary), offsetX
					+ 6.7F * ScreenScale.cellWidth, offsetY
					+ ScreenScale.cellHeight, paint);
			break;
		case 1:
			canvas.drawText(res.getString(R.string.Intermediate), offsetX
					+ 6.7F * ScreenScale.cellWidth, offsetY
					+ ScreenScale.cellHeight, paint);
			break;
		case 2:
			canvas.drawText(res.getString(R.string.Advanced), offsetX
					+ 6.7F * ScreenScale.cellWidth, offsetY
					+ ScreenScale.cellHeight, paint);
			break;
		case 3:
			canvas.drawText(res.getString(R.string.Master), offsetX
					+ 6.7F * ScreenScale.cellWidth, offsetY
					+ ScreenScale.cellHeight, paint);
			break;
		case 4:
			canvas.drawText(res.getString(R.string.Special_Master), offsetX
					+ 6.7F * ScreenScale.cellWidth, offsetY
					+ ScreenScale.cellHeight, paint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		if (!this.canMove) {
			handled = false;
		} else {
			// col rounds (x - offsetX) / cellWidth and row floors (y - boardTop) / cellHeight. The
			// four tests try intersections at (col - 0.5) or (col + 0.5) cell widths and row or
			// row + 1 cell heights, mapping to board column col - 1 or col and row row - 1 or row,
			// and take the first within half a cell width. Example with cellWidth 50, offsetX 0, x
			// = 130: col = int(2.6 + 0.5) = 3, x = 125 is within range, giving column 2.
			int col = (int) ((event.getX() - ScreenScale.offsetX)
					/ ScreenScale.cellWidth + 0.5F);
			int row = (int) ((event.getY() - this.boardTop) / ScreenScale.cellHeight);
			// Snap the touch to the nearest board intersection
			if ((event.getX() - (col - 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					* (event.getX() - (col - 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					+ (event.getY() - row * ScreenScale.cellHeight - this.boardTop)
					* (event.getY() - row * ScreenScale.cellHeight - this.boardTop) < ScreenScale.cellWidth / 2.0F
					* ScreenScale.cellWidth / 2.0F) {
				this.touchCol = col - 1;
				this.touchRow = row - 1;
			} else if ((event.getX() - (col - 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					* (event.getX() - (col - 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					+ (event.getY() - (row + 1) * ScreenScale.cellHeight
							- this.boardTop)
					* (event.getY() - (row + 1) * ScreenScale.cellHeight
							- this.boardTop) < ScreenScale.cellWidth / 2.0F
					* ScreenScale.cellWidth / 2.0F) {
				this.touchCol = col - 1;
				this.touchRow = row;
			} else if ((event.getX() - (col + 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					* (event.getX() - (col + 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					+ (event.getY() - (row + 1) * ScreenScale.cellHeight
							- this.boardTop)
					* (event.getY() - (row + 1) * ScreenScale.cellHeight
							- this.boardTop) < ScreenScale.cellWidth / 2.0F
					* ScreenScale.cellWidth / 2.0F) {
				this.touchCol = col;
				this.touchRow = row;
			} else if ((event.getX() - (col + 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					* (event.getX() - (col + 0.5F) * ScreenScale.cellWidth - ScreenScale.offsetX)
					+ (event.getY() - row * ScreenScale.cellHeight - this.boardTop)
					* (event.getY() - row * ScreenScale.cellHeight - this.boardTop) < ScreenScale.cellWidth / 2.0F
					* ScreenScale.cellWidth / 2.0F) {
				this.touchCol = col;
				this.touchRow = row - 1;
			}

			// On a drag, leaving the selected cell clears justSelected, so lifting the finger on
			// another cell commits a move in one gesture.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (!this.pieceSelected) {
					this.showSelection = false;
				} else if (this.selectedRow != this.touchRow
						|| this.selectedCol != this.touchCol) {
					if (this.justSelected) {
						this.justSelected = false;
					}

				}

				this.redraw();
				handled = true;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Button hits only arm a flag here; the action itself waits for ACTION_UP on the
				// same image.
				if (event.getX() > ScreenScale.offsetX + 1.3F
						* ScreenScale.cellWidth
						&& event.getX() < ScreenScale.offsetX + 1.3F
								* ScreenScale.cellWidth
								+ this.replayBitmap.getWidth()
						&& event.getY() > this.buttonTop
								+ 0.4F * ScreenScale.cellHeight
						&& event.getY() < this.buttonTop + 0.4F
								* ScreenScale.cellHeight
								+ this.replayBitmap.getHeight()) {
					soundPlayer.playStartSound();
					this.restartRequested = true;
					return true;
				}

				if (event.getX() > ScreenScale.offsetX + 3.0F
						* ScreenScale.cellWidth
						&& event.getX() < ScreenScale.offsetX + 3.0F
								* ScreenScale.cellWidth
								+ this.undoBitmap.getWidth()
						&& event.getY() > this.buttonTop
								+ 0.4F * ScreenScale.cellHeight
						&& event.getY() < this.buttonTop + 0.4F
								* ScreenScale.cellHeight
								+ this.undoBitmap.getHeight()) {
					soundPlayer.playGoSound();
					this.undoRequested = true;
					return true;
				}

				// Only the 16x16 index range is checked here; touchEnabled false also blocks piece
				// selection.
				if ((this.touchRow + 3 << 4) + this.touchCol + 3 < 0
						|| (this.touchRow + 3 << 4) + this.touchCol + 3 > 255
						|| !ScreenScale.touchEnabled) {
					return false;
				}

				// Only the player's own pieces (side 0) can be selected
				if (this.board[(this.touchRow + 3 << 4) + this.touchCol + 3] != 0
						&& this.board[(this.touchRow + 3 << 4)
								+ this.touchCol + 3] / 16 == 0) {
					soundPlayer.playClickSound();
					this.pieceSelected = true;
					this.justSelected = true;
					// Stored in 16x16 form, e.g. row 2, column 4 gives (5 << 4) + 7 = 87.
					this.selectedPos = (this.touchRow + 3 << 4)
							+ this.touchCol + 3;
					this.showSelection = true;
					this.selectedRow = this.touchRow;
					this.selectedCol = this.touchCol;
					this.redraw();
					return true;
				}

				// Touching an empty or opponent cell without a selection drops the touch
				// highlight; with a selection it stays for the ACTION_UP that may move there.
				if (!this.pieceSelected) {
					this.showSelection = false;
				}

				this.redraw();
				handled = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Restart runs only when both the press and the lift hit the replay image: it
				// clears the AI-thinking and game-over flags, empties history, then resets and
				// recopies the board.
				if (event.getX() > ScreenScale.offsetX + 1.3F
						* ScreenScale.cellWidth
						&& event.getX() < ScreenScale.offsetX + 1.3F
								* ScreenScale.cellWidth
								+ this.replayBitmap.getWidth()
						&& event.getY() > this.buttonTop
								+ 0.4F * ScreenScale.cellHeight
						&& event.getY() < this.buttonTop + 0.4F
								* ScreenScale.cellHeight
								+ this.replayBitmap.getHeight()) {
					if (this.restartRequested) {
						ScreenScale.aiThinking = false;
						ScreenScale.gameOver = false;
						this.history.clear();
						ChessBoard.resetBoard();
						this.syncBoard();
					}

					this.restartRequested = false;
					this.redraw();
					handled = true;
				} else if (this.restartRequested) {
					this.restartRequested = false;
					this.redraw();
					handled = true;
				} else {
					if (event.getX() > ScreenScale.offsetX + 3.0F
							* ScreenScale.cellWidth
							&& event.getX() < ScreenScale.offsetX + 3.0F
									* ScreenScale.cellWidth
									+ this.undoBitmap.getWidth()
							&& event.getY() > this.buttonTop
									+ 0.4F * ScreenScale.cellHeight
							&& event.getY() < this.buttonTop + 0.4F
									* ScreenScale.cellHeight
									+ this.undoBitmap.getHeight()) {
						// Undo needs more than one history entry because each step pops two. A
						// toast refuses it once undoCount exceeds maxUndo, e.g. with maxUndo 2 the
						// undos at counts 0, 1 and 2 pass and the fourth request shows the toast.
						if (this.undoRequested) {
							if (!this.history.empty()
									&& this.history.size() > 1) {
								if (undoCount > ScreenScale.maxUndo) {
									Toast.makeText(this.activity,
											R.string.huiqiout, Toast.LENGTH_SHORT).show();
									return true;
								}

								// Take back the computer's reply and the player's move
								++undoCount;
								HistoryEntry lastEntry = (HistoryEntry) this.history
										.pop();
								ChessBoard.restoreMove(lastEntry.move,
										lastEntry.captured);
								HistoryEntry previousEntry = (HistoryEntry) this.history
										.pop();
								ChessBoard.restoreMove(previousEntry.move,
										previousEntry.captured);
								// lastMove follows the new top entry so the highlight moves back;
								// with an empty history it keeps its old value but is not drawn,
								// since drawBoard needs a non-empty history.
								if (!this.history.empty()) {
									ChessBoard.lastMove = ((HistoryEntry) this.history
											.peek()).move;
								}

								this.syncBoard();
							}

							this.undoRequested = false;
							this.redraw();
							return false;
						}
					} else if (this.undoRequested) {
						this.undoRequested = false;
						this.redraw();
						return true;
					}

					// The level image opens the exit confirmation dialog, with ExitOkListener and
					// ExitCancelListener handling the choice.
					if (event.getX() > ScreenScale.offsetX + 4.7F
							* ScreenScale.cellWidth
							&& event.getX() < ScreenScale.offsetX + 4.7F
									* ScreenScale.cellWidth
									+ this.levelBitmap.getWidth()
							&& event.getY() > this.buttonTop
									+ 0.4F * ScreenScale.cellHeight
							&& event.getY() < this.buttonTop + 0.4F
									* ScreenScale.cellHeight
									+ this.levelBitmap.getHeight()) {
						Dialog dialog = new Dialog(this.activity, R.style.MyDialog);
						dialog.setContentView(R.layout.exit_layout);
						TextView titleView = (TextView) dialog.findViewById(R.id.title);
						TextView contentView = (TextView) dialog.findViewById(R.id.context_tv);
						titleView.setText(R.string.tips);
						contentView.setText(R.string.exitgame);
						Button okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
						Button cancelButton = (Button) dialog.findViewById(R.id.dialog_button_cancel);
						cancelButton.setVisibility(View.VISIBLE);
						okButton.setOnClickListener(new ExitOkListener(this, dialog));
						cancelButton.setOnClickListener(new ExitCancelListener(this, dialog));
						dialog.show();
						return true;
					}

					if (!this.pieceSelected) {
						return true;
					}

					// The lift of the tap that selected a piece ends here; the move comes from a
					// later tap or a drag that left the cell.
					if (this.justSelected) {
						this.justSelected = false;
						return true;
					}

					if ((this.touchRow + 3 << 4) + this.touchCol + 3 < 0
							|| (this.touchRow + 3 << 4) + this.touchCol + 3 > 255) {
						this.pieceSelected = false;
						this.showSelection = false;
						this.redraw();
						return true;
					}

					// Targets outside the 10x9 area drop the selection, even when their 16x16
					// index passed the check above.
					if (this.touchRow < 0 || this.touchRow > 9
							|| this.touchCol < 0 || this.touchCol > 8) {
						this.pieceSelected = false;
						this.showSelection = false;
						this.redraw();
						return true;
					}

					// A move packs the source square in the low byte and the target square above it
					int targetSquare = this.selectedPos
							+ ((this.touchRow + 3 << 4) + this.touchCol + 3 << 8) >> 8;
					// Because selectedPos is below 256, shifting the packed value right by 8
					// leaves the target index, e.g. from 51 to 67: (51 + 67*256) >> 8 = 67. The
					// value already there is saved as the capture before ChessBoard applies
					// anything.
					int captured = this.board[targetSquare];
					int fromSquare = this.selectedPos;
					int move = ((this.touchRow + 3 << 4) + this.touchCol + 3 << 8)
							+ fromSquare;
					// Flag a position repeated three times in the move history
					if (this.history.size() > 12
							&& move == ((HistoryEntry) this.history
									.get(this.history.size() - 4)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 1)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 5)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 5)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 9)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 2)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 6)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 6)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 10)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 3)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 7)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 3)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 11)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 4)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 8)).move
							&& ((HistoryEntry) this.history
									.get(this.history.size() - 8)).move == ((HistoryEntry) this.history
									.get(this.history.size() - 12)).move) {
						// Holds when the new move equals the one four plies back and the last
						// twelve entries repeat with period four, so the same four-ply cycle has
						// been played three times in a row.
						repeatDetected = true;
					}

					// A move rejected by either ChessBoard check only clears the selection;
					// nothing is pushed or synced.
					if (!ChessBoard.isValidMove(move)) {
						this.pieceSelected = false;
						this.showSelection = false;
						this.redraw();
						return true;
					}

					if (!ChessBoard.isLegalMove(move)) {
						this.pieceSelected = false;
						this.showSelection = false;
						this.redraw();
					} else {
						// From here the move counts as made: the view recopies ChessBoard.board,
						// plays the check or move sound, resets undoCount and pushes the move with
						// the saved capture value.
						this.syncBoard();
						if (ChessBoard.isInCheck()) {
							soundPlayer.playCheckSound();
						} else {
							soundPlayer.playGoSound();
						}

						this.undoCount = 0;
						this.history.push(new HistoryEntry(this.selectedPos
								+ ((this.touchRow + 3 << 4) + this.touchCol + 3 << 8), captured));
						this.redraw();
						// On checkmate the win is recorded for the stored level. The win rate is
						// wins / (wins + losses) once wins exceed 1 and stays 0 otherwise, e.g. 3
						// wins and 2 losses give 0.6, enough to unlock the next level.
						if (ChessBoard.isCheckmate()) {
							boolean levelUp = true;
							this.syncBoard();
							ScreenScale.gameOver = true;
							int level = this.settings.getLevel();
							int maxLevel = this.settings.getUnlockedLevel();
							float winRate = 0.0F;
							switch (level) {
							case 0:
								this.settings.recordPrimary();
								if (this.settings.primaryWins() > 1) {
									winRate = (float) this.settings.primaryWins()
											/ (float) (this.settings
													.primaryLosses() + this.settings
													.primaryWins());
								}
								break;
							case 1:
								this.settings.recordIntermediate();
								if (this.settings.intermediateWins() > 1) {
									winRate = (float) this.settings
											.intermediateWins()
											/ (float) (this.settings
													.intermediateLosses() + this.settings
													.intermediateWins());
								}
								break;
							case 2:
								this.settings.recordAdvanced();
								if (this.settings.advancedWins() > 1) {
									winRate = (float) this.settings
											.advancedWins()
											/ (float) (this.settings
													.advancedLosses() + this.settings
													.advancedWins());
								}
								break;
							case 3:
								this.settings.recordMaster();
								if (this.settings.masterWins() > 1) {
									winRate = (float) this.settings.masterWins()
											/ (float) (this.settings
													.masterLosses() + this.settings
													.masterWins());
								}
								break;
							case 4:
								this.settings.recordSpecialMaster();
								if (this.settings.specialMasterWins() > 1) {
									winRate = (float) this.settings
											.specialMasterWins()
											/ (float) (this.settings
													.specialMasterLosses() + this.settings
													.specialMasterWins());
								}
							}

							// Unlock the next level when winning often enough at the highest unlocked one
							if (level == maxLevel && winRate > 0.59D) {
								// At level 4 nothing is unlocked, yet levelUp stays true, so the
								// level-up sound and the level 4 message still appear and
								// LevelState.level is held at 5 by the cap below.
								if (maxLevel < 4) {
									++maxLevel;
									this.settings.setUnlockedLevel(maxLevel);
									this.settings.saveLevel(maxLevel);
								}
							} else {
								levelUp = false;
							}

							if (levelUp) {
								this.soundPlayer.playLevelUpSound();
								++LevelState.level;
								if (LevelState.level > 5) {
									LevelState.level = 5;
								}
							} else {
								soundPlayer.playWinSound();
							}

							Dialog winDialog = new Dialog(this.activity, R.style.MyDialog);
							winDialog.setContentView(R.layout.exit_layout);
							TextView winTitleView = (TextView) winDialog.findViewById(R.id.title);
							TextView winContentView = (TextView) winDialog.findViewById(R.id.context_tv);
							winTitleView.setText(R.string.tips);
							// The message names the level just unlocked, chosen by the level that
							// was played; a plain win uses the larger 40sp text instead.
							if (levelUp) {
								winContentView.setTextSize(16.0F);
								switch (level) {
								case 0:
									winContentView.setText(R.string.upmidlevel);
									break;
								case 1:
									winContentView.setText(R.string.upadvacelevel);
									break;
								case 2:
									winContentView.setText(R.string.upmasterlevel);
									break;
								case 3:
									winContentView.setText(R.string.upspecialmasterlevel);
									break;
								case 4:
									winContentView.setText(R.string.god);
								}
							} else {
								winContentView.setTextSize(40.0F);
								winContentView.setText(R.string.win_tips);
							}

							Button restartButton = (Button) winDialog.findViewById(R.id.dialog_button_ok);
							Button closeButton = (Button) winDialog.findViewById(R.id.dialog_button_cancel);
							closeButton.setVisibility(View.VISIBLE);
							restartButton.setText(R.string.winregame);
							closeButton.setText(R.string.winnogame);
							restartButton.setOnClickListener(new WinRestartListener(this, winDialog));
							closeButton.setOnClickListener(new WinCancelListener(this, winDialog));
							winDialog.show();
						} else {
							// Without checkmate the computer's reply runs on ComputerMoveThread,
							// started after the player's move is pushed and drawn.
							ComputerMoveThread computerMove = new ComputerMoveThread(this);
							computerMove.start();
						}

						this.pieceSelected = false;
						this.showSelection = false;
						this.redraw();
					}
					handled = true;
				}
			} else {
				handled = super.onTouchEvent(event);
			}
		}

		return handled;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder createdHolder) {
		// Stores the holder that redraw relies on and draws the first frame straight away.
		this.holder = createdHolder;
		this.canvas = null;

		try {
			this.canvas = this.holder.lockCanvas(null);
			synchronized (this.holder) {
				this.onDraw(this.canvas);
			}
		} finally {
			if (canvas != null) {
				this.holder.unlockCanvasAndPost(this.canvas);
			}

		}

		this.surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder destroyedHolder) {
		// Marks the surface unavailable; the constructor starts surfaceReady as true.
		this.surfaceReady = false;
	}
}
