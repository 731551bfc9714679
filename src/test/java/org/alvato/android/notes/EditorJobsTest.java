/*
 * Robolectric tests of the note editor, driven through the screens the way a user reaches them.
 * Each test seeds types and notes with Fixture, opens the list, follows the intent into
 * EditNoteActivity and then checks three things: the rows in table_notes, the pending rows in
 * table_action, and the grid it returns to. Dialog answers go through the latest AlertDialog, and
 * the looper is idled after each click so that queued work has run before anything is asserted.
 */
package org.alvato.android.notes;

import static org.alvato.android.notes.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the editor: add, edit, delete, leave, voice. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

	/**
	 * The stored Date is compared with this value after the five characters of the "Date=" prefix
	 * are dropped.
	 */
	private static final String TODAY = EditNoteActivity.getDateTimeStr(String.valueOf(System.currentTimeMillis()));

	/**
	 * Stores two types and one open note, "Call Bob" of type Home with colour 2. The grid then
	 * holds that note at position 0 and the add card at position 1.
	 */
	private NoteListActivity listWithANote() {
		addType("Work", R.color.skyblue);
		addType("Home", R.color.yellow);
		addNote("Call Bob", "Home", 0, 2);
		return startList();
	}

	private EditNoteActivity openNote(NoteListActivity list, int position) {
		GridView grid = list.findViewById(R.id.gvModule);
		// The click carries the card view drawn for that position, so the list handles it as a tap
		// on that card.
		grid.performItemClick(card(list, position), position, position);
		return follow(list, EditNoteActivity.class);
	}

	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the given button of the most recent dialog, then idles the looper so its
		// handler's effects are in the databases before the test reads them.
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void addWithNoTypeAsksForATypeFirst() {
		// Without any type, the add button only shows the addTypeFirst toast and starts no
		// activity.
		NoteListActivity list = startList();
		list.findViewById(R.id.imageButton11).performClick();
		assertEquals(list.getString(R.string.addTypeFirst), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void addSavesTheNoteWithTodayAndQueuesACreate() {
		NoteListActivity list = listWithANote();
		((Spinner) list.findViewById(R.id.spinnerType1)).setSelection(1);
		idle();
		list.findViewById(R.id.imageButton11).performClick();
		EditNoteActivity editor = follow(list, EditNoteActivity.class);
		// Position 1 of the list's spinner is the first stored type, Work, and the editor opens
		// with that type already selected.
		assertEquals("Work", ((Spinner) editor.findViewById(R.id.spinnerType)).getSelectedItem());
		((EditText) editor.findViewById(R.id.editText1)).setText("Buy\nmilk");
		((Spinner) editor.findViewById(R.id.spinnerCouleur)).setSelection(4);
		editor.findViewById(R.id.buttonConfirm).performClick();

		// Choosing position 4 of the colour spinner is stored as Couleur=3. The note table keeps
		// the newline, while the queued create in the next check holds "<br>" in its place.
		assertEquals(Arrays.asList("Contenu=Call Bob Type=Home Etat=0 Couleur=2", "Contenu=Buy\nmilk Type=Work Etat=0 Couleur=3"), notes());
		assertEquals(TODAY, rows("Notes.db", "table_notes", "Date").get(1).substring(5));
		// Action=0 is the queued create, and it has an empty Oldcontenu.
		assertEquals(Arrays.asList("Action=0 Contenu=Buy<br>milk Type=Work Etat=0 Oldcontenu= Color=3"), actions());
		NoteListActivity again = follow(editor, NoteListActivity.class);
		// After the save, the list shows both notes, followed by the empty add card.
		assertEquals(Arrays.asList("Call Bob", "Buy\nmilk", ""), grid(again));
	}

	@Test
	public void editOpensTheNoteAndConfirmReplacesItAndQueuesAnUpdate() {
		NoteListActivity list = listWithANote();
		EditNoteActivity editor = openNote(list, 0);
		EditText text = editor.findViewById(R.id.editText1);
		assertEquals("Call Bob", text.getText().toString());
		assertEquals("Home", ((Spinner) editor.findViewById(R.id.spinnerType)).getSelectedItem());
		// A stored colour of 2 comes back as R.color.noteRed in the colour spinner.
		assertEquals(R.color.noteRed, ((Spinner) editor.findViewById(R.id.spinnerCouleur)).getSelectedItem());

		text.setText("Call Bob at 5");
		editor.findViewById(R.id.buttonConfirm).performClick();
		assertEquals(Arrays.asList("Contenu=Call Bob at 5 Type=Home Etat=0 Couleur=2"), notes());
		// The edit replaces the row in place, so there is still one note. It is queued as
		// Action=2, with the previous text in Oldcontenu.
		assertEquals(Arrays.asList("Action=2 Contenu=Call Bob at 5 Type=Home Etat=0 Oldcontenu=Call Bob Color=2"), actions());
		// Dropping the eight characters of "Oldtype=" leaves the type the note had before the
		// edit.
		assertEquals("Home", rows("Action.db", "table_action", "Oldtype").get(0).substring(8));
	}

	@Test
	public void trashAsksThenDeletesTheNoteAndQueuesADelete() {
		NoteListActivity list = listWithANote();
		// A pending action for another note is queued first, so the delete row lands at index 1
		// and the test can check that the earlier row is left alone.
		ActionBDD pending = new ActionBDD(app());
		pending.open();
		pending.insert(new Note("Other", "Work", "2026-12-01", 0), "0", 0, "", "", 0, 0);
		pending.close();
		EditNoteActivity editor = openNote(list, 0);
		editor.findViewById(R.id.buttonPoubelle).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, notes().size());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.buttonPoubelle).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, notes().size());
		// Action=1 is the queued delete; it carries Color=0 even though the note was stored with
		// colour 2.
		assertEquals("Action=1 Contenu=Call Bob Type=Home Etat=0 Oldcontenu= Color=0", actions().get(1));
		list = follow(editor, NoteListActivity.class);
		assertEquals(Arrays.asList(""), grid(list));

		// A new note of two lines deleted before its create was sent: the create becomes the delete.
		list.findViewById(R.id.imageButton11).performClick();
		editor = follow(list, EditNoteActivity.class);
		((EditText) editor.findViewById(R.id.editText1)).setText("Two\nlines");
		editor.findViewById(R.id.buttonConfirm).performClick();
		editor = openNote(follow(editor, NoteListActivity.class), 0);
		editor.findViewById(R.id.buttonPoubelle).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// The count stays at three: the seeded row, the first delete, and the create queued for
		// the new note, which was rewritten in place instead of gaining a fourth row. The
		// rewritten row reads back with "\n", not "<br>".
		assertEquals(3, actions().size());
		assertEquals("Action=1 Contenu=Two\nlines Type=Work Etat=0 Oldcontenu= Color=0", actions().get(2));
	}

	@Test
	public void trashOnANewNoteJustReturnsToTheList() {
		NoteListActivity list = listWithANote();
		// Position 1 is the add card, so the editor opens on a note that has not been saved yet.
		EditNoteActivity editor = openNote(list, 1);
		editor.findViewById(R.id.buttonPoubelle).performClick();
		// Trash on an unsaved note finishes at once, with no dialog, and neither table changes.
		assertTrue(editor.isFinishing());
		follow(editor, NoteListActivity.class);
		assertEquals(1, notes().size());
		assertEquals(0, actions().size());
	}

	@Test
	public void cancelAndBackAskBeforeLeaving() {
		NoteListActivity list = listWithANote();
		EditNoteActivity editor = openNote(list, 0);
		editor.findViewById(R.id.buttonAnnuler).performClick();
		// Cancel asks with the messageQuitApplication text; answering no leaves the editor open.
		assertEquals(editor.getString(R.string.messageQuitApplication), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		// Back asks the same question, and yes returns to the list without saving, so the note
		// count stays at one.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		follow(editor, NoteListActivity.class);
		assertEquals(1, notes().size());
	}

	@Test
	public void voiceAppendsTheFirstMatchAfterAFullStop() {
		NoteListActivity list = listWithANote();
		EditNoteActivity editor = openNote(list, 0);
		editor.findViewById(R.id.buttonVoice).performClick();
		// The voice button starts a speech recognition request for a result. The test feeds that
		// same intent back with two matches.
		Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		ArrayList<String> matches = new ArrayList<String>(Arrays.asList("and Alice", "and Ali"));
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
		// Only the first match is used, joined on as ". and Alice" after the existing "Call Bob".
		assertEquals("Call Bob. and Alice", ((EditText) editor.findViewById(R.id.editText1)).getText().toString());
	}
}
