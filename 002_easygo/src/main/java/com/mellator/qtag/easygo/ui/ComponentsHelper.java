/*
 * Marks a Swing component as valid or invalid by replacing its border, despite the "Background"
 * names. A valid component gets a 1-pixel gray line and an invalid one gets a 1-pixel red line.
 */
package com.mellator.qtag.easygo.ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class ComponentsHelper {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ComponentsHelper() {

    }

    public static void setComponentErrorBackground(JComponent trg) {
        setBorderColor(trg, Color.RED, 1);
    }

    public static void setComponentDefaultBackground(JComponent trg) {
        setBorderColor(trg, Color.GRAY, 1);
    }

    public static void updateComponentBackground(JComponent component, boolean valid) {
        if (valid) {
            setComponentDefaultBackground(component);
        } else {
            setComponentErrorBackground(component);
        }
    }

    private static void setBorderColor(JComponent trg, Color col, int thickness) {
        if (trg instanceof JTextComponent) {
            setTextComponentBorderColor((JTextComponent) trg, col, thickness);
        } else {
            trg.setBorder(BorderFactory.createLineBorder(col, thickness));
        }
    }

    /**
     * A new border would otherwise drop the padding around the text, so the current margin insets
     * are reused as an empty inner border inside the colored line.
     */
    private static void setTextComponentBorderColor(JTextComponent trg, Color col, int thickness) {
        Insets m = trg.getMargin();
        trg.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(col, thickness),
                BorderFactory.createEmptyBorder(m.top, m.left, m.bottom, m.right)));
    }

}
