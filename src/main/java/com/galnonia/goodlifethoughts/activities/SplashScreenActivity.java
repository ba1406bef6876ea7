/*
 * Shows a splash with a random quote, color theme and font, counts launches in preferences, then
 * decides how to reach MainActivity. When MediaHelper reports the database ready, it records the
 * version name and opens MainActivity after splashDelay; when it is not ready and a network is
 * available, DbCopyTask copies the database in the background behind a loading dialog; with no
 * network, MainActivity opens at once and NO_NETWORK is logged. openMainWithEvent is the shared
 * exit that logs an analytics event, starts MainActivity and finishes the splash.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import app.listeners.SplashDbResponseCallback;
import app.ads.ThemeColors;
import app.ads.MediaHelper;
import app.ads.PrefsHelper;
import app.ads.AppUtils;

import java.util.Random;

public class SplashScreenActivity extends AppCompatActivity {

	public FirebaseAnalytics analytics;
	public PrefsHelper prefs=null;
	public TextView mainText=null;
	public TextView bottomText=null;
	public AppCompatImageView backgroundImage=null;
	public Dialog progressDialog=null;
	public Activity currentActivity=null;
	/**
	 * Delay in milliseconds before the ready-database path opens MainActivity.
	 */
	public long splashDelay = 3000; //3 seconds
	/**
	 * Created while the activity is built on the main thread, so its callbacks run there;
	 * onDestroy clears it.
	 */
	public Handler splashHandler = new Handler();
	public int launchCount = 0;
	public static final int defaultCode = 0;
	public String savedVersion;
	public boolean hasNetwork;
	public String logTag=getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Lets the layout draw behind the status bar, and the next line makes the bar fully
		// transparent (alpha 00) so the background shows through.
		findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
		setContentView(R.layout.activity_splash);
		currentActivity=this;
		mainText = (TextView)findViewById(R.id.splash_main_text);
		bottomText = (TextView)findViewById(R.id.splash_bottom_text);
		backgroundImage=(AppCompatImageView)findViewById(R.id.spalsh_Imagelayout);
		// Four font files under assets/fonts; the font index chosen below has to stay within these
		// four.
		String[] allFonts=new String[]{"bebas.otf","comfortaa.ttf","dephion.otf","limerock.ttf"};
		String[] quotes=new String[]{"Life is short. Stop worrying.","Focus on what you can control","Life is short. Let go of past pain.",
				"Happiness depends upon ourselves.","Life without love is like a tree without blossoms or fruit.",
				"The road to success is always under construction.","Don\u2019t wait. The time will never be just right.",
				"Every moment is a fresh beginning.","Aspire to inspire before we expire.",
				"There is no substitute for hard work","Never regret anything that made you smile.",
				"Everything has beauty, but not everyone sees it.","It always seems impossible until it\u2019s done.",
				"Simplicity is the ultimate sophistication.","Wherever you go, go with all your heart.",
				"Worry less, smile more.","Mistakes are proof that you are trying.",
				"Difficult roads often lead to beautiful destinations.","Great things never came from comfort zones.",
				"Dreams don\u2019t work unless you do.","Be happy for this moment. This moment is your life.",
				"Life is short and you\u2019ve got to get the most out of it.","Life is short, and it is up to you to make it sweet.",
				"Life is full of happiness and tears; be strong and have faith.","The simplest things can bring the most happiness.",
				"Focus on what matters most","You only have this one life.","Life is too short to be anything but happy",
				"Try to be a rainbow in someone\u2019s cloud.","Be the reason someone smiles today.","Do things that make you happy.",
				"Life is short. Have fun.","The purpose of our lives is to be happy.",
				"You only live once, but if you do it right, once is enough.","The unexamined life is not worth living.",
				"Turn your wounds into wisdom.","Live for each second without hesitation.","Live for each second without hesitation.",
				"Keep smiling, because life is a beautiful thing and there\u2019s so much to smile about.","Keep calm and carry on.",
				"Life is a flower of which love is the honey.","Keep smiling, because life is a beautiful thing and there\u2019s so much to smile about.",
				"Life is short, and it is here to be lived.","The best way to predict your future is to create it.",
				"Nothing is more honorable than a grateful heart.","There are no regrets in life, just lessons.",
				"Make each day your masterpiece."};
		// Any failure in this block, such as a bad color string or a missing font asset, is only
		// logged and the splash keeps its layout defaults.
		try{
		Random random=new Random();
		// nextInt(47) gives 0 to 46, matching the 47 entries in quotes; this count has to follow
		// the array if entries are added or removed.
		int quoteNum=random.nextInt(46 - 0 + 1) + 0; // get random index from array of strings
		// Gives any index from 0 to themeGradients.length - 1, e.g. 0 to 9 when there are ten
		// entries.
		int colorGroupNum=random.nextInt(ThemeColors.themeGradients.length-1 - 0 + 1) + 0; // get random theme
        // nextInt(4) gives 0 to 3, one per entry in allFonts.
        int fontSelection=random.nextInt(4 - 0) + 0; // get random font
			// Each themeGradients entry is split on "@". Part 0 colors the background and part 1
			// colors both text views.
			String[] selectedColors= ThemeColors.themeGradients[colorGroupNum].split("@");
			String fontPath="fonts/"+allFonts[fontSelection];
			// Wraps the quote in typographic opening and closing double quotes.
			String quoteText="\u201C"+quotes[quoteNum]+"\u201D";
		mainText.setText(quoteText);
		if(selectedColors!=null && selectedColors.length>0){
			mainText.setTextColor(ThemeColors.parseHexColor(selectedColors[1]));
			bottomText.setTextColor(ThemeColors.parseHexColor(selectedColors[1]));
			backgroundImage.setBackgroundColor(ThemeColors.parseHexColor(selectedColors[0]));
		}
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		if(tf!=null){
			mainText.setTypeface(tf);
		}
		}catch (Exception e){AppUtils.logError(e);}

		// Read before the database check, where it decides between copying the data and opening
		// MainActivity without it.
		hasNetwork=AppUtils.isNetworkAvailable(this);
		analytics=FirebaseAnalytics.getInstance(this);
		// add app launch count
		prefs=PrefsHelper.getInstance(getApplicationContext());
		// Reads, increments and commits the launch count, so the first launch stores 1 and each
		// later launch adds 1.
		launchCount = prefs.preferences.getInt("KEY_APP_LAUNCH_COUNT", 0);
		launchCount = launchCount + 1;
		prefs.editor.putInt("KEY_APP_LAUNCH_COUNT", launchCount);
		prefs.editor.commit();
		// Defaults to 1.0 when no version has been stored yet.
		savedVersion = prefs.preferences.getString("VERSION_NAME", "1.0");
		try {
			// Ready data: store the version name, then open MainActivity after splashDelay and
			// finish the splash so back does not return to it.
			if (MediaHelper.isDatabaseReady(getApplicationContext())) {
				saveVersionName();
				splashHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent startIntent = new Intent(currentActivity, MainActivity.class);
						startActivity(startIntent);
						SplashScreenActivity.this.finish();
					}
				}, splashDelay);
			} else {
				if (hasNetwork) { // device has no data and has network
					new DbCopyTask().execute();
				} else {
					// Without stored data or a network it skips the copy and goes straight to
					// MainActivity, logging NO_NETWORK with FALSE.
					openMainWithEvent(false,"NO_NETWORK");
				}
			}
		}catch (Exception e){
			AppUtils.logError(e);
			// A failure in the check is logged under DB_LOCAL_COPY and MainActivity is opened
			// anyway.
			openMainWithEvent(false,"DB_LOCAL_COPY");
		}
	}

	/**
	 * Background task for copying new database to local app directory
	 */
	public class DbCopyTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			// Shows the loading dialog on the UI thread before the copy starts; the returned
			// dialog is kept in progressDialog so openMainWithEvent can pass it back.
			progressDialog= AppUtils.showLoadingDialog(currentActivity,progressDialog,true,"");
		}

		@Override
		public Boolean doInBackground(String... params) {
			try {
				// Copies the database through MediaHelper with the "db" argument, and
				// SplashDbResponseCallback receives the outcome; a thrown exception instead opens
				// MainActivity from this background thread.
				MediaHelper.copyDatabase(getApplicationContext(),"db", new SplashDbResponseCallback(SplashScreenActivity.this));
			}catch (Exception e){
				AppUtils.logError(e);
				openMainWithEvent(false,"DB_LOCAL_COPY");
			}
			// Returns false in every case; onPostExecute does nothing with the result.
			return false;
		}

		@Override
		public void onProgressUpdate(Void... voids) {
		}

		@Override
		public void onPostExecute(Boolean success) {
			// this method will be running on UI thread
		}


	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving the splash before the delay ends must not open MainActivity.
		splashHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Stores 2.2 as VERSION_NAME only when the saved value differs, e.g. a stored 1.0 becomes 2.2
	 * while a stored 2.2 is left alone and nothing is committed.
	 */
	public void saveVersionName(){
		try {
			savedVersion = prefs.preferences.getString("VERSION_NAME", "1.0");
			if (!savedVersion.equals("2.2")) {
				prefs.editor.putString("VERSION_NAME", "2.2");
				prefs.editor.commit();
			}
		}catch (Exception e){AppUtils.logError(e);}
	}

	/**
	 * Logs the event with TRUE and saves the version name when isFromCsv is set, otherwise logs it
	 * with FALSE; MainActivity is then started and the splash finished whether or not the logging
	 * succeeded.
	 */
	public void openMainWithEvent(boolean isFromCsv,String event){
		try{
			if(isFromCsv){
				saveVersionName();
				AppUtils.logEvent(analytics,logTag,"EVENT",event,"TRUE");
			}
			else{
				AppUtils.logEvent(analytics,logTag,"EVENT",event,"FALSE");
			}
		}catch (Exception e){
			AppUtils.logError(e);
		}
		startActivity(new Intent(currentActivity, MainActivity.class));
		SplashScreenActivity.this.finish();
		// The dialog call is posted to the UI thread because this method can run from
		// DbCopyTask.doInBackground; it passes false, while onPreExecute passes true.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppUtils.showLoadingDialog(currentActivity,progressDialog,false,"");
			}
		});
	}
}
