package talletro;

import java.awt.AWTEvent;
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
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: starts the program as Ide.main does, with user.home in a temporary folder, and
 * works its menus and dialogs the way a user would.
 */
class Gui {
	static final File home;

	/** Message windows as they open: one closes itself when it loses the focus. */
	static final List<LilDg> opened = new CopyOnWriteArrayList<LilDg>();
	/** Key releases dispatched so far, so that typing waits for each key's listeners. */
	static final AtomicInteger released = new AtomicInteger();

	static {
		try {
			home = Files.createTempDirectory("talletro").toFile();
		} catch (Exception e) {
			throw new Error(e);
		}
		// Set before any talletro class loads: Saver and Ide read it in their static fields.
		System.setProperty("user.home", home.getPath());
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof LilDg)
				opened.add((LilDg) e.getSource());
			if (e.getID() == KeyEvent.KEY_RELEASED) released.incrementAndGet();
		}, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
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

	/** Closes the program's windows after a test. */
	static void end() {
		for (Window w : Window.getWindows())
			w.dispose();
		opened.clear();
	}

	/** File > Open... with the FileDialog answered, on a file that holds txt. */
	static void open(File f, String txt) throws Exception {
		FS.writeToFile(f, txt);
		Future<?> th = bg(() -> fire("File", "Open..."));
		answer(null, f.getPath(), "OK");
		join(th);
	}

	/** The settings saved in pr.ser. */
	static Hashtable prefs() throws Exception {
		ObjectInputStream o = new ObjectInputStream(new FileInputStream(new File(home,
				"Applications/talletro/pr.ser")));
		Hashtable h = (Hashtable) o.readObject();
		o.close();
		return h;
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

	static void edt(Runnable r) throws Exception {
		join(bg(r));
	}

	static void click(String mn, String it) throws Exception {
		edt(() -> fire(mn, it));
	}

	/** Turns the Settings item labelled it on or off, as a click on it does. */
	static void toggle(String it, boolean on) throws Exception {
		CheckboxMenuItem mi = (CheckboxMenuItem) item("Settings", it);
		edt(() -> {
			mi.setState(on);
			mi.dispatchEvent(new ItemEvent(mi, ItemEvent.ITEM_STATE_CHANGED, it,
					on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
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
			boolean sh = i >= 0 && c != '[';
			int want = released.get() + (sh ? 2 : 1);
			if (sh) r.keyPress(KeyEvent.VK_SHIFT);
			r.keyPress(k);
			r.keyRelease(k);
			if (sh) r.keyRelease(KeyEvent.VK_SHIFT);
			// Robot.waitForIdle can wait long for a blinking caret, so the releases are counted.
			for (int n = 0; n < 100 && released.get() < want; n++)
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
					edt(() -> {
						for (Component f : all(d))
							if (f instanceof TextComponent && s != null) ((TextComponent) f).setText(s);
						c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, b));
					});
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

	/** Waits for a message window titled t, closes it and returns its text. */
	static String shown(String t) {
		for (int n = 0; n < 200; n++, pause())
			for (LilDg d : opened)
				if (t.equals(d.getTitle())) {
					opened.remove(d);
					d.dispose();
					String s = null;
					for (Component c : all(d))
						if (c instanceof TextComponent) s = ((TextComponent) c).getText();
					return s;
				}
		throw new AssertionError("no message " + t);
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

	static List<Component> all(Container c) {
		List<Component> l = new ArrayList<Component>();
		for (Component k : c.getComponents()) {
			l.add(k);
			if (k instanceof Container) l.addAll(all((Container) k));
		}
		return l;
	}
}
