/*
 * Draws a line chart of the counts stored in the readings table, one column per distinct date, and
 * lets the user email it as a PNG with optional notes. onCreate renders only when the table has
 * rows. createXY then runs drawTheGrid, makeAxis and drawLine in turn, and each query opens and
 * closes the shared db field itself. makeAxis fills max, hp and hm, which drawLine needs, so that
 * order must hold. Emailing chains dialogs: onEmail, then onClick(DialogInterface, int), then clk,
 * then either startEmail directly or a comment form whose saving dismisses it so onDismiss sends
 * the email.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class BreathingRateGraph extends Activity implements DialogInterface.OnClickListener,View.OnClickListener,DialogInterface.OnDismissListener {

	ImageView iv;int draw_only_this_idx=-1;
	SQLiteDatabase db;DataManager data;
	Bitmap chart;
	/**
	 * Plot area as left, top, width and height, reassigned on every drawTheGrid call.
	 */
	static int [] drawSizes;
	/**
	 * vp is the step between y labels and hp the pixel width of one date column; px and py hold
	 * the previous point while drawLine walks the rows.
	 */
	int vp = 0,hp = 0,px = 0,py = 0;
	/**
	 * Largest count pushed up to a multiple of ten; every plotted y value is scaled by it.
	 */
	int max  = 0;
	/**
	 * Maps 1-based column numbers, as strings, to the date shown in that column.
	 */
	HashMap <String,String> hm;
	Dialog dialog;Button close;
	RadioGroup effortGroup, abilityGroup, alertnessGroup;
	/**
	 * Tags of the three checked radio buttons and the free-text note, filled by onClick(View).
	 */
	String coment1,coment2,coment3,coment4;ScrollView sv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.activity_breathing_rate_graph);
			data = new DataManager(this);
			db = data.getReadableDatabase();
			iv = (ImageView)findViewById(R.id.chart);
			TextView tv= (TextView)findViewById(R.id.br_graph_text);
			tv.startAnimation(AnimationUtils.loadAnimation(this,R.anim.rt));
			// Selects no particular columns and is used only to test whether any reading exists;
			// the chart code needs at least one row, since getCount's result divides 900.
			Cursor c = db.query(DataManager.tab_name,null,null,null,null,null,null);
			if(c.moveToFirst()){
				c.close();
				db.close();
				chart = createXY();
				iv.setImageBitmap(chart);
			}else{
				c.close();
				db.close();
				AlertDialog.Builder  builder = new AlertDialog.Builder(this);
				builder.setTitle("Messaggio");
				builder.setMessage("Non ci sono dati da mostrare");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.show();
			}
		}catch (Exception e) {
			Toast.makeText(this,""+e, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns a 1000 by 550 bitmap: a white rounded card with the grid, axes, labels and data line
	 * drawn on it.
	 */
	public  Bitmap createXY() {
		Bitmap empty = Bitmap.createBitmap(1000, 550, Bitmap.Config.ARGB_8888);
		Bitmap output = Bitmap.createBitmap(1000, 550,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = getResources().getColor(android.R.color.white);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Rect rect = new Rect(0, 0, 1000, 550);
		final RectF rectF = new RectF(rect);
		final float roundPx = 3;
		paint.setAntiAlias(true);
		paint.setColor(color);
		// Clears to transparent so the corners outside the rounded rectangle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		drawTheGrid(canvas);
		canvas.drawBitmap(empty, rect, rect, paint);
		return output;
	}
	
	
	/**
	 * Fills the plot area grey, draws the orange axis bars beside and below it, then hands the
	 * canvas to makeAxis.
	 */
	void drawTheGrid(Canvas canvas) {
		final Paint paint = new Paint();
		float textSizePixels = 25;
		paint.setTextSize(textSizePixels);
		paint.setAntiAlias(true);

		// set drawing dimensions
		
			drawSizes = new int[] {100, 0, 900, 450};
		

		// draw chart
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		// Left 100, top 0, width 900 and height 450 make the grey area span x 100 to 1000 and y 0
		// to 450.
		canvas.drawRect(drawSizes[0], drawSizes[1], drawSizes[0] + drawSizes[2], drawSizes[1] + drawSizes[3], paint);
		//Drawing the X,Y line 
		paint.setColor(getResources().getColor(R.color.oange));
		
		// A vertical bar at x 80 to 100 left of the plot and a horizontal bar at y 450 to 470
		// under it, where the tick marks are drawn.
		canvas.drawRect(80,0,100,470,paint);
		canvas.drawRect(80,450,1000,470,paint);
		makeAxis(canvas,paint);
		
		
	}

	/**
	 * Sets max and vp, draws six y labels, then one x tick and date label per distinct date while
	 * filling hm, and last calls drawLine with the black 3 px paint.
	 */
	public void makeAxis(Canvas canvas,Paint paint) {
		
		db = data.getReadableDatabase();
		Cursor cr = db.query(DataManager.tab_name,new String []{"max(tab)"}, null, null, null, null, null);
		if(cr.moveToFirst()){
			max = cr.getInt(0);
			// Rounds up to the next multiple of ten, and a value already on one still gains ten:
			// 47 gives 50, 50 gives 60.
			max += (10-(max%10));
		}
		cr.close();
		db.close();
		// Five steps between six labels: with max 50, vp is 10 and the labels read 0, 10, 20, 30,
		// 40, 50.
		vp = (max)/5;
		int y1 = 0;
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		Paint textpaint = new Paint();
		textpaint.setTextSize(25);
		textpaint.setAntiAlias(true);
		textpaint.setColor(Color.BLACK);
		textpaint.setTypeface(Typeface.SANS_SERIF);
		// Ticks every 90 px from the x axis at 450 up to 0, so the top tick is labelled 5 times
		// vp, which equals max.
		for (int i =450; i >= 0; i-=90) {
			canvas.drawLine(80,i,100,i,paint);
			if(i != 0){
				canvas.drawText(""+y1,20,i+5,textpaint);
			}else
				canvas.drawText(""+y1,20,i+20,textpaint);
			y1 += vp;
		}
		int cnt = getCount();
		// getCount returns an even number, so 3 dates become 4, hp is 900/4 = 225 and the three
		// dates sit at x 100, 325 and 550.
		hp = 900/(cnt);
		
		int hx = 100,x=1;
		db = data.getReadableDatabase();
		// hm records the dates as columns 1, 2, 3 and so on, in the order SQLite returns the
		// distinct values; drawLine matches rows against that order.
		cr = db.query(DataManager.tab_name,new String [] {"distinct "+DataManager.row3},null,null,null,null,null);
		hm = new HashMap<String,String>();
		if(cr.moveToFirst()){
			textpaint.setStrokeWidth(3);
			do{
				canvas.drawLine(hx,450,hx,470,textpaint);
				canvas.drawText(cr.getString(0),hx-20,500,textpaint);
				hm.put(""+x++, cr.getString(0));
				hx += hp;
			}while(cr.moveToNext());
		}
		cr.close();
		db.close();
		drawLine(canvas,paint);
	}
	
	/**
	 * Walks every reading, moving one column right whenever its date differs from the date hm
	 * holds for the current column, joins each point to the previous one and marks it with a red
	 * dot.
	 */
	public void drawLine(Canvas canvas, Paint paint) {
		Paint cp = new Paint();
		cp.setColor(Color.RED);
		// p is the 1-based hm column, starting at the first date; (100, 450) is the origin used as
		// the starting point.
		int x = 100,y= 450,p= 1;
		db = data.getReadableDatabase();
		Cursor cr = db.query(DataManager.tab_name,new String []{DataManager.row3,DataManager.row2,DataManager.row4},
				null, null, null, null, null);
		if(cr.moveToFirst()){
			do{
				px = x; 
				py = y;
				String st = cr.getString(0);
				// x moves only one column per change, so a point lands under its label only if
				// readings arrive grouped by date in the same order as hm.
				if(!st.equals(hm.get(""+p))){
					x += hp;
					p++;
				}
				int rp  = cr.getInt(1);
				// Integer scaling: a count of 25 with max 50 gives y = 450 − 11250/50 = 225,
				// halfway up.
				y = (450 - (rp*450/max));
				// No line is drawn to the first point, because the previous position is still the
				// origin.
				if(px != 100 || py != 450)
				canvas.drawLine(px,py,x,y,paint);
				canvas.drawCircle(x,y,6, cp);
			}while(cr.moveToNext());
		}
		cr.close();
		db.close();
	}

	/**
	 * Click handler that only closes this screen.
	 */
	public void onMenu(View v){
		finish();
	}

	/**
	 * Writes the chart as a lossless PNG and returns its path, or shows a toast and returns an
	 * empty string if any step throws.
	 */
	String storeImage(){
		String s;
		try{
			ByteArrayOutputStream imagebyte = new ByteArrayOutputStream();
			chart.compress(Bitmap.CompressFormat.PNG,100, imagebyte);
			File phone = Environment.getExternalStorageDirectory();
			File folder = new File(phone,"Cardalis");
			// The name is appended with no separator, so the file is CardalisChart.png in the
			// external storage root; startEmail receives this same string.
			File file = new File(folder.getPath()+"Chart.png"); 
			// createNewFile leaves an existing file in place, and the stream then overwrites its
			// contents.
			file.createNewFile();
			FileOutputStream fo = new FileOutputStream(file);
			fo.write(imagebyte.toByteArray());
			fo.close();
			s=  folder.getPath()+"Chart.png";
		}catch (Exception e) {
			Toast.makeText(this,"error",Toast.LENGTH_LONG).show();
			s= "";
		}
			return s;
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Counts distinct dates among the readings and rounds an odd count up to the next even number:
	 * 1 becomes 2 and 4 stays 4.
	 */
	public int getCount(){
		int count=0;
		db = data.getReadableDatabase();
		Cursor cr = db.query(DataManager.tab_name,new String []{"count(distinct "+DataManager.row3+")"} , 
				null, null, null, null,null, null);
		if(cr.moveToFirst())
			count = cr.getInt(0);
		cr.close();
		db.close();
		if(count%2 != 0){
			count++;
		}
		return count;
	}
	
	/**
	 * Both buttons report to onClick(DialogInterface, int) as BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public void onEmail(View v){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Messaggio");
		dialog.setIcon(0);
		dialog.setMessage("Vuoi includere info/commenti nell\u2019email?");
		dialog.setPositiveButton("Si", this);
		dialog.setNegativeButton("non", this);
		AlertDialog d = dialog.show();
		// The message view can be looked up only once the dialog has been shown, so it is centred
		// afterwards.
		TextView tv  = (TextView) d.findViewById(android.R.id.message);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		d.show();
		

	}

	/**
	 * Builds a send intent with the saved vet address, a fixed subject, the body prefixed by a
	 * greeting and, when saving worked, the chart file; a chooser lets the user pick the mail app.
	 */
	void startEmail(String msg) {
		String name = "";
		// Falls back to a generic title when no vet name is stored.
		if(DataManager.vet.equals("")){
			name = "Medico Veterinario ";
		}else{
			name = DataManager.vet;
		}
		String s = "Gentile "+name+msg;
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String []{DataManager.email});
		email.putExtra(Intent.EXTRA_SUBJECT, "Dati di frequenza respiratoria registrati usando l\u2019App Controllo Cane Cardiopatico");
		// The path comes from storeImage and is "" when saving failed; then nothing is attached.
		File file = new File(storeImage());
		Uri myUri = Uri.fromFile(file);
		if(!file.getPath().equals(""))
			email.putExtra(Intent.EXTRA_STREAM,myUri);
		email.putExtra(Intent.EXTRA_TEXT, s);
		startActivity(Intent.createChooser(email,"email sender"));
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// The negative button ("non") emails without comments. The positive button ("Si") asks
		// whether to add or edit comments.
		if (which == DialogInterface.BUTTON_NEGATIVE){
			String msg = "\n\nTrova in allegato le informazioni relative alla frequenza respiratoria di " +DataManager.dog+".\n\nUltimi aggiunti Info/Commento:\nNessun commento registrati \n\n\nCordiali saluti\n<Il Suo nome>\n\n<riga uno indirizzo>\n<CAP>\n<numero di telefono>";
			startEmail(msg);
		}
		else if(which == DialogInterface.BUTTON_POSITIVE){
			// This second question routes both answers to clk: Si opens the comment form and non
			// emails the comments already saved.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Messaggio");
			dialog.setIcon(0);
			dialog.setMessage("Vuoi aggiugere/modificare la sezione info/commenti?");
			dialog.setPositiveButton("Si", clk);
			dialog.setNegativeButton("non", clk);
			AlertDialog dl = dialog.show();
			TextView tv  = (TextView) dl.findViewById(android.R.id.message);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			dl.show();
		}
	}

	/**
	 * Handles the second dialog: non sends the email at once with every saved comment, and Si
	 * opens the comment form, whose Done button saves an entry.
	 */
	DialogInterface.OnClickListener clk = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE){
				DataManager dM;SQLiteDatabase db;
				dM = new DataManager(BreathingRateGraph.this);
				db = dM.getReadableDatabase();
				String m = "";
				// Newest comment first, by descending _id.
				Cursor cr = db.query(DataManager.com_tab, null, null,null, null,null, "_id DESC");
				if(cr.moveToFirst()){
					GregorianCalendar g=new GregorianCalendar();
					// Column 1 is the millisecond timestamp, 2 to 4 are the radio tags, and 5 is
					// the comment (c4).
					g.setTimeInMillis(cr.getLong(1));
					m = m+"Data e ora: "+DateFormat.getDateFormat(BreathingRateGraph.this).format(g.getTime())+
							" "+DateFormat.getTimeFormat(BreathingRateGraph.this).format(g.getTime())+"\nBreathing effort: "+cr.getString(2)+
							"\nExercise ability: "+cr.getString(3)+"\nAlertness: "+cr.getString(4)+"\nCommento: "+cr.getString(5);
					// Each later entry gets a blank line before it; the first one is added above
					// without one.
					while(cr.moveToNext()){
						g.setTimeInMillis(cr.getLong(1));
						m = m+"\n\nData e ora: "+DateFormat.getDateFormat(BreathingRateGraph.this).format(g.getTime())+
								" "+DateFormat.getTimeFormat(BreathingRateGraph.this).format(g.getTime())+"\nBreathing effort: "+cr.getString(2)+
								"\nExercise ability: "+cr.getString(3)+"\nAlertness: "+cr.getString(4)+"\nCommento: "+cr.getString(5);
					}
					String msg = "\n\nTrova in allegato le informazioni relative alla frequenza respiratoria di " +DataManager.dog+".\n\nInformazioni aggiuntive/Commento:\n\n"+m+" \n\n\nCordiali saluti\n<Il Suo nome>\n\n<riga uno indirizzo>\n<CAP>\n<numero di telefono>";
					startEmail(msg);
					db.close();
					// Returns here so the no-comments message below is sent only when the comment
					// table is empty.
					return;
				}
				String msg = "\n\nTrova in allegato le informazioni relative alla frequenza respiratoria di " +DataManager.dog+".\n\nInformazioni/Commento:\n\nNessun commento registrati \n\n\nCordiali saluti\n<Il Suo nome>\n\n<riga uno indirizzo>\n<CAP>\n<numero di telefono>";
				startEmail(msg);
				db.close();
			}
			else if (which == DialogInterface.BUTTON_POSITIVE) {
					// The form is modal, with no title and a transparent background, and neither
					// back nor a touch outside can cancel it.
					dialog =  new Dialog(BreathingRateGraph.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(getResources().getDrawable
			                (android.R.color.transparent));
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setContentView(R.layout.commentdialog);
					close = (Button) dialog.findViewById(R.id.dialog_done);
					effortGroup = (RadioGroup) dialog.findViewById(R.id.b_effort);
					abilityGroup = (RadioGroup) dialog.findViewById(R.id.e_ability);
					alertnessGroup = (RadioGroup) dialog.findViewById(R.id.a);
					sv = (ScrollView) dialog.findViewById(R.id.csc);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		            lp.copyFrom(dialog.getWindow().getAttributes());
		            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		            dialog.getWindow().setAttributes(lp);
		            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					// Set before show so the form opens scrolled to the top.
					dialog.setOnShowListener(showListener);
				    dialog.show();   
				    // Attached after show but still in effect: dismissal goes to onDismiss and the
				    // Done button to onClick(View).
				    dialog.setOnDismissListener(BreathingRateGraph.this);
					close.setOnClickListener(BreathingRateGraph.this);
			}
		}
	};	
	
	DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface diInterface) {
			sv.scrollTo(0, 0);
		}
	};

	/**
	 * Runs when the comment form closes and builds the same all-comments message as clk's non
	 * branch, now with the entry just saved listed first.
	 */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		DataManager dM;SQLiteDatabase db;
		dM = new DataManager(this);
		db = dM.getReadableDatabase();
		String m = "";
		Cursor cr = db.query(DataManager.com_tab, null, null,null, null,null, "_id DESC");
		if(cr.moveToFirst()){
			GregorianCalendar g=new GregorianCalendar();
			g.setTimeInMillis(cr.getLong(1));
			m = m+"Data e ora: "+DateFormat.getDateFormat(BreathingRateGraph.this).format(g.getTime())+
					" "+DateFormat.getTimeFormat(BreathingRateGraph.this).format(g.getTime())+"\nBreathing effort: "+cr.getString(2)+
							"\nExercise ability: "+cr.getString(3)+"\nAlertness: "+cr.getString(4)+"\nCommento: "+cr.getString(5);
			while(cr.moveToNext()){
				g.setTimeInMillis(cr.getLong(1));
				m = m+"\n\nData e ora: "+DateFormat.getDateFormat(BreathingRateGraph.this).format(g.getTime())+
						" "+DateFormat.getTimeFormat(BreathingRateGraph.this).format(g.getTime())+"\nBreathing effort: "+cr.getString(2)+
								"\nExercise ability: "+cr.getString(3)+"\nAlertness: "+cr.getString(4)+"\nCommento: "+cr.getString(5);
			}
			String msg = "\n\nTrova in allegato le informazioni relative alla frequenza respiratoria di " +DataManager.dog+".\n\nInformazioni aggiuntive/Commento:\n\n"+m+" \n\n\nCordiali saluti\n<Il Suo nome>\n\n<riga uno indirizzo>\n<CAP>\n<numero di telefono>";
			startEmail(msg);
			db.close();
			return;
		}
		String msg = "\n\nTrova in allegato le informazioni relative alla frequenza respiratoria di " +DataManager.dog+".\n\nInformazioni/Commento:\n\nNessun commento registrati \n\n\nCordiali saluti\n<Il Suo nome>\n\n<riga uno indirizzo>\n<CAP>\n<numero di telefono>";
		startEmail(msg);
		db.close();
	}

	/**
	 * Done button of the comment form: all three radio groups need a choice, and the tag of each
	 * chosen button is the value stored.
	 */
	@Override
	public void onClick(View v) {
		if(effortGroup.getCheckedRadioButtonId() != -1 && abilityGroup.getCheckedRadioButtonId() != -1
				&& alertnessGroup.getCheckedRadioButtonId() != -1 ){
			coment1 = dialog.findViewById(effortGroup.getCheckedRadioButtonId()).getTag().toString();
			coment2 = dialog.findViewById(abilityGroup.getCheckedRadioButtonId()).getTag().toString();
			coment3 = dialog.findViewById(alertnessGroup.getCheckedRadioButtonId()).getTag().toString();
			coment4 = ((EditText) dialog.findViewById(R.id.coments)).getText().toString();
			// An empty note is stored as the no-comments text, so this entry's c4 is never empty.
			if(coment4.equals("")) coment4 = "Nessun commento registrati";
			SQLiteDatabase db = new DataManager(BreathingRateGraph.this).getWritableDatabase();
			ContentValues cv = new ContentValues();
			// c holds the save time in milliseconds, which the email code reads back as column 1
			// to print date and time.
			cv.put(DataManager.c,Calendar.getInstance().getTimeInMillis());
			cv.put(DataManager.c1, coment1);
			cv.put(DataManager.c2,coment2);
			cv.put(DataManager.c3, coment3);
			cv.put(DataManager.c4,coment4);
			db.insert(DataManager.com_tab, null, cv);
			db.close();
			// Dismissing fires onDismiss, which sends the email; when a choice is missing the form
			// stays open and shows a toast.
			dialog.dismiss();
		}else{
			Toast.makeText(BreathingRateGraph.this, "aggiunga prego tutti i commenti.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts a Flurry analytics session that onStop ends with onEndSession.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
