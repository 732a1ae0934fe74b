import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MainCl in MicroEmulator's headless host in this JVM (each test class runs in a
 * JVM of its own, with an empty record store in memory) and presses keys and taps the screen the way
 * the host's device does.
 */
public final class Phone {
	/**
	 * Raw key codes of the default device, not Canvas game actions.
	 */
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	public static GameScreen screen;

	/** Starts the MIDlet (with a device description from the test resources, if named) and waits until it is loaded. */
	public static GameScreen start(String device) throws Exception {
		launch(device);
		// loadProgress reaches 10 when loading is done.
		waitFor(() -> (Integer) field(screen, "loadProgress") == 10);
		return screen;
	}

	/** Starts the MIDlet and returns while its loading screen is still up. */
	public static GameScreen launch(String device) throws Exception {
		// With the system class loader, the MIDlet's classes are the ones this test code uses, so
		// GameState's statics can be read directly. The record store is kept in memory.
		String[] args = device == null
			? new String[] {"--usesystemclassloader", "--rms", "memory", "MainCl"}
			: new String[] {"--usesystemclassloader", "--rms", "memory", "--device", device, "MainCl"};
		Headless.main(args);
		waitFor(() -> GameState.getGameCanvas() != null);
		screen = GameState.getGameCanvas();
		return screen;
	}

	/** Starts the MIDlet on the default phone and accepts the licence with the select key, as a new user does. */
	public static GameScreen startAndAccept() throws Exception {
		start(null);
		// Each test class starts with an empty record store, so the licence must not be accepted
		// yet.
		if (GameState.isMusicMuted()) {
			throw new AssertionError("the licence was accepted before the user saw it");
		}
		hold(FIRE, () -> GameState.isMusicMuted());
		// Waits until the results show their first lines.
		waitFor(() -> screen.resultsView.isScrolled() || screen.resultsView.lines[0] != null);
		idle();
		return screen;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases a key at a person's pace: the program takes a command key 250 ms after the last key event. */
	public static void press(int keyCode) throws Exception {
		press(keyCode, 300);
	}

	public static void press(int keyCode, int millis) throws Exception {
		display().keyPressed(keyCode);
		Thread.sleep(millis);
		display().keyReleased(keyCode);
		Thread.sleep(millis);
	}

	/** Holds a key down until the condition holds, then releases it. */
	public static void hold(int keyCode, Callable<Boolean> until) throws Exception {
		display().keyPressed(keyCode);
		try {
			waitFor(until);
		} finally {
			display().keyReleased(keyCode);
			Thread.sleep(60);
		}
	}

	public static void touch(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		Thread.sleep(600);
	}

	/** Waits until the look-up and the results view are done. */
	public static void idle() throws Exception {
		// A look-up may start a little after the key that asks for it, so the first wait can pass
		// too early. The second wait, 300 ms later, catches work started since then.
		Thread.sleep(100);
		waitFor(() -> !screen.loader.busy && !screen.resultsView.busy);
		Thread.sleep(300);
		waitFor(() -> !screen.loader.busy && !screen.resultsView.busy);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives the program up to 10 s, checking every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the program");
			}
			Thread.sleep(20);
		}
	}

	/** A private field of the program's, read the way a debugger would. */
	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the owner's own class, not fields declared in its
		// superclasses.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Types text with a keyboard's characters, each going in directly. */
	public static void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			// Each char goes in as its own key code, held 80 ms and followed by an 80 ms pause.
			press(c, 80);
		}
		idle();
	}

	/** Holds '*' for over a second, which clears the input field. */
	public static void clear() throws Exception {
		display().keyPressed('*');
		// 1300 ms is past the one-second hold that clears the field.
		Thread.sleep(1300);
		display().keyReleased('*');
		idle();
	}

	/** Gives a MIDP command of the current screen, found by its label, as the host's soft keys do. */
	public static void command(String label) throws Exception {
		for (Object ui : display().getCurrentUI().getCommandsUI()) {
			javax.microedition.lcdui.Command c = ((org.microemu.device.ui.CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				// callSerially runs the command on the display's event thread, as the host's soft
				// keys do, and the 600 ms sleep gives it time to act.
				display().getDisplay().callSerially(() -> display().commandAction(c, screen));
				Thread.sleep(600);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on the screen");
	}

	public static String commands() {
		StringBuilder labels = new StringBuilder();
		for (Object ui : display().getCurrentUI().getCommandsUI()) {
			// Every label is followed by '|', the last one too.
			labels.append(((org.microemu.device.ui.CommandUI) ui).getCommand().getLabel()).append('|');
		}
		return labels.toString();
	}

	public static String text(byte[] bytes) {
		return GameState.getBoldFont().decodeBytes(bytes);
	}

	public static Object currentMenu() throws Exception {
		return field(screen.menu, "currentMenu");
	}

	/** Opens the menu and selects the item that stands ups above the exit item, where the menu opens. */
	public static void menuItem(int ups) throws Exception {
		// The default 300 ms press lets the soft key be taken as a command key.
		press(SOFT_LEFT);
		for (int i = 0; i < ups; i++) {
			press(UP, 150);
		}
		press(FIRE, 150);
	}

	public static boolean inMenu() throws Exception {
		return (Boolean) field(screen, "inMenu");
	}

	/** The text of the first item of the results view's line at row (0 is the top line). */
	public static String row(int row) {
		// lines is a ring that starts at scrollOffset. With scrollOffset 5 and itemCount 8, row 4
		// is lines[1]. A line not laid out yet is null.
		TextLayout line = screen.resultsView.lines[(screen.resultsView.scrollOffset + row) % screen.resultsView.itemCount];
		return line == null ? null : line.getText(0);
	}
}
