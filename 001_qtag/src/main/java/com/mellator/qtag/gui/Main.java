/*
 * Starts the verification GUI: the system look and feel is set once at class load, and
 * MainController is run on the Swing event thread with an optional file to open first.
 */
package com.mellator.qtag.gui;

import com.mellator.qtag.gui.ui.MainController;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * GUI tool to verify QTag signatures of log files and reports.
 */
public class Main {

    private final static Log log = LogFactory.getLog(Main.class);

    static {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            // Setting the look and feel is best effort; on failure the Swing default is kept and
            // startup goes on.
            log.warn("unable to set native look and feel: " + ex);
        }
    }

    public static void main(String... args) {
        MainController mainController = new MainController();

        // Only a single argument is taken as the initial file; any other count starts with nothing
        // preselected.
        if (args.length == 1) {
            mainController.setInitialFile(new File(args[0]));
        }

        SwingUtilities.invokeLater(mainController);
    }

}
