package talletro;

import java.util.Hashtable;

/**
 * Holds TalleTro's saved settings.
 */
public class Pref {
	/** 
	 * If true, automatically add close square bracket when user types an open square bracket.
	 */
	public static boolean square = true;
	/** 
	 * If true, automatically add close paren when user types an open paren.
	 */
	public static boolean paren = true;
	/** 
	 * If true, automatically add close angle bracket when user types an open angle bracket.
	 */
	public static boolean angle = false;
	/** 
	 * If true, automatically add close curly brace when user types an open curly brace.
	 */
	public static boolean curly = true;
	/**
	 * If true, automatically indent line one tab to the right of previous line.
	 */
	public static boolean indent = true;
	/** 
	 * If true, the edit area wraps lines.
	 */
	public static boolean wrap = false;
	/** 
	 * Convert breaks when loading a file.
	 */
	public static boolean bkload = false;
	/** 
	 * Command to run to compile Java source.
	 */
	public static String compileCmd = "javac ";

	/**
	 * Set an 'auto' setting by its name.
	 * @param s name of the setting.
	 * @param on new value of the setting.
	 */
	public static void setAuto(String s, boolean on) {
		// Unknown names are ignored; "w" and "b" are not set here.
		if(s.equals(EditTxt.AU_PAREN))
			paren = on;
		if(s.equals(EditTxt.AU_ANGLE))
			angle = on;
		if(s.equals(EditTxt.AU_CURLY))
			curly = on;
		if(s.equals(EditTxt.AU_SQUARE))
			square = on;
		if(s.equals(EditTxt.AU_INDENT))
			indent = on;
	}

	/**
	 * Generate a Hashtable object from current settings.
	 * @return Hashtable containing settings in form that are easy to save to disk.
	 */
	public static Hashtable getHash() {
		// The keys must match those read in setHash. Values are written into h, which after
		// setHash is the loaded table, so unknown keys it held are saved back too.
		h.put(EditTxt.AU_CURLY, Boolean.valueOf(curly));
		h.put(EditTxt.AU_SQUARE, Boolean.valueOf(square));
		h.put(EditTxt.AU_PAREN, Boolean.valueOf(paren));
		h.put(EditTxt.AU_ANGLE, Boolean.valueOf(angle));
		h.put(EditTxt.AU_INDENT, Boolean.valueOf(indent));
		h.put(EditTxt.WRAP, Boolean.valueOf(wrap));
		h.put(EditTxt.BK_LOAD, Boolean.valueOf(bkload));
		h.put(COMP_CMD, compileCmd);

		return h;
	}

	/**
	 * Set settings with contents of a Hashtable object.
	 * @param newH Hashtable containing settings created with getHash.
	 * @see #getHash
	 */
	public static void setHash(Hashtable newH) {
		// Keeps newH itself, so later getHash calls write into the caller's table.
		h = newH;

		// Missing keys leave the current value; a value of the wrong type throws
		// ClassCastException.
		Boolean b = (Boolean) h.get(EditTxt.AU_CURLY);

		if(b != null)
			curly = b.booleanValue();

		b = (Boolean) h.get(EditTxt.AU_ANGLE);

		if(b != null)
			angle = b.booleanValue();

		b = (Boolean) h.get(EditTxt.AU_PAREN);

		if(b != null)
			paren = b.booleanValue();

		b = (Boolean) h.get(EditTxt.AU_SQUARE);

		if(b != null)
			square = b.booleanValue();

		b = (Boolean) h.get(EditTxt.AU_INDENT);

		if(b != null)
			indent = b.booleanValue();

		b = (Boolean) h.get(EditTxt.WRAP);

		if(b != null)
			wrap = b.booleanValue();

		b = (Boolean) h.get(EditTxt.BK_LOAD);

		if(b != null)
			bkload = b.booleanValue();

		String c = (String) h.get(COMP_CMD);

		if(c != null)
			compileCmd = c;
	}

	private static final String COMP_CMD = "cc";

	private static Hashtable h = new Hashtable(4);
}
