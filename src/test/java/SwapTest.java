import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: FIRE and the bottom bar's direction icon look the same text up in the other dictionary. */
public class SwapTest {
	@Test
	public void fireAndTheDirectionIconSwap() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		Phone.type("house");
		// iconId follows the direction: 1 while the look-up is in A, 0 while it is in B.
		assertEquals(1, screen.inputBar.iconId);

		Phone.press(Phone.FIRE);
		Phone.idle();
		assertEquals(1, screen.resultsView.direction);
		assertEquals("house", screen.inputBar.text);
		assertEquals("the icons follow", 0, screen.inputBar.iconId);
		assertEquals("house is no headword of B", 0xff2222, screen.inputBar.backgroundColor);

		// Mid-width, 11 px above the bottom, is the direction icon.
		Phone.touch(screen.getWidth() / 2, screen.getHeight() - 11);
		Phone.idle();
		assertEquals(0, screen.resultsView.direction);
		assertEquals(1, screen.inputBar.iconId);
		assertEquals("house", Phone.row(0));
		assertEquals(0xffffff, screen.inputBar.backgroundColor);
	}
}
