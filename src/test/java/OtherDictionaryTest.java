import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: a word missing from the current dictionary is found in the other one, when "search both" is on. */
public class OtherDictionaryTest {
	@Test
	public void swapsDirectionWhenOnlyTheOtherDictionaryHasTheWord() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		// Search both is on from the start. "kruh" is missing from A, so the direction swaps to B.
		Phone.type("kruh");
		assertEquals(1, screen.resultsView.direction);
		assertEquals("kruh", Phone.row(0));
		assertEquals(0xffffff, screen.inputBar.backgroundColor);

		// With search both off, a miss only turns the field red.
		GameState.setSearchBoth(false);
		Phone.clear();
		Phone.type("house");
		assertEquals("with search both off the direction stays", 1, screen.resultsView.direction);
		assertEquals(0xff2222, screen.inputBar.backgroundColor);

		Phone.clear();
		GameState.setSearchBoth(true);
		Phone.type("bread");
		assertEquals("after a clear, a word typed on the keyboard is found in the other dictionary", 0, screen.resultsView.direction);
		assertEquals("bread", Phone.row(0));
	}
}
