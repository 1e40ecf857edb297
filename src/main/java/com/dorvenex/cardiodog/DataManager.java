/*
 * Defines a SQLite database at version 1 with three tables: readings (an autoincrement id, an
 * integer count, and date and time text), dog details, and timestamped comments. The public
 * constants are the table and column names other classes query by. Static fields hold the dog
 * name, vet name, vet email, a picture and a rate for the whole process, apart from the database.
 */
package com.dorvenex.cardiodog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Log;

public class DataManager extends SQLiteOpenHelper {
	public static final String db_name = "tab_manager";
	public static final String tab_name = "tab_counter";
	public static final String row1 = "id";
	public static final String row2 = "tab";
	public static final String row3 = "date";
	public static final String row4 = "time";
	public static final String dog_tab = "dog_tab";
	public static final String dname = "dname";
	public static final String vname = "vname";
	public static final String vemail = "vemail";
	public static final String com_tab = "com_tab";
	public static final String c = "c";
	public static final String c1 = "c1";
	public static final String c2 = "c2";
	public static final String c3 = "c3";
	public static final String c4 = "c4";
	public static final String brate = "brate";
	public static final String img = "img";
	public static String dog = "";
	public static String vet = "";
	public static String email = "";
	public static Bitmap img_Bitmap = null;
public static int rate = 30;

	public DataManager(Context context) {
		super(context, db_name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// row2 holds the count that BreathingRateGraph plots, and row3 the date text it groups
		// chart columns by.
		db.execSQL("create table "+tab_name+" ("+row1+" integer primary key autoincrement, "+row2+" integer ,"+row3+" text ,"+
				row4+" text)");
		db.execSQL("create table "+dog_tab+"("+dname+" text, "+vname+" text, "+vemail+" text, "+brate+" integer,"+img+" integer)");
		db.execSQL("create table " +com_tab+ "(_id integer primary key autoincrement, "+c+" integer, "+c1+" text, "+
						c2+" text, "+c3+" text, "+c4+" text)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DataManager.class.getName(), "Upgrading database from version "
				+ oldVersion + " to" + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + tab_name);
		onCreate(db);
	}

}
