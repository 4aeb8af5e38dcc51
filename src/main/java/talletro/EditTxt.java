/*
 * Extends an AWT text area with bracket auto-closing, line-start indentation, single-step undo and
 * redo, find, go-to-line and text conversion. Key listeners drive most of it: keyPressed records
 * the caret, and keyReleased adds closing brackets and indentation, then sets the undo label. The
 * text listener snapshots each changed text into the current/last pair. Registered EditListeners
 * hear every label change through undoName and every edit through editMade. Undo swaps in the one
 * snapshot held, so repeating it toggles between undo and redo.
 */
package talletro;

import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * editor capable of auto-closing braces and undo.
 */

public class EditTxt extends TextArea {

    public static final String AU_CURLY = "c";
    public static final String AU_ANGLE = "a";
    public static final String AU_SQUARE = "q";
    public static final String AU_PAREN = "p";
    public static final String AU_INDENT = "i";
    public static final String BK_LOAD = "b";
    public static final String WRAP = "w";

    private static final String UN_INSERT = "Undo Insert";
    private static final String UN_DELETE = "Undo Delete";
    private static final String UN_CONVERT = "Undo Convert";

    private boolean paren = true;
    private boolean angle = false;
    private boolean curly = true;
    private boolean square = true;
    private boolean indent = true;
    private boolean wrap = true;

    private Vector listeners = new Vector(1);

    /**
     * currStr is the text as last snapshotted. lastStr is the text before that change, and
     * lastCurs is the caret recorded at keyPressed before it, which undo restores.
     */
    private String currStr;  //undo stuff
    int currCurs;
    private String lastStr;
    private int lastCurs;
    /**
     * Flips on each undo, so the label alternates between undoMsg and "Redo"; every key release
     * sets it back to true.
     */
    boolean undoUp = true;
    String undoMsg = "Undo";

        /**
         * turns an auto-close or auto-indent option on or off
         * @param key - one of the AU_ constants
         * @param val
         */

    public void setAuto(String key, boolean val) {
        // A key matching no AU_ constant changes nothing; WRAP and BK_LOAD are not handled here.
        if (key.equals(AU_PAREN)) paren = val;
        if (key.equals(AU_ANGLE)) angle = val;
        if (key.equals(AU_CURLY)) curly = val;
        if (key.equals(AU_SQUARE)) square = val;
        if (key.equals(AU_INDENT)) indent = val;
    }

    public EditTxt(int scrollbars) {
        super("", 30, 20, scrollbars);
        // Runs before any listener exists, so its null label reaches nobody, but it makes currStr
        // non-null before prepUndo can run.
        voidUndo();
        initC();
    }

