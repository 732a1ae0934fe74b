/*
 * MIDlet entry point that creates the game canvas and shows it. When GameState reports a negative
 * key layout, it also manages soft-key commands on that canvas. Two command pairs take turns: swap
 * and menu while the dictionary view shows, and select and back while the menu is open. showMenu
 * and hideMenu exchange the pairs and open or close the canvas menu. Labels are UI text lines
 * decoded by the bold font, so changeLanguage rebuilds them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainCl extends MIDlet implements CommandListener {
	private GameScreen           gameCanvas = null;
	private Display              display    = null;

	private static MIDlet app = null;

	private Command              swapCommand       = null;
	private Command              menuCommand       = null;
	private Command              selectCommand  = null;
	private Command              backCommand = null;

	public void startApp() {
		// startApp can run again after a pause; a set display means the canvas already exists, so
		// nothing is rebuilt.
		if (display != null) {
			return;
		}

		display = Display.getDisplay(this);
		gameCanvas = new GameScreen(false, this);
		gameCanvas.serviceRepaints();
		gameCanvas.start();
		gameCanvas.setCommandListener(this);
		display.setCurrent(gameCanvas);

		// Kept static so that die can end the running MIDlet from anywhere.
		MainCl.app = this;
		// Commands exist only for negative key layouts; with other layouts the command fields stay
		// null.
		if (GameState.getKeyLayout() < 0) {
			initCommands();

			addDictContextMenu(gameCanvas);
		}
	}

	public void addDictContextMenu(Canvas canvas) {
		canvas.addCommand(swapCommand);
		canvas.addCommand(menuCommand);
	}

	public void addMenuContextMenu(Canvas canvas) {
		canvas.addCommand(selectCommand);
		canvas.addCommand(backCommand);
	}

	public void removeDictContextMenu(Canvas canvas) {
		canvas.removeCommand(swapCommand);
		canvas.removeCommand(menuCommand);
	}

	public void removeMenuContextMenu(Canvas canvas) {
		canvas.removeCommand(selectCommand);
		canvas.removeCommand(backCommand);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == swapCommand) {
			gameCanvas.swapDirection();
		}

		if (c == menuCommand) {
			showMenu();
		}

		if (c == selectCommand) {
			// Select and back are fed to the menu as the fixed key codes -255 and -254 and then
			// handled like ordinary presses.
			gameCanvas.menu.setPressedKey(-255);
			gameCanvas.menu.handleKey();
		}

		if (c == backCommand) {
			gameCanvas.menu.setPressedKey(-254);
			gameCanvas.menu.handleKey();
		}
	}

	public static void die() {
		app.notifyDestroyed();
	}

	public void showMenu() {
		if (GameState.getKeyLayout() < 0) {
			removeDictContextMenu(gameCanvas);
			addMenuContextMenu(gameCanvas);
		}
		gameCanvas.openMenu();
	}

	public void hideMenu() {
		if (GameState.getKeyLayout() < 0) {
			removeMenuContextMenu(gameCanvas);
			addDictContextMenu(gameCanvas);
		}
		gameCanvas.closeMenu();
	}

	public void initCommands() {
		swapCommand = new Command(
			  GameState.getBoldFont().decodeBytes(GameState.getTextLine(0)),
			  Command.OK,
			  1);

		menuCommand = new Command(
			  GameState.getBoldFont().decodeBytes(GameState.getTextLine(1)),
			  Command.STOP,
			  1);

		selectCommand = new Command(
			  GameState.getBoldFont().decodeBytes(GameState.getTextLine(3)),
			  Command.OK,
			  1);

		backCommand = new Command(
			  GameState.getBoldFont().decodeBytes(GameState.getTextLine(4)),
			  Command.BACK,
			  1);
	}

	public void changeLanguage() {
		if (GameState.getKeyLayout() < 0) {
			// Removal must come before initCommands, because removeCommand needs the same Command
			// objects that were added.
			removeMenuContextMenu(gameCanvas);
			initCommands();
			addMenuContextMenu(gameCanvas);
		}
	}

}
