/*
 * Collects the dog's name, the vet's name and email, a default rate and an optional photo. onDone
 * saves them as the single row of dog_tab and mirrors them into DataManager's static fields. A
 * photo comes from the camera or a gallery pick via startActivityForResult and is scaled to 480 by
 * 640. It is held in image until onDone writes it to the private file photo.png. The img column
 * records 0 when a photo exists and 1 when none does, which Splash reads back.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingAct extends Activity implements OnItemClickListener, OnClickListener {
	ImageView iv, imgpre;
	RelativeLayout preview;
	EditText d_name, v_name, v_email, rate;
	Button button;
	AlertDialog.Builder b;
	AlertDialog d;
	/**
	 * Request codes for startActivityForResult, which onActivityResult checks again.
	 */
	public static final int camera = 2, file = 1;
	Uri imageUri;
	/**
	 * The photo picked in this session. It stays null until a pick succeeds, and a cancelled
	 * result or a retake clears it.
	 */
	Bitmap image = null;
	int height, width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		d_name = (EditText) findViewById(R.id.dogs_name);
		v_name = (EditText) findViewById(R.id.vets_name);
		v_email = (EditText) findViewById(R.id.vets_email);
		rate = (EditText) findViewById(R.id.def_rate);
		button = (Button) findViewById(R.id.dogs_image);
		preview = (RelativeLayout) findViewById(R.id.cam_pre);
		imgpre = (ImageView) findViewById(R.id.preview);
		iv = (ImageView) findViewById(R.id.dogs_image1);

		// Any extras mark an edit of saved data, so the form is filled from DataManager instead of
		// starting empty.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			d_name.setText(DataManager.dog);
			v_name.setText(DataManager.vet);
			v_email.setText(DataManager.email);
			rate.setText(DataManager.rate + "");
			if (DataManager.img_Bitmap != null) {
				iv.setImageBitmap(DataManager.img_Bitmap);
			}
		}

	}

	/**
	 * Back is ignored until a dog name has been saved, so the form must be completed first.
	 */
	@Override
	public void onBackPressed() {
		if (!DataManager.dog.equals(""))
		{
			finish();	
		}
		
	}

	/**
	 * Checks run in this order: dog name, vet name, email if one is given, then rate. The first
	 * failure shows its dialog and returns, and the database is touched only once all of them
	 * pass.
	 */
	public void onDone(View v) 
	{
		if (d_name.getText().toString().equals("")) 
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this);				
			b.setTitle("campo Obbligatorio");
			b.setMessage("Immettere il nome del vostro cane.");
			b.setPositiveButton("vicino", null);
			AlertDialog dailog = b.show();
			TextView messageText = (TextView) dailog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER_HORIZONTAL);
			dailog.show();
			return;
		}
		if (v_name.getText().toString().equals("")) 
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("campo Obbligatorio");
			b.setMessage("Inserisci il nome del veterinario.");
			b.setPositiveButton("vicino", null);
			AlertDialog dailog = b.show();
			TextView messageText = (TextView) dailog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER_HORIZONTAL);
			dailog.show();
			return;
		}
		if (!v_email.getText().toString().equals("")) {
			if (checkEmail(v_email.getText().toString())) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("Input non valido");
				b.setMessage("Inserire un indirizzo email valido.");
				b.setPositiveButton("vicino", null);
				AlertDialog dailog = b.show();
				TextView messageText = (TextView) dailog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER_HORIZONTAL);
				dailog.show();
				return;
			}
		}
		// The rate must be a whole number before the old row is deleted, as parseInt would throw.
		if (!rate.getText().toString().matches("\\d{1,9}")) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("Input non valido");
			b.setMessage("Inserire una frequenza respiratoria valida.");
			b.setPositiveButton("vicino", null);
			AlertDialog dailog = b.show();
			TextView messageText = (TextView) dailog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER_HORIZONTAL);
			dailog.show();
			return;
		}
		// 1 means no photo. It becomes 0 if a new image was picked or one was already loaded, and
		// only a new image is written to the file.
		int imgFlag = 1;
		if (image != null) 
		{
			imgFlag = 0;
			DataManager.img_Bitmap = image.copy(
					Bitmap.Config.ARGB_8888, true);
			store();
		}
		if (DataManager.img_Bitmap != null) 
		{
			imgFlag = 0;
		}
		SQLiteDatabase db = new DataManager(this)
				.getWritableDatabase();
		// Deleting every row before the insert keeps the table to one row, which Splash reads
		// first.
		db.delete("dog_tab", null, null);
		ContentValues cv = new ContentValues();
		cv.put("dname", d_name.getText().toString());
		cv.put("vname", v_name.getText().toString());
		cv.put("vemail", v_email.getText().toString());
		// Rate text was checked above to be a whole number.
		cv.put("brate",
				Integer.parseInt(rate.getText().toString()));
		cv.put("img", imgFlag);
		long rowId = db.insert("dog_tab", null, cv);
		db.close();
		// insert returns -1 on failure, so the static fields and the success dialog are updated
		// only when the row was saved.
		if (rowId > 0) 
		{
			DataManager.dog = d_name.getText().toString();
			DataManager.vet = v_name.getText().toString();
			DataManager.email = v_email.getText().toString();
			DataManager.rate = Integer.parseInt(rate.getText().toString());
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("Messaggio");
			b.setMessage("Informazioni inserita correttamente.");
			// The OK button uses this activity's listener, whose onClick finishes the screen.
			b.setPositiveButton("OK", this);
			AlertDialog dailog = b.show();
			TextView messageText = (TextView) dailog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER_HORIZONTAL);
			dailog.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		finish();
	}

	/**
	 * Builds a chooser with a camera row and a gallery row. SimpleAdapter reports each row's
	 * position as its id, so onItemClick sees 0 for the camera and 1 for the gallery.
	 */
	public void onGet(View v) 
	{
		ListView lv = new ListView(this);
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("img", "17301559");
		map1.put("txt", "Camera");
		list.add(map1);
		map1 = new HashMap<String, String>();
		map1.put("img", "17301567");
		map1.put("txt", "Fototeca");
		list.add(map1);
		String[] from = { "img", "txt" };
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list, from, new int[] { R.id.list_img, R.id.list_text });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		b = new AlertDialog.Builder(this);
		b.setMessage("Scegli Dal:");
		b.setView(lv);
		d = b.show();
		d.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		d.cancel();
		if (id == 0)
		{
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, camera);
		} else if (id == 1) 
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), file);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK clears image, which drops an earlier pick from this
		// session.
		if (resultCode == Activity.RESULT_OK) 
		{
			if (requestCode == file)
			{
				try
				{
					imageUri = data.getData();
					// The gallery bitmap is copied to ARGB_8888, scaled to exactly 480 by 640
					// without keeping its aspect ratio, and shown directly.
					Bitmap image1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
							Bitmap bmap = image1.copy(Bitmap.Config.ARGB_8888, true);
					image = Bitmap.createScaledBitmap(bmap, 480, 640,true);
					iv.setImageBitmap(image);
				}
				catch(Exception e)
				{
					Toast.makeText(this, e + "", Toast.LENGTH_LONG).show();
				}
			} 
			else if (requestCode == camera) 
			{

				button.setText("");
				// The camera returns a small bitmap in the "data" extra. It is scaled the same way
				// but shown in the preview panel first, where onUse or onRetake decides.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				image = Bitmap.createScaledBitmap(photo, 480, 640, true);
				imgpre.setImageBitmap(image);
				
				preview.setVisibility(View.VISIBLE);
				preview.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_up_in));

			}
		} 
		else {
			image = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes image as a PNG over photo.png in private storage; the quality argument has no effect
	 * for PNG. Failures show a toast and are not passed back to onDone.
	 */
	void store() {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, os);
			byte[] array = os.toByteArray();
			FileOutputStream fos = openFileOutput("photo.png", MODE_PRIVATE);
			fos.write(array);
			fos.close();

		} catch (Exception e) {

			Toast.makeText(this, e + "", Toast.LENGTH_LONG).show();
		}
	}

	Boolean checkEmail(String email) {
		if (email.indexOf('@') == -1 || email.indexOf(' ') != -1
				|| email.indexOf('@') + 1 >= email.lastIndexOf('.')) {
			return true;
		}
		return false;
	}

	public void onRetake(View v) {
		preview.setVisibility(View.GONE);
		image = null;
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, camera);
	}

	/**
	 * Moves the previewed photo into the main image view, and image keeps it for onDone.
	 */
	public void onUse(View v) {
		preview.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_out));
		preview.setVisibility(View.GONE);
		iv.setImageBitmap(image);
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
