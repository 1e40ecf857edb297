/*
 * Shows an alarm popup over the host activity, with a title and message chosen by the constructor.
 * It wakes the screen and dismisses the keyguard. The positive button replaces the host activity
 * with Splash. Closing the dialog by either button removes the fragment, and its onDestroy then
 * finishes the host activity too.
 */
package com.dorvenex.cardiodog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

public class AlarmDailog extends DialogFragment implements DialogInterface.OnClickListener{

	String str = "See your cardalis notification !";
	String title = "CardioDog";
	
	public AlarmDailog() {
		this.str="Veda la notifica  sull\u2019App Controllo del Cane Cardiopatico";
	}
	
	public AlarmDailog(String s) {
		this.str="Farmaci del vostro cane \u00e8 dovuto!";
	}
	
	public AlarmDailog(String message,String title) {
		this.str=message;
		this.title=title;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The flags go on the host activity's window, not the dialog's, so the alarm can appear
		// over a dark, locked screen.
		Window window = getActivity().getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(title);
		b.setMessage(str);
		b.setPositiveButton("vista", this);
		// With no listener, Cancel only closes the dialog, and onDestroy then finishes the
		// activity.
		b.setNegativeButton("Cancella", null);
		return b.create();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		Intent mainActivity = new Intent(getActivity(), Splash.class);
		getActivity().finish();
		startActivity(mainActivity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().finish();
	}
}
