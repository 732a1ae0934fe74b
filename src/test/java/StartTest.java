import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: loading, the licence on the first start, then the first entries of dictionary A. */
public class StartTest {
	@Test
	public void showsTheLicenceUntilAcceptedThenDictionaryA() throws Exception {
		GameScreen screen = Phone.launch(null);
		Phone.press(Phone.UP, 100);   // a key while the dictionaries load is let go
		Phone.waitFor(() -> (Integer) Phone.field(screen, "loadProgress") == 10);
		assertTrue((Boolean) Phone.field(screen, "showingEula"));
		assertFalse(GameState.isMusicMuted());

		Phone.press(Phone.DOWN, 150);
		assertEquals("DOWN scrolls the licence", 1, ((ScrollList) Phone.field(screen, "eulaPanel")).scrollOffset);
		assertTrue("DOWN does not accept it", (Boolean) Phone.field(screen, "showingEula"));

		// Only FIRE accepts the licence, and isMusicMuted is where the acceptance shows.
		Phone.hold(Phone.FIRE, GameState::isMusicMuted);
		assertFalse((Boolean) Phone.field(screen, "showingEula"));
		Phone.idle();
		assertEquals("apple", Phone.row(0));
		assertEquals(0, screen.resultsView.direction);

		// the acceptance is in the record store, where the next start reads it
		GameState.setMusicMuted(false);
		GameState.loadSettings();
		assertTrue(GameState.isMusicMuted());
	}
}
