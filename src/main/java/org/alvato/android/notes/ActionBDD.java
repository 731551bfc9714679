package org.alvato.android.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//classe interagissant avec la base de donnée des actions
public class ActionBDD{

    private static final int VERSION_BDD = 1;

    private static final String NOM_BDD = "Action.db";

    private static final String TABLE_ACTION = "table_action";


    /**
     * The NUM_ indices are positions in the projection passed to query, not in the table
     * definition, which puts Type before Contenu; keep them in step with getNoteWithTitre.
     */
    private static final String COL_ID = "ID";
    private static final int NUM_COL_ID = 0;
    private static final String COL_CONTENU = "Contenu";
    private static final int NUM_COL_CONTENU = 1;
    private static final String COL_TYPE = "Type";
    private static final int NUM_COL_TYPE = 2;
    private static final String COL_DATE = "Date";
    private static final int NUM_COL_DATE = 3;
    private static final String COL_ACTION = "Action";
    private static final int NUM_COL_ACTION = 4;
    private static final String COL_ETAT = "Etat";
    private static final int NUM_ETAT = 5;
    private static final String COL_OLD_CONT = "Oldcontenu";
    private static final int NUM_OLD_CONT = 6;
    private static final String COL_OLD_TYPE = "Oldtype";
    private static final int NUM_OLD_TYPE = 7;
    private static final String COL_OLD_ETAT = "Oldetat";
    private static final int NUM_OLD_ETAT = 8;
    private static final String COL_COLOR = "Color";
    private static final int NUM_COL_COLOR = 9;

    private SQLiteDatabase bdd;

    private ActionBaseSQLite baseAction;

    /**
     * Only builds the helper; the database handle stays null until open is called.
     */
    public ActionBDD(Context context){
        baseAction = new ActionBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    /**
     * Must be called before insert, update, remove or query, and before close.
     */
    public void open(){
        bdd = baseAction.getWritableDatabase();
    }

    public void close(){
        bdd.close();
    }

    public SQLiteDatabase getBDD(){
        return bdd;
    }

    /**
     * Type, Contenu, Date and Action are NOT NULL, so a null from these getters or typeAction
     * makes SQLite reject the row and insert returns -1; otherwise it returns the new row ID.
     */
    public long insert(Note note, String typeAction, int etat, String oldCont, String oldtype, int oldetat, int color){
        //Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        //on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle se trouvera la valeur)
        values.put(COL_CONTENU, note.getContenu());
        values.put(COL_TYPE, note.getType());
        values.put(COL_DATE, note.getDate());
        values.put(COL_ACTION, typeAction);
        values.put(COL_ETAT, etat);
        values.put(COL_OLD_CONT, oldCont);
        values.put(COL_OLD_TYPE, oldtype);
        values.put(COL_OLD_ETAT, oldetat);
        values.put(COL_COLOR, color);

        return bdd.insert(TABLE_ACTION, null, values);
    }

    /**
     * Type and the Old columns are left out, so they keep the values stored at insert. Returns the
     * count of updated rows, 0 when no row has this ID.
     */
    public int updateNote(int id, Note note, int etat,int color, String action){
        //La mise à jour d'une note dans la BDD fonctionne plus ou moins comme une insertion
        //il faut simplement préciser quelle note on doit mettre à jour grâce à l'ID
        ContentValues values = new ContentValues();
        values.put(COL_CONTENU, note.getContenu());
        values.put(COL_DATE, note.getDate());
        values.put(COL_ETAT, etat);
        values.put(COL_COLOR, color);
        values.put(COL_ACTION, action);
        return bdd.update(TABLE_ACTION, values, COL_ID + " = " +id, null);
    }

    /**
     * Returns the count of deleted rows, 0 when the ID is unknown.
     */
    public int removeNote(int id){
        //Suppression d'une note de la BDD grâce à l'ID
        return bdd.delete(TABLE_ACTION, COL_ID + " = " +id, null);
    }

    /**
     * Matches Contenu exactly; only the first matching row is returned, or null when none match.
     */
    public Note getNoteWithTitre(String titre){
        Cursor c = bdd.query(TABLE_ACTION, new String[] {COL_ID, COL_CONTENU, COL_TYPE, COL_DATE}, COL_CONTENU + " = ?", new String[] {titre}, null, null, null);

        return cursorToNote(c);
    }


    //Cette méthode permet de convertir un cursor en une note
    private Note cursorToNote(Cursor c){
        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        //Sinon on se place sur le premier élément
        c.moveToFirst();
        //On créé une note
        Note note = new Note();
        //On lui affecte toutes les infos grâce aux infos contenues dans le Cursor
        note.setId(c.getInt(NUM_COL_ID));
        note.setType(c.getString(NUM_COL_TYPE));
        note.setContenu(c.getString(NUM_COL_CONTENU));
        note.setDate(c.getString(NUM_COL_DATE));
        //ferme le cursor
        c.close();

        //On retourne la note
        return note;
    }

    /**
     * Same handle as getBDD, null before open.
     */
    public SQLiteDatabase getDataBase(){
        return this.bdd;
    }
}
