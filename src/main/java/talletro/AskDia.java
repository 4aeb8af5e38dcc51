/*
 * Shows a modal Yes/No question over the owner frame and blocks inside the constructor until a
 * button is pressed. Each button's listener records the answer and then hides and disposes the
 * dialog, which lets the blocking setVisible call return. Callers read the answer afterwards
 * through saidYes().
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * modal dialog that asks for Yes/No answer.
 * <P>Upon construction, it will appear and will not return until answered.
 */
public class AskDia extends Dialog {

    /**
     * Defaults to false; only the two button listeners change it.
     */
    private boolean saidYes;

    public AskDia(String title, String msg, Frame fr) {
        super(fr);
        setTitle(title);
        setModal(true);

        Button yes = new Button(" Yes ");
        Button no = new Button(" No ");

        Label msgLb = new Label(msg);

        add(msgLb, BorderLayout.CENTER);
        Container yP = new Panel();
        Container nP = new Panel();
        yP.add(yes);
        nP.add(no);

        yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saidYes = true;
                bye();
            }
        });

        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saidYes = false;
                bye();
            }
        });

        Container bP = new Panel();
        bP.setLayout(new GridLayout());
        // No goes into the grid before Yes, so it sits on the left. Each button gets its own Panel
        // so it keeps its preferred size instead of filling a grid cell.
        bP.add(nP);
        bP.add(yP);
        add(bP, BorderLayout.SOUTH);

        pack();
        // The size comes from pack, so centring uses the packed width and height.
        Rectangle rect = getBounds();
        int sw = rect.width;
        int sh = rect.height;

        // Centres on the screen-sized Ide.width and Ide.height, not on the owner frame.
        int x = (Ide.width - sw) / 2;
        int y = (Ide.height - sh) / 2;
        setLocation(new Point(x, y));

        // Being modal, this call blocks until bye hides the dialog, so all setup must come before
        // it.
        setVisible(true);
    }

    public boolean saidYes() {
        return saidYes;
    }

    private void bye() {
        setVisible(false);
        dispose();
    }
}
