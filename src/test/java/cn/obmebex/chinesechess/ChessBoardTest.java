package cn.obmebex.chinesechess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ChessBoardTest {

	static int sq(int row, int col) {
		return ChessBoard.square(row, col);
	}

	static int move(int r1, int c1, int r2, int c2) {
		return sq(r1, c1) + (sq(r2, c2) << 8);
	}

	/** An empty board with the two kings off each other's file, side 0 to move. */
	static void clear() {
		ChessBoard.resetBoard();
		java.util.Arrays.fill(ChessBoard.board, 0);
		ChessBoard.board[sq(9, 3)] = 8;
		ChessBoard.board[sq(0, 4)] = 16;
	}

	@Before
	public void setUp() {
		PieceFlags.searchLimit = 2;
		ChessBoard.resetBoard();
	}

	@Test
	public void eachPieceMovesItsOwnWayAndIsBlocked() {
		// From the start position, side 0 (bottom) to move.
		assertTrue(ChessBoard.isValidMove(move(9, 4, 8, 4)));   // king one step
		assertTrue(ChessBoard.isValidMove(move(9, 3, 8, 4)));   // advisor diagonal in the palace
		assertFalse(ChessBoard.isValidMove(move(9, 3, 8, 2)));  // ... not out of it
		assertTrue(ChessBoard.isValidMove(move(9, 2, 7, 4)));   // elephant two diagonal steps
		assertTrue(ChessBoard.isValidMove(move(9, 1, 7, 2)));   // horse
		assertFalse(ChessBoard.isValidMove(move(9, 1, 8, 3))); // horse leg blocked by the elephant
		assertTrue(ChessBoard.isValidMove(move(9, 0, 7, 0)));   // chariot slides
		assertFalse(ChessBoard.isValidMove(move(9, 0, 6, 0))); // ... not onto its own pawn
		assertTrue(ChessBoard.isValidMove(move(7, 1, 7, 4)));   // cannon slides
		assertTrue(ChessBoard.isValidMove(move(7, 1, 0, 1)));   // cannon captures over one screen
		assertFalse(ChessBoard.isValidMove(move(7, 1, 2, 1))); // ... not without one
		assertTrue(ChessBoard.isValidMove(move(6, 0, 5, 0)));   // pawn forward
		assertFalse(ChessBoard.isValidMove(move(6, 2, 6, 3))); // ... not sideways before the river
		assertFalse(ChessBoard.isValidMove(move(3, 0, 4, 0))); // the other side's piece
		assertFalse(ChessBoard.isValidMove(move(9, 4, 7, 4))); // king two steps

		clear();
		ChessBoard.board[sq(9, 2)] = 10;
		ChessBoard.board[sq(8, 3)] = 14;
		ChessBoard.board[sq(5, 2)] = 10;
		ChessBoard.board[sq(4, 4)] = 14;
		ChessBoard.board[sq(7, 3)] = 8 + 0;
		ChessBoard.board[sq(9, 3)] = 0;
		assertFalse(ChessBoard.isValidMove(move(9, 2, 7, 4)));  // elephant eye blocked
		assertTrue(ChessBoard.isValidMove(move(9, 2, 7, 0)));
		assertFalse(ChessBoard.isValidMove(move(5, 2, 3, 0)));  // elephant may not cross the river
		assertTrue(ChessBoard.isValidMove(move(4, 4, 4, 5)));   // pawn across the river: sideways
		assertFalse(ChessBoard.isValidMove(move(4, 4, 5, 4)));  // ... never back
		assertFalse(ChessBoard.isValidMove(move(7, 3, 7, 2)));  // king outside the palace cannot move there
	}

	@Test
	public void kingsMayNotFaceOnAnOpenFileAndIllegalMovesLeaveTheBoard() {
		clear();
		ChessBoard.board[sq(5, 4)] = 14;
		int[] before = ChessBoard.board.clone();
		assertTrue(ChessBoard.isValidMove(move(9, 3, 9, 4)));
		ChessBoard.board[sq(5, 4)] = 0;
		before[sq(5, 4)] = 0;
		assertFalse(ChessBoard.isLegalMove(move(9, 3, 9, 4)));
		assertArrayEquals(before, ChessBoard.board);
		assertEquals(0, ChessBoard.side);
		ChessBoard.board[sq(5, 4)] = 14;
		assertTrue(ChessBoard.isLegalMove(move(9, 3, 9, 4)));
		assertEquals(1, ChessBoard.side);
	}

	@Test
	public void checkCheckmateAndRestore() {
		// Side 0's chariots: one holds row 1, the other goes to row 0 and mates the top king.
		clear();
		ChessBoard.board[sq(1, 8)] = 12;
		ChessBoard.board[sq(5, 0)] = 12;
		ChessBoard.board[sq(3, 4)] = 22;
		assertFalse(ChessBoard.isCheckmate());
		int[] before = ChessBoard.board.clone();
		int captured = ChessBoard.board[sq(0, 0)];
		assertTrue(ChessBoard.isLegalMove(move(5, 0, 0, 0)));
		assertTrue(ChessBoard.isInCheck());
		assertTrue(ChessBoard.isCheckmate());
		ChessBoard.restoreMove(move(5, 0, 0, 0), captured);
		assertArrayEquals(before, ChessBoard.board);
		assertEquals(0, ChessBoard.side);

		// A capture is given back too.
		ChessBoard.resetBoard();
		before = ChessBoard.board.clone();
		captured = ChessBoard.board[sq(0, 1)];
		assertTrue(ChessBoard.isLegalMove(move(7, 1, 0, 1)));
		ChessBoard.restoreMove(move(7, 1, 0, 1), captured);
		assertArrayEquals(before, ChessBoard.board);

		// A move that leaves the mover's king in check is refused.
		clear();
		ChessBoard.board[sq(5, 3)] = 20;
		ChessBoard.board[sq(8, 3)] = 12;
		assertFalse(ChessBoard.isLegalMove(move(8, 3, 8, 0)));
		assertTrue(ChessBoard.isLegalMove(move(8, 3, 5, 3)));
	}

	@Test
	public void searchFindsTheMateAndSkipsTheExcludedMove() {
		clear();
		ChessBoard.board[sq(1, 8)] = 12;
		ChessBoard.board[sq(5, 0)] = 12;
		ChessBoard.board[sq(3, 4)] = 22;
		assertEquals(move(5, 0, 0, 0), ChessBoard.searchMove(0));
		assertEquals(0, ChessBoard.side);
		int other = ChessBoard.searchMove(move(5, 0, 0, 0));
		assertNotEquals(0, other);
		assertNotEquals(move(5, 0, 0, 0), other);
	}
}
