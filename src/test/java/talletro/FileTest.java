/*
 * Tests cover opening, saving, closing and switching pages in the window's document list fnCh, the
 * File and ? menus, the startup settings read from pr.ser, and the ways of leaving the program.
 * Each test starts its own window with Gui.start, and end() disposes all windows afterwards. The
 * files a and b sit in the shared temporary home, and each test writes them again through
 * Gui.open. Actions that open a dialog run through Gui.bg, are answered from the test thread, and
 * are then joined. exit() runs main in a child JVM, because leaving the program ends the whole
 * process.
 */
package talletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.MenuBar;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The File and ? menus, the document list and the start, through the program as Ide.main joins it. */
public class FileTest {
	@Rule
	public Timeout tm = Timeout.seconds(120);

	/**
	 * These two files are shared by every test in the class.
	 */
	File a = new File(Gui.home, "a.txt"), b = new File(Gui.home, "b.txt");

	@After
	public void end() {
		Gui.end();
	}

	static String read(File f) throws Exception {
		// Decodes the bytes with the platform's default charset.
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** The document list's entries, joined by commas. */
	static String list(IdeFr fr) {
		// Two entries x and y give "x,y", and an empty list gives "".
		String s = "";
		for (int i = 0; i < fr.fnCh.getItemCount(); i++)
			s += (i > 0 ? "," : "") + fr.fnCh.getItem(i);
		return s;
	}

	@Test
	public void start() throws Exception {
		// This table is written as pr.ser before the start, so Gui.start loads it: "a" turns
		// angles on, "c" turns curly off, and "cc" sets the compile command. Paren has no key here
		// and is still expected to be on.
		Hashtable h = new Hashtable();
		h.put("a", Boolean.TRUE);
		h.put("c", Boolean.FALSE);
		h.put("cc", "jikes ");
		new File(Gui.home, "Applications/talletro").mkdirs();
		ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(Gui.home,
				"Applications/talletro/pr.ser")));
		o.writeObject(h);
		o.close();

