/*
 * Runs the editor application. main picks a compact or screen-sized window and a font, then builds
 * the single Ide and registers it as item and action listener on its frame. Menu items are
 * dispatched by name to the open, new, close, save, save-as, exit and about handlers. Open pages
 * are kept in a table keyed by page name, with currPage the one shown, and file reads and writes
 * go through FS. Before the shown page is replaced or the app quits, ckSaveF offers to save its
 * changes.
 */
package talletro;

import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * TalleTro main class
 */

public class Ide implements ItemListener, ActionListener {

    private IdeFr fr;
    /**
     * Read once at class load; main may replace width and height before the frame is built, and
     * AskDia centres by them.
     */
    private static Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
    public static int width = dm.width;
    public static int height = dm.height;
    private static boolean rsz = false;
    public static Font monoFont;

    public static final String NEW = "nw";
    public static final String OPEN = "op";
    public static final String SAVE = "sv";
    public static final String AS = "as";
    public static final String CLOSE = "cl";
    public static final String EXIT = "xt";
    public static final String ABOUT = "ab";
    public static final String fSep = System.getProperty("file.separator");

    private Hashtable pages = new Hashtable();
    /**
     * Starts as a page with no file, so ckSaveF and saveF can use it before anything is opened.
     */
    private Page currPage = new Page();
    private String opDir = System.getProperty("user.home", ".");
    private static Ide ide;
    /**
     * Set when a save fails, so that bye leaves the editor open.
     */
    private boolean svErr;
    public static final String abStr = "TalleTro (c) 2002 Jordan Smith. The author makes no warranty as to purpose or usability of this app; use at your own risk. Send any comments to talletro@devtools.example or visit www.devtools.example/talletro";

    public Ide() {
        try {
            // Errors reading preferences are swallowed, so startup goes on regardless.
            Saver.readPrefs();
        } catch (Exception e) {
        }
        // width, height and rsz must be final by now, which is why main sets them before
        // constructing Ide.
        fr = new IdeFr(width, height, rsz, this);
    }

    public void fin() {
        // Listener registration is a separate step; main calls it right after construction.
        fr.addIL(this);
        fr.addAL(this);
    }

    public static Ide getIde() {
        return ide;
    }

    public void itemStateChanged(ItemEvent e) {
        CheckboxMenuItem it = (CheckboxMenuItem) e.getSource();
        String s = it.getName();

        // The item's name picks the setting: WRAP and BK_LOAD go to Pref only, and any other name
        // is passed as an auto key to both the editor and Pref. Preferences are saved after every
        // change, with errors ignored.
        if (s.equals(EditTxt.WRAP)) {
            Pref.wrap = it.getState();
            new LilDg("Restart required", "Change will take effect after restart");
        } else if (s.equals(EditTxt.BK_LOAD))
            Pref.bkload = it.getState();
        else {
            fr.getEditor().setAuto(s, it.getState());
            Pref.setAuto(s, it.getState());
        }

        try {
            Saver.savePrefs();
        } catch (Exception ex) {
        }
    }

    public void actionPerformed(ActionEvent e) {
        String comm = ((MenuItem) e.getSource()).getName();
        // Unnamed items are ignored, as are names that match no constant.
        if (comm == null) return;

        if (comm.equals(OPEN))
            openF();
        else if (comm.equals(NEW))
            newF();
        else if (comm.equals(CLOSE))
            closeF();
        else if (comm.equals(SAVE))
            saveF();
        else if (comm.equals(AS))
            saveAs();
        else if (comm.equals(EXIT))
            bye();
        else if (comm.equals(ABOUT))
            about();
    }

    public void openF() {
        // Offers to save the shown page before the dialog opens in the last directory used.
        ckSaveF();
        FileDialog fd = new FileDialog(fr, "Open");
        fd.setDirectory(opDir);
        fd.setVisible(true);
        String fname = fd.getFile();
        String dirP = fd.getDirectory();

        // A cancelled dialog returns null, and nothing further changes.
        if (fname == null || dirP == null) return;

        opDir = dirP;
        File opF = new File(dirP + fname);

        try {
            // Breaks are folded to '\n' only when Pref.bkload is set. The page is created and
            // registered only after the read succeeds, so a failed open adds nothing.
            String txt = FS.readFromFile(opF, Pref.bkload);
            currPage = new Page(opF);
            fr.newFile(currPage, txt);
            pages.put(currPage.getName(), currPage);
        } catch (Exception e) {
            new LilDg("Error", "Error opening:\n" + e.getMessage());
        }
    }

    public void newF() {
        ckSaveF();
        currPage = new Page();
        fr.newFile(currPage, "");
    }

    public void saveF() {
        // A page with no file has nowhere to write, so Save falls through to Save As.
        if (currPage.getFile() == null) {
            saveAs();
            return;
        }
        try {
            FS.writeToFile(currPage.getFile(), fr.getEditor().getText());
            currPage.saved();
        } catch (Exception e) {
            e.printStackTrace();
            // Checked by bye so that a failed save keeps the editor open.
            svErr = true;
            new LilDg("Error", "Error saving:\n" + e.getMessage());
        }
    }

