/*
 * Turns the static date dt into a day/month string and a 12-hour time by cutting up Date.toString,
 * which has a fixed layout: substring 4–7 is the month name, 8–10 the day, 11–13 the hour and
 * 14–16 the minutes. dt must be set first.
 */
package com.dorvenex.cardiodog;

import java.util.Date;

public class DataTransfer {
	public static Date dt;
	/**
	 * Index 0 is blank so each month's index equals its number.
	 */
	private static String month[]= {"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct",
		"Nov","Dec"};
	
	public static String getDate(){
		 String text = dt.toString(),m,d;
		 m = text.substring(4, 7);
		 d = text.substring(8, 10);
		 for (int i = 0; i < month.length; i++) {
			if(m.equals(month[i])){
				// Adds a leading zero below ten: Mar gives 03 and Nov gives 11.
				if(i > 9 ){
					m = ""+i;
				}else{
					m = "0"+i;
				}
				break;
			}
		}
		return d+"/"+m;
	}
	
	public static String getTime(){
		String text = dt.toString(),m;
		int hr = Integer.parseInt(text.substring(11,13));
		m = text.substring(14, 16);
		// 14:05 gives "2:05pm", 12:30 gives "12:30pm" and 0:10 gives "12:10am".
		if(hr >= 12){
			m = (hr > 12 ? hr-12 : hr)+":"+m+"pm";
		}else
			m = (hr == 0 ? 12 : hr)+":"+m+"am";
		return m;
	}
}
