/*
 * Shows a full-screen, dimmed clock with time, date and battery level. onCreate sets up the window
 * and labels, starts a handler task that refreshes the time every second, acquires a screen wake
 * lock and registers a battery receiver. onDestroy releases all three of these. The date label is
 * rewritten on start and otherwise only at the top of each hour.
 */
package com.raldedex.sleepyclock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;

public class SleepyClock extends Activity {
    private TextView timeLabel;
    private TextView dateLabel;
    private TextView batteryLabel;
    OrientationEventListener orientationEventListener;
    PowerManager powerManager;
    PowerManager.WakeLock wl;
    BroadcastReceiver batteryReceiver;
    private Handler mHandler = new Handler();
    
    /**
     * Reposts itself after each run, so it ticks every second until onDestroy removes it; true
     * limits date refreshes to minute zero.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	updateTimeText(true);
        	mHandler.postDelayed(this, 1000);
        }
    };
    	
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On the 0 to 1 scale, this overrides system brightness for this window only.
        lp.screenBrightness = 0.05f;
        getWindow().setAttributes(lp);
        
        setContentView(R.layout.main);

        timeLabel = findViewById(R.id.TimeLabel);
        dateLabel = findViewById(R.id.DateLabel);
        batteryLabel = findViewById(R.id.BatteryLabel);
        
        // If the file is absent, the label keeps its layout font.
        java.io.File font = new java.io.File("/system/fonts/Clockopia.ttf");
        if (font.exists())
        	timeLabel.setTypeface(Typeface.createFromFile(font));
        
        mHandler.postDelayed(mUpdateTimeTask, 1000);
        
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Keeps the screen on but dim, and turns it on when acquired; held until onDestroy.
        wl = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag"); 
        wl.acquire();
        
        this.registerReceiver(batteryReceiver = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			// A missing extra gives 0, which shows an empty label; 57 shows "57%".
    			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    			String levelText = "";
    			if (level > 0)
    				levelText = String.valueOf(level) + "%";
    			
    			batteryLabel.setText(levelText);	
    		}
    	}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        updateTimeText(false);
    }

    @Override
    protected void onDestroy() {
    	wl.release();
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	unregisterReceiver(batteryReceiver);
    	
    	super.onDestroy();
    }
    
    /**
     * Hours are unpadded and minutes padded, e.g. 9:05. With chkHrMin true, the date changes at
     * 14:00 but not at 14:05.
     */
    public void updateTimeText(boolean chkHrMin) {
        Date date = new Date();
        timeLabel.setText(String.format("%d:%02d", date.getHours(), date.getMinutes()));
        
        if (chkHrMin == false || date.getMinutes() == 0) {
            dateLabel.setText(DateFormat.getLongDateFormat(getApplication()).format(date));
        }
    }
}
