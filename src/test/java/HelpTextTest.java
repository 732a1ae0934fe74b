/*
 * Opens the menu's help page in the running program and reads its wrapped text through
 * Phone.field, because the page and its source are private. It then scrolls the page and goes back
 * with the right soft key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: the menu's text page shows the help text of the UI language, scrolled with UP/DOWN. */
public class HelpTextTest {
	@Test
	public void showsAndScrollsTheHelpText() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		Phone.menuItem(1);
		assertSame(Phone.field(screen.menu, "helpMenu"), Phone.currentMenu());

		ScrollList page = (ScrollList) Phone.field(screen.menu, "textView");
		WrappedText help = (WrappedText) Phone.field(page, "source");
		assertTrue(Phone.text(help.getLine(0)).startsWith("KODi CE is a two-way"));
		assertTrue("wrapped to the screen", help.getLineCount() > 10);
		// Each DOWN moves the page by one line, so two give offset 2, and one UP takes it back to
		// 1.
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.DOWN, 150);
		assertEquals(2, page.scrollOffset);
		Phone.press(Phone.UP, 150);
		assertEquals(1, page.scrollOffset);

		Phone.press(Phone.SOFT_RIGHT, 150);
		assertSame("back to the main menu", Phone.field(screen.menu, "mainMenu"), Phone.currentMenu());
	}
}
