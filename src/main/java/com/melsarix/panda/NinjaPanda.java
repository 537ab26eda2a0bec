/*
 * Runs the game as a Cocos2dx activity. It loads the native library, keeps the screen on, stores
 * itself in a static field for static callers, and passes ad keys and a starting coin award to
 * inherited setup methods. submitScore maps a game mode to a leaderboard id before forwarding the
 * score.
 */
package com.melsarix.panda;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.melsarix.panda.jumper.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class NinjaPanda extends Cocos2dxActivity {
	
	/**
	 * Null until onCreate runs, so static callers such as submitScore need the activity to have
	 * been created first.
	 */
	public static NinjaPanda mContext;
	
	// coin reward count used to initiate balance info
	public static final int COINS_AWARD_COUNT = 300;
	
	public static final String TAPJOY_ID = "YOUR_TAPJOY_APP_ID";
	public static final String TAPJOY_SECRET = "YOUR_TAPJOY_SECRET";
	
	// fullscreen ads , not same with the one in the screen
	public static final String MOPUB_FULLSCREEN_KEY_A = "YOUR_MOPUB_FULLSCREEN_KEY_A";
	public static final String MOPUB_FULLSCREEN_KEY_M = "YOUR_MOPUB_FULLSCREEN_KEY_M";

	public static String MOPUB_KEY_A = "YOUR_MOPUB_KEY_A";
	public static String MOPUB_KEY_M = "YOUR_MOPUB_KEY_M";
	public static String AMAZON_ADS_ID = "YOUR_AMAZON_ADS_ID";
    
    static {
        // Runs once when the class loads, before any instance exists, so native code is loaded by
        // onCreate.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Assigned before setupAds so that code reached through these calls can already use the
        // static reference.
        mContext = NinjaPanda.this;
		
        setupAds(MOPUB_KEY_A, MOPUB_KEY_M, MOPUB_FULLSCREEN_KEY_A,MOPUB_FULLSCREEN_KEY_M,AMAZON_ADS_ID);
    	setAwardCoinsCount(COINS_AWARD_COUNT);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Requests 8 bits for each of red, green, blue and alpha, with no depth or stencil buffer;
    	// the surface format below matches this.
    	glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
    	glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

    	return glSurfaceView;
    }
    
    public static void submitScore(int pScore, int mode){
    	String leaderboardId = "";
        // Only mode 0 has a leaderboard; any other mode forwards an empty id.
        if(mode == 0){
        	leaderboardId = mContext.getString(R.string.leaderboard_distance_rank);
        }
        Log.e("Ninja", "pScore-> " + pScore + " mode-> " + mode + "leaderboardId->" + leaderboardId);
        submitScore(pScore, leaderboardId);
    }
    
}