    public void initC() {
        setFont(Ide.monoFont);

        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                char c = e.getKeyChar();
                // Runs on release, after the typed character is already in the text and the caret
                // sits just past it; ckIndent depends on that.
                ckBrace(c);
                ckIndent(c);

                undoUp = true;
                if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE
                        || e.getKeyCode() == KeyEvent.VK_CLEAR)
                    undoMsg = UN_DELETE;
                else
                    undoMsg = UN_INSERT;
                tellELundo(undoMsg);
            }

            public void keyPressed(KeyEvent e) {
                // Taken before the key changes the text, so prepUndo can keep it as the caret to
                // return to on undo.
                currCurs = getCaretPosition();
                tellELedit();
            }

        });

        addTextListener(new TextListener() {
            public void textValueChanged(TextEvent e) {
                prepUndo();
            }
        });
    }

    public void addEditListener(EditListener el) {
        listeners.addElement(el);
    }

    public void removeEditListener(EditListener el) {
        listeners.removeElement(el);
    }

    public void prepUndo() {
        // Snapshots only when the text really differs, so repeated calls (from the listener and
        // from paste, cut and convert) do not overwrite lastStr with identical text and lose the
        // earlier state.
        if (!currStr.equals(getText())) {
            lastStr = currStr;
            lastCurs = currCurs;
            currStr = getText();
        }
    }

    public void undo() {
        setText(lastStr);
        setCaretPosition(lastCurs);
        undoUp = !undoUp;
        tellELundo(undoUp ? undoMsg : "Redo");
        tellELedit();

        // Swaps the snapshots. Example: after typing "b" into "a", lastStr is "a" and currStr
        // "ab"; undo shows "a", and this makes lastStr "ab" and currStr "a", so a second undo
        // restores "ab" as a redo.
        prepUndo();
        currCurs = getCaretPosition();
    }

    final void tellELundo(String msg) {
        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            EditListener el = (EditListener) en.nextElement();
            el.undoName(msg);
        }
    }

    final void tellELedit() {
        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            EditListener el = (EditListener) en.nextElement();
            el.editMade();
        }
    }

    //inserts the closing bracket for enabled bracket types
    public void ckBrace(char c) {
        if (c == '[' && square)
            auto("]");
        else if (c == '(' && paren)
            auto(")");
        else if (c == '<' && angle)
            auto(">");
        else if (c == '{' && curly) {
            int pos = getCaretPosition();
            // Adds a line break and indents it like the current line. The '}' goes at the caret
            // left after that, and the caret returns to just after the '{', so the pair spans two
            // lines.
            insert("\n", pos);
            ckIndent('\n');
            insert("}", getCaretPosition());
            setCaretPosition(pos);
        }
    }

    /**
     * after a line break, repeats the previous line's leading whitespace
     *
     */
    public void ckIndent(char c) {
        if ((c == '\n' || c == '\r') && indent) {
            int pos = getCaretPosition();
            // pos - 1 drops the line break just typed, so txt ends with the line before it.
            String txt = getText().substring(0, pos - 1);

            //get start of current line
            int s = txt.lastIndexOf("\n");
            // The later of the last '\n' and '\r' marks where that line starts; if neither exists,
            // s is -1 and s + 1 is 0.
            int b = txt.lastIndexOf("\r");
            if (b > s) s = b;

            //get whitespace from previous line
            txt = txt.substring(s + 1, pos - 1);
            // Example: for a previous line "\t  x = 1;", the loop collects "\t  " and stops at
            // 'x', and that prefix is inserted after the new break.
            char[] txtc = txt.toCharArray();
            StringBuffer ws = new StringBuffer();
            int cntr = 0;
            while (cntr < txtc.length && " \t\n\r".indexOf(txtc[cntr]) > -1) {
                ws.append(txtc[cntr++]);
            }

            if (cntr > 0)
                insert(ws.toString(), pos);
        }
    }

    public void replaceText(String s) {
        // Loads content as a fresh baseline: voidUndo clears both snapshots and currStr is then
        // set to s, so the load itself cannot be undone.
        setText(s);
        voidUndo();
        currStr = s;
    }

    public void paste(String s) {
        // Brings the snapshots up to date before the change in case the text already differs from
        // currStr.
        prepUndo();

        int selectStart = getSelectionStart();
        int selectEnd = getSelectionEnd();

        String selected = getSelectedText();
        if (selected != null && selected.length() > 0) {
            replaceRange(s, selectStart, selectEnd);
        } else {
            int caret = getCaretPosition();
            insert(s, caret);
        }
        undoMsg = UN_INSERT;
        tellELundo(undoMsg);
        tellELedit();
    }

    public void cut() {
        prepUndo();
        // With no selection, start equals end and nothing is removed, yet listeners are still told
        // of an edit.
        replaceRange("", getSelectionStart(), getSelectionEnd());
        undoMsg = UN_DELETE;
        tellELundo(undoMsg);
        tellELedit();
    }

    public void voidUndo() {
        currStr = "";
        currCurs = 0;
        lastStr = "";
        lastCurs = 0;
        // Sends null as the label, where every other call passes a name.
        tellELundo(null);
    }

    private void auto(String c) {
        int pos = getCaretPosition();
        insert(c, pos);
        setCaretPosition(pos);
    }

    public void find(String s) {
        find(s, getCaretPosition());
    }

    public void find(String srch, int from) {
        if (srch == null || srch.equals("")) return;

        String entire = getText();
        int l = srch.length();

        //start at caret, search to end
        for (int i = from; i <= entire.length() - l; i++) {
            String sub = entire.substring(i, i + l);
            if (srch.equals(sub)) {
                select(i, i + l);
                return;
            }
        }

        new LilDg("Couldn't find",
                "Couldn't find the text '" + srch + "'");
    }

    /**
     * @param lineNo the line number
     */
    public void toLine(int lineNo) {
        char[] s = getText().toCharArray();

        int cntr = 0;
        // Lines count from 1; a lineNo of 0 or less, or past the last line, never matches and ends
        // in the not-found dialog.
        int line = 1;
        // A line may start at the end of the text, so that position is tested too.
        while (cntr < s.length || lineNo == line) {
            if (lineNo == line) {
                setCaretPosition(cntr);
                requestFocus();
                return;
            }
            cntr++;
            //a line ends with <cr>, <lf> or <cr><lf>
            if (s[cntr - 1] == '\r') {
                line++;
                // cntr is at most length here, so s[cntr] is read only below it.
                if (cntr < s.length && s[cntr] == '\n') cntr++; //always skip the \n
            } else if (s[cntr - 1] == '\n') line++;
        }

        new LilDg("Sorry", "Couldn't find line number " + lineNo);
    }

    public void convert(String from, String to) {
        if (from == null || to == null) return;

        prepUndo();

        String text = getText();
        StringBuffer newS = new StringBuffer();
        StringCharacterIterator sc = new StringCharacterIterator(text);

        for (char c = sc.current(); c != java.text.CharacterIterator.DONE; c = sc.next()) {
            // A match appends "to" and moves the iterator to the match's last character, so next()
            // resumes after it and matches never overlap. Example: "aaa" with "aa" to "b" gives
            // "ba". An empty "from" copies the text unchanged.
            if (from.length() > 0 && text.startsWith(from, sc.getIndex())) {
                newS.append(to);
                sc.setIndex(sc.getIndex() + from.length() - 1);
            } else
                newS.append(c);
        }
        setText(newS.toString());

        undoMsg = UN_CONVERT;
        tellELundo(undoMsg);
        tellELedit();
    }

    public void fixBreaks() {
        // "\r\n" must go first; converting lone '\r' first would turn each "\r\n" into two breaks.
        convert("\r\n", "\n");
        convert("\r", "\n");
    }
}
