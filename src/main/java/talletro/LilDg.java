package talletro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog which displays a message to the user.
 */
public class LilDg extends Dialog {
	/**
	 * Create new dialog.
	 * @param title dialog title.
	 * @param msg message to display to user.
	 */
	public LilDg(String title, String msg) {
		this(title, msg, null);
	}

	/**
	 * Create new dialog.
	 * @param title dialog title.
	 * @param msg message to display to user.
	 * @param al ActionListener notified if user presses the 'Yes' button (if there is one)
	 * on the dialog.
	 * @see ActionListener
	 */
	public LilDg(String title, String msg, ActionListener al) {
		// Non-modal, so the constructor returns while the dialog is still shown.
		super(Ide.getFr(), title, false);

		this.al = al;
		setMessage(msg);
		initC();

		setVisible(true);

		// Puts the caret at the start so the top of a long message is visible.
		if(msg.length() > 0)
			tx.setCaretPosition(0);

		addWindowListener(new WindowAdapter() {
			// Losing focus closes and disposes the dialog, so it cannot stay open behind other
			// windows.
			public void windowDeactivated(WindowEvent ev) { bye(); }
		});

		// Enable buttons once the dialog is shown.
		dnBt.setEnabled(true);

		if(yesBt != null)
			yesBt.setEnabled(true);
	}

	/** Replaces message text with message.
	 * @param msg new message text.
	 */
	public void setMessage(String msg) {
		// msg keeps only the last text set here; addMessage appends to the text area without
		// updating it.
		this.msg = msg;
		tx.setText(msg);
	}

	/** Append message to current message.
	 * @param append message text to add.
	 */
	public void addMessage(String append) {
		tx.append(append);
	}

	/** Scroll to bottom of message text */
	public void toEnd() {
		// Moving the caret to the end scrolls the text area to its last line.
		tx.setCaretPosition(tx.getText().length());
	}

	/** Close dialog. */
	public void bye() {
		setVisible(false);
		dispose();
	}

	public void getReady() {}

	private String msg;
	private TextArea tx = new TextArea("", 5, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
	private Button dnBt = new Button(" OK "), yesBt;
	private Panel btnP = new Panel();
	private ActionListener al;

	private void initC() {
		tx.setEditable(false);
		add(tx, BorderLayout.CENTER);
		dnBt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) { bye(); }
		});
		// Kept disabled until the constructor has shown the dialog.
		dnBt.setEnabled(false);
		btnP.add(dnBt);
		// With a listener this becomes a Yes/No dialog. "No" still just closes it, and Yes only
		// notifies al without calling bye itself.
		if(al != null) {
			yesBt = new Button("Yes");
			dnBt.setLabel("No");
			yesBt.addActionListener(al);
			yesBt.setEnabled(false);
			btnP.add(yesBt);
		}
	
		add(btnP, BorderLayout.SOUTH);

		pack();
		Rectangle rect = getBounds();
		int w = rect.width, h = rect.height;
		int x = (Ide.width - w) / 2, y = (Ide.height - h) / 2;

		setLocation(new Point(x, y));
	}
}
