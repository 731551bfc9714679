package org.alvato.android.notes;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Theme choice (listpref: oerp, alu or chalk). NoteListActivity closes itself when it opens this
 * screen, so Back reopens the list.
 */
public class SettingsPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	public void onBackPressed() {
		Intent listeNoteIntent = new Intent(this, NoteListActivity.class);
		listeNoteIntent.putExtra("userID", getIntent().getIntExtra("userID", 0));
		startActivity(listeNoteIntent);
		finish();
	}
}
