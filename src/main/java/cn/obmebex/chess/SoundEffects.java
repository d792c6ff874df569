/*
 * Loads eight sound samples into one SoundPool at construction and plays each through its own
 * method, muted whenever splashActivity.soundState is 2. The volume is fixed once, from the music
 * stream level at construction. The class also holds unrelated static helpers: square arithmetic
 * and flag lookups for the board, display size scaling by density, and checks that an intent can
 * be resolved.
 */
package cn.obmebex.chess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;

import cn.obmebex.chinesechess.PieceFlags;
import cn.obmebex.chinesechess.splashActivity;

import com.zuozhan.zhongguoxiangqisag.R;

public class SoundEffects {
	
	private SoundPool soundPool;
	private int goSoundId;
	private int clickSoundId;
	private int checkSoundId;
	private int winSoundId;
	private int startSoundId;
	private int beginSoundId;
	private int gameOverSoundId;
	private int levelUpSoundId;
	
	private float volume;
	
	public SoundEffects(Context context){
		// At most five samples sound at once, on the music stream whose level sets the volume
		// below.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
		goSoundId = soundPool.load(context, R.raw.go, 1);
		beginSoundId = soundPool.load(context, R.raw.begin, 1);
		clickSoundId = soundPool.load(context, R.raw.click, 1);
		checkSoundId = soundPool.load(context, R.raw.jiangjun, 1);
		winSoundId = soundPool.load(context, R.raw.gamewin, 1);
		startSoundId = soundPool.load(context, R.raw.start, 1);
		gameOverSoundId = soundPool.load(context, R.raw.gameover, 1);
		levelUpSoundId = soundPool.load(context, R.raw.pase, 1);
		
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A 0 to 1 ratio used for both channels; a level of 6 out of 15 gives 0.4. Later volume
		// changes are not picked up.
		volume = currentVolume / maxVolume;
	}
	
	public final void playGoSound() {
		if(splashActivity.soundState != 2){
			// Here and in each play method: same volume on both sides, priority 1, no loop, normal
			// rate.
			soundPool.play(goSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	public final void playClickSound() {
		if(splashActivity.soundState != 2){
			soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	public final void playCheckSound() {
		if(splashActivity.soundState != 2){
			soundPool.play(checkSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	public final void playWinSound() {
		if(splashActivity.soundState != 2){
			soundPool.play(winSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	public final void playStartSound() {
		if(splashActivity.soundState != 2){
			soundPool.play(startSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	public final void playBeginSound() {
		if(splashActivity.soundState != 2){
			soundPool.play(beginSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	public final void playGameOverSound() {
		if(splashActivity.soundState != 2){
			soundPool.play(gameOverSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	public final void playLevelUpSound() {
		if(splashActivity.soundState != 2){
			soundPool.play(levelUpSoundId, volume, volume, 1, 0, 1);
		}
	}
	
	/**
	 * Example: sq 100 gives 84 for side 0 and 116 for side 1.
	 */
	public static int forwardSquare(int sq, int side) {
		// Computes sq - 16 + side * 32: one row up for side 0, one row down for side 1.
		return sq - 16 + (side << 5);
	}
	
	//缩放
	private static int scaleByDensity(Context context, float density, int pixel) {
	    // When the app declares density support, pixels become density-independent units: 1920
	    // pixels at density 3.0 give 640, and the cast truncates. Otherwise pixels are returned as
	    // they are.
	    return (context.getApplicationInfo().flags
	        & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0
	        ? (int) (pixel / density) : pixel;
	  }
	
	//缩放高度
	public static int scaledHeight(Context context, DisplayMetrics displayMetrics) {
	    return scaleByDensity(context, displayMetrics.density,
	        displayMetrics.heightPixels);
	  }
	
	// 标记状态
	public static boolean isOnBoard(int sq) {
		// sq must be inside the bounds of the PieceFlags arrays.
		return PieceFlags.boardFlags[sq] != 0;
	}
	
	////九宫标记状态
	public static boolean isInPalace(int sq) {
		// Any nonzero flag counts; sq must index within palaceFlags.
		return PieceFlags.palaceFlags[sq] != 0;
	}
	
	/**
	 * Example: sq 133 has bit 7 set, so it gives true for side 1 and false for side 0.
	 */
	public static boolean isAcrossRiver(int sq, int side) {
		// Compares bit 7 of sq with side moved to bit 7. Side 0 matches a clear bit and side 1 a
		// set bit; any other side never matches, since 2 gives 256.
		return (sq & 0x80) == side << 7;
	}
	
	//是否可执行Intent
	public static boolean canHandleIntent(Intent intent, Context context) {
	    // True when at least one activity resolves the intent with the default category.
	    return context.getPackageManager().queryIntentActivities(intent,
	        PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	  }
	//缩放宽度
	public static int scaledWidth(Context context, DisplayMetrics displayMetrics) {
	    return scaleByDensity(context, displayMetrics.density,
	        displayMetrics.widthPixels);
	  }
	
	/**
	 * Builds an explicit intent for the component named below and reports whether that intent
	 * resolves.
	 */
	public static boolean isPlusOneAvailable(Context context) {
	    Intent intent = new Intent();
	    intent.setComponent(new ComponentName("com.google.android.apps.plus",
	                "com.google.android.apps.circles.platform.PlusOneActivity"));
	    return canHandleIntent(intent, context);
	  }
}
