/*
 * Tests drive the editor window that Gui.start opens through menu items, dialogs and typing with a
 * Robot, then check the editor's text, selection and caret, and the settings saved to pr.ser.
 * JUnit 4 makes a new instance for each test, so the field initializers open a fresh window each
 * time, and end() disposes it afterwards. Items that open a modal dialog are fired through Gui.bg
 * so that the test thread stays free to answer the dialog, and the task is joined after that.
 */
package talletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.TextArea;
import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The Edit, Tools and Settings menus and typing, through the program as Ide.main joins it. */
public class EditTest {
	@Rule
	public Timeout tm = Timeout.seconds(120);

	IdeFr fr = Gui.start();
	EditTxt t = fr.getEditor();

	@After
	public void end() {
		// Disposes every window, so no dialog left over from a failed test is found by the next
		// one.
		Gui.end();
	}

	void load(String s) throws Exception {
		Gui.edt(() -> fr.loadFile(s));
	}

	void select(int s, int e) throws Exception {
		Gui.edt(() -> t.select(s, e));
	}

	/** Chooses mn > it and answers its dialog titled dg with s. */
	static void ask(String mn, String it, String dg, String s) throws Exception {
		// The item's listener blocks in the modal dialog on the event thread, so bg returns at
		// once; answer fills in s and presses OK, and join then waits for the listener and
		// rethrows anything it threw.
		Future<?> th = Gui.bg(() -> Gui.fire(mn, it));
		Gui.answer(dg, s, "OK");
		Gui.join(th);
	}

	@Test
	public void undo() throws Exception {
		assertFalse(Gui.item("Edit", "Can't undo").isEnabled());
		Gui.open(new File(Gui.home, "u.txt"), "");
		Gui.type("ab");
		// After typing "ab", a single undo removes only the "b".
		Gui.click("Edit", "Undo Insert");
		assertEquals("a", t.getText());
		Gui.click("Edit", "Redo");
		assertEquals("ab", t.getText());

		// An undo after a save leaves the page changed.
		Gui.click("File", "Save");
		Gui.click("Edit", "Undo Insert");
		// Because the undo after the save left the page changed, New asks "Save changed", and No
		// throws the change away.
		Future<?> th = Gui.bg(() -> Gui.fire("File", "New"));
		Gui.answer("Save changed", null, "No");
		Gui.join(th);

		Gui.type("\b");
		assertTrue(Gui.item("Edit", "Undo Delete").isEnabled());
	}

	@Test
	public void find() throws Exception {
		load("ab ab ab");
		// With nothing selected and no search made yet, Find again stays disabled.
		select(0, 0);
		assertFalse(Gui.item("Edit", "Find again").isEnabled());
		ask("Edit", "Find", "Find", "ab");
		assertEquals(0, t.getSelectionStart());
		assertEquals(2, t.getSelectionEnd());
		// The next search starts after the current match, so the second "ab" is found at offset 3.
		Gui.click("Edit", "Find again");
		assertEquals(3, t.getSelectionStart());
		ask("Edit", "Find", "Find", "zz");
		assertEquals("Couldn't find the text 'zz'", Gui.shown("Couldn't find"));
	}

	@Test
	public void clip() throws Exception {
		load("ab cd");
		// Copying an empty selection leaves Paste disabled.
		select(0, 0);
		Gui.click("Edit", "Copy");
		assertFalse(Gui.item("Edit", "Paste").isEnabled());
		select(0, 2);
		Gui.click("Edit", "Copy");
		assertTrue(Gui.item("Edit", "Paste").isEnabled());
		select(3, 5);
		// The paste replaces the selected "cd".
		Gui.click("Edit", "Paste");
		assertEquals("ab ab", t.getText());
		select(0, 3);
		// Cutting "ab " leaves "ab", and pasting the cut text at offset 2 gives "abab ".
		Gui.click("Edit", "Cut");
		assertEquals("ab", t.getText());
		select(2, 2);
		Gui.click("Edit", "Paste");
		assertEquals("abab ", t.getText());
	}