    public void reloadF(String s) {
        ckSaveF();
        // A name equal to Page.noFile starts a new page instead of a table lookup.
        if (s.equals(Page.noFile)) {
            newF();
            return;
        }

        try {
            Page pg = (Page) pages.get(s);
            fr.loadFile(FS.readFromFile(pg.getFile(), Pref.bkload));
            // Set only after the read succeeds, so a failed load keeps the old page current.
            currPage = pg;
        } catch (Exception e) {
            new LilDg("Error", "Error opening:\n" + e.getMessage());
        }
        // The shown page's entry is selected again: a Save As from ckSaveF, or a pick that fails to
        // load, leaves another one selected.
        fr.newFile(currPage);
    }

    public void saveAs() {
        FileDialog fd = new FileDialog(fr);
        fd.setMode(FileDialog.SAVE);
        fd.setVisible(true);
        String fname = fd.getFile();
        String dirP = fd.getDirectory();

        if (fname == null || dirP == null) return;

        File svF = new File(dirP + fname);
        try {
            FS.writeToFile(svF, fr.getEditor().getText());

            // The page is re-keyed: removed under its old name, given the new file, marked saved
            // and stored under its new name, and the old name is passed to the frame.
            String old = currPage.getName();
            pages.remove(old);
            currPage.setFile(svF);
            currPage.saved();
            pages.put(currPage.getName(), currPage);

            fr.updateFile(currPage, old);
        } catch (Exception e) {
            svErr = true;
            new LilDg("Error", "Error saving:\n" + e.getMessage());
        }
    }

    public void closeF() {
        // currPage still refers to the closed page afterwards.
        if (currPage != null) {
            pages.remove(currPage.getName());
            fr.removeFile(currPage);
        }
    }

    public void ckSaveF() {
        // A changed page with a file asks to save in place, and declining marks it saved so the
        // question is not repeated. A changed page with no file asks for Save As, and declining
        // calls removeNo on the frame.
        if (currPage.getFile() != null && !currPage.isSaved()) {
            AskDia ad = new AskDia("Save changed", "Save changes to " +
                    currPage.getShName() + "?", fr);
            if (ad.saidYes()) saveF();
            else currPage.setSaved(true);
        } else if (currPage.getFile() == null && !currPage.isSaved()) {
            AskDia ad = new AskDia("Save new file", "Save new file (all info lost" +
                    " otherwise)?", fr);
            if (ad.saidYes()) saveAs();
            else fr.removeNo();
        }
    }

    public void compCmd() {
        InputDg dg = new InputDg("Compile Command", "Compile command (exclude filename):",
                Pref.compileCmd, fr);
        // The command changes only on Yes.
        if (dg.saidYes()) Pref.compileCmd = dg.getText();
    }

    public void compile() {
        // Saves first so the compiler sees the editor text; with no file this runs Save As, and if
        // that is cancelled the method returns below.
        saveF();

        if (currPage == null || currPage.getFile() == null)
            return;

        String comm = Pref.compileCmd;
        String filename = currPage.getFile().getPath();

        // The command is split on whitespace and the path is passed whole, spaces and all.
        String cmdl = comm + " " + filename;
        LilDg lil = new LilDg("Compile output", cmdl + "...\n");

        InputStream err = null;
        try {
            // Trimming before the split avoids an empty first argument. Example: "javac -g" and
            // "/x/My File.java" give the arguments javac, -g and "/x/My File.java".
            List<String> args = new ArrayList<String>(Arrays.asList(comm.trim().split("\\s+")));
            args.add(filename);
            Process p = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Closing its input at once means the compiler never waits on stdin.
            p.getOutputStream().close();
            err = p.getErrorStream();

            StringBuffer txt = new StringBuffer();
            int i = 0;
            // Only the error stream is read, until it ends; standard output is discarded, so it
            // cannot fill up and block the compiler. Empty error output is reported as success.
            while ((i = err.read()) != -1) {
                txt.append((char) i);
            }

            if (txt.length() < 1)   //no error output
                txt.append("Successful");

            lil.addMessage("\n" + txt.toString());
            lil.toEnd();
        } catch (Exception e) {
            lil.setMessage("Error compiling:\n" + e.getMessage());
        } finally {
            // Closed in finally so the stream is released whether reading finished or threw.
            if (err != null) {
                try {
                    err.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void editMade() {
        currPage.changed();
    }

    public void about() {
        new LilDg("About TalleTro", abStr);
    }

    public void bye() {
        // Cleared first so only a failed save in this run's ckSaveF keeps the app open; declining
        // or cancelling Save As still exits.
        svErr = false;
        ckSaveF();
        if (svErr) return;
        try {
            Saver.savePrefs();
        } catch (Exception e) {
        }
        System.exit(0);
    }

    public static Frame getFr() {
        // ide is set only in main, so this needs main to have run.
        return ide.fr;
    }

    public static void main(String s[]) {
        // "workstation" as first argument gives a 340 by 380 window with rsz true and 12-point
        // Courier; otherwise the screen size and 9-point Fixed are used.
        if (s != null && s.length > 0 && "workstation".equalsIgnoreCase(s[0])) {
            width = 340;
            height = 380;
            rsz = true;
            monoFont = new Font("Courier", Font.PLAIN, 12);
        } else {
            monoFont = new Font("Fixed", Font.PLAIN, 9);
        }

        ide = new Ide();
        ide.fin();
    }

}
