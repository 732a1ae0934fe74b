/*
 * Starts the program with a device description whose keys match no layout, so getKeyLayout gives
 * -1. It then drives the program through the MIDP commands that Phone.command finds by label, and
 * reads the labels back after each step. The licence is accepted by a tap on its label.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: on a phone whose keys match no layout, MainCl's MIDP commands do the keys' jobs. */
public class UnknownKeysTest {
	private static final int DOWN = -32;   // as in unknownkeys/device.xml

	@Test
	public void commandsSwapOpenSelectAndGoBack() throws Exception {
		GameScreen screen = Phone.start("unknownkeys/device.xml");
		assertEquals(-1, GameState.getKeyLayout());
		Phone.waitFor(() -> (Boolean) Phone.field(screen, "showingEula"));
		Phone.touch(screen.getWidth() / 2, screen.getHeight() - 11);
		assertTrue("the licence's OK label accepts it", GameState.isMusicMuted());
		Phone.idle();
		assertEquals("Swap direction|Menu|", Phone.commands());

		Phone.type("house");
		Phone.command("Swap direction");
		Phone.idle();
		assertEquals(1, screen.resultsView.direction);

		Phone.command("Menu");
		assertTrue(Phone.inMenu());
		assertEquals("OK|Back|", Phone.commands());
		// Three DOWNs and OK open the options menu. One more DOWN and OK switch the language,
		// which relabels the commands.
		Phone.press(DOWN, 150);
		Phone.press(DOWN, 150);
		Phone.press(DOWN, 150);
		Phone.command("OK");
		assertSame(Phone.field(screen.menu, "optionsMenu"), Phone.currentMenu());
		Phone.press(DOWN, 150);
		Phone.command("OK");
		assertEquals("relabelled in the other language", "V redu|Nazaj|", Phone.commands());
		// Back goes up one level at a time: from the options to the main menu, then out of the
		// menu.
		Phone.command("Nazaj");
		assertSame(Phone.field(screen.menu, "mainMenu"), Phone.currentMenu());
		Phone.command("Nazaj");
		assertFalse(Phone.inMenu());
		assertEquals("Zamenjaj smer|Meni|", Phone.commands());
	}
}
