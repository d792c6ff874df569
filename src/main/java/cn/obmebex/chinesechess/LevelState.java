package cn.obmebex.chinesechess;

/**
 * The display size the game draws its background over, and the level played (1 to 5).
 */
public class LevelState {

	public static int displayWidth;
	public static int displayHeight;
	public static int level = 1;
}
