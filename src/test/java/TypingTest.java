/*
 * Presses keys in the running program and reads the input bar. It covers multi-tap letters from
 * the digit keys, keyboard characters that go in directly, deleting with '*' and LEFT, and
 * clearing with a held '*'.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: multi-tap, keyboard characters, deleting and clearing. */
public class TypingTest {
	@Test
	public void multiTapKeyboardAndDelete() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		Phone.press('4');
		Phone.press('4');
		assertTrue("the popup shows the key's letters", screen.inputBar.charPending);
		assertEquals("", screen.inputBar.text);
		// 900 ms is past the 0.7 s timeout, so the two presses of 4 commit "h" without another
		// key.
		Thread.sleep(900);
		assertEquals("the second tap steps to h, committed after 0.7 s", "h", screen.inputBar.text);
		assertFalse(screen.inputBar.charPending);

		Phone.press('6');
		Phone.press('2');
		assertEquals("another key commits the letter", "hm", screen.inputBar.text);
		Thread.sleep(900);
		// After this pause, the 'a' from key 2 is already committed, so 'u' is added after it.
		Phone.press('u');
		assertEquals("a keyboard's character goes in directly", "hmau", screen.inputBar.text);

		Phone.press('*');
		assertEquals("hma", screen.inputBar.text);
		Phone.press(Phone.LEFT);
		assertEquals("hm", screen.inputBar.text);
		Phone.clear();
		assertEquals("held, it clears the field", "", screen.inputBar.text);
	}
}
