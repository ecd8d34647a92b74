package com.mellator.qtag.easygo.ui.components.tab;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Tab component of the untitled last tab in admin mode: a "+" button whose click asks for a new
 * tab. The tab's own title stays empty, which is how the view finds this tab.
 */
public class AddTabComponent extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JButton addButton = new JButton("+");

    public AddTabComponent() {
        // unset default FlowLayout' gaps
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);

        int size = 17;
        addButton.setPreferredSize(new Dimension(size, size));
        // The tooltip text is looked up when the component is built; a missing "title.addtab" key
        // makes the constructor throw.
        addButton.setToolTipText(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("title.addtab"));
        // make the button look the same for all Laf's
        addButton.setUI(new BasicButtonUI());
        addButton.setContentAreaFilled(false);
        // Not focusable, so clicking "+" does not take focus away from the tabs.
        addButton.setFocusable(false);
        addButton.setBorder(BorderFactory.createEmptyBorder());
        add(addButton);
        // add more space to the top of the component
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

    /**
     * The listeners are fired when the "+" is clicked.
     */
    public void addCompletionListener(ActionListener al) {
        // Each call adds one more listener; adding the same one twice makes it fire twice.
        addButton.addActionListener(al);
    }
}
