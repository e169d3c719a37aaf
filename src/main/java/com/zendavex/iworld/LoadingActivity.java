/*
 * Shows a loading and countdown screen before route training, driven by broadcasts from the
 * Bluetooth device service taken from TrainingActivity. On the first resume it sends the user
 * profile, sport mode and target through the ADFunction handler. Loading-tick broadcasts advance
 * an arc and a percentage. A waiting-for-start broadcast, or sport status 2 with action 1, starts
 * the gear animations, a looping sound and a three-step countdown once. When the countdown ends,
 * it stamps the start time, sends route info, starts route mode and closes. Status 1 with rest 1
 * stops the animations and closes early, and Back is ignored throughout.
 */
package com.zendavex.iworld;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovia.cyapi.ADBluetoothService;
import com.cynovia.cyapi.ADFunction;
import com.cynovia.cyapi.ADSportData;
import com.zendavex.iworld.utils.ArcImageView;
import com.zendavex.iworld.utils.PreferenceHelper;

import java.util.Date;

public class LoadingActivity extends Activity {
	Activity mContext = null;
	ADFunction mFunctionHandler = null;
	BluetoothAdapter mBluetoothAdapter = null;
	ADBluetoothService mBluetoothService = null;
	private SoundPool mSoundPool = null;
	/**
	 * Both ids stay -1 until the sound is loaded and played; the played id is what stops the
	 * looping sound.
	 */
	private int mSoundResourceId = -1;
	private int mPlayedSoundId = -1;
	
	/**
	 * Number of loading ticks that fill the arc from 190 to 360 and the text from 0% to 100%.
	 */
	int iTotalLoadingTick = 2;
	int iCurrentLoadingTick = 0;
	boolean bLoadingStarted = false;
	ArcImageView mArcImageView = null;
	TextView mPercentageTextView = null;
	/**
	 * Set after the first startGears call so the countdown and sound start only once, however many
	 * triggering broadcasts arrive.
	 */
	boolean bStartCountdown = false;
	boolean bStartTraining = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        
        mContext = this;
        mContext.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The service is read from a static field, so it is null unless TrainingActivity set it,
        // and then mFunctionHandler stays null too.
        mBluetoothService = TrainingActivity.mBluetoothService;
        
        if(mBluetoothService != null) {
        	mFunctionHandler = mBluetoothService.getFunctionHandler();
        }
        
        // Up to 100 simultaneous streams on the system audio stream; loading is asynchronous, so
        // playback uses the id returned here.
        mSoundPool = new SoundPool(100, AudioManager.STREAM_SYSTEM, 0);
        mSoundResourceId = mSoundPool.load(mContext, R.raw.paipai_sound, 1);
        
        // Register Intent
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction("CYSportStatusChangedNotification");
        intent.addAction("CYWaitingForStartBtnNotification");
        intent.addAction("CYLoadingTickNotification");
      
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity.
        registerReceiver(mReceiver, intent);
        
		mArcImageView = findViewById(R.id.circle_imageview);
		// 190 is the starting arc value, matching the base used for each loading tick.
		mArcImageView.setDraw(190.f);
		
		mPercentageTextView = findViewById(R.id.loading_percentage);
		mPercentageTextView.setText("0%");
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		System.gc();
		
		// onResume runs again after each pause, so the flag keeps profile and mode setup from
		// being sent more than once per instance.
		if(!bLoadingStarted){
			bLoadingStarted = true;
			startLoading();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        unregisterReceiver(mReceiver);
        mFunctionHandler = null;
        mBluetoothAdapter = null;
        mBluetoothService = null;
        mSoundPool.release();
        
    	System.gc();
	}
	
	/**
	 * Leaving is only possible through the countdown end or the status that finishes the activity.
	 */
	public void onBackPressed() {
		// Disable Back Button
	}
	
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
       		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

