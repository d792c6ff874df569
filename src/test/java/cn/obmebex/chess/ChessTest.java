/*
 * Drives the Chess activity and its ChessBoardView under Robolectric by tapping squares, then
 * checks the turn, the two clocks, the mate dialog, a new game and the Back dialog. Each test
 * first answers the colour dialog through choose. It then taps with play and reads pieces straight
 * from ChessBoard.board through at. currentSide holds 0 or 1 for the side to move, and 2 while
 * neither side may move: after a mate, or while a new game's colour dialog waits.
 */
package cn.obmebex.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.obmebex.chinesechess.ChessBoard;
import cn.obmebex.chinesechess.splashActivity;

import com.zuozhan.zhongguoxiangqisag.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChessTest {

	private Chess activity;
	private ChessBoardView board;

	@Before
	public void setUp() {
		// Gives any data source a 1000 ms length and no preparation delay, so the activity's media
		// players have media to load.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Set before setupActivity so it is in place when the activity starts.
		splashActivity.playMode = 1;
		activity = Robolectric.setupActivity(Chess.class);
		board = activity.board;
	}

	/** Chooses the colour at the bottom in the dialog that is showing. */
	private void choose(boolean red) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// OK puts red at the bottom and cancel puts black there.
		dialog.findViewById(red ? R.id.dialog_button_ok : R.id.dialog_button_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	private void tap(int row, int col) {
		int size = board.squareSize;
		// x is the middle of the column and y is row+1 squares down: with 35-pixel squares, tap(6,
		// 0) lands at (17, 245).
		board.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				col * size + size / 2, (row + 1) * size, 0));
	}

	private void play(int r1, int c1, int r2, int c2) {
		tap(r1, c1);
		tap(r2, c2);
	}

	private static int at(int row, int col) {
		// Board points sit at row+3, column+3 of the 16x16 array.
		return ChessBoard.board[(row + 3) << 4 | (col + 3)];
	}

	@Test
	public void redAtTheBottomMovesFirstAndTheSidesAlternateWithTheirClocks() throws Exception {
		assertEquals(35, board.squareSize);
		choose(true);
		assertEquals(0, board.currentSide);
		assertTrue(board.checkCurrentPlayerTurnColor(true));
		// Only the clock of the side to move runs.
		Thread.sleep(1500);
		assertTrue(board.firstSideSeconds >= 1);
		assertEquals(0, board.secondSideSeconds);
		assertNotNull(board.pieceBitmaps[13]);
		// The top side may not move out of turn.
		play(3, 0, 4, 0);
		assertEquals(0, at(4, 0));
		play(6, 0, 5, 0);
		assertEquals(14, at(5, 0));
		// After the bottom side's move the turn passes to side 1, the top.
		assertEquals(1, board.currentSide);
		assertFalse(board.checkCurrentPlayerTurnColor(true));
		play(6, 2, 5, 2);
		// A bottom piece, now out of turn, stays put.
		assertEquals(0, at(5, 2));
		play(3, 0, 4, 0);
		assertEquals(22, at(4, 0));
		assertEquals(0, board.currentSide);
	}

	@Test
	public void blackAtTheBottomLetsTheTopRedSideMoveFirst() {
		choose(false);
		assertEquals(1, board.currentSide);
		assertEquals(1, board.playerSide);
		assertTrue(board.checkCurrentPlayerTurnColor(true));
		play(6, 0, 5, 0);
		assertEquals(0, at(5, 0));
		play(3, 0, 4, 0);
		assertEquals(22, at(4, 0));
		assertEquals(0, board.currentSide);
	}

	@Test
	public void checkmateStopsTheClocksAndNamesTheWinner() {
		choose(true);
		Arrays.fill(ChessBoard.board, 0);
		// Square (12 << 4) | 6 is point (9, 3); this is the position of ChessBoardTest's mate,
		// where the chariot on (5, 0) mates by going to (0, 0).
		ChessBoard.board[(12 << 4) | 6] = 8;
		ChessBoard.board[(3 << 4) | 7] = 16;
		ChessBoard.board[(4 << 4) | 11] = 12;
		ChessBoard.board[(8 << 4) | 3] = 12;
		ChessBoard.board[(6 << 4) | 7] = 22;
		play(5, 0, 0, 0);
		// The mate stops play: side 2, and the win dialog names red.
		assertEquals(2, board.currentSide);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.wins, activity.getString(R.string.red)),
				((TextView) dialog.findViewById(R.id.context_tv)).getText().toString());
		// No move is made once the game is over.
		play(3, 0, 4, 0);
		assertEquals(0, at(4, 0));
	}

	@Test
	public void newGameAsksForTheColourAgainAndBackOpensTheExitDialog() {
		choose(true);
		play(6, 0, 5, 0);
		shadowOf(activity).clickMenuItem(1);
		// The new game waits for a colour with neither side to move.
		assertEquals(2, board.currentSide);
		choose(false);
		// Choosing sets up the start position again and resets the clock.
		assertEquals(14, at(6, 0));
		assertEquals(0, at(5, 0));
		assertEquals(1, board.currentSide);
		assertEquals(0, board.firstSideSeconds);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(activity.isFinishing());
		// OK of the exit dialog finishes the activity and clears its board field.
		assertEquals(null, activity.board);
	}
}
