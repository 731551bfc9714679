/*
 * Creates and upgrades the SQLite table of recorded note actions, holding a note's current
 * content, type, date and state, the action label, its previous content, type and state, and a
 * colour. SQLiteOpenHelper calls onCreate the first time the database file is opened, and
 * onUpgrade when the requested version is higher than the stored one. The upgrade drops the table
 * and rebuilds it through onCreate, so every stored action is lost.
 */
package org.alvato.android.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//Classe de gestion de la base de donnée des actions
public class ActionBaseSQLite extends SQLiteOpenHelper {

    private static final String TABLE_ACTION = "table_action";


    private static final String COL_ID = "ID";

    private static final String COL_CONTENU = "Contenu";

    private static final String COL_TYPE = "Type";

    private static final String COL_DATE = "Date";

    private static final String COL_ACTION = "Action";

    private static final String COL_ETAT = "Etat";

    private static final String COL_OLD_CONT = "Oldcontenu";

    private static final String COL_OLD_TYPE = "Oldtype";

    private static final String COL_OLD_ETAT = "Oldetat";

    private static final String COL_COLOR = "Color";

    //Requete du create table
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_ACTION + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_TYPE + " TEXT NOT NULL, " + COL_CONTENU + " TEXT NOT NULL, " +
            COL_DATE + " TEXT NOT NULL, " + COL_ACTION + " TEXT NOT NULL, " +
            COL_ETAT + " INTEGER, " + COL_OLD_CONT + " TEXT, " + COL_OLD_TYPE + " TEXT, " +
            COL_OLD_ETAT + " TEXT, " + COL_COLOR + " INTEGER );";


    /**
     * The name and version are chosen by the caller; raising the version is what makes
     * SQLiteOpenHelper run onUpgrade.
     */
    public ActionBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("create DB ACTION", "msg");
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //On supprime la table et on la recrée, les id repartent donc à 0
        db.execSQL("DROP TABLE " + TABLE_ACTION + ";");
        // Rebuilding through onCreate keeps the schema in CREATE_BDD alone; without this call the
        // table would be gone after an upgrade.
        onCreate(db);
    }
}
