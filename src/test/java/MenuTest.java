/*
 * Walks the main menu of the running program by key: it opens on the exit item, DOWN reaches the
 * look-up item, and FIRE or RIGHT act on an item and close the menu. LEFT and the right soft key
 * also close it. Choosing exit ends the MIDlet, which the test sees as MIDletBridge dropping its
 * context.
 */
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 9 and 12: the menu's items, moving, going back, and its exit item. */
public class MenuTest {
	@Test
	public void itemsLookUpSwapGoBackAndExit() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		// Mode 2 looks up only on request, so after "milk" is typed the results still show
		// "apple", the first entry.
		GameState.setMode((byte) 2);
		Phone.type("milk");
		assertEquals("apple", Phone.row(0));

		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.inMenu());
		ScrollPanel main = (ScrollPanel) Phone.field(screen.menu, "mainMenu");
		assertSame(Phone.field(screen.menu, "exitButton"), main.items[main.selectedIndex]);
		Phone.press(Phone.DOWN, 150);
		assertSame("the look-up item", Phone.field(screen.menu, "lookUpButton"), main.items[main.selectedIndex]);
		Phone.press(Phone.FIRE, 150);
		assertFalse(Phone.inMenu());
		Phone.idle();
		assertEquals("milk", Phone.row(0));

		Phone.press(Phone.SOFT_LEFT);
		// RIGHT on the item reached by one DOWN closes the menu and swaps the results' direction
		// to 1.
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.RIGHT, 150);
		Phone.idle();
		assertFalse(Phone.inMenu());
		assertEquals("swapped", 1, screen.resultsView.direction);

		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.LEFT, 150);
		assertFalse("LEFT goes back", Phone.inMenu());
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_RIGHT, 150);
		assertFalse("so does the right soft key", Phone.inMenu());

		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.DOWN, 150);
		// Three DOWNs bring the selection back to the exit item, which FIRE then chooses.
		Phone.press(Phone.DOWN, 150);
		assertSame(Phone.field(screen.menu, "exitButton"), main.items[main.selectedIndex]);
		Phone.press(Phone.FIRE, 150);
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
