package org.alvato.android.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//Classe pour permettre la création ou la mise à jour de la base des types
public class TypeSQLite extends SQLiteOpenHelper {

    private static final String TABLE_TYPE = "table_types";

    private static final String COL_ID = "ID";

    private static final String COL_TYPE = "Type";

    private static final String COL_COLOR = "Color";

    //Requete du create table : ID, Type, Color, dans l'ordre que lisent TypeBDD et les adapters
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_TYPE + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_TYPE + " TEXT NOT NULL, " + COL_COLOR + " INTEGER );";


    public TypeSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //On supprime la table et on la recrée, les id repartent donc à 0
        db.execSQL("DROP TABLE " + TABLE_TYPE + ";");
        onCreate(db);
    }
}
