package org.alvato.android.notes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Seeds the app's databases, starts its screens as the manifest joins them, and reads back. */
final class Fixture {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void addType(String name, int color) {
		TypeBDD types = new TypeBDD(app());
		types.open();
		types.insertType(name, color);
		types.close();
	}

	static int addNote(String text, String type, int etat, int color) {
		NotesBDD notes = new NotesBDD(app());
		notes.open();
		long id = notes.insertNote(new Note(text, type, "2026-12-01", color), etat, color);
		notes.close();
		return (int) id;
	}

	static NoteListActivity startList() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(NoteListActivity.class, launch);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The activity that the given one asked for last, started from that very intent. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Rows of a table as "col=value" strings for the given columns, in id order. */
	static List<String> rows(String db, String table, String... columns) {
		List<String> rows = new ArrayList<String>();
		if (!app().getDatabasePath(db).exists())
			return rows;
		SQLiteDatabase base = SQLiteDatabase.openDatabase(app().getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = base.query(table, columns, null, null, null, null, "ID");
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < columns.length; i++)
				row.append(i == 0 ? "" : " ").append(columns[i]).append('=').append(c.getString(i));
			rows.add(row.toString());
		}
		c.close();
		base.close();
		return rows;
	}

	static List<String> notes() {
		return rows("Notes.db", "table_notes", "Contenu", "Type", "Etat", "Couleur");
	}

	static List<String> actions() {
		return rows("Action.db", "table_action", "Action", "Contenu", "Type", "Etat", "Oldcontenu", "Color");
	}

	/** The texts of the notes in the grid, the "add" card last as "". */
	static List<String> grid(Activity list) {
		GridView grid = list.findViewById(R.id.gvModule);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			texts.add(((Note) grid.getAdapter().getItem(i)).getContenu());
		return texts;
	}

	/** The card drawn for a grid position, laid out as the grid draws it. */
	static View card(Activity list, int position) {
		GridView grid = list.findViewById(R.id.gvModule);
		idle();
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}
}