	@Test
	public void compile() throws Exception {
		File g = new File(Gui.home, "G.java");
		Gui.open(g, "class G {");
		// Compile saves the page before it runs the command, so the file on disk ends up holding
		// the typed "}".
		Gui.type("}");
		Gui.click("Tools", "Compile");
		assertEquals("class G {}", FileTest.read(g));
		assertTrue(Gui.shown("Compile output").endsWith("...\n\nSuccessful"));
		Gui.type("x");
		Gui.click("Tools", "Compile");
		assertTrue(Gui.shown("Compile output").contains("G.java:1: error"));

		// The command set here becomes the prefix of the output's first line, followed by the file
		// path and "...".
		ask("Settings", "Compile Command...", "Compile Command", "javac -nowarn");
		Gui.click("Tools", "Compile");
		assertTrue(Gui.shown("Compile output").startsWith("javac -nowarn " + g.getPath() + "...\n"));

		// A path with a space, and much on standard output.
		Gui.open(new File(Gui.home, "a b/c.txt"), "x".repeat(100000));
		// The cat command echoes the 100000 characters on standard output, and it succeeds only if
		// it gets the spaced path as one whole argument.
		ask("Settings", "Compile Command...", "Compile Command", "cat");
		Gui.click("Tools", "Compile");
		assertTrue(Gui.shown("Compile output").endsWith("\nSuccessful"));
	}

	@Test
	public void line() throws Exception {
		load("ab\ncd\r\nef\rg");
		ask("Tools", "Line #...", "Jump to", "3");
		assertEquals(7, t.getCaretPosition());
		ask("Tools", "Line #...", "Jump to", "4");
		assertEquals(10, t.getCaretPosition());
		ask("Tools", "Line #...", "Jump to", "abc");
		assertEquals("Not a number", Gui.shown("Error"));
		ask("Tools", "Line #...", "Jump to", "9");
		assertEquals("Couldn't find line number 9", Gui.shown("Sorry"));
		load("\n");
		select(0, 0);
		ask("Tools", "Line #...", "Jump to", "2");
		assertEquals(1, t.getCaretPosition());
	}

	@Test
	public void convert() throws Exception {
		load("a\tb\t\tc");
		// Each tab becomes the string that was given, so "\t\t" becomes "----".
		ask("Tools", "Convert tabs...", "Convert tabs", "--");
		assertEquals("a--b----c", t.getText());
		load("a\r\nb\rc\n");
		Gui.click("Tools", "Convert breaks to newline");
		assertEquals("a\nb\nc\n", t.getText());
	}

	@Test
	public void typing() throws Exception {
		// Enter copies the indent of the line above; each opener adds its closer after the caret,
		// and after the "{" the closers go onto a new line indented like the current one.
		Gui.type("x\n  a\nb(c[d{");
		assertEquals("x\n  a\n  b(c[d{\n  }])", t.getText());
		load("");
		Gui.type("  a\nb");
		assertEquals("  a\n  b", t.getText());

		load("");
		// The first "<" is typed before Auto < > is on, so it gets no ">"; after the toggles, "("
		// gets no ")" and "<" gets ">".
		Gui.type("<");
		Gui.toggle("Auto < >", true);
		Gui.toggle("Auto ( )", false);
		Gui.type("(<");
		assertEquals("<(<>", t.getText());
		assertTrue(Pref.angle && !Pref.paren);
		// Each toggle writes pr.ser at once; key "a" holds the angle setting and key "p" the paren
		// setting.
		Hashtable h = Gui.prefs();
		assertEquals(Boolean.TRUE, h.get("a"));
		assertEquals(Boolean.FALSE, h.get("p"));
	}

	@Test
	public void wrap() throws Exception {
		assertEquals(TextArea.SCROLLBARS_BOTH, t.getScrollbarVisibility());
		Gui.toggle("Wrap lines", true);
		assertTrue(Pref.wrap);
		assertEquals(Boolean.TRUE, Gui.prefs().get("w"));
		assertEquals("Change will take effect after restart", Gui.shown("Restart required"));
		// Pref.wrap is cleared before the new start, so the new window's vertical-only scrollbars
		// have to come from the saved entry "w".
		Pref.wrap = false;
		assertEquals(TextArea.SCROLLBARS_VERTICAL_ONLY, Gui.start().getEditor().getScrollbarVisibility());
	}
}
