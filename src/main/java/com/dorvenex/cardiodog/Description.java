/*
 * Displays one of four description panels, picked by the integer "flag" extra of the launching
 * intent, above a fixed HTML-formatted list of drug notes. The intent must carry an extras bundle;
 * a missing "flag" reads as 0 and leaves every panel hidden. Flurry sessions bracket onStart and
 * onStop.
 */
package com.dorvenex.cardiodog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class Description extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_description);
		Bundle b=getIntent().getExtras();
		
		// All four panels start hidden so that at most one ends up visible.
		findViewById(R.id.web1).setVisibility(View.GONE);
		findViewById(R.id.web2).setVisibility(View.GONE);
		findViewById(R.id.web3).setVisibility(View.GONE);
		findViewById(R.id.web4).setVisibility(View.GONE);
		
		int flag=b.getInt("flag");
		
		
	
		
		// Values 1 to 4 reveal web1 to web4; any other value matches no branch.
		if(flag==1){
			findViewById(R.id.web1).setVisibility(View.VISIBLE);
			
			
		}
		else if(flag==2){
			
			
			findViewById(R.id.web2).setVisibility(View.VISIBLE);
			
		}
		else if(flag==3){
			
			
			findViewById(R.id.web3).setVisibility(View.VISIBLE);
			
			}
			else if(flag==4){
				
				
				findViewById(R.id.web4).setVisibility(View.VISIBLE);
				
			}
		
		TextView tv=(TextView)findViewById(R.id.text43);
		String str="<b>Spironolattone/ ACE Inibitori:</b>  disponibile associato in una sola compressa con azione di vasodilatazione e protezione del muscolo cardiaco.<br/><b>Pimobendan :</b> aumenta le contrazioni cardiache <br/><b>Furosemide :</b> riduce i liquidi ad esempio nei polmoni, e aiuta e ristabilire una normale frequenza cardiaca.";
		// Html.fromHtml turns the <b> and <br/> tags into bold spans and line breaks.
		tv.setText(Html.fromHtml(str));
		
			
		
		
		}
	/**
	 * Takes a View so a layout onClick attribute can bind it; it just closes the screen.
	 */
	public void onClick(View v){
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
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
