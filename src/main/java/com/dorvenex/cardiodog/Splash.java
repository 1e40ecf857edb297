/*
 * Loads the saved profile row and photo into DataManager's static fields. After 2.5 seconds it
 * opens MainMenuActivity and closes itself. The database read happens on the main thread in
 * onCreate, and the delay runs on a separate thread started in onResume.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

public class Splash extends Activity implements Runnable {

	Thread splashThread;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ImageView iv = (ImageView) findViewById(R.id.img);

		TextView view = (TextView) findViewById(R.id.splash_title);

		SQLiteDatabase db = new DataManager(this).getReadableDatabase();
		// With no saved row, the static fields keep their earlier values and no image is shown.
		Cursor c = db.query("dog_tab", null, null, null, null, null, null);
		if (c.moveToFirst()) 
		{

			// Columns are read by position 0 to 4, so this depends on the table's column order
			// being name, vet, email, rate, then image flag.
			DataManager.dog = c.getString(0);
			DataManager.vet = c.getString(1);
			DataManager.email = c.getString(2);
			DataManager.rate = c.getInt(3);
			int imgFlag = c.getInt(4);
			// 0 marks a stored photo, as SettingAct writes it.
			if (imgFlag == 0) 
			{
				try 
				{
					FileInputStream fis = openFileInput("photo.png");
					if (fis != null) 
					{
						// Reads the whole file in one call sized by available().
						int n = fis.available();
						byte[] image = new byte[n];
						fis.read(image, 0, n);
						fis.close();
						ByteArrayInputStream bais = new ByteArrayInputStream(image);
						Bitmap bmp = BitmapFactory.decodeStream(bais);
						DataManager.img_Bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
						iv.setImageBitmap(bmp);
					}
				}
				catch (Exception e)
				{
					Toast.makeText(this, e + "", Toast.LENGTH_LONG).show();
				}
			}

		}
		c.close();
		db.close();
	}	

	@Override
	public void run()
	{
		try 
		{
			// Waits 2500 ms off the main thread. An interrupt lands in the empty catch and skips
			// the navigation.
			Thread.sleep(2500);
			finish();
			Intent intent = new Intent(this, MainMenuActivity.class);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on a resume only when none is still waiting.
		if (splashThread == null || !splashThread.isAlive()) {
			splashThread = new Thread(this);
			splashThread.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