       		// Disconnect broadcasts are registered but cause no action here.
       		if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action) ||
            		BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            }
       		else if("CYWaitingForStartBtnNotification".equals(action)) {
       			// Jumps the arc and text straight to full, whatever tick count was reached.
       			mArcImageView.setDraw(360.f);
       			mPercentageTextView.setText("100%");
       			if(!bStartCountdown) {
       				startGears();
       				bStartCountdown = true;
       			}
       		}
       		else if("CYLoadingTickNotification".equals(action)) {
       			iCurrentLoadingTick++;
       			// With two total ticks, the first tick gives 190 + 170 × 0.5 = 275 and 50%, and
       			// the second gives 360 and 100%.
       			mArcImageView.setDraw(190.f + 170.f * ((float)iCurrentLoadingTick/(float)iTotalLoadingTick));
       			int percent = (int)(100.f * ((float)iCurrentLoadingTick/(float)iTotalLoadingTick));
       			mPercentageTextView.setText("" + percent + "%");
       		}
       		else if ("CYSportStatusChangedNotification".equals(action)) {
       			// Status 2 with StatusAction 1 starts the countdown once; bStartCountdown blocks
       			// repeats from later broadcasts and from the wait for the start button.
       			if(ADSportData.Status == 2 && ADSportData.StatusAction == 1 && !bStartCountdown) {
       				startGears();
       				bStartCountdown = true;
       			}
       			
       			if(ADSportData.Status == 3 && ADSportData.StatusAction == 1) {
       			}
       			
       			// Status 1 with rest 1 ends loading without the countdown, so route mode is not
       			// started here.
       			if(ADSportData.Status == 1 && ADSportData.StatusRest == 1) {
       				stopGears();
       				mContext.finish();
       			}
       		}
       }
    };
    /**
     * Starts the four gear rotations from XML animations and runs the number image through three
     * timed rotations. The end of the last rotation hands over to training, and the sound loop
     * starts at once.
     */
    private void startGears() {
		// Gear12
    	Animation ani_gear12 = AnimationUtils.loadAnimation(mContext, R.anim.rotate_gear12);
    	ani_gear12.setInterpolator(new LinearInterpolator());
    	ImageView iv_gear12 = findViewById(R.id.gear12);
    	iv_gear12.startAnimation(ani_gear12);

    	// Gear18
    	Animation ani_gear18 = AnimationUtils.loadAnimation(mContext, R.anim.rotate_gear18);
    	ani_gear18.setInterpolator(new LinearInterpolator());
    	ImageView iv_gear18 = findViewById(R.id.gear18);
    	iv_gear18.startAnimation(ani_gear18);
    	
    	// Gear30
    	Animation ani_gear30 = AnimationUtils.loadAnimation(mContext, R.anim.rotate_gear30);
    	ani_gear30.setInterpolator(new LinearInterpolator());
    	ImageView iv_gear30 = findViewById(R.id.gear30);
    	iv_gear30.startAnimation(ani_gear30);
    	
    	// Gear40
    	Animation ani_gear40 = AnimationUtils.loadAnimation(mContext, R.anim.rotate_gear40);
    	ani_gear40.setInterpolator(new LinearInterpolator());
    	ImageView iv_gear40 = findViewById(R.id.gear40);
    	iv_gear40.startAnimation(ani_gear40);
    	
    	
    	ImageView number_i = findViewById(R.id.number_i);
    	
    	// Each step takes 800 ms and they start at 0, 1000 and 2000 ms, turning 90 to 0, 0 to -90,
    	// then -90 to -180; the last ends at 2800 ms.
    	RotateAnimation ani_num_iii = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	ani_num_iii.setFillAfter(true);
    	ani_num_iii.setDuration(800);
    	
    	RotateAnimation ani_num_ii = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	ani_num_ii.setFillAfter(true);
    	ani_num_ii.setDuration(800);
    	ani_num_ii.setStartOffset(1000);
    	
    	final RotateAnimation ani_num_i = new RotateAnimation(-90, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	ani_num_i.setFillAfter(true);
    	ani_num_i.setDuration(800);
    	ani_num_i.setStartOffset(2000);
    	ani_num_i.setAnimationListener(new AnimationListener() {
			
				public void onAnimationStart(Animation animation) {
					
				}
				
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				// Stops the looping sound, stamps the start time, sends incline 0 with the total
				// distance, then starts route mode before finishing.
				public void onAnimationEnd(Animation animation) {

					mSoundPool.stop(mPlayedSoundId);

					ADSportData.StartTime = new Date();
					mFunctionHandler.sendIRouteInfoWithCurrentIncline(0, ADSportData.TotalDistance);	
					mFunctionHandler.startRouteMode();
					bStartTraining = true;
					
					mContext.finish();
				}
		});
    	
    	// false lets each child keep its own timing and interpolator; fill-after keeps the image
    	// at its final angle.
    	AnimationSet am = new AnimationSet(false);
    	am.addAnimation(ani_num_iii);
    	am.addAnimation(ani_num_ii);
    	am.addAnimation(ani_num_i);
    	am.setFillAfter(true);
    	
    	number_i.startAnimation(am);
    	
    	// A loop value of -1 repeats the sound until stop is called at the countdown end or in
    	// onPause.
    	mPlayedSoundId = mSoundPool.play(mSoundResourceId, 1.0f, 1.0f, 0, -1, 1.0f);
    }
    
    private void stopGears() {
    	ImageView iv_gear12 = findViewById(R.id.gear12);
    	iv_gear12.clearAnimation();
    	
    	ImageView iv_gear18 = findViewById(R.id.gear18);
    	iv_gear18.clearAnimation();
    	
    	ImageView iv_gear30 = findViewById(R.id.gear30);
    	iv_gear30.clearAnimation();
    	
    	ImageView iv_gear40 = findViewById(R.id.gear40);
    	iv_gear40.clearAnimation();
    	
    	ImageView number_i = findViewById(R.id.number_i);
    	number_i.clearAnimation();
    }
    
    /**
     * Sends the profile, sport mode 3 and target to the device; it needs mFunctionHandler to be
     * non-null.
     */
    private void startLoading() {
    	PreferenceHelper ph = new PreferenceHelper(mContext);
		
		byte unit = 0; // 0 : metric, 1 : imperial
		if(ph.isMetric())
			unit = 0;
		else
			unit = 1;
		
		// Client ids 3 and 19 override the stored preference and force metric and imperial units.
		if(mFunctionHandler.getClientID() == 3)
			unit = 0;
		if(mFunctionHandler.getClientID() == 19) 
			unit = 1;	
		
		byte sex = 0; // 0 : male, 1 : female
		if(ph.isMale())
			sex = 0;
		else
			sex = 1;
		
		if(mFunctionHandler.getClientID() == 19)
		{
			// For client 19, height is sent in inches and weight in pounds, converted from the
			// stored centimetres and kilograms. Other clients get the stored values unchanged.
			mFunctionHandler.setUserInfo(ph.getAge(), sex, ph.getHeight() * 0.39, ph.getWeight() / 0.45359, unit);
		}
		else
		{
			mFunctionHandler.setUserInfo(ph.getAge(), sex, ph.getHeight(), ph.getWeight(), unit);
		}
		
		mFunctionHandler.setSportMode((byte) 3);
		
		// The target call gets the same unit value used for the user info.
		mFunctionHandler.setSportTarget(0, 0.0, 0.0, 0, 1.0, 0, unit);
    }
    
    /**
     * Stops the looping countdown sound when the screen leaves the foreground.
     */
    @Override
	protected void onPause() {
		super.onPause();
		mSoundPool.stop(mPlayedSoundId);
	}
}
