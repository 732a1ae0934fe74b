import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: the word cursor moves over the translations; # looks the selected word up the other way. */
public class WordCursorTest {
	@Test
	public void selectsATranslationAndLooksItUp() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		assertEquals("jabolko", screen.resultsView.currentText());
		// With the word cursor on, DOWN moves over the translations instead of scrolling.
		Phone.press(Phone.DOWN, 100);
		Phone.press(Phone.DOWN, 100);
		assertEquals("medved", screen.resultsView.currentText());
		assertEquals("the results did not scroll", "apple", Phone.row(0));

		// '#' looks the selected word up in the other dictionary.
		Phone.press('#');
		Phone.idle();
		assertEquals("medved", screen.inputBar.text);
		assertEquals(1, screen.resultsView.direction);
		assertEquals("medved", Phone.row(0));
	}
}
