package pilates.pilates;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import pilates.coach.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditComplexTest {

	@After
	public void stopAll() {
		Ui.stopAll();
	}

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** Opens the medium complex's edit from the start screen and sets its second exercise's seconds. */
	private static page_edit_base_complex editMedium(String seconds) {
		MainActivity main = Ui.main();
		Ui.tap(main, "Edit", 2);
		page_edit_base_complex edit = Ui.opened(main, page_edit_base_complex.class).get();
		assertEquals("Medium", Ui.text(edit, R.id.text_1).getText().toString());
		((ListView) edit.findViewById(R.id.list)).performItemClick(null, 1, 0);
		((EditText) Ui.dialog().findViewById(R.id.editText1)).setText(seconds);
		Ui.tapDialog(R.id.button1);
		return edit;
	}

	/** Seconds set and saved show in the row, and the next medium workout plays them; an empty field or one past an int keeps the dialog. */
	@Test
	public void savedSecondsArePlayed() {
		// An empty field is rejected: the toast asks for seconds and the dialog stays open.
		page_edit_base_complex edit = editMedium("");
		Dialog dialog = Ui.dialog();
		assertTrue(dialog.isShowing());
		assertEquals("Enter the seconds", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.editText1)).setText("99999999999");
		// 99999999999 is past Integer.MAX_VALUE (2147483647), so it is rejected and the row keeps
		// the default intExcSec_mid[1].
		Ui.tapDialog(R.id.button1);
		assertTrue(dialog.isShowing());
		ListView list = (ListView) edit.findViewById(R.id.list);
		assertEquals("" + page_edit_base_complex.intExcSec_mid[1], ((Map<?, ?>) list.getItemAtPosition(1)).get("text2"));

		((EditText) dialog.findViewById(R.id.editText1)).setText("70");
		Ui.tapDialog(R.id.button1);
		// Only a valid number closes the dialog and updates the row.
		assertFalse(dialog.isShowing());
		assertEquals("70", ((Map<?, ?>) list.getItemAtPosition(1)).get("text2"));

		Ui.tap(edit, "Save");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// After a save, back finishes at once. The test below shows that an unsaved change asks
		// first.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(edit.isFinishing());

		assertEquals(70, Ui.play(2).get().intExcSec[1]);
	}

	/** A change that back then "no" leaves unsaved reaches no workout. */
	@Test
	public void declinedChangeIsNotPlayed() {
		int before = page_edit_base_complex.intExcSec_mid[1];
		// Adding 10 makes the entered value differ from the stored one, so a leak of the unsaved
		// value would show.
		page_edit_base_complex edit = editMedium("" + (before + 10));
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		// Back with an unsaved change does not finish; it waits for the answer, and button2
		// declines saving.
		assertFalse(edit.isFinishing());
		Ui.tapDialog(R.id.button2);
		assertTrue(edit.isFinishing());

		assertEquals(before, Ui.play(2).get().intExcSec[1]);
	}
}
