/*
 * Keeps editor settings across runs by serializing the Hashtable from Pref.getHash into a file
 * under saveDir, and reading it back into Pref through Pref.setHash. savePrefs calls
 * FS.makeDirectory on saveDir before writing; readPrefs does nothing when the file is absent.
 */
package talletro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Class for saving editor settings.
 */
public class Saver {
	public static File getSaveDir() { return saveDir; }
	public static String getPrefsFileName() { return F_PREF; }

	public static void savePrefs() throws Exception {
		FS.makeDirectory(saveDir, true);

		Hashtable prs = Pref.getHash();
		File file = new File(saveDir, F_PREF);
		FileOutputStream fs = new FileOutputStream(file);
		try {
			ObjectOutputStream o = new ObjectOutputStream(fs);

			o.writeObject(prs);
			o.close();
		} finally {
			// Runs even when writing throws, so the file stream is still closed.
			fs.close();
		}
	}

	public static void readPrefs() throws Exception {
		File file = new File(getSaveDir(), getPrefsFileName());

		// With no saved file, Pref keeps its built-in defaults.
		if(!file.exists())
			return;

		FileInputStream fs = new FileInputStream(file);
		try {
			ObjectInputStream o = new ObjectInputStream(fs);
			// Pref.setHash ignores keys that are missing from the loaded table, so those settings
			// keep their current values.
			Hashtable prs = (Hashtable) o.readObject();
			o.close();

			Pref.setHash(prs);
		} finally {
			fs.close();
		}
	}

    public static final String fileSep = System.getProperty("file.separator", "/");
	public static final String lineSep = System.getProperty("line.separator");
	/**
	 * Resolves to <home>/Applications/talletro, using the current directory if user.home is unset.
	 */
	private static final File saveDir = new File(System.getProperty("user.home", "."), "Applications" + fileSep + "talletro");
	private static final String F_PREF = "pr.ser";
}
