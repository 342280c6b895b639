/*
 * Draws a gradient panel that lists web service method names as icon labels, placed with absolute
 * bounds one below another. Callers never add labels directly: setIsAction, setRegistered and the
 * constructor's source flag set one-shot flags that paintComponent consumes, adding the labels and
 * clearing the flags. A right-click on the panel opens a menu whose items all go to WSRepAction, a
 * double-click opens a WSJavaSources window, and a right-click on a method label offers to delete
 * it. Several methods cast the parent to DesignerPane, so the panel must sit inside one. Label
 * position, panel height, the WSInfo and the source flag are static, so every instance shares
 * them.
 */
package com.sun.rave.websvc.designer;

import com.sun.rave.websvc.actions.WSRepAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class WSPanel extends JPanel implements MouseListener {

    /**
     * Rebuilt from scratch on every createPopup call.
     */
    private JPopupMenu popup;
    int last_x;
    int last_y;
    boolean pressOut = false;
    private String methodName;
    private String variableName;
    /**
     * True until the first method label is placed; the first label goes at the starting Y, and
     * later ones step down and grow the panel.
     */
    private boolean isFirstTime = true;
    
    /**
     * Gradient end colors: outerColor at the top-left corner, innerColor at the bottom-right.
     */
    private Color innerColor;
    private Color outerColor;
    /**
     * Position of the most recent label. It is static, so it keeps growing across all panels; only
     * the source-seeded path resets Y_COORD to 20.
     */
    private static int X_COORD = 10;
    private static int Y_COORD = 20;
    /**
     * Vertical step between labels, and also the amount the panel grows for each added label.
     */
    private static final int Y_SPACING = 30;
    private boolean isAction = false;
    private boolean isRegistered = false;
    /**
     * Cleared when a method is added and set by generateWSDL; it drives the WSDL panel's refresh
     * color.
     */
    private boolean isWSDLCurrent = false;
    /**
     * Static and replaced by each constructor, so every panel returns the most recently created
     * WSInfo.
     */
    private static WSInfo wsInfo = null;
    JLabel methodLabel = null;
    private static boolean isFromJavaSrc = false;
    /**
     * Shared panel height, reset to 250 by init and grown by resizeWSPanel.
     */
    private static int wsPaneHeight;
    
    public WSPanel() {
       this(false);
    }
    
    /**
     * init runs before wsInfo and the flag are set. Any exception is only printed, so a failed
     * init leaves the panel partly set up.
     */
    public WSPanel(boolean isFromJavaSrc) {
        try  {
            init();
            wsInfo = new WSInfo();
            WSPanel.isFromJavaSrc = isFromJavaSrc;
        }  catch(Exception ex ) { ex.printStackTrace(); }
	}
    
    
    void init() throws Exception   {
        setBorder( BorderFactory.createEtchedBorder() );
        addMouseListener(this);
        // With no layout manager, each label is positioned solely by its setBounds call.
        setLayout(null);
        setBackground(Color.lightGray);
        innerColor = Color.lightGray;
        outerColor = new Color(35, 120, 245);
        
        DesignerPane parent = (DesignerPane)getParent();
        // Each new panel resets this shared height, discarding growth from earlier panels.
        wsPaneHeight = 250;
	}

	/**
	 * Popup triggers are checked on press, release and click because Swing platforms report the
	 * trigger on different events.
	 */
	public void mousePressed(MouseEvent evt){
        if (evt.isPopupTrigger()) {
            createPopup(evt.getPoint() );
		}
        // Every double-click prints wsInfo and opens a new source window. componentShowing is
        // called directly so the status text is set.
        if (evt.getClickCount() == 2) {
            if(wsInfo != null)
                System.out.println(wsInfo.toString());
            WSJavaSources viewJavaSrc = new WSJavaSources();
            viewJavaSrc.open();
            viewJavaSrc.componentShowing();
        } 
    }
	public void mouseReleased(MouseEvent evt){
        if (evt.isPopupTrigger()) {
            createPopup(evt.getPoint()  );
        }
	}
	public void mouseClicked(MouseEvent evt) {
        if (evt.isPopupTrigger())  {
            createPopup(evt.getPoint());
		}
	}
	
    public void mouseMoved(MouseEvent evt) {
	}
    
    public void mouseExited(MouseEvent e) {

    }
    
    public void mouseEntered(MouseEvent e) {

    }
    /**
	 * Creates the popup menu for the Bean.
	 */
	protected void createPopup(Point point) {
		
		popup = new JPopupMenu();
        // Every item gets the same action class bound to this panel.
        JMenuItem mi = popup.add(new JMenuItem("Add Method") );
		
		mi.addActionListener( new WSRepAction(this));
		mi = popup.add(new JMenuItem("Add Variable") );
		mi.addActionListener( new WSRepAction( this));
		mi = popup.add(new JMenuItem("Goto Source") );
		mi.addActionListener( new WSRepAction(this));
		mi = popup.add(new JMenuItem("Generate WSDL") );
		mi.addActionListener( new WSRepAction(this));
        mi = popup.add(new JMenuItem("Generate Test Client") );
		mi.addActionListener( new WSRepAction(this));
        mi = popup.add(new JMenuItem("Registration (UDDI)") );
		mi.addActionListener( new WSRepAction(this));
        // Shown at the click point, in this panel's coordinates.
        popup.show( this, point.x, point.y);
	}
    
    /**
     * Get the property: methodName
     */
    public String getMethodName() {
        return methodName;
    }
    
    /**
     * Set the property: methodName
     *
     */
    public void setMethodName(String name) {
        methodName = name;
    }
    
    /**
     * Get the property: variableName
     */
    public String getVariableName() {
        return variableName;
    }
    
    /**
     * Set the property: variableName
     *
     */
    public void setVariableName(String name) {
        variableName = name;
    }
    
    /**
     * Besides painting the background, this consumes the pending flags. Each flag is cleared in
     * the same pass; otherwise every repaint would add another label.
     */
    public void paintComponent(Graphics g)  {
        Graphics2D g2 = (Graphics2D)g;
		Dimension d = this.getSize();
		g2.setBackground(this.getBackground());
		int w = d.width;
		int h = d.height;
		g2.clearRect(0,0,w,h);
		Rectangle2D rect1 = new Rectangle2D.Float(0, 0, w , h );
		// The gradient runs diagonally across the whole panel, from outerColor at (0,0) to
		// innerColor at (w,h).
		GradientPaint gp = new GradientPaint(0, 0, outerColor, w , h, innerColor );
		g2.setPaint( gp );
		g2.fill(rect1);
        
        ImagePanel image = null;    
        // Built from the current methodName at paint time, e.g. "foo" gives "foo ()", and an unset
        // name gives "null ()". So setMethodName must precede the paint that adds the label.
        String label = getMethodName() + " ()";
        // Obtain URL of Image File
        URL icon = getClass().getResource("resources/rightarrow.gif");
        if(isAction) {
            // Adding a method makes any existing WSDL stale, so the WSDL panel, if present, is
            // switched to its needs-refresh color.
            isWSDLCurrent = false;
            //if WSDL exist for this webservice
            if(((DesignerPane)getParent()).getWSDLPanel() != null) {
                ((DesignerPane)getParent()).getWSDLPanel().setNeedsRefreshColor(!isWSDLCurrent);
            }
            // The first label sits at (10,20) and the panel keeps its height. Each later one first
            // moves down 30 and grows the panel by 30, e.g. labels at 50 and then 80, with heights
            // 280 and then 310.
            if(isFirstTime) {
                    methodLabel = new JLabel(label, new ImageIcon(icon), JLabel.LEFT );
                    
                    methodLabel.setBounds(X_COORD, Y_COORD, 150, 25);
                    // mousePressed forwards to mouseReleased, so a popup trigger on either press
                    // or release opens the delete menu for this label.
                    methodLabel.addMouseListener( new MouseAdapter() {
                        public void mousePressed(MouseEvent evt) { mouseReleased(evt); }
                        public void mouseReleased(MouseEvent evt) {
                            if (evt.isPopupTrigger()) {
                                deleteCurrentLabel( evt);
                            }
                        }
                        public void mouseClicked(MouseEvent evt) {
                            if (evt.isPopupTrigger()) {
                                deleteCurrentLabel( evt);
                            }
                        }
                    } );
                    add(methodLabel);
                isFirstTime = false;
                isAction = false;
            } else {
                Y_COORD += Y_SPACING;
                    methodLabel = new JLabel(label, new ImageIcon(icon), JLabel.LEFT );
                    methodLabel.setBounds(X_COORD, Y_COORD, 150, 25);
                    methodLabel.addMouseListener( new MouseAdapter() {
                        public void mousePressed(MouseEvent evt) { mouseReleased(evt); }
                        public void mouseReleased(MouseEvent evt) {
                            if (evt.isPopupTrigger()) {
                                deleteCurrentLabel( evt);
                            }
                        }
                        public void mouseClicked(MouseEvent evt) {
                            if (evt.isPopupTrigger()) {
                                deleteCurrentLabel( evt);
                            }
                        }
                    } );
                    add(methodLabel);
                    resizeWSPanel(Y_SPACING);
                    isAction = false;
            }
        }
        if(isRegistered) {
            // The flag is cleared after use, so the UDDI label is added only once per registration.
            methodLabel = new JLabel("UDDI", new ImageIcon(getClass().getResource("resources/db.gif")), JLabel.CENTER );
            // Fixed spot near the top right, independent of the method label positions.
            methodLabel.setBounds(175, 5, 65, 15);
            add(methodLabel);
            isRegistered = false;
        }
        // Seeding happens only if no label has been placed yet. It resets Y to 20 and places three
        // fixed labels at 20, 50 and 80 without growing the panel, so the next added method lands
        // at 110.
        if(isFromJavaSrc) {
            if(isFirstTime) {
                Y_COORD = 20;
                methodLabel = new JLabel("getFlightInfo ()", new ImageIcon(icon), JLabel.LEFT );
                methodLabel.setBounds(X_COORD, Y_COORD, 150, 25);
                methodLabel.addMouseListener( new MouseAdapter() {
                    public void mousePressed(MouseEvent evt) { mouseReleased(evt); }
                    public void mouseReleased(MouseEvent evt) {
                        if (evt.isPopupTrigger()) {
                            deleteCurrentLabel( evt);
                        }
                    }
                    public void mouseClicked(MouseEvent evt) {
                        if (evt.isPopupTrigger()) {
                            deleteCurrentLabel( evt);
                        }
                    }
                } );
                add(methodLabel);
                
                Y_COORD += Y_SPACING;
                methodLabel = new JLabel("getHotelInfo ()", new ImageIcon(icon), JLabel.LEFT );
                methodLabel.setBounds(X_COORD, Y_COORD, 150, 25);
                methodLabel.addMouseListener( new MouseAdapter() {
                    public void mousePressed(MouseEvent evt) { mouseReleased(evt); }
                    public void mouseReleased(MouseEvent evt) {
                        if (evt.isPopupTrigger()) {
                            deleteCurrentLabel( evt);
                        }
                    }
                    public void mouseClicked(MouseEvent evt) {
                        if (evt.isPopupTrigger()) {
                            deleteCurrentLabel( evt);
                        }
                    }
                } );
                add(methodLabel);
                
                Y_COORD += Y_SPACING;
                methodLabel = new JLabel("getCarRentalInfo ()", new ImageIcon(icon), JLabel.LEFT );
                methodLabel.setBounds(X_COORD, Y_COORD, 150, 25);
                methodLabel.addMouseListener( new MouseAdapter() {
                    public void mousePressed(MouseEvent evt) { mouseReleased(evt); }
                    public void mouseReleased(MouseEvent evt) {
                        if (evt.isPopupTrigger()) {
                            deleteCurrentLabel( evt);
                        }
                    }
                    public void mouseClicked(MouseEvent evt) {
                        if (evt.isPopupTrigger()) {
                            deleteCurrentLabel( evt);
                        }
                    }
                } );
                add(methodLabel);              
                isFirstTime = false;
            }
            // Both flags are cleared even when seeding was skipped, so a source-created panel
            // seeds on its first paint at most.
            isAction = false;
            isFromJavaSrc = false;
        }
    }
    
    //To get Test Client for this service
    public void generateTestClient() {
        ((DesignerPane)getParent()).addTestClientPane();
        ((DesignerPane)getParent()).repaint();
    }
    
    /**
     * The WSDL is marked current before the WSDL panel is notified, so it receives false and drops
     * its refresh color. DesignerPane then builds or updates the WSDL panel.
     */
    public void generateWSDL() {
        isWSDLCurrent = true;
        if(((DesignerPane)getParent()).getWSDLPanel() != null) {
            ((DesignerPane)getParent()).getWSDLPanel().setNeedsRefreshColor(!isWSDLCurrent);
        }
        ((DesignerPane)getParent()).generateWSDLPanel();
        ((DesignerPane)getParent()).repaint();
    }
    
    /**
     * Notifies the DesignerPane only when registerComponent reports success, and returns that
     * result in both cases.
     */
    public boolean registerWebService() {
        boolean bRet = false;
        bRet = registerComponent();
        if(bRet) {
            ((DesignerPane)getParent()).registerWebService();
        } else {
            return bRet;
        }
        return bRet;
    }
    
    public void gotoSource() {
        ((DesignerPane)getParent()).gotoWSSource();
    }
    /**
     * Adds the given amount to the shared height and re-applies fixed bounds at (225,150), 350
     * wide, e.g. 250 + 30 gives a height of 280.
     */
    private void resizeWSPanel(int height) {
        wsPaneHeight += height;
        
        DesignerPane parent = (DesignerPane)getParent();
        
        setBounds(225, 150, 350, wsPaneHeight);
        repaint();
    }
    /**
     * Shows a popup that offers to delete the clicked method label.
     */
    private void deleteCurrentLabel( MouseEvent evt) {
        // This is the label whose listener fired, captured so the menu action removes exactly that
        // label. Other labels keep their places, and the panel height and Y_COORD are unchanged.
        final Component clickedLabel = evt.getComponent();
        JPopupMenu deleteMethodPopupMenu = new JPopupMenu();
        JMenuItem deleteMethod = new JMenuItem("Delete Method");
        deleteMethodPopupMenu.add(deleteMethod);
        deleteMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                remove(clickedLabel);
                repaint();
            }
        });
        deleteMethodPopupMenu.show( clickedLabel, evt.getPoint().x, evt.getPoint().y);
    }
    /**
     * Marks that a method label is to be added on the next paint.
     */
    public void setIsAction(boolean bVal) {
        // Nothing is drawn until the next paint, which adds the label and clears the flag.
        isAction = true;
    }
    
    /**
     * Marks this web service as registered (UDDI).
     */
    public void setRegistered(boolean bVal) {
        // The UDDI label appears on the next paint, which then clears the flag.
        isRegistered = true;
    }
    
    /**
     * Register this component
     */
    private boolean registerComponent() {
        return true;
    }
    
    /**
     * is the current WSDL is generated for current WS
     */
    public boolean getisWSDLCurrent() {
        // False at first and after any method is added; true after generateWSDL.
        return isWSDLCurrent;
    }
    
    /**
     * get webservice (properties) information
     * @return webservice informantion
     */
    public WSInfo getWSInfo() {
        // Shared by all panels, since the field is static.
        return wsInfo;
    }
}
