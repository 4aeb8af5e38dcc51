package talletro;

import java.io.File;

/**
 * Class holding document info for GUI.
 */
public class Page {
	/** Place holder for a document that has not been assigned a filename. */
	public static final String noFile = "(unnamed)";

	/** 
	 * Create new document header.
	 */
	public Page() { setName(noFile); setSaved(true); }

	/**
	 * Create new document header.
	 * @param f the actual filename associated with the document.
	 */
	public Page(File f) {
		// this() sets the placeholder name and setFile then replaces it with the path, so f must
		// be non-null.
		this();
		setFile(f);
		setSaved(true);
	}

	/**
	 * Set filename of document.
	 * @param f the actual filename associated with the document.
	 */
	public void setFile(File f) {
		file = f;
		// The path becomes the name used as the document's entry in the frame's list, so two pages
		// with the same path share one entry.
		setName(f.getPath());
	}

	/**
	 * Retrieve filename of document.
	 * @return actual filename associated with the document.
	 */
	public File getFile() { return file; }

	private void setName(String str) { name = str; }
	/**
	 * Get document's user friendly name.
	 * @return user friendly name, which is the filename in most cases.
	 */
	public String getName() { return name; }
	/**
	 * Get document's short name.
	 * @return user friendly name, shortened if longer than 30 characters.
	 */
	public String getShName() {
		int len = name.length();

		// Names over 30 characters keep their first and last 12, e.g. 40 characters become 12 + 3
		// + 12 = 27.
		if(name != null && len > 30) {
			String nm = name.substring(0, 12);
			String ex = name.substring(len - 12, len);

			nm += "..." + ex;

			return nm;
		} else
			return name;
	}

	/** Indicate that the document has changed since last save. */
	public void changed() { setSaved(false);}
	/** Indicate that the document has not changed since last save. */
	public void saved() { setSaved(true); }
	/**
	 * Set document's changed status.
	 * @param val false to indicate that the document has changed since last save.
	 */
	public void setSaved(boolean val) { saved = val;}
	/**
	 * Check document's changed status.
	 * @return true if document's changed status is 'unchanged since last save'.
	 */
	public boolean isSaved() { return saved; }
	
	private File file;
	private boolean saved;
	private String name;
}
