/*
 * Modal dialog that asks for a method name and passes it to the WSPanel it was built for. The
 * constructor lays out labels, two text fields and two buttons by absolute position. Ok pushes the
 * typed name into the panel and then into the panel's WSInfo. Ok and Cancel both hide and dispose
 * the dialog, so each instance serves one entry.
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

public class AddMethodDlg extends JDialog {

    private JLabel methodNameLabel = new JLabel();
    private JTextField methodNameTextField = new JTextField();
    private JLabel paramLabel = new JLabel();
    private JTextField paramTextField = new JTextField();
    private JButton okBtn = new JButton();
    private JButton cancelBtn = new JButton();
    private static final int WIDTH = 400;
    private static final int HEIGHT = 160;
    private WSPanel parent;
    
    /**
     * The parent is stored before init so the Ok handler can reach it. Any exception during layout
     * is printed and swallowed, which can leave the dialog partly built. setSize runs after pack,
     * so the fixed 400 by 160 size replaces the packed size.
     */
    public AddMethodDlg(Frame frame, String title, boolean modal, WSPanel parent) {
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

    /**
     * Has no owner frame and an empty title. Because the dialog is modal, setVisible(true) blocks
     * the caller until Ok or Cancel closes it.
     */
    public AddMethodDlg(WSPanel parent) {
        this(null, "", true, parent);
    }

    private void init() throws Exception {
	//Center dialog on screen
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// Centres using the WIDTH and HEIGHT constants, because the real size is not yet set here. On
	// a 1920 by 1080 screen the top-left corner lands at 760, 460.
	setLocation(d.width/2-WIDTH/2, d.height/2-HEIGHT/2);

        methodNameLabel.setText("Method Name:");
        methodNameLabel.setBounds(new Rectangle(12, 19, 73, 14));
	// With a null layout, the setBounds calls are the only positioning, so any component added
	// later needs explicit bounds or it will not show.
	getContentPane().setLayout(null);
        methodNameTextField.setText("");
        methodNameTextField.setBounds(new Rectangle(95, 16, 284, 21));
        paramLabel.setToolTipText("");
        paramLabel.setText("Parameters:");
        paramLabel.setBounds(new Rectangle(12, 66, 70, 15));
        // This hint is real field text rather than a placeholder, so it stays in the field until
        // the user overwrites it.
        paramTextField.setText("separated by a comma");
        paramTextField.setBounds(new Rectangle(95, 61, 285, 21));
        okBtn.setBounds(new Rectangle(309, 98, 73, 25));
        okBtn.setText("Ok");
        okBtn.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                okBtn_actionPerformed(e);
            }
        });
        cancelBtn.setBounds(new Rectangle(230, 98, 73, 25));
        cancelBtn.setSelected(false);
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                cancelBtn_actionPerformed(e);
            }
        });
        this.getContentPane().add(methodNameTextField, null);
        this.getContentPane().add(paramTextField, null);
        this.getContentPane().add(okBtn, null);
        this.getContentPane().add(cancelBtn, null);
        this.getContentPane().add(methodNameLabel, null);
        this.getContentPane().add(paramLabel, null);
    }

    void cancelBtn_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

    /**
     * Stores the typed text, which may be empty, on the parent through setMethodName. It then
     * reads the name back with getMethodName and adds that value to the panel's WSInfo. Neither
     * step rejects blank or repeated names.
     */
    void okBtn_actionPerformed(ActionEvent e) {
	String name = methodNameTextField.getText();
	parent.setMethodName(name);
	parent.getWSInfo().addWSMethod(parent.getMethodName());
        setVisible(false);
        dispose();
    }
}
