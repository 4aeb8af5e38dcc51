package talletro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog box with text input box. User can enter text and say yes or no to dialog.
 */
public class InputDg extends Dialog {
	/**
	 * Create dialog box with text input box.
	 * @param title dialog box title.
	 * @param msg dialog box prompt.
	 * @param def default text.
	 * @param fr parent Frame of dialog box.
	 */
	public InputDg(String title, String msg, String def, Frame fr) {
		super(fr);
		setTitle(title);
		// Being modal, setVisible(true) below blocks until bye() runs, so callers read saidYes and
		// getText once the constructor returns.
		setModal(true);

		final Button yesBt = new Button(" OK "), noBt = new Button(" Cancel ");
		final TextField tf = new TextField(def, 20);
		
		add(new Label(msg), BorderLayout.NORTH);
		add(tf, BorderLayout.CENTER);

		Container butP = new Panel(), noP = new Panel();
		butP.add(yesBt);
		noP.add(noBt);

		yesBt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				saidYes = true;
				// input is set only on OK; otherwise getText returns null and saidYes stays false.
				input = tf.getText();
				bye();
			}
		});
		
		noBt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				saidYes = false;
				bye();
			}
		});
		
		Container sp = new Panel();
		// A default GridLayout is one row, giving Cancel on the left and OK on the right.
		sp.setLayout(new GridLayout());
		sp.add(noP);
		sp.add(butP);
		add(sp, BorderLayout.SOUTH);

		pack();
		Rectangle rect = getBounds();
		int w = rect.width, h = rect.height;
		// Centred on the Ide.width by Ide.height area, not on the parent frame.
		int x = (Ide.width - w) / 2, y = (Ide.height - h) / 2;

		setLocation(new Point(x, y));
		tf.requestFocus();
		setVisible(true);
	}

	/** Get text entered by user. */
	public String getText() { return input; }

	/** 
	 * Check if user said yes to dialog.
	 * @return true if user accepted dialog (ie, selected OK), false otherwise.
	 */
	public boolean saidYes() { return saidYes; }

	private boolean saidYes;
	private String input;

	private void bye() {
		setVisible(false);
		dispose();
	}
}
