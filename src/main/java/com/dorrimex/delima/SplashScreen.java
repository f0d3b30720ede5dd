/*
 * Shows the splash layout for about two seconds on a background thread, then starts the activity
 * for the CLEARSCREEN action and closes itself.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class SplashScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen); 
		
		Thread splash = new Thread(){
			public void run(){
				try{
					int waktu = 0;
					// Twenty 100 ms sleeps add up to 2000 ms.
					while(waktu < 2000){
						sleep(100);
						waktu=waktu+100;
					}
				    startActivity(new Intent("com.dorrimex.delima.CLEARSCREEN"));
				}catch(InterruptedException e){
					e.printStackTrace();
				}finally{
					// The finally block closes the splash in every case, including an interrupt,
					// when the next screen is never started.
					finish();
				}
			}
		};
		splash.start();
	}
}
