/*
 * Types words into the running program in each of the three search modes set through
 * GameState.setMode. It checks the top results row and the input bar's colour, which is white for
 * a word that is found and red for one that is missing.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: look-up while typing, after a pause and on request; a missing word turns the field red. */
public class LookUpTest {
	@Test
	public void looksUpInEachSearchMode() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		Phone.type("house");
		assertEquals("house", Phone.row(0));
		assertEquals(0xffffff, screen.inputBar.backgroundColor);
		assertEquals("the headword, its notes, its translations", "hiša", Phone.screen.resultsView.lines[(screen.resultsView.scrollOffset + 1) % screen.resultsView.itemCount].getText(0));

		Phone.type("xq");
		assertEquals("not found", 0xff2222, screen.inputBar.backgroundColor);

		// Mode 1 looks up on its own. Phone.type waits until the program is idle, so the row
		// already shows the word.
		GameState.setMode((byte) 1);
		Phone.clear();
		Phone.type("moon");
		assertEquals("after a pause", "moon", Phone.row(0));

		// In mode 2, typing alone leaves the previous result, "moon", on top. '#', RIGHT and key
		// code 10 each start the look-up.
		GameState.setMode((byte) 2);
		Phone.clear();
		Phone.type("milk");
		assertEquals("on request only", "moon", Phone.row(0));
		Phone.press('#');
		Phone.idle();
		assertEquals("milk", Phone.row(0));
		Phone.clear();
		Phone.type("sun");
		Phone.press(Phone.RIGHT);
		Phone.idle();
		assertEquals("sun", Phone.row(0));
		Phone.clear();
		Phone.type("tree");
		Phone.press(10);
		Phone.idle();
		assertEquals("tree", Phone.row(0));
	}
}
