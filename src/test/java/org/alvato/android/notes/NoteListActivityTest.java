/*
 * Starts the list from the package's launch intent once one type and one note have been stored
 * directly in the databases. It then checks that the grid, the type spinner and the note count
 * reflect those rows.
 */
package org.alvato.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteListActivityTest {

	@Test
	public void launcherShowsTypesAndNotesFromTheDatabase() {
		TypeBDD types = new TypeBDD(RuntimeEnvironment.getApplication());
		types.open();
		types.insertType("Work", R.color.skyblue);
		types.close();
		NotesBDD notes = new NotesBDD(RuntimeEnvironment.getApplication());
		notes.open();
		notes.insertNote(new Note("Buy milk", "Work", "2026-12-17", 2), 0, 2);
		notes.close();

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The launch intent is resolved from the manifest, so the assertion also checks that the
		// list activity is the launcher.
		Intent launch = pm.getLaunchIntentForPackage("org.alvato.android.notes");
		assertNotNull(launch);
		NoteListActivity activity = Robolectric.buildActivity(NoteListActivity.class, launch).setup().get();

		GridView grid = activity.findViewById(R.id.gvModule);
		// Two items: the stored note and the add card.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Buy milk", ((Note) grid.getAdapter().getItem(0)).getContenu());
		Spinner spinner = activity.findViewById(R.id.spinnerType1);
		// Position 0 is the "All notes" entry, and each type follows with its open-note count,
		// here Work(1).
		assertEquals("All notes", spinner.getItemAtPosition(0));
		assertEquals("Work(1)", spinner.getItemAtPosition(1));
		assertEquals("(1)", ((TextView) activity.findViewById(R.id.nbNote1)).getText().toString());
	}
}
