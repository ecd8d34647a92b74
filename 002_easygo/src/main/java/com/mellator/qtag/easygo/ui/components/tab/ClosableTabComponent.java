package com.mellator.qtag.easygo.ui.components.tab;

import com.mellator.qtag.easygo.model.data.EasyGoData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Custom JTabbedPane Component to enable a delete button on its tab.
 */
public class ClosableTabComponent extends JPanel {
    private static final long serialVersionUID = -17474195172759024L;

    /**
     * Tab button component to control whether the button is visible depending
     * on the admin mode
     * 
     * @see EasyGoData#isAdminMode()
     */
    private class TabButton extends JButton implements Observer, ActionListener {
        private static final long serialVersionUID = -4040281721407012150L;
        private EasyGoData easyGoData;
        private final String tabName;

        /**
         * Registers this button as an observer of the model so visibility follows admin mode; the
         * model keeps a reference to every button created, including those of removed tabs.
         */
        public TabButton(EasyGoData easyGoData, String tabName) {
            this.tabName = tabName;
            this.easyGoData = easyGoData;
            this.easyGoData.addObserver(this);

            int size = 17;
            setPreferredSize(new Dimension(size, size));
            setToolTipText(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("button.removetab"));
            // make the button look the same for all Laf's
            setIcon(new ImageIcon(getClass().getResource("/delete.png")));
            // Make it transparent

            setUI(new BasicButtonUI());
            // Initial visibility has to be set here because update is only called on the next
            // model change.
            if (!easyGoData.isAdminMode()) {
                setVisible(false);
            }
            // The empty updateUI below keeps this BasicButtonUI in place when the look and feel
            // changes.
            setContentAreaFilled(false);
            // No need to be focusable
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            // Making nice rollover effect
            // we use the same listener for all buttons
            addMouseListener(buttonMouseListener);
            setRolloverEnabled(true);
            // Close the proper tab by clicking the button
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            // Removes by the name captured at construction, not by the title currently shown in
            // the label.
            easyGoData.removeTab(tabName);
        }

        /**
         * Left empty so a look-and-feel switch cannot replace the UI set in the constructor.
         */
        public void updateUI() {
        }

        public void update(Observable o, Object arg) {
            if (easyGoData.isAdminMode()) {
                setVisible(true);
            } else {
                setVisible(false);
            }
        }
    }

    /**
     * Shared by every tab button; state lives on the event's component, so one instance serves all
     * of them.
     */
    private static final MouseListener buttonMouseListener = new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(true);
            }
        }

        public void mouseExited(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(false);
            }
        }
    };

    /**
     * Creates a custom component tab consisting of a title label and delete
     * button
     * 
     * @param pane
     *            the configuration tab pane
     * @param easyGoData
     *            the model data
     * @param title
     *            the tab title
     */
    public ClosableTabComponent(final JTabbedPane pane, EasyGoData easyGoData, String title) {
        // unset default FlowLayout' gaps
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        // make JLabel read titles from JTabbedPane
        JLabel label = new JLabel() {
            private static final long serialVersionUID = 6811882614470676077L;

            // Reads the title live from the pane, so renaming a tab needs no label update; returns
            // null while this component is not yet (or no longer) installed as a tab component.
            public String getText() {
                int i = pane.indexOfTabComponent(ClosableTabComponent.this);
                if (i != -1) {
                    return pane.getTitleAt(i);
                }
                return null;
            }
        };
        this.add(label);
        // add more space between the label and the button
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        // tab button
        JButton button = new TabButton(easyGoData, title);
        this.add(button);
        // add more space to the top of the component
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

}
