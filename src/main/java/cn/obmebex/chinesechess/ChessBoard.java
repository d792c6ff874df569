package cn.obmebex.chinesechess;

import cn.obmebex.chess.SoundEffects;

/**
 * The rules on one static board, shared by the single game and the two-player game, and the
 * computer's search. Square (row r, column c) is (r + 3) << 4 | (c + 3); a move is
 * from + (to << 8). Side 0 starts at the bottom with pieces 8..14, side 1 at the top with 16..22;
 * value % 8 is the type: 0 king, 1 advisor, 2 elephant, 3 horse, 4 chariot, 5 cannon, 6 pawn.
 */
public class ChessBoard {

	public static int[] board = new int[256];
	public static int lastMove;
	public static int moveCount;
	/** The side to move, 0 or 1. */
	public static int side;

	/** Material value of each type, the king's standing for mate. */
	private static final int[] PIECE_VALUES = {0, 20, 20, 40, 90, 45, 10};
	private static final int MATE = 10000;
	private static final int[] KING_STEPS = {-16, -1, 1, 16};
	private static final int[] ADVISOR_STEPS = {-17, -15, 15, 17};
	private static final int[] HORSE_STEPS = {-33, -31, -18, -14, 14, 18, 31, 33};
	private static final int[] HORSE_LEGS = {-16, -16, -1, 1, -1, 1, 16, 16};
	/** Back rank from column 0 to 8, as types. */
	private static final int[] BACK_RANK = {4, 3, 2, 1, 0, 1, 2, 3, 4};

	private static long searchDeadline;
	private static boolean searchStopped;
	private static int rootBest;

	public static void resetBoard() {
		for (int i = 0; i < 256; i++) {
			board[i] = 0;
		}
		for (int c = 0; c < 9; c++) {
			board[square(0, c)] = 16 + BACK_RANK[c];
			board[square(9, c)] = 8 + BACK_RANK[c];
		}
		for (int c = 1; c < 9; c += 6) {
			board[square(2, c)] = 16 + 5;
			board[square(7, c)] = 8 + 5;
		}
		for (int c = 0; c < 9; c += 2) {
			board[square(3, c)] = 16 + 6;
			board[square(6, c)] = 8 + 6;
		}
		side = 0;
		lastMove = 0;
		moveCount = 0;
	}

	static int square(int row, int col) {
		return (row + 3) << 4 | (col + 3);
	}

	private static boolean isOwn(int piece, int forSide) {
		return piece != 0 && piece / 16 == forSide;
	}

	/**
	 * Fills moves with the moves of the piece on from that follow its own way, without regard
	 * to check, and returns how many there are from start on.
	 */
	private static int pieceMoves(int from, int[] moves, int start) {
		int piece = board[from];
		int own = piece / 16;
		int n = start;
		int to;
		switch (piece % 8) {
		case 0:
		case 1:
			// King straight, advisor diagonal, one step inside the palace.
			for (int step : piece % 8 == 0 ? KING_STEPS : ADVISOR_STEPS) {
				to = from + step;
				if (SoundEffects.isInPalace(to) && !isOwn(board[to], own)) {
					moves[n++] = from + (to << 8);
				}
			}
			break;
		case 2:
			for (int step : ADVISOR_STEPS) {
				to = from + 2 * step;
				if (SoundEffects.isOnBoard(to) && !SoundEffects.isAcrossRiver(to, own)
						&& board[from + step] == 0 && !isOwn(board[to], own)) {
					moves[n++] = from + (to << 8);
				}
			}
			break;
		case 3:
			for (int i = 0; i < 8; i++) {
				to = from + HORSE_STEPS[i];
				if (SoundEffects.isOnBoard(to) && board[from + HORSE_LEGS[i]] == 0
						&& !isOwn(board[to], own)) {
					moves[n++] = from + (to << 8);
				}
			}
			break;
		case 4:
		case 5:
			boolean cannon = piece % 8 == 5;
			for (int step : KING_STEPS) {
				to = from + step;
				while (SoundEffects.isOnBoard(to) && board[to] == 0) {
					moves[n++] = from + (to << 8);
					to += step;
				}
				if (cannon) {
					// Jump the screen and capture the next piece beyond it, if any.
					to += step;
					while (SoundEffects.isOnBoard(to) && board[to] == 0) {
						to += step;
					}
				}
				if (SoundEffects.isOnBoard(to) && board[to] != 0 && !isOwn(board[to], own)) {
					moves[n++] = from + (to << 8);
				}
			}
			break;
		case 6:
			to = SoundEffects.forwardSquare(from, own);
			if (SoundEffects.isOnBoard(to) && !isOwn(board[to], own)) {
				moves[n++] = from + (to << 8);
			}
			if (SoundEffects.isAcrossRiver(from, own)) {
				for (int step = -1; step <= 1; step += 2) {
					to = from + step;
					if (SoundEffects.isOnBoard(to) && !isOwn(board[to], own)) {
						moves[n++] = from + (to << 8);
					}
				}
			}
			break;
		}
		return n;
	}

	/** Every move of forSide that follows its pieces' ways; returns the count. */
	private static int generateMoves(int forSide, int[] moves) {
		int n = 0;
		for (int sq = 0; sq < 256; sq++) {
			if (isOwn(board[sq], forSide)) {
				n = pieceMoves(sq, moves, n);
			}
		}
		return n;
	}

	/**
	 * True when the side to move owns the piece on the move's square and the piece may go to the
	 * target by its own way.
	 */
	public static boolean isValidMove(int move) {
		int from = move & 0xFF;
		if (!isOwn(board[from], side)) {
			return false;
		}
		int[] moves = new int[20];
		int n = pieceMoves(from, moves, 0);
		for (int i = 0; i < n; i++) {
			if (moves[i] == move) {
				return true;
			}
		}
		return false;
	}

