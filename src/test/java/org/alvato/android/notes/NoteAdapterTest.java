/*
 * Checks how NoteAdapter.checkAffichage cuts a note's text for a grid card, once on the default
 * screen and once with the xlarge qualifier. The adapter is taken from the grid of a started list,
 * so it picks up that screen's resources.
 */
package org.alvato.android.notes;

import static org.alvato.android.notes.Fixture.*;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** How a card cuts a note's text: one line on phones, six lines of 21 letters on large tablets. */
@RunWith(RobolectricTestRunner.class)
public class NoteAdapterTest {

	private static String repeat(int n) {
		// Builds n NUL characters and replaces each one with 'a', giving a string of n letters.
		return new String(new char[n]).replace('\0', 'a');
	}

	private static NoteAdapter adapter(NoteListActivity list) {
		return (NoteAdapter) ((GridView) list.findViewById(R.id.gvModule)).getAdapter();
	}

	@Test
	public void phoneCardsStopAtTheFirstLineOrAfter25Letters() {
		NoteAdapter adapter = adapter(startList());
		// Text stops at the first line break and gets "..." added; leading newlines are skipped
		// first, and text longer than 25 letters is cut to 25.
		assertEquals("Pain...", adapter.checkAffichage("Pain\nLait"));
		assertEquals("Pain", adapter.checkAffichage("\n\nPain"));
		assertEquals(repeat(25) + "...", adapter.checkAffichage(repeat(30)));
		assertEquals("short", adapter.checkAffichage("short"));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletCardsWrapAt21LettersAndCutTheSixthLine() {
		NoteListActivity list = startList();
		NoteAdapter adapter = adapter(list);
		String line = repeat(21) + "\r\n";
		// 200 letters become five lines of 21 letters, each ended by "\r\n", then 19 letters and
		// "...": 124 letters in all.
		assertEquals(line + line + line + line + line + repeat(19) + "...", adapter.checkAffichage(repeat(200)));
		// A leading newline is dropped, and the following lines are kept with plain "\n".
		assertEquals("Pain\nLait", adapter.checkAffichage("\nPain\nLait"));
		// Eight one-digit lines are cut after the sixth, which ends in "...".
		assertEquals("1\n2\n3\n4\n5\n6...", adapter.checkAffichage("1\n2\n3\n4\n5\n6\n7\n8"));

		// The add button of these screens is buttonAdd11.
		list.findViewById(R.id.buttonAdd11).performClick();
		assertEquals(list.getString(R.string.addTypeFirst), ShadowToast.getTextOfLatestToast());
	}
}
