import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Job 6: scrolling the results past the pages and files of a dictionary, both ways. */
public class ScrollTest {
	// presses the key until the results stop moving; the headwords that pass the top line
	private static List<String> scroll(int key) throws Exception {
		List<String> heads = new ArrayList<>();
		int last = -1;
		while (Phone.screen.resultsView.scrollOffset != last) {
			last = Phone.screen.resultsView.scrollOffset;
			// Only the first line of an entry, where entryPart is 0, adds a headword, so each
			// entry counts once.
			TextLayout top = Phone.screen.resultsView.lines[last];
			if (top.entryPart == 0) {
				heads.add(top.getText(0));
			}
			Phone.press(key, 60);
		}
		return heads;
	}

	@Test
	public void scrollsToTheEndAndBackToTheStart() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		// With the word cursor off, DOWN and UP scroll the results instead of moving over the
		// translations.
		GameState.setWordCursor(false);
		Phone.type("house");   // on the second page of A
		List<String> down = scroll(Phone.DOWN);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < screen.resultsView.visibleCount; i++) {
			shown.add(Phone.row(i));
		}
		assertTrue("the last entry is on screen", shown.contains("year"));
		List<String> up = scroll(Phone.UP);
		Collections.reverse(up);
		assertEquals("house", down.get(0));
		assertEquals("apple", up.get(0));
		// From "house" on, the way up must list the same headwords as the way down.
		assertEquals("no gaps or repeats", down, up.subList(up.indexOf("house"), up.size()));
		for (int i = 1; i < up.size(); i++) {
			byte[] before = GameState.getNormalFont().encode(up.get(i - 1));
			assertTrue(up.get(i), GameState.compareText(before, GameState.getNormalFont().encode(up.get(i))) <= 0);
		}

		int start = (Integer) Phone.field(screen.resultsView, "scrolledLines");
		Phone.display().keyPressed(Phone.DOWN);
		// A key held for 2 s scrolls faster, so more than 20 lines pass.
		Thread.sleep(2000);
		Phone.display().keyReleased(Phone.DOWN);
		assertTrue("a held key speeds up", (Integer) Phone.field(screen.resultsView, "scrolledLines") - start > 20);

		// from "apple", scrolling takes "milk" to the top with the next page in the ring's first half, so
		// "moon" runs past the ring's end; a new font size lays the results out again from "milk"
		Phone.clear();
		// The loop stops after 80 presses, so a missing "milk" fails the assertion below instead
		// of looping forever.
		for (int i = 0; i < 80 && !"milk".equals(Phone.row(0)); i++) {
			Phone.press(Phone.DOWN, 60);
		}
		assertEquals("milk", Phone.row(0));
		Phone.menuItem(2);
		// Six DOWNs from the options' start reach the font size option.
		for (int i = 0; i < 6; i++) {
			Phone.press(Phone.DOWN, 150);
		}
		Phone.press(Phone.FIRE, 150);
		assertEquals("large fonts", 1, GameState.fontSize);
		shown.clear();
		for (int i = 0; i < screen.resultsView.visibleCount; i++) {
			shown.add(Phone.row(i));
		}
		assertEquals("milk", shown.get(0));
		assertTrue(shown.toString(), shown.contains("moon"));
	}
}
