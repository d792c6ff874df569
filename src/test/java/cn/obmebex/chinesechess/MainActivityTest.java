/*
 * Runs MainActivity under Robolectric and plays through its GameView with touches placed from
 * ScreenScale's geometry. open builds the activity, finds the GameView inside the content view and
 * hands it a holder that draws on a bitmap. position then sets a board, and syncBoard brings the
 * view in line with it. The computer answers on another thread, so awaitComputer waits while
 * redTurn is set. It also idles the main looper so the reply's hand-over runs. The tests cover
 * music, a move and its reply, the undo limit, restart, the settings a win or loss stores, the
 * dialogs, the level's search depth and the repetition rule.
 */
package cn.obmebex.chinesechess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zuozhan.zhongguoxiangqisag.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** A holder that draws on a bitmap, as the platform's surface would. */
	static class BitmapHolder implements SurfaceHolder {
		/**
		 * 320x470 pixels, the frame getSurfaceFrame reports; every lockCanvas call returns this
		 * one canvas.
		 */
		final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return canvas; }
		public Canvas lockCanvas(Rect dirty) { return canvas; }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 470); }
		public Surface getSurface() { return null; }
	}

	private GameSettings settings;
	private MainActivity activity;
	private GameView view;

	@Before
	public void setUp() {
		// Gives any data source a 1000 ms length and no preparation delay, so the music has media
		// to load.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		settings = new GameSettings(RuntimeEnvironment.getApplication());
	}

	private void open() {
		activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The GameView is the first child of the first child of the content view.
		view = (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		view.surfaceCreated(new BitmapHolder());
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.onTouchEvent(event);
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps board point (row, col). */
	private void tapPoint(int row, int col) {
		// x is the middle of the column past offsetX, and y is row+3 cells down, so row 0 is
		// tapped at 3 * cellHeight.
		tap(ScreenScale.offsetX + (col + 0.5F) * ScreenScale.cellWidth,
				2 * ScreenScale.cellHeight + (row + 1) * ScreenScale.cellHeight);
	}

	/** Taps the top button whose left edge is at the given number of cells. */
	private void tapButton(float cells) {
		// 5 pixels inside the corner of a button whose top is 0.45 cells down: 3.0 is undo, 1.3 is
		// restart, and 4.7 opens a dialog.
		tap(ScreenScale.offsetX + cells * ScreenScale.cellWidth + 5,
				0.05F * ScreenScale.cellHeight + 0.4F * ScreenScale.cellHeight + 5);
	}

	private void play(int r1, int c1, int r2, int c2) {
		tapPoint(r1, c1);
		tapPoint(r2, c2);
	}

	/** Waits for the computer's reply and runs its hand-over on the UI thread. */
	private void awaitComputer() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// redTurn stays set from the player's move until the computer's reply is handed over; the
		// loop gives up after 20 seconds.
		while (view.redTurn && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// The reply reaches the view through the main looper, so the looper has to be idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(view.redTurn);
	}

	/** Only the two kings and the given pieces; side 0 to move. */
	private void position(int... squaresAndPieces) {
		Arrays.fill(ChessBoard.board, 0);
		ChessBoard.board[ChessBoardTest.sq(9, 3)] = 8;
		ChessBoard.board[ChessBoardTest.sq(0, 4)] = 16;
		for (int i = 0; i < squaresAndPieces.length; i += 2) {
			ChessBoard.board[squaresAndPieces[i]] = squaresAndPieces[i + 1];
		}
		ChessBoard.side = 0;
		view.syncBoard();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void musicPlaysWithSoundStateZero() throws Exception {
		settings.setSoundState(0);
		open();
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("music");
		field.setAccessible(true);
		assertTrue(((MediaPlayer) field.get(activity)).isPlaying());
	}

	@Test
	public void aMoveIsAnsweredIllegalPointsDeselectUndoHasALimitAndRestartResets() throws Exception {
		open();
		int[] start = ChessBoard.board.clone();
		// An illegal point only deselects: nothing moves and the computer does not think.
		play(9, 0, 5, 1);
		// The chariot cannot reach (5, 1), so the board is unchanged.
		assertArrayEquals(start, ChessBoard.board);
		assertFalse(view.redTurn);

		play(6, 4, 5, 4);
		assertTrue(view.redTurn);
		awaitComputer();
		assertEquals(0, ChessBoard.board[ChessBoardTest.sq(6, 4)]);
		for (int i = 0; i < 3; i++) {
			// The player's next move, found by the same search.
			int move = ChessBoard.searchMove(0);
			// A move holds its from square in the low byte and its to square above it; square 131
			// gives row (131 >> 4) - 3 = 5 and column (131 & 15) - 3 = 0.
			int from = move & 0xFF;
			int to = move >> 8;
			play((from >> 4) - 3, (from & 15) - 3, (to >> 4) - 3, (to & 15) - 3);
			awaitComputer();
		}
		assertEquals(8, view.history.size());
		// Each undo takes back two moves; the fourth in a row is refused.
		for (int i = 3; i > 0; i--) {
			tapButton(3.0F);
			assertEquals(2 * i, view.history.size());
		}
		// ScreenScale.maxUndo of 2 allows three undos in a row, so this one is refused with the
		// huiqiout toast.
		tapButton(3.0F);
		assertEquals(2, view.history.size());
		assertEquals(activity.getString(R.string.huiqiout), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ChessBoard.side);

		tapButton(1.3F);
		// Restart puts back the start position and empties the history.
		assertArrayEquals(start, ChessBoard.board);
		assertEquals(0, view.history.size());
	}

	@Test
	public void checkmatingTheComputerAtMasterStoresOneWinAndUnlocks() {
		settings.saveLevel(3);
		settings.setUnlockedLevel(3);
		// One master win is stored beforehand, so the mate below makes the count 2.
		settings.recordMaster();
		open();
		position(ChessBoardTest.sq(1, 8), 12, ChessBoardTest.sq(5, 0), 12,
				ChessBoardTest.sq(3, 4), 22);
		// The mate on (0, 0) ends the game before any reply.
		play(5, 0, 0, 0);
		assertEquals(2, settings.masterWins());
		// A win at level 3 unlocks level 4 and makes it the stored level.
		assertEquals(4, settings.getUnlockedLevel());
		assertEquals(4, settings.getLevel());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.upspecialmasterlevel), text(dialog, R.id.context_tv));
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK of the dialog starts a new game: all 32 pieces are back.
		assertEquals(32, countPieces());
	}

	private static int countPieces() {
		int n = 0;
		for (int piece : ChessBoard.board) {
			n += piece != 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void beingCheckmatedStoresALossAndShowsTheLossDialog() throws Exception {
		open();
		position(ChessBoardTest.sq(8, 0), 20, ChessBoardTest.sq(4, 8), 20,
				ChessBoardTest.sq(6, 0), 14);
		ChessBoard.board[ChessBoardTest.sq(9, 3)] = 0;
		ChessBoard.board[ChessBoardTest.sq(9, 4)] = 8;
		ChessBoard.board[ChessBoardTest.sq(0, 4)] = 0;
		ChessBoard.board[ChessBoardTest.sq(0, 3)] = 16;
		// The kings stand on (9, 4) and (0, 3) instead, and the view is brought in line with the
		// array.
		view.syncBoard();
		play(6, 0, 5, 0);
		awaitComputer();
		assertTrue(ChessBoard.isCheckmate());
		// With no level saved, the loss is stored under primaryLosses.
		assertEquals(1, settings.primaryLosses());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.lose_tips), text(dialog, R.id.context_tv));
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAndTheLevelButtonOpenTheExitDialog() {
		open();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exitgame), text(dialog, R.id.context_tv));
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		tapButton(4.7F);
		Dialog levelDialog = ShadowDialog.getLatestDialog();
		assertTrue(levelDialog != dialog && levelDialog.isShowing());
		levelDialog.findViewById(R.id.dialog_button_ok).performClick();
		// OK of the dialog from the 4.7 button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theGamePlaysAtTheStoredLevel() {
		settings.saveLevel(3);
		open();
		// Level 3 searches 12 plies, and level 0 the primary depth of 2; each open reads the
		// stored level again.
		assertEquals(12, PieceFlags.searchLimit);
		settings.saveLevel(0);
		open();
		assertEquals(2, PieceFlags.searchLimit);
	}

	@Test
	public void afterARepetitionTheComputerDoesNotRepeatItsReply() {
		open();
		// The top chariot can take a bottom chariot; that reply is the one given four plies ago.
		position(ChessBoardTest.sq(5, 0), 12, ChessBoardTest.sq(0, 0), 20, ChessBoardTest.sq(3, 4), 22);
		ChessBoard.side = 1;
		int capture = ChessBoardTest.sq(0, 0) + (ChessBoardTest.sq(5, 0) << 8);
		assertEquals(capture, ChessBoard.searchMove(0));
		// The capture ends up four entries below the top of the history, where peek returns 3.
		for (int move : new int[] {capture, 1, 2, 3}) {
			view.history.push(new HistoryEntry(move, 0));
		}
		// Tells the next computer move that a repetition was found, so it must not give the
		// capture again.
		GameView.repeatDetected = true;
		// run() computes the reply on the test thread; idling the main looper then runs its
		// hand-over.
		new ComputerMoveThread(view).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GameView.repeatDetected);
		assertEquals(5, view.history.size());
		assertTrue(((HistoryEntry) view.history.peek()).move != capture);
		// The bottom chariot on (5, 0) was not taken.
		assertEquals(12, ChessBoard.board[ChessBoardTest.sq(5, 0)]);
	}
}