		IdeFr fr = Gui.start();
		assertTrue(fr.isShowing());
		assertEquals(340, fr.getWidth());
		MenuBar mb = fr.getMenuBar();
		String m = "";
		for (int i = 0; i < mb.getMenuCount(); i++)
			m += mb.getMenu(i).getLabel() + " ";
		assertEquals("File Edit Tools Settings ? ", m);
		assertEquals("(unnamed)", fr.fnCh.getSelectedItem());
		assertTrue(Pref.angle && fr.auAngleMI.getState());
		assertFalse(Pref.curly || fr.auCurlyMI.getState());
		assertTrue(Pref.paren && fr.auParenMI.getState());
		assertEquals("jikes ", Pref.compileCmd);
	}

	@Test
	public void newPage() throws Exception {
		IdeFr fr = Gui.start();
		Gui.open(a, "one");
		Gui.type("x");
		// The typed "x" marks the page changed, so New asks "Save changed", and Yes writes "onex"
		// to a.
		Future<?> th = Gui.bg(() -> Gui.fire("File", "New"));
		Gui.answer("Save changed", null, "Yes");
		Gui.join(th);
		assertEquals("onex", read(a));
		assertEquals("", fr.getEditor().getText());
		assertEquals("(unnamed)", fr.fnCh.getSelectedItem());

		Gui.open(a, "one");
		Gui.type("y");
		th = Gui.bg(() -> Gui.fire("File", "New"));
		Gui.answer("Save changed", null, "No");
		Gui.join(th);
		assertEquals("one", read(a));
		assertEquals("", fr.getEditor().getText());
	}

	/** Whether this JVM holds f open. */
	static boolean held(File f) throws Exception {
		// Each entry in /proc/self/fd is a link to a file this process has open; resolving both
		// sides to canonical paths lets them be compared.
		for (File d : new File("/proc/self/fd").listFiles())
			if (d.getCanonicalFile().equals(f.getCanonicalFile())) return true;
		return false;
	}

	@Test
	public void open() throws Exception {
		IdeFr fr = Gui.start();
		Gui.open(a, "a\tb \u00e9\u20ac");
		assertEquals("a\tb \u00e9\u20ac", fr.getEditor().getText());
		assertEquals(a.getPath(), fr.fnCh.getSelectedItem());
		assertEquals(1, fr.fnCh.getItemCount());
		// Opening a file must leave no descriptor open on it.
		assertFalse(held(a));

		File no = new File(Gui.home, "no.txt");
		Future<?> th = Gui.bg(() -> Gui.fire("File", "Open..."));
		// A path that doesn't exist produces an Error message naming it, and the document list is
		// left as it was.
		Gui.answer(null, no.getPath(), "OK");
		Gui.join(th);
		assertTrue(Gui.shown("Error").contains(no.getPath()));
		assertEquals(a.getPath(), list(fr));

		Gui.toggle("Convert breaks on file open", true);
		Gui.open(b, "1\r\n2\r3\n");
		assertEquals("1\n2\n3\n", fr.getEditor().getText());
		assertEquals(2, fr.fnCh.getItemCount());
		Gui.toggle("Convert breaks on file open", false);
	}

	@Test
	public void save() throws Exception {
		IdeFr fr = Gui.start();
		Gui.open(a, "one");
		Gui.type("x");
		Gui.click("File", "Save");
		assertEquals("onex", read(a));

		// Saving cleared the changed mark, so New opens no prompt and click can join it directly.
		Gui.click("File", "New");
		Gui.type("new");
		// An unnamed page has no path, so Save opens a FileDialog, and the page then takes b's
		// name in the list.
		Future<?> th = Gui.bg(() -> Gui.fire("File", "Save"));
		Gui.answer(null, b.getPath(), "Save");
		Gui.join(th);
		assertEquals("new", read(b));
		assertEquals(b.getPath(), fr.fnCh.getSelectedItem());
	}

	@Test
	public void saveAs() throws Exception {
		IdeFr fr = Gui.start();
		Gui.open(a, "one");
		Future<?> th = Gui.bg(() -> Gui.fire("File", "Save As..."));
		Gui.answer(null, b.getPath(), "Save");
		Gui.join(th);
		assertEquals("one", read(b));
		// Save As renames the entry in place instead of adding a new one, so a no longer appears
		// in the list.
		assertEquals(b.getPath(), list(fr));
	}

	@Test
	public void close() throws Exception {
		IdeFr fr = Gui.start();
		Gui.open(a, "one");
		Gui.open(b, "two");
		// Close drops the current page and shows the one before it; closing the last page leaves
		// an empty "(unnamed)".
		Gui.click("File", "Close");
		assertEquals(a.getPath(), list(fr));
		assertEquals("one", fr.getEditor().getText());
		Gui.click("File", "Close");
		assertEquals("(unnamed)", list(fr));
		assertEquals("", fr.getEditor().getText());
	}

	/** Picks the entry s in the list at the top, as a user does. */
	static Future<?> pick(Choice ch, String s) {
		// Choice.select fires no ItemEvent, so one is dispatched by hand; this runs through bg
		// because the switch can open a modal prompt.
		return Gui.bg(() -> {
			ch.select(s);
			ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, s, ItemEvent.SELECTED));
		});
	}

	@Test
	public void switchPage() throws Exception {
		IdeFr fr = Gui.start();
		Gui.open(a, "one");
		Gui.open(b, "two");
		Gui.join(pick(fr.fnCh, a.getPath()));
		assertEquals("one", fr.getEditor().getText());
		Gui.type("x");
		Gui.click("File", "Save");
		assertEquals("onex", read(a));

		// An edited new page, saved as d from the prompt, takes the place of "(unnamed)" alone.
		File d = new File(Gui.home, "d.txt");
		Gui.click("File", "New");
		Gui.type("draft");
		// Switching away from the edited unnamed page asks "Save new file"; after Yes, a
		// FileDialog asks for the path.
		Future<?> th = pick(fr.fnCh, b.getPath());
		Gui.answer("Save new file", null, "Yes");
		Gui.answer(null, d.getPath(), "Save");
		Gui.join(th);
		assertEquals("draft", read(d));
		assertEquals(a + "," + b + "," + d, list(fr));
		assertEquals(b.getPath(), fr.fnCh.getSelectedItem());
		assertEquals("two", fr.getEditor().getText());
	}

	/** The child JVM of exit(): a[0] says how the program is left, a[1] where the new page goes. */
	public static void main(String[] a) throws Exception {
		IdeFr fr = Gui.start();
		Gui.type("bye");
		// This is not joined, because a successful exit ends this JVM.
		Gui.bg(a[0].equals("menu") ? () -> Gui.fire("File", "Exit")
				: () -> fr.dispatchEvent(new WindowEvent(fr, WindowEvent.WINDOW_CLOSING)));
		Gui.answer("Save new file", null, "Yes");
		Gui.answer(null, a[1], "Save");
		// A failed save leaves the program open, and this ends it.
		if (a[0].equals("full")) {
			Gui.shown("Error");
			System.exit(3);
		}
		// The program is expected to end this JVM itself, with status 0, before the sleep is over.
		Thread.sleep(30000);
	}

	@Test
	public void exit() throws Exception {
		for (String m : new String[] {"menu", "close", "full"}) {
			// Each run gets its own tmpdir, so the child's Gui.home is created inside tmp, where
			// the check below can find it.
			File tmp = Files.createTempDirectory("exit").toFile(), f = new File(tmp, "bye.txt");
			// The GTK dialogs are turned off so that the FileDialog is built from AWT components
			// that answer can find. Saving to /dev/full fails, which leads the child to exit with
			// status 3.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-Djava.io.tmpdir=" + tmp, "-Dsun.awt.disableGtkFileDialogs=true", "-cp",
					System.getProperty("java.class.path"), "talletro.FileTest", m,
					m.equals("full") ? "/dev/full" : f.getPath()).inheritIO().start();
			boolean ended = p.waitFor(60, TimeUnit.SECONDS);
			// Kills a child that is still running, so it can't outlive the test, before the checks
			// below.
			p.destroyForcibly();
			assertTrue(ended);
			assertEquals(m.equals("full") ? 3 : 0, p.exitValue());
			if (m.equals("full")) continue;
			assertEquals("bye", read(f));
			// The child's home folder is the one whose name starts with "talletro", and leaving
			// the program wrote pr.ser there.
			File[] home = tmp.listFiles(x -> x.getName().startsWith("talletro"));
			assertTrue(new File(home[0], "Applications/talletro/pr.ser").exists());
		}
	}

	@Test
	public void about() throws Exception {
		Gui.start();
		Gui.click("?", "About...");
		// The About message shows exactly the string in Ide.abStr.
		assertEquals(Ide.abStr, Gui.shown("About TalleTro"));
	}
}
