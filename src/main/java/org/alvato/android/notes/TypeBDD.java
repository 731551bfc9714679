package org.alvato.android.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * @name TypeBDD
 * @description Class to manage the types table (insertion, update, deletion, getters)
 */
public class TypeBDD {
   
/**
 * Database version for upgrader
 */
private static final int VERSION_BDD = 1;

/***
 * Database name
 */
private static final String NOM_BDD = "types.db";

/**
 * Table and column names
 */
private static final String TABLE_TYPE = "table_types";      
/**
 * The NUM_COL_ indexes assume the columns come in the order ID, Type, Color. TypeAdapter reads the
 * same positions.
 */
private static final String COL_ID = "ID";
private static final int NUM_COL_ID = 0;
private static final String COL_TYPE = "Type";
private static final int NUM_COL_TYPE = 1;
private static final String COL_COLOR = "Color";
private static final int NUM_COL_COLOR = 2;

/**
 * Database
 */
private static SQLiteDatabase bdd;

/**
 * SQLite Class
 */
private TypeSQLite baseType;

/***
 * Default constructor
 * @param context
 */
public TypeBDD(Context context){
 baseType = new TypeSQLite(context, NOM_BDD, null, VERSION_BDD);
 
}

/**
 * Open the database writable
 * @see SQLiteDatabase
 */
public void open(){
 // bdd is static, so every instance and getBDD() use whatever the latest open() returned.
 bdd = baseType.getWritableDatabase();
}

/**
 * Close the database
 * @see SQLiteDatabase
 */
public void close(){
 // This closes the one shared handle for all instances, not just this one.
 bdd.close();
}

/**
 * Getter
 * @see SQLiteDatabase
 */
public static SQLiteDatabase getBDD(){
 // Returns null until some instance has called open().
 return bdd;
}

/**
 * Insertion
 * @param type
 * @param color
 * @see SQLiteDatabase
 */
public long insertType(String type, int color){
 
 ContentValues values = new ContentValues();
 Log.i("insertion type",type+"  "+color);

 values.put(COL_TYPE, type);
 values.put(COL_COLOR, color);
 
 // Returns the new row id, or -1 when SQLite rejects the row.
 return bdd.insert(TABLE_TYPE, null, values);
}

/**
 * Insertion
 * @param type
 * @see SQLiteDatabase
 */
public long insertType(String type){
	 ContentValues values = new ContentValues();
	
	 values.put(COL_TYPE, type);
	
	 // The Color column is not written by this overload.
	 return bdd.insert(TABLE_TYPE, null, values);
	}

/**
 * Update
 * @param id
 * @param type
 * @see SQLiteDatabase
 */
public int updateType(int id, String type){
 
 ContentValues values = new ContentValues();
 
 values.put(COL_TYPE, type);

 
 // Returns how many rows changed; 0 when no row has that ID.
 return bdd.update(TABLE_TYPE, values, COL_ID + " = " +id, null);
}

/**
 * Delete
 * @param type
 */
public int removeType(String type){
 // Removes every row whose name equals type and returns how many went.
 return bdd.delete(TABLE_TYPE, COL_TYPE + " = ?", new String[] {String.valueOf(type)});
}

/**
 * getType
 * @param type
 * @return the type, or null if not found
 */
public String getType(String type){
 Cursor c = bdd.query(TABLE_TYPE, new String[] {COL_ID, COL_TYPE}, COL_TYPE + " = ?", new String[] {String.valueOf(type)}, null, null, null);
 return cursorToType(c);
}

/**
 * Retranscript a cursor in a type
 * @param c
 * @return the type, or null if the cursor is empty
 */
private String cursorToType(Cursor c){
 
 // When names repeat, only the first matching row is read.
 if (c.getCount() == 0) {
  c.close();
  return null;
 }
 
 c.moveToFirst();

 String typeG = c.getString(NUM_COL_TYPE); 
 c.close();
 
 return typeG;
}

/**
 * Return databse
 * @return
 */
public SQLiteDatabase getDataBase() {

	return bdd;
}
/**
 * Opens the database if no instance has opened it yet. After close() the handle stays non-null, so
 * this returns false rather than reopening.
 */
public boolean isOpen(){
	if(bdd==null)
		bdd = baseType.getWritableDatabase();
	return bdd.isOpen();
}

}
