package talletro;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The top-level GUI.
 */
public class IdeFr extends Frame implements EditListener {
	Ide mgr;

	/**
	 * Create GUI.
	 * @param w initial width.
	 * @param h initial height.
	 * @param resize true if the window can be resized.
	 * @param mgr Ide class managing the UI.
	 */
	public IdeFr(int w, int h, boolean resize, Ide mgr) {
		// mgr is assigned before init() so the listeners built there can reach it, and init() runs
		// before setVisible so the menus and edit area exist when the window first appears.
		super("TalleTro");
		this.mgr = mgr;
		setSize(w, h);
		setResizable(resize);
		init();
		setVisible(true);
	}

	/**
	 * Notify frame of new document.
	 * @param doc document's page header.
	 * @param text document's text.
	 */
	public void newFile(Page doc, String text) {
		// The placeholder entry goes first, so a document opened from the blank state replaces
		// "(unnamed)" in the list instead of sitting beside it.
		removeNo();
		loadFile(text);

		newFile(doc);
	}

	/**
	 * Notify frame of new document.
	 * @param doc document's page header.
	 */
	public void newFile(Page doc) {
		// The list is keyed by name, so a duplicate name would give a second entry that select()
		// could never tell apart. Programmatic select() fires no ItemEvent, so this does not call
		// mgr.reloadF.
		if(!inCh(doc))
			fnCh.addItem(doc.getName());

		fnCh.select(doc.getName());
	}

	/** 
	 * Notify frame new document has been given a filename.
	 * @param doc document's page header.
	 * @param old the name the document was listed under.
	 */
	public void updateFile(Page doc, String old) {
		// The old name (often the placeholder) is dropped if still listed, since Close removes it
		// first, and the new one is added and selected.
		if(inCh(old))
			fnCh.remove(old);

		newFile(doc);
	}

	/**
	 * Notify frame to show new document text.
	 * @param s document's text.
	 */
	public void loadFile(String s) {
		txt.replaceText(s);
	}

	/** 
	 * Notify frame that the document has been closed.
	 * The frame removes the document name from the list of open documents or creates an empty document
	 * if that was the last open document.
	 * @param doc document's page header.
	 */
	public void removeFile(Page doc) {
		// Guarded because Choice.remove(String) throws when the name is absent, as the placeholder
		// is once ckSaveF has removed it. Afterwards the Choice selects a remaining entry, which is
		// reloaded; an empty list starts a fresh document instead.
		if(inCh(doc))
			fnCh.remove(doc.getName());

		if(fnCh.getItemCount() > 0)
			mgr.reloadF(fnCh.getSelectedItem());
		else
			mgr.newF();
	}

	/**
	 * Remove unnamed document place holder.
	 */
	public void removeNo() {
		// Guarded because Choice.remove(String) throws when the item is absent.
		if(inCh(Page.noFile))
			fnCh.remove(Page.noFile);
	}

	/**
	 * Replace main edit area text with nothing.
	 */
	public void clearDoc() {
		txt.replaceText("");

		// Checked so repeated clears leave exactly one placeholder entry.
		if(!inCh(Page.noFile))
			fnCh.addItem(Page.noFile);

		fnCh.select(Page.noFile);
	}

	/**
	 * Returns edit area editor.
	 * @return EditTxt oject.
	 * @see EditTxt
	 */
	public EditTxt getEditor() { return txt; }

