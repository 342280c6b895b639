/*
 * Modal dialog that asks for a variable name for a WSPanel. It is laid out by absolute position
 * with one label, one text field and Ok and Cancel buttons. Ok hands the name to the panel and its
 * WSInfo, and both buttons dispose the dialog after one use.
 */
package com.sun.rave.websvc.designer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class AddVariableDlg extends JDialog {

    private JLabel varNameLabel = new JLabel();
    private JTextField varNameTextField = new JTextField();
    private JButton okBtn = new JButton();
    private JButton cancelBtn = new JButton();
    private static final int WIDTH = 400;
    private static final int HEIGHT = 130;
    private WSPanel parent;
    
    /**
     * The parent is set before init so the Ok handler can use it. Layout exceptions are only
     * printed. The later setSize call overrides pack with a fixed 400 by 130.
     */
    public AddVariableDlg(Frame frame, String title, boolean modal, WSPanel parent) {
        super(frame, title, modal);
        try {
	    this.parent = parent;
            init();
	    pack();
	    setResizable(false);
            setSize(WIDTH, HEIGHT);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public AddVariableDlg(WSPanel parent) {
        this(null, "", true, parent);
    }

    private void init() throws Exception {
	//Center dialog on screen
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// Centres on the constant size, since the real size is not set yet. On a 1920 by 1080 screen
	// the corner lands at 760, 475.
	setLocation(d.width/2-WIDTH/2, d.height/2-HEIGHT/2);

        varNameLabel.setText("Variable Name:");
        varNameLabel.setBounds(new Rectangle(12, 19, 73, 14));
	// A null layout means every component relies on its own setBounds call.
	getContentPane().setLayout(null);
        varNameTextField.setText("");
        varNameTextField.setBounds(new Rectangle(95, 16, 284, 21));
        okBtn.setBounds(new Rectangle(309, 60, 73, 25));
        okBtn.setText("Ok");
        okBtn.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                okBtn_actionPerformed(e);
            }
        });
        cancelBtn.setBounds(new Rectangle(230, 60, 73, 25));
        cancelBtn.setSelected(false);
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                cancelBtn_actionPerformed(e);
            }
        });
        this.getContentPane().add(varNameTextField, null);
        this.getContentPane().add(okBtn, null);
        this.getContentPane().add(cancelBtn, null);
        this.getContentPane().add(varNameLabel, null);
    }

    void cancelBtn_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

    /**
     * Sets the raw text, which may be empty, on the parent and then adds the parent's
     * getVariableName result to its WSInfo. Blank and duplicate names are passed on unchanged.
     */
    void okBtn_actionPerformed(ActionEvent e) {
	String name = varNameTextField.getText();
	parent.setVariableName(name);
	parent.getWSInfo().addWSVariable(parent.getVariableName());
        setVisible(false);
        dispose();
    }
}
