package cn.obmebex.chinesechess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and match record. Levels are 0 (Primary) to 4 (Special Master).
 */
public class GameSettings {

	private static final String PREFS = "chess_settings";
	private final SharedPreferences prefs;

	public GameSettings(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private int get(String key) {
		return prefs.getInt(key, 0);
	}

	private void put(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * The start screen's sound choice: 0 sound and music, 1 sound only, 2 off. Music plays only
	 * at 0.
	 */
	public int getSoundState() {
		return get("sound");
	}

	public void setSoundState(int state) {
		put("sound", state);
	}

	public int getLevel() {
		return get("level");
	}

	public void saveLevel(int level) {
		put("level", level);
	}

	/** The highest level that may be played. */
	public int getUnlockedLevel() {
		return get("unlocked");
	}

	public void setUnlockedLevel(int level) {
		put("unlocked", level);
	}

	private int wins(int level) {
		return get("wins" + level);
	}

	private int losses(int level) {
		return get("losses" + level);
	}

	private void recordWin(int level) {
		put("wins" + level, wins(level) + 1);
	}

	public void recordLoss(int level) {
		put("losses" + level, losses(level) + 1);
	}

	public int primaryWins() { return wins(0); }
	public int primaryLosses() { return losses(0); }
	public int intermediateWins() { return wins(1); }
	public int intermediateLosses() { return losses(1); }
	public int advancedWins() { return wins(2); }
	public int advancedLosses() { return losses(2); }
	public int masterWins() { return wins(3); }
	public int masterLosses() { return losses(3); }
	public int specialMasterWins() { return wins(4); }
	public int specialMasterLosses() { return losses(4); }

	public void recordPrimary() { recordWin(0); }
	public void recordIntermediate() { recordWin(1); }
	public void recordAdvanced() { recordWin(2); }
	public void recordMaster() { recordWin(3); }
	public void recordSpecialMaster() { recordWin(4); }

	/** Whether Back on the start screen shows the rate prompt; on until turned off. */
	public boolean isCommentEnabled() {
		return prefs.getBoolean("comment", true);
	}

	public void setCommentEnabled(boolean enabled) {
		prefs.edit().putBoolean("comment", enabled).commit();
	}

	public int getCommentCount() {
		return get("commentCount");
	}

	public void setCommentCount(int count) {
		put("commentCount", count);
	}
}
