/*
 * Robolectric tests of the note list screen and the screens it opens: filtering by type and by
 * done state, text search, the check mark, the colour palette, adding a type from the menu or on
 * first run, deleting by long press, and the theme setting. Each test seeds the databases through
 * Fixture, works the views or dialogs, idles the looper, and then reads back the grid, the table
 * rows and the queued rows in table_action. The pending actions are compared as full row strings,
 * so the action code, the old text and the colour are all checked.
 */
package org.alvato.android.notes;

import static org.alvato.android.notes.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of the note list: filter, search, done, colour, new type, first run. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

	/**
	 * Two types and three notes: "Buy milk" open under Home, "Call Bob" open under Work, and "Old
	 * report" done (etat 1) under Work.
	 */
	private NoteListActivity listWithTwoTypes() {
		addType("Work", R.color.skyblue);
		addType("Home", R.color.yellow);
		addNote("Buy milk", "Home", 0, 0);
		addNote("Call Bob", "Work", 0, 2);
		addNote("Old report", "Work", 1, 0);
		return startList();
	}

	@Test
	public void filterShowsTheTypeAndHidesDoneNotesWhileActiveIsTicked() {
		NoteListActivity list = listWithTwoTypes();
		// The done note is left out while the active box is in its first state, so only the two
		// open notes show before the add card.
		assertEquals(Arrays.asList("Buy milk", "Call Bob", ""), grid(list));

		Spinner spinner = list.findViewById(R.id.spinnerType1);
		// The label counts only the open notes of the type: Work has two notes, but "Old report"
		// is done, so it reads Work(1).
		assertEquals("Work(1)", spinner.getItemAtPosition(1));
		spinner.setSelection(1);
		idle();
		assertEquals(Arrays.asList("Call Bob", ""), grid(list));

		((CheckBox) list.findViewById(R.id.checkBox11)).performClick();
		idle();
		spinner.setSelection(1);
		idle();
		assertEquals(Arrays.asList("Call Bob", "Old report", ""), grid(list));
		assertEquals("(2)", ((TextView) list.findViewById(R.id.nbNote1)).getText().toString());
	}

	@Test
	public void searchShowsMatchingNotesOfTheTypeThenTheAddCard() {
		NoteListActivity list = listWithTwoTypes();
		EditText search = list.findViewById(R.id.search);
		search.setText("l");
		// "Old report" also contains "l", yet it stays hidden because it is done, so the search
		// shows the same two open notes.
		assertEquals(Arrays.asList("Buy milk", "Call Bob", ""), grid(list));

		Spinner spinner = list.findViewById(R.id.spinnerType1);
		// Position 2 is Home. The search text is set again after the change of type, so only "Buy
		// milk" remains.
		spinner.setSelection(2);
		idle();
		search.setText("l");
		assertEquals(Arrays.asList("Buy milk", ""), grid(list));
		assertEquals("(1)", ((TextView) list.findViewById(R.id.nbNote1)).getText().toString());
		// The add card is the empty last one, so the match is drawn with its text.
		assertEquals("Buy milk", ((TextView) card(list, 0).findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aQuoteInTheSearchRaisesTheErrorDialogWhoseOkClearsIt() {
		NoteListActivity list = listWithTwoTypes();
		EditText search = list.findViewById(R.id.search);
		// A single quote in the search field opens the errorFormat dialog, and its OK button
		// empties the field.
		search.setText("it'");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.errorFormat), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", search.getText().toString());
	}

	@Test
	public void checkMarkStrikesANoteThroughKeepsItsColourAndQueuesAnUpdate() {
		addType("Home", R.color.yellow);
		addNote("Buy milk", "Home", 0, 4);
		NoteListActivity list = startList();
		((CheckBox) list.findViewById(R.id.checkBox11)).performClick();
		View card = card(list, 0);
		TextView text = card.findViewById(R.id.textView1);
		card.findViewById(R.id.imageViewCheck).performClick();
		assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// A done note is struck through and its text turns lightbluegrey, while the background
		// keeps its own colour.
		assertEquals(list.getResources().getColor(R.color.lightbluegrey), text.getCurrentTextColor());
		assertEquals("Contenu=Buy milk Type=Home Etat=1 Couleur=4", notes().get(0));
		assertEquals(Arrays.asList("Action=2 Contenu=Buy milk Type=Home Etat=1 Oldcontenu=Buy milk Color=4"), actions());

		list = startList();
		((CheckBox) list.findViewById(R.id.checkBox11)).performClick();
		card = card(list, 0);
		assertEquals(list.getResources().getColor(R.color.noteGreen1), ((ColorDrawable) card.getBackground()).getColor());
		card.findViewById(R.id.imageViewCheck).performClick();
		assertFalse((((TextView) card.findViewById(R.id.textView1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("Contenu=Buy milk Type=Home Etat=0 Couleur=4", notes().get(0));
		// The queue still holds a single row, now with Etat=0, so the second update rewrote the
		// first one instead of adding another.
		assertEquals(Arrays.asList("Action=2 Contenu=Buy milk Type=Home Etat=0 Oldcontenu=Buy milk Color=4"), actions());
		// A freshly started list draws colour 4 with noteGreen1 again, so the colour survived both
		// changes of state.
		assertEquals(list.getResources().getColor(R.color.noteGreen1), ((ColorDrawable) card(startList(), 0).getBackground()).getColor());
	}

	@Test
	public void paletteColoursTheCardStoresItAndQueuesAnUpdate() {
		NoteListActivity list = listWithTwoTypes();
		View card = card(list, 0);
		View palette = card.findViewById(R.id.layoutChooseColor);
		// The palette starts hidden; imageView1 opens it, and picking textView5 closes it again.
		assertEquals(View.GONE, palette.getVisibility());
		card.findViewById(R.id.imageView1).performClick();
		assertEquals(View.VISIBLE, palette.getVisibility());
		card.findViewById(R.id.textView5).performClick();
		assertEquals(View.GONE, palette.getVisibility());
		// That choice stores colour 2, drawn as noteRed, and queues an update whose Oldcontenu is
		// the unchanged text.
		assertEquals(list.getResources().getColor(R.color.noteRed), ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor());
		assertEquals("Contenu=Buy milk Type=Home Etat=0 Couleur=2", notes().get(0));
		assertEquals(Arrays.asList("Action=2 Contenu=Buy milk Type=Home Etat=0 Oldcontenu=Buy milk Color=2"), actions());

		card.findViewById(R.id.imageViewCheck).performClick();
		// Marking the note done keeps the red background. The newest action row carries Etat=1
		// together with colour 2.
		assertEquals(list.getResources().getColor(R.color.noteRed), ((ColorDrawable) card(list, 0).getBackground()).getColor());
		assertEquals("Contenu=Buy milk Type=Home Etat=1 Couleur=2", notes().get(0));
		assertEquals("Action=2 Contenu=Buy milk Type=Home Etat=1 Oldcontenu=Buy milk Color=2", actions().get(actions().size() - 1));
	}

	@Test
	public void newTypeFromTheMenuIsStoredWithTheNextPaletteColourAndQueued() {
		NoteListActivity list = startList();
		shadowOf(list).clickMenuItem(R.id.addType);
		createType form = follow(list, createType.class);
		((EditText) form.findViewById(R.id.editText1)).setText("Work");
		form.findViewById(R.id.button1).performClick();
		NoteListActivity again = follow(form, NoteListActivity.class);
		// The new type appears with a count of zero. The first-run button is hidden as soon as a
		// type exists.
		assertEquals("Work(0)", ((Spinner) again.findViewById(R.id.spinnerType1)).getItemAtPosition(1));
		assertEquals(View.GONE, again.findViewById(R.id.buttonConf).getVisibility());

		shadowOf(again).clickMenuItem(R.id.addType);
		form = follow(again, createType.class);
		((EditText) form.findViewById(R.id.editText1)).setText("Home");
		form.findViewById(R.id.button1).performClick();
		// The two types take skyblue and then yellow. Each is also queued as a create whose Type
		// is "tableType" and whose Contenu is the type name.
		assertEquals(Arrays.asList("Type=Work Color=" + R.color.skyblue, "Type=Home Color=" + R.color.yellow),
				rows("types.db", "table_types", "Type", "Color"));
		assertEquals(Arrays.asList("Action=0 Contenu=Work Type=tableType Etat=0 Oldcontenu= Color=0",
				"Action=0 Contenu=Home Type=tableType Etat=0 Oldcontenu= Color=0"), actions());
	}

	@Test
	public void firstRunStoresTheFirstTypeAndOpensTheEditorOnIt() {
		NoteListActivity list = startList();
		View config = list.findViewById(R.id.buttonConf);
		// With no type stored, the list shows the first-run button.
		assertEquals(View.VISIBLE, config.getVisibility());
		config.performClick();
		ConfigFirstNote first = follow(list, ConfigFirstNote.class);
		((EditText) first.findViewById(R.id.editText1)).setText("Ideas");
		first.findViewById(R.id.button1).performClick();
		EditNoteActivity editor = follow(first, EditNoteActivity.class);
		assertEquals("Ideas", ((Spinner) editor.findViewById(R.id.spinnerType)).getSelectedItem());
		// The first type from this screen is stored with yellowgreen, and the editor opens with
		// that type selected.
		assertEquals(Arrays.asList("Type=Ideas Color=" + R.color.yellowgreen), rows("types.db", "table_types", "Type", "Color"));
	}

	@Test
	public void aQuoteInATypeNameRaisesTheErrorDialog() {
		createType form = start(createType.class, new android.content.Intent(app(), createType.class));
		((EditText) form.findViewById(R.id.editText1)).setText("Bob\"");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.messageError), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", ((EditText) form.findViewById(R.id.editText1)).getText().toString());

		ConfigFirstNote first = start(ConfigFirstNote.class, new android.content.Intent(app(), ConfigFirstNote.class).putExtra("userID", 0));
		((EditText) first.findViewById(R.id.editText1)).setText("'");
		// On the first-run screen, a single quote opens the dialog titled errorFormat.
		assertEquals(first.getString(R.string.errorFormat), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void deleteFromTheLongPressMenuRemovesTheNoteAndQueuesADelete() {
		NoteListActivity list = listWithTwoTypes();
		// This note and its pending row are added after the list has started. Position 1 is
		// therefore still "Call Bob", and the seeded create stays at index 0.
		addNote("Pending", "Work", 1, 0);
		ActionBDD pending = new ActionBDD(app());
		pending.open();
		pending.insert(new Note("Pending", "Work", "2026-12-01", 0), "0", 1, "", "", 0, 0);
		pending.close();
		card(list, 1).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu asks for confirmation with messageDelete, and yes removes
		// only "Call Bob".
		shadowOf(menu).clickOnItem(0);
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.messageDelete), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Contenu=Buy milk Type=Home Etat=0 Couleur=0", "Contenu=Old report Type=Work Etat=1 Couleur=0",
				"Contenu=Pending Type=Work Etat=1 Couleur=0"), notes());
		// The delete is added as a new row because "Call Bob" had no queued create.
		assertEquals("Action=1 Contenu=Call Bob Type=Work Etat=0 Oldcontenu= Color=0", actions().get(1));

		// A new note of two lines whose create is still queued: the create becomes the delete.
		addNote("Two\nlines", "Home", 0, 0);
		pending.open();
		// The queued create holds "<br>" where the note itself holds a newline.
		pending.insert(new Note("Two<br>lines", "Home", "2026-12-01", 0), "0", 0, "", "", 0, 0);
		pending.close();
		list = startList();
		// The list is restarted so that the new note is in the grid, and its card is found by its
		// text.
		card(list, grid(list).indexOf("Two\nlines")).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(3, actions().size());
		// Three rows, not four: the queued create for the note was turned into this delete, which
		// reads back with "\n".
		assertEquals("Action=1 Contenu=Two\nlines Type=Home Etat=0 Oldcontenu= Color=0", actions().get(2));
	}

	@Test
	public void themeChosenInSettingsIsDrawnByTheListAndTheEditor() {
		NoteListActivity list = listWithTwoTypes();
		shadowOf(list).clickMenuItem(R.id.settings);
		SettingsPreferenceActivity settings = follow(list, SettingsPreferenceActivity.class);
		android.widget.ListView prefs = settings.getListView();
		// Tapping the first preference opens its choice dialog; item 1 is the second theme in the
		// list.
		prefs.performItemClick(prefs.getChildAt(0), 0, 0);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		// Back from settings starts a new list, which the test follows.
		settings.onBackPressed();
		NoteListActivity alu = follow(settings, NoteListActivity.class);
		assertEquals(R.drawable.aluboard, shadowOf(alu.findViewById(R.id.LayoutHome).getBackground()).getCreatedFromResId());
		// That theme draws the list on aluboard with a white title.
		assertEquals(android.graphics.Color.WHITE, ((TextView) alu.findViewById(R.id.tvListModuleTile)).getCurrentTextColor());
		((android.widget.GridView) alu.findViewById(R.id.gvModule)).performItemClick(null, 0, 0);
		EditNoteActivity editor = follow(alu, EditNoteActivity.class);
		// A tap on grid position 0 with no view still opens the editor, which uses the theme's
		// bg_menu background.
		assertEquals(R.drawable.bg_menu, shadowOf(editor.findViewById(R.id.layoutEdit).getBackground()).getCreatedFromResId());
	}
}
