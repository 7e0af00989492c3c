/*
 * Static helpers over a SQLite database passed in by the caller. They create four tables if they
 * are absent, and they check, list, add and clear entries in the pairing whitelist, which is keyed
 * by address. insureDBStructure needs to have run on the database before the whitelist helpers,
 * because they query powerpole_pairingwhitelist directly. putAddressIntoWhiteList checks
 * membership before inserting, so repeated calls leave one row per address.
 */
package com.melvanor.android.cmonster;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Database 
{

	static final String TAG = "Database";
	/**
	 * Static and only ever appended to, so it is shared by all callers and grows with each listing
	 * call.
	 */
	static List<String> list = new ArrayList<String>();

	public static void insureDBStructure(SQLiteDatabase db)
	{
		// "if not exists" makes repeated calls harmless. It also means an existing table keeps its
		// old columns even if a definition here changes.
		db.execSQL("create table if not exists " + "powerpole_devicelist" + " ("
				+ "address" + " text not null, " + "name" + " text not null, " + "selected"
				+ " text" + "," + "PRIMARY KEY (name)" + ");");
		
		db.execSQL("create table if not exists " + "powerpole_bindselected" + " ("
				+ "name_bind" + " text not null, " + "selected" + " text, " + "checkselected"
				+ " text" + ", " + "PRIMARY KEY(name_bind)" + ");");

		db.execSQL("create table if not exists " + "powerpole_deviceudname" + " ("
				+ "name_actual" + " text not null, " + "udname" + " text" + ", "
				+ "PRIMARY KEY(name_actual)" + ");");

		db.execSQL("create table if not exists " + "powerpole_pairingwhitelist" + " ("
				+ "address" + " text not null, " + "PRIMARY KEY(address)" + ");");

	}

	public static boolean isAddressInWhiteList(SQLiteDatabase db, String Address)
	{

		Log.i(TAG, "Checking if this Address [" + Address + "] is InWhiteList");

        String[] columns = {"address"};

        String theQuery = "SELECT " + columns[0] + " FROM "+"powerpole_pairingwhitelist"+" where "+ columns[0] +"=?;";
        boolean result = false;
        // The address is bound as a parameter, so quotes in it cannot change the SQL. A null
        // address is searched as the text "null".
        Cursor cursor = db.rawQuery(theQuery, new String[]{String.valueOf(Address)});
        // The address column is the primary key, so the count is 0 or 1.
        int count = cursor.getCount();
        if(count>0){
            result = true;
       }

        cursor.close();

        return  result;
        
	}
	
	// list all items in the whitelist for debug purposes
	public static boolean ListAllRecordsInWhiteList(SQLiteDatabase db)
    {
		Log.i(TAG, "Listing ALL records is InWhiteList");   	
		
		String gettingall = "SELECT address FROM "+"powerpole_pairingwhitelist";    
		// True only when the whitelist holds at least one row.
		boolean result = false;  
        Cursor cursor = db.rawQuery(gettingall, null);
        int count = cursor.getCount();
        if(count>0) 
        {
        	result = true;            
        }
        
        Log.i(TAG, "Total Number of Records = " + cursor.getCount() );             
       
        // Every row's address is appended to the static list; earlier entries are not cleared
        // first.
        while(cursor.moveToNext()) 
        {
        	String result_item_address = cursor.getString(cursor.getColumnIndex("address"));
        	list.add(result_item_address);
        }        
        
        for (int i = 0; i < cursor.getCount(); i++) 
        {        	
        	Log.i(TAG, "DEVICE: " + list.get(i));
        	
        }       
     
        cursor.close();  
        return  result;
       
   	}

	// add the address to the whiteList
	public static void putAddressIntoWhiteList(SQLiteDatabase db, String Address) 
    {
		Log.i(TAG, "PUT this Address [" + Address + "] IntoWhiteList");
		
	     // The lookup runs first because the address primary key would reject a second insert of
	     // the same value.
	     if (!isAddressInWhiteList(db, Address)) 
	     {
	    	 Log.i(TAG, "This Address is NOT in the WhiteList - GO AHead and PUT it INSERT ");
	    	 ContentValues values = new ContentValues();
	    	 values.put("address", Address);
	    	 db.insert("powerpole_pairingwhitelist", null, values);
	     } 
	     else 
	     {
	    	 Log.i(TAG, "putAddressIntoWhiteList: 2 Address is ALREADY in the Whitelist 2");
	     }
	     
   	}
	
	
	// clear out all addresses from the whitelist
	public static void clearWhiteList (SQLiteDatabase db) 
	{
		Log.i(TAG, "Clearing the WhiteList");
		// Removes every row but keeps the table, so later inserts need no schema call.
		db.execSQL("DELETE FROM " + "powerpole_pairingwhitelist" +";");		
	}

}
