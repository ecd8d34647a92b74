/*
 * A JPanel made non-opaque in every constructor, so the parent's background shows through; each
 * constructor otherwise passes its arguments straight to JPanel.
 */
package com.mellator.qtag.easygo.ui.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class TransparentJPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public TransparentJPanel() {
        super();
        setOpaque(false);
    }

    public TransparentJPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        setOpaque(false);
    }

    public TransparentJPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        setOpaque(false);
    }

    public TransparentJPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

}