	private void init() {
		// Without a horizontal scroll bar the text area wraps lines.
		int sType = TextArea.SCROLLBARS_BOTH;
		if(Pref.wrap)
			sType = TextArea.SCROLLBARS_VERTICAL_ONLY;
		// txt exists only from here on; getEditor returns null before init runs.
		txt = new EditTxt(sType);

		txt.addEditListener(this);
		add(txt, BorderLayout.CENTER);

		fnCh.addItem(Page.noFile);
		// Only user selections reach this listener, since AWT does not fire item events for
		// select() calls.
		fnCh.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				mgr.reloadF(fnCh.getSelectedItem());
			}
		});
		add(fnCh, BorderLayout.NORTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) { mgr.bye(); }
		});

		// These one-letter names are the keys shared with EditTxt.setAuto, Pref.setAuto, getAuto
		// and the saved settings; a listener added through addIL can read the source's name to
		// tell the settings apart.
		auCurlyMI.setName(EditTxt.AU_CURLY);
		txt.setAuto(EditTxt.AU_CURLY, Pref.curly);
		auCurlyMI.setState(Pref.curly);

		auSquareMI.setName(EditTxt.AU_SQUARE);
		txt.setAuto(EditTxt.AU_SQUARE, Pref.square);
		auSquareMI.setState(Pref.square);

		auParenMI.setName(EditTxt.AU_PAREN);
		txt.setAuto(EditTxt.AU_PAREN, Pref.paren);
		auParenMI.setState(Pref.paren);

		auAngleMI.setName(EditTxt.AU_ANGLE);
		txt.setAuto(EditTxt.AU_ANGLE, Pref.angle);
		auAngleMI.setState(Pref.angle);

		auIndentMI.setName(EditTxt.AU_INDENT);
		txt.setAuto(EditTxt.AU_INDENT, Pref.indent);
		auIndentMI.setState(Pref.indent);

		// Has no editor counterpart, so only its check state is set from Pref.
		cvtBkLoadMI.setName(EditTxt.BK_LOAD);
		cvtBkLoadMI.setState(Pref.bkload);

		// No editor counterpart either: the text area takes Pref.wrap when built above.
		wrapMI.setName(EditTxt.WRAP);
		wrapMI.setState(Pref.wrap);

		// Names let the single ActionListener from addAL tell the file and about items apart.
		newMI.setName(Ide.NEW);
		openMI.setName(Ide.OPEN);
		saveMI.setName(Ide.SAVE);
		asMI.setName(Ide.AS);
		closeMI.setName(Ide.CLOSE);
		exitMI.setName(Ide.EXIT);
		abMI.setName(Ide.ABOUT);

		fileMn.add(newMI);
		fileMn.add(openMI);
		fileMn.add(saveMI);
		fileMn.add(asMI);
		fileMn.add(closeMI);
		// AWT draws a menu item labelled "-" as a separator.
		fileMn.add(new MenuItem("-"));
		fileMn.add(exitMI);

		// Stays disabled until undoName receives a non-null label.
		undoMI.setEnabled(false);
			undoMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					txt.undo();
				}
			});

		findMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				find();
			}
		});

		// Enabled only after a find is accepted, so findStr has been set from the dialog first.
		faMI.setEnabled(false);
			faMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					fAgain();
				}
			});

		copyMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				copy(false);
			}
		});

		cutMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				copy(true);
			}
		});

		// Enabled only once copy stores a non-empty selection in clip.
		pasteMI.setEnabled(false);
			pasteMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					paste();
				}
			});

		editMn.add(undoMI);
		editMn.add(new MenuItem("-"));
		editMn.add(findMI);
		editMn.add(faMI);
		editMn.add(new MenuItem("-"));
		editMn.add(cutMI);
		editMn.add(copyMI);
		editMn.add(pasteMI);

		compMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				mgr.compile();
			}
		});

		toolMn.add(compMI);
		toolMn.add(lineMI);
			lineMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					toLine();
				}
			});

		tabMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				doTab();
			}
		});
		toolMn.add(tabMI);

		brkMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				doBreak();
			}
		});
		toolMn.add(brkMI);

		setMn.add(auCurlyMI);
		setMn.add(auSquareMI);
		setMn.add(auParenMI);
		setMn.add(auAngleMI);
		setMn.add(auIndentMI);

		setMn.add(new MenuItem("-"));
		setMn.add(cvtBkLoadMI);
		setMn.add(wrapMI);

		setMn.add(new MenuItem("-"));

		cmpCmdMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					mgr.compCmd();
				}
			});
		setMn.add(cmpCmdMI);

		helpMn.add(abMI);

		bar.add(fileMn);
		bar.add(editMn);
		bar.add(toolMn);
		bar.add(setMn);
		bar.add(helpMn);
		setMenuBar(bar);
	}

	/**
	 * Add ActionListener to all file management menu options (ie, new, close, open, save, and exit).
	 * Also add it to the about menu option.
	 * @param al ActionListener to add to menu options.
	 */
	public void addAL(ActionListener al) {
		newMI.addActionListener(al);
		openMI.addActionListener(al);
		saveMI.addActionListener(al);
		asMI.addActionListener(al);
		closeMI.addActionListener(al);
		exitMI.addActionListener(al);
		abMI.addActionListener(al);
	}

	/**
	 * Add ItemListener to all 'auto' setting menu items (ie, curly braces, square brackets, parens, angle brackets,
	 * and indent), convert breaks and wrap.
	 * @param il ItemListener to add to menu items.
	 */
	public void addIL(ItemListener il) {
		auCurlyMI.addItemListener(il);
		auSquareMI.addItemListener(il);
		auParenMI.addItemListener(il);
		auAngleMI.addItemListener(il);
		auIndentMI.addItemListener(il);
		cvtBkLoadMI.addItemListener(il);
		wrapMI.addItemListener(il);
	}

	/**
	 * Retrieve status of setting menu item.
	 * @param setName the name of the menu item.
	 * @return true if item is marked on, false otherwise.
	 */
	public boolean getAuto(String setName) {
		// Any other name, including "b", falls through to the indent state.
		if(setName.equals(EditTxt.AU_CURLY))
			return auCurlyMI.getState();
		if(setName.equals(EditTxt.AU_SQUARE))
			return auSquareMI.getState();
		if(setName.equals(EditTxt.AU_PAREN))
			return auParenMI.getState();
		if(setName.equals(EditTxt.AU_ANGLE))
			return auAngleMI.getState();

		return auIndentMI.getState();
	}

	/**
	 * Save the selected text in the clipboard.
	 * @param remove if true remove the text from the document.
	 */
	public void copy(boolean remove) {
		// Selections go to the clip field, not the system clipboard. A null or empty selection
		// leaves the earlier clip and paste state as they were.
		String clip = txt.getSelectedText();

		if(clip == null || clip.equals(""))
			return;

		this.clip = clip;
		pasteMI.setEnabled(true);

		if(remove)
			txt.cut();
	}

	public void paste() { txt.paste(clip); }

	/**
	 * Search current document for string.
	 */
	public void find() {
		// InputDg is modal, so this returns only after the dialog closes. The last search phrase
		// is offered as the default.
		InputDg dg = new InputDg("Find", "Find phrase:", findStr, this);

		if(!dg.saidYes())
			return;

		findStr = dg.getText();
		faMI.setEnabled(true);
		txt.find(findStr);
	}

	/**
	 * Repeat last search.
	 */
	public void fAgain() {
		txt.find(findStr);
	}

	/**
	 * Move cursor in current document to line number.
	 */
	public void toLine() {
		InputDg dg = new InputDg("Jump to", "Jump to line:", "", this);

		if(!dg.saidYes()) return;

		try {
			// parseInt does not trim, so " 12" fails as well as "abc". Anything txt.toLine throws
			// is caught here too and shown as the same message.
			int ln = Integer.parseInt(dg.getText());
			txt.toLine(ln);
		} catch(Exception ex) {
			new LilDg("Error", "Not a number");
		}
	}

	public void doTab() {
		// Two spaces are offered by default; every tab is replaced by whatever text is entered,
		// including an empty string.
		InputDg dg = new InputDg("Convert tabs", "Convert tabs to:", "  ", this);
		if(!dg.saidYes()) return;

		txt.convert("\t", dg.getText());
	}

	public void doBreak() {
		txt.fixBreaks();
	}

	/**
	 * Notify class of changes to document. Should be called by the edit area.
	 */
	public void editMade() {
		mgr.editMade();
	}

	/** Update the undo menu item with the undo string.
	 * @param undo undo string
	 */
	public void undoName(String undo) {
			// null means there is nothing to undo, and the label falls back to noUndo.
			undoMI.setEnabled(undo != null);
			undoMI.setLabel(undo == null ? noUndo : undo);
	}

	public boolean inCh(Page doc) {
		return inCh(doc.getName());
	}

	/**
	 * A linear, case-sensitive exact match over the entries; name must be non-null.
	 */
	public boolean inCh(String name) {
		boolean found = false;
		for(int i = 0; i < fnCh.getItemCount(); i++) {
			if(name.equals(fnCh.getItem(i))) {
				found = true;
				break;
			}
		}
		return found;
	}

	private static final String noUndo = "Can't undo";
	private EditTxt txt;
	private String clip = "", findStr = "";

	private final MenuBar bar = new MenuBar();
	private final Menu fileMn = new Menu("File"), editMn = new Menu("Edit"), setMn = new Menu("Settings"), toolMn = new Menu("Tools"), helpMn = new Menu("?");

	private final MenuItem newMI = new MenuItem("New"),
		openMI = new MenuItem("Open..."),
		saveMI = new MenuItem("Save"),
		asMI = new MenuItem("Save As..."),
		closeMI = new MenuItem("Close"),
		exitMI = new MenuItem("Exit");

	private final MenuItem undoMI = new MenuItem(noUndo), cutMI = new MenuItem("Cut"),
		copyMI = new MenuItem("Copy"), pasteMI = new MenuItem("Paste");
	private final MenuItem findMI = new MenuItem("Find"), faMI = new MenuItem("Find again");

	private final MenuItem compMI = new MenuItem("Compile"), lineMI = new MenuItem("Line #...");
	private final MenuItem tabMI = new MenuItem("Convert tabs..."),
		brkMI = new MenuItem("Convert breaks to newline"),
		cmpCmdMI = new MenuItem("Compile Command...");

	private final MenuItem abMI = new MenuItem("About...");

	protected final CheckboxMenuItem auCurlyMI = new CheckboxMenuItem("Auto { }"),
		auSquareMI = new CheckboxMenuItem("Auto [ ]"),
		auParenMI = new CheckboxMenuItem("Auto ( )"),
		auAngleMI = new CheckboxMenuItem("Auto < >"),
		auIndentMI = new CheckboxMenuItem("Auto Indent");
	protected final CheckboxMenuItem cvtBkLoadMI = new CheckboxMenuItem("Convert breaks on file open"),
		wrapMI = new CheckboxMenuItem("Wrap lines");
	protected final Choice fnCh = new Choice();
}