	private static int makeMove(int move) {
		int from = move & 0xFF;
		int to = move >> 8;
		int captured = board[to];
		board[to] = board[from];
		board[from] = 0;
		side = 1 - side;
		moveCount++;
		return captured;
	}

	/** Takes back a move that was made, putting the captured piece back on its target. */
	public static void restoreMove(int move, int captured) {
		int from = move & 0xFF;
		int to = move >> 8;
		board[from] = board[to];
		board[to] = captured;
		side = 1 - side;
		moveCount--;
	}

	/** True when the king of forSide is attacked, or faces the other king on an open file. */
	private static boolean isKingAttacked(int forSide) {
		int king = 0;
		int other = 0;
		for (int sq = 0; sq < 256; sq++) {
			if (board[sq] != 0 && board[sq] % 8 == 0) {
				if (board[sq] / 16 == forSide) {
					king = sq;
				} else {
					other = sq;
				}
			}
		}
		if (king == 0) {
			return true;
		}
		if (other != 0 && (king & 15) == (other & 15)) {
			int step = other > king ? 16 : -16;
			int sq = king + step;
			while (sq != other && board[sq] == 0) {
				sq += step;
			}
			if (sq == other) {
				return true;
			}
		}
		int[] moves = new int[128];
		int n = generateMoves(1 - forSide, moves);
		for (int i = 0; i < n; i++) {
			if (moves[i] >> 8 == king) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the move and passes the turn when it leaves the mover's king safe; otherwise leaves
	 * the board as it was and returns false.
	 */
	public static boolean isLegalMove(int move) {
		int mover = side;
		int captured = makeMove(move);
		if (isKingAttacked(mover)) {
			restoreMove(move, captured);
			return false;
		}
		lastMove = move;
		return true;
	}

	/** True when the side to move is in check. */
	public static boolean isInCheck() {
		return isKingAttacked(side);
	}

	/** True when the side to move has no legal move. */
	public static boolean isCheckmate() {
		int[] moves = new int[128];
		int n = generateMoves(side, moves);
		for (int i = 0; i < n; i++) {
			int captured = makeMove(moves[i]);
			boolean safe = !isKingAttacked(1 - side);
			restoreMove(moves[i], captured);
			if (safe) {
				return false;
			}
		}
		return true;
	}

	/** Material of the side to move less the other side's; a pawn across the river counts twice. */
	private static int evaluate() {
		int score = 0;
		for (int sq = 0; sq < 256; sq++) {
			int piece = board[sq];
			if (piece != 0) {
				int owner = piece / 16;
				int value = PIECE_VALUES[piece % 8];
				if (piece % 8 == 6 && SoundEffects.isAcrossRiver(sq, owner)) {
					value *= 2;
				}
				score += owner == side ? value : -value;
			}
		}
		return score;
	}

	private static int alphaBeta(int alpha, int beta, int depth, int ply, int excluded) {
		if (depth <= 0) {
			return evaluate();
		}
		if (System.currentTimeMillis() > searchDeadline) {
			searchStopped = true;
			return 0;
		}
		int[] moves = new int[128];
		int n = generateMoves(side, moves);
		// Captures of the most valuable pieces first, so cut-offs come early.
		// An empty target counts 0, as the king does.
		for (int i = 1; i < n; i++) {
			int m = moves[i];
			int key = PIECE_VALUES[board[m >> 8] % 8];
			int j = i - 1;
			while (j >= 0 && PIECE_VALUES[board[moves[j] >> 8] % 8] < key) {
				moves[j + 1] = moves[j];
				j--;
			}
			moves[j + 1] = m;
		}
		if (ply == 0 && rootBest != 0) {
			for (int i = 0; i < n; i++) {
				if (moves[i] == rootBest) {
					moves[i] = moves[0];
					moves[0] = rootBest;
				}
			}
		}
		int best = -MATE + ply;
		for (int i = 0; i < n; i++) {
			if (ply == 0 && moves[i] == excluded) {
				continue;
			}
			int mover = side;
			int captured = makeMove(moves[i]);
			if (isKingAttacked(mover)) {
				restoreMove(moves[i], captured);
				continue;
			}
			int score = -alphaBeta(-beta, -alpha, depth - 1, ply + 1, 0);
			restoreMove(moves[i], captured);
			if (searchStopped) {
				return best;
			}
			if (score > best) {
				best = score;
				if (ply == 0) {
					rootBest = moves[i];
				}
				if (score > alpha) {
					alpha = score;
				}
				if (alpha >= beta) {
					break;
				}
			}
		}
		return best;
	}

	/**
	 * The computer's move for the side to move: alpha-beta over legal moves with a material
	 * evaluation, deepening up to PieceFlags.searchLimit plies and stopping after about a second.
	 * The excluded move is not chosen (0 excludes none). Returns 0 when there is no move.
	 */
	public static int searchMove(int excluded) {
		searchDeadline = System.currentTimeMillis() + 1000;
		searchStopped = false;
		rootBest = 0;
		int found = 0;
		for (int depth = 1; depth <= Math.max(PieceFlags.searchLimit, 1); depth++) {
			int score = alphaBeta(-MATE, MATE, depth, 0, excluded);
			if (rootBest != 0 && !searchStopped) {
				found = rootBest;
			}
			if (searchStopped || score > MATE / 2 || score < -MATE / 2) {
				break;
			}
		}
		if (found == 0) {
			found = rootBest;
		}
		return found;
	}
}
