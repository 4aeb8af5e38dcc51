package talletro;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the program as Ide.main does, with user.home in a temporary folder, and
 * works its menus and dialogs the way a user would.
 */
class Gui {
	static final File home;

	static {
		try {
			home = Files.createTempDirectory("talletro").toFile();
		} catch (Exception e) {
			throw new Error(e);
		}
		// Set before any talletro class loads: Saver and Ide read it in their static fields.
		System.setProperty("user.home", home.getPath());
	}

	static IdeFr start() {
		Ide.main(new String[] {"workstation"});
		// A message window closes when it loses the focus, so the window takes it first.
		for (int n = 0; n < 100 && !Ide.getFr().isFocused(); n++)
			pause();
		return (IdeFr) Ide.getFr();
	}

	/** The item labelled it in the menu labelled mn of the program's window. */
	static MenuItem item(String mn, String it) {
		MenuBar b = Ide.getFr().getMenuBar();
		for (int i = 0; i < b.getMenuCount(); i++) {
			Menu m = b.getMenu(i);
			for (int j = 0; m.getLabel().equals(mn) && j < m.getItemCount(); j++)
				if (m.getItem(j).getLabel().equals(it)) return m.getItem(j);
		}
		throw new AssertionError("no menu item " + mn + " > " + it);
	}

	/** Runs r on the event thread, where the menus' listeners run, and returns at once. */
	static Future<?> bg(Runnable r) {
		FutureTask<Object> f = new FutureTask<Object>(r, null);
		EventQueue.invokeLater(f);
		return f;
	}

	/** Waits until f, which a modal dialog may hold, has ended, and passes on what it threw. */
	static void join(Future<?> f) throws Exception {
		f.get(20, TimeUnit.SECONDS);
	}

	/** Chooses the item, on the thread that runs it. */
	static void fire(String mn, String it) {
		MenuItem mi = item(mn, it);
		mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, it));
	}

	static void click(String mn, String it) throws Exception {
		join(bg(() -> fire(mn, it)));
	}

	/** Turns the Settings item labelled it on or off, as a click on it does. */
	static void toggle(String it, boolean on) throws Exception {
		CheckboxMenuItem mi = (CheckboxMenuItem) item("Settings", it);
		join(bg(() -> {
			mi.setState(on);
			mi.dispatchEvent(new ItemEvent(mi, ItemEvent.ITEM_STATE_CHANGED, it,
					on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		}));
	}

	/** Types s at the editor's caret with java.awt.Robot; \b is backspace. */
	static void type(String s) throws Exception {
		Robot r = new Robot();
		EditTxt t = ((IdeFr) Ide.getFr()).getEditor();
		int pos = t.getCaretPosition();
		Point p = t.getLocationOnScreen();
		// A click gives the editor the keyboard focus; it moves the caret, which is put back.
		for (int n = 0; n == 0 || n < 50 && !t.isFocusOwner(); n++) {
			r.mouseMove(p.x + 5, p.y + 5);
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			r.delay(100);
		}
		t.setCaretPosition(pos);
		for (char c : s.toCharArray()) {
			int i = "([{<}".indexOf(c);
			int k = i >= 0 ? new int[] {KeyEvent.VK_9, KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_OPEN_BRACKET,
					KeyEvent.VK_COMMA, KeyEvent.VK_CLOSE_BRACKET}[i] : c == '\n' ? KeyEvent.VK_ENTER
					: c == '\b' ? KeyEvent.VK_BACK_SPACE : KeyEvent.getExtendedKeyCodeForChar(c);
			if (i >= 0 && c != '[') r.keyPress(KeyEvent.VK_SHIFT);
			r.keyPress(k);
			r.keyRelease(k);
			if (i >= 0 && c != '[') r.keyRelease(KeyEvent.VK_SHIFT);
			// Robot.waitForIdle can wait long for a blinking caret; the keys' events are queued by then.
			pause();
			EventQueue.invokeAndWait(() -> {});
		}
	}

	/**
	 * Waits for a showing dialog titled t (a FileDialog when t is null), puts s in its text fields
	 * (a FileDialog takes the path from its selection field) and presses the button labelled b.
	 */
	static void answer(String t, String s, String b) throws Exception {
		for (int n = 0; n < 200; n++) {
			// A FileDialog gets its fields and buttons only once it shows.
			Dialog d = dialog(t);
			for (Component c : all(d))
				if (c instanceof Button && c.isShowing() && ((Button) c).getLabel().trim().equals(b)) {
					join(bg(() -> {
						for (Component f : all(d))
							if (f instanceof TextComponent && s != null) ((TextComponent) f).setText(s);
						c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, b));
					}));
					return;
				}
			pause();
		}
		throw new AssertionError("no button " + b);
	}

	static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	/** Waits for the message window titled t, closes it and returns its text. */
	static String shown(String t) {
		Dialog d = dialog(t);
		String s = null;
		for (Component c : all(d))
			if (c instanceof TextComponent) s = ((TextComponent) c).getText();
		d.dispose();
		return s;
	}

	static Dialog dialog(String t) {
		for (int n = 0; n < 200; n++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && (t == null ? w instanceof FileDialog
						: t.equals(((Dialog) w).getTitle()))) return (Dialog) w;
			pause();
		}
		throw new AssertionError("no dialog " + t);
	}

	static java.util.List<Component> all(Container c) {
		java.util.List<Component> l = new java.util.ArrayList<Component>();
		for (Component k : c.getComponents()) {
			l.add(k);
			if (k instanceof Container) l.addAll(all((Container) k));
		}
		return l;
	}
}
