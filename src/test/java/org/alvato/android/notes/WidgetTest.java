/*
 * Robolectric tests of the home-screen widget built from ImageWidgetProvider. One clicks each
 * widget button and checks the intent it fires, then drives the editors opened from it; the other
 * sends an update broadcast with the provider's static counter reset and checks that the views
 * were rebuilt.
 */
package org.alvato.android.notes;

import static org.alvato.android.notes.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: each button opens what it says. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Runs main-thread work posted by the click, then returns the next activity intent the
	 * application recorded, or null if none; each call takes that intent off the list.
	 */
	private static Intent click(View widget, int button) {
		widget.findViewById(button).performClick();
		idle();
		return shadowOf((Application) app()).getNextStartedActivity();
	}

	@Test
	public void widgetButtonsOpenTheListTheEditorVoiceAndTheSite() {
		// A type must exist so that the note saved from the widget gets type Work.
		addType("Work", R.color.skyblue);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		int id = widgets.createWidget(ImageWidgetProvider.class, R.layout.widget);
		View widget = widgets.getViewFor(id);

		assertEquals(NoteListActivity.class.getName(), click(widget, R.id.btConsult).getComponent().getClassName());

		Intent add = click(widget, R.id.btaddTxt);
		EditNoteActivity editor = start(EditNoteActivity.class, add);
		((EditText) editor.findViewById(R.id.editText1)).setText("From the widget");
		editor.findViewById(R.id.buttonConfirm).performClick();
		// Opened from the widget, confirming finishes the editor without starting any activity.
		assertTrue(editor.isFinishing());
		assertEquals(null, shadowOf(editor).getNextStartedActivity());
		assertEquals(Arrays.asList("Contenu=From the widget Type=Work Etat=0 Couleur=0"), notes());

		EditNoteActivity voice = start(EditNoteActivity.class, click(widget, R.id.btAddVoice));
		// The voice button opens the editor, which at once asks for speech recognition.
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(voice).getNextStartedActivity().getAction());
		voice.onBackPressed();
		// Back opens a dialog; its positive button finishes the editor without starting anything.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(voice.isFinishing());
		assertEquals(null, shadowOf(voice).getNextStartedActivity());

		// This image opens an http address with ACTION_VIEW.
		Intent web = click(widget, R.id.imageView2);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
	}

	@Test
	public void anUpdateInANewProcessRebuildsEveryWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		int[] ids = widgets.createWidgets(ImageWidgetProvider.class, R.layout.widget, 2);
		// Makes the shadow build new views on each update, so a rebuild can be seen as a different
		// object.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		View first = widgets.getViewFor(ids[0]);
		// A new process starts with no widget counted.
		ImageWidgetProvider.nbr_widget_precedent = 0;
		app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		idle();
		// A new view object for the first widget shows that the update rebuilt it.
		assertNotSame(first, widgets.getViewFor(ids[0]));
	}
}
