package org.alvato.android.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Access to table_notes. open() must be called before any query or update, and close() before the
 * object is dropped.
 */
public class NotesBDD {

    private static final int VERSION_BDD = 1;
    private static final String NOM_BDD = "Notes.db";

    private static final String TABLE_NOTES = "table_notes";
    private static final String COL_ID = "ID";
    /**
     * The NUM_COL_* indices address cursor positions. They match the projection built in
     * getNoteWithTitre (ID, Contenu, Type, Date).
     */
    private static final int NUM_COL_ID = 0;
    private static final String COL_CONTENU = "Contenu";
    private static final int NUM_COL_CONTENU = 1;
    private static final String COL_TYPE = "Type";
    private static final int NUM_COL_TYPE = 2;
    private static final String COL_DATE = "Date";
    private static final int NUM_COL_DATE = 3;
    private static final String COL_ETAT = "Etat";
    private static final int NUM_COL_ETAT = 4;
    private static final String COL_COLOR = "Couleur";
    private static final int NUM_COL_COLOR = 5;


    private SQLiteDatabase bdd;
    private BaseNoteSQLite baseNote;

    public NotesBDD(Context context){
        baseNote = new BaseNoteSQLite(context, NOM_BDD, null, VERSION_BDD);
    }


    public void open(){
        bdd = baseNote.getWritableDatabase();
    }

    public void close(){
        bdd.close();
    }

    public SQLiteDatabase getBDD(){
        return bdd;
    }

    /**
     * Opens the database if open() was never called, so this check has the side effect of opening
     * it.
     */
    public boolean isOpen(){
        if(bdd==null){
            bdd = baseNote.getWritableDatabase();
        }
        return bdd.isOpen();
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long insertNote(Note n,int etat,int color){
        ContentValues values = new ContentValues();
        values.put(COL_CONTENU,n.getContenu());
        values.put(COL_TYPE,n.getType());
        values.put(COL_DATE,n.getDate());
        values.put(COL_ETAT,etat);
        values.put(COL_COLOR,color);

        return bdd.insert(TABLE_NOTES, null, values);
    }

    /**
     * The type column is not written here. Returns the number of rows changed, which is 0 when no
     * note has this id.
     */
    public int updateNote(int id, Note n,int etat,int color){
        ContentValues values = new ContentValues();
        values.put(COL_CONTENU, n.getContenu());
        values.put(COL_DATE, n.getDate());
        values.put(COL_ETAT, etat);
        values.put(COL_COLOR,color);

        return bdd.update(TABLE_NOTES, values, COL_ID + " = " + id, null);
    }

    public int removeNote(int id){
        //Suppression d'une note de la base avec son id
        return bdd.delete(TABLE_NOTES, COL_ID + " = " + id, null);
    }

    /**
     * Looks a note up by its exact text. Only the first matching row is used, and etat and colour
     * are not loaded.
     */
    public Note getNoteWithTitre(String contenu){
        Cursor c = bdd.query(TABLE_NOTES, new String[] {COL_ID, COL_CONTENU, COL_TYPE, COL_DATE}, COL_CONTENU + " = ?", new String[] {String.valueOf(contenu)}, null, null, null);
        return cursorToNote(c);
    }

    //Cette méthode permet de convertir un cursor en une note
    private Note cursorToNote(Cursor c){
        Note note;
        //si aucun élément n'a été retourné dans la requête, on renvoie null

        if (c.getCount() == 0)
            note = null;
        else
        {
            //Sinon on se place sur le premier élément
            c.moveToFirst();
            //On créé une note
            note = new Note();
            //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
            note.setId(c.getInt(NUM_COL_ID));
            note.setType(c.getString(NUM_COL_TYPE));
            note.setContenu(c.getString(NUM_COL_CONTENU));
            note.setDate(c.getString(NUM_COL_DATE));
        }
        //On ferme le cursor
        c.close();

        //On retourne la note
        return note;
    }

    public SQLiteDatabase getDataBase(){
        return this.bdd;
    }
}
