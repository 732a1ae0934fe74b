import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: tapping a word of the results, the bottom bar, and the menu. */
public class TouchTest {
	@Test
	public void tapsWordsBarAndMenu() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		MessageView resultsView = screen.resultsView;
		// row 6 of the results is "velik", the translation of "big"
		Phone.touch(resultsView.left + ScrollList.paddingX + 15, resultsView.getTop() + ScrollList.paddingY + 6 * resultsView.rowHeight + 3);
		Phone.idle();
		assertEquals("velik", screen.inputBar.text);
		// Tapping a word puts it in the field and looks it up, here in B.
		assertEquals("velik", Phone.row(0));

		Phone.touch(screen.getWidth() / 2 - 20, screen.getHeight() - 11);   // the delete icon
		assertEquals("veli", screen.inputBar.text);

		Phone.touch(10, screen.getHeight() - 11);   // the menu label
		assertTrue(Phone.inMenu());
		ScrollPanel main = (ScrollPanel) Phone.field(screen.menu, "mainMenu");
		Widget options = main.items[4];
		// Item 4 of the main menu is the options item. The tap lands 3 px into it, measured from
		// the panel's content.
		Phone.touch(screen.getWidth() / 2, main.getContentY() + options.getTop() + 3);
		assertSame(Phone.field(screen.menu, "optionsMenu"), Phone.field(screen.menu, "currentMenu"));
		// x = 2 lies outside the menu panel.
		Phone.touch(2, 100);
		assertFalse("a tap outside closes the menu", Phone.inMenu());

		Phone.clear();
		// row 1 of dictionary B from its start is "car", the translation of "avto"
		Phone.touch(resultsView.left + ScrollList.paddingX + 15, resultsView.getTop() + ScrollList.paddingY + resultsView.rowHeight + 3);
		Phone.idle();
		assertEquals("after a clear, a tapped word is found in the other dictionary", 0, resultsView.direction);
		assertEquals("car", Phone.row(0));
	}
}
