package org.alvato.android.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//Classe pour permettre la création ou la mise à jour de notre base de donnée
public class BaseNoteSQLite extends SQLiteOpenHelper {

    /**
     * Notes table; the color column here is Couleur, while the action table uses Color.
     */
    private static final String TABLE_NOTES = "table_notes";

    private static final String COL_ID = "ID";

    private static final String COL_CONTENU = "Contenu";

    private static final String COL_TYPE = "Type";

    private static final String COL_DATE = "Date";

    private static final String COL_ETAT = "Etat";

    private static final String COL_COLOR = "Couleur";

    //Requete du create table
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_NOTES + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_TYPE + " TEXT NOT NULL, " + COL_CONTENU + " TEXT NOT NULL, " +
            COL_DATE + " TEXT NOT NULL, " + COL_ETAT + " INTEGER, " +
            COL_COLOR + " INTEGER );";


    public BaseNoteSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * Called once, when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_BDD);
    }

    /**
     * Any version increase drops every stored note, so raising the version wipes user data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //On supprime la table et on la recrée, les id repartent donc à 0
        db.execSQL("DROP TABLE " + TABLE_NOTES + ";");
        onCreate(db);
    }
}
