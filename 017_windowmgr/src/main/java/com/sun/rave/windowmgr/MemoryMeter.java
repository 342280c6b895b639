/*
 * Panel showing current heap use as a filled bar with a "used M of total M" label, beside an icon
 * button that requests garbage collection and repaints the meter. The nested MemoryGraph reads
 * Runtime's free and total memory each time it paints, so the figures are as fresh as the last
 * repaint.
 */
package com.sun.rave.windowmgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MemoryMeter extends JPanel{

    private JButton freeButton;
    private JPanel memoryPanel;

    
    public MemoryMeter(){
        
        initComponents();
        memoryPanel.add( new MemoryGraph( this ), BorderLayout.CENTER );
        
        
        // The icon path is resolved relative to this class's package by Class.getResource.
        ImageIcon imgIcon = new ImageIcon( getClass().getResource( "resources/gc.gif" ) );
        
        freeButton.setIcon( imgIcon );
        
    }
    
    private void initComponents(){
        memoryPanel = new javax.swing.JPanel();
        freeButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        setPreferredSize(new java.awt.Dimension(100, 25));
        memoryPanel.setLayout(new java.awt.BorderLayout());

        add(memoryPanel, java.awt.BorderLayout.CENTER);

        freeButton.setBorder(null);
        freeButton.setOpaque(false);
        freeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Repainting the meter after System.gc repaints its MemoryGraph child too, which
                // re-reads the runtime figures.
                System.gc();
                MemoryMeter.this.repaint();
            }
        });

        add(freeButton, java.awt.BorderLayout.EAST);

    }
            
    static class MemoryGraph extends JPanel{
        
        private final MemoryMeter memoryMeter;

        public MemoryGraph( MemoryMeter memoryMeter ){
            this.memoryMeter = memoryMeter;
            
            setPreferredSize( new Dimension(50, 30) );
            
        }

        public void paint(Graphics g1){
        
            super.paint( g1 );  

            Dimension dimension = getSize();

            Runtime runtime = Runtime.getRuntime();

            long freeMem = runtime.freeMemory();
            long totalMem = runtime.totalMemory();

            int xWidth = dimension.width;
            // x1 marks where the used share ends: with width 100 and 30 MB free of 120 MB total,
            // 100*30/120 = 25 and x1 = 75. The product is computed in long, so large memory values
            // do not overflow int.
            int x1      = xWidth - (int)((xWidth * freeMem) / totalMem);
            int yHeight = dimension.height;
            
            // just fill a solid light yellowgrey
            g1.setColor(new Color(235, 235, 175));

            // The used part is filled from the left edge up to x1; the free part to its right
            // stays as super.paint left it.
            g1.fillRect(0, 0, x1, yHeight);

            // draw a dark grey line between the free area and the busy area
            g1.setColor(Color.gray);
            g1.drawLine(x1, 0, x1, yHeight); // the middle line

            // draw a grey line at the end
            g1.setColor(Color.gray);
            g1.drawLine(xWidth - 1, 0, xWidth - 1, yHeight); // the right end

            g1.setColor(getForeground());

            // Both figures are whole mebibytes truncated by integer division: for example,
            // 94371840 used of 125829120 total gives "90M of 120M".
            String memText = Long.toString((totalMem - freeMem) / (1024*1024)) + "M of " + Long.toString(totalMem / (1024*1024)) + 'M';

            int textWidth = g1.getFontMetrics().charsWidth(memText.toCharArray(), 0, memText.length());

            Rectangle rectangle = new Rectangle();
            Insets insets = new Insets( 0, 0, 0, 0 );
            
            rectangle.x = insets.left;
            rectangle.y = insets.top;

            rectangle.width = x1 - (insets.left + insets.right);
            rectangle.height = yHeight - (insets.top + insets.bottom);

            Rectangle rectangle1 = new Rectangle();
            Rectangle rectangle2 = new Rectangle();
            
            // The compound-label layout is used only to place the text vertically. With TOP
            // alignment in a rectangle starting at y 0, rectangle1.y comes out at the top edge.
            SwingUtilities.layoutCompoundLabel(
                g1.getFontMetrics(),
                memText,
                null,
                SwingConstants.TOP,         // vertical alignment
                SwingConstants.CENTER,      // horizontal alignment
                SwingConstants.TOP,         // vertical text position
                SwingConstants.CENTER,      // horizontal text position
                rectangle,                  // destination rectangle of component area
                rectangle2,                 // icon rectangle
                rectangle1,                 // text rectangle
                0                           // gap between icon and text
            );

            // The string is centred on the whole panel width, not on the used bar, and shifted 2
            // pixels right. Its baseline sits one font ascent below the top.
            g1.drawString(memText, 2 + (xWidth - textWidth) / 2, rectangle1.y + g1.getFontMetrics().getAscent());
        }
                
        
    }
    
}
