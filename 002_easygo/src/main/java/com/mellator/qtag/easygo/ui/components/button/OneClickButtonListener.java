/*
 * Turns left mouse presses on a OneClickButton or on its text pane into an ActionEvent for the
 * wrapped ActionListener. The event has the button as source, the button number as id and
 * "oneclick" as command.
 */
package com.mellator.qtag.easygo.ui.components.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

public class OneClickButtonListener extends MouseAdapter {

    private ActionListener actionListener;

    public OneClickButtonListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // left click only
        if (e.getButton() == MouseEvent.BUTTON1) {
            OneClickButton button;
            if (e.getSource() instanceof OneClickButton) {
                button = (OneClickButton) e.getComponent();
            } else if (e.getSource() instanceof JTextComponent) {
                // A press on the text pane comes from the pane itself, so the tile is its parent;
                // a press from any other source throws a RuntimeException.
                button = (OneClickButton) e.getComponent().getParent();
            } else {
                throw new RuntimeException("Unable to handle mouse event for source " + e.getSource());
            }
            ActionEvent event = new ActionEvent(button, button.getNr(), "oneclick"); // no i18n
            actionListener.actionPerformed(event);
        }
    }

}
