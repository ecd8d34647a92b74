package com.mellator.qtag.easygo.ui.controller;

import com.google.common.base.Strings;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.ui.components.dialog.AddTabDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Controller for managing a dialog for adding a new tab. This class should only
 * be used in admin mode!
 */
public class AddTabController {

    private EasyGoData model;

    private Frame parent;

    public AddTabController(EasyGoData model, Frame parent) {
        this.model = model;
        this.parent = parent;
    }

    /**
     * Creates a new dialog and displays it
     */
    public void openDialog() {
        AddTabDialog dialog = new AddTabDialog(parent);
        dialog.addCompletionListener(new CompletionListener(dialog));
        dialog.setVisible(true);
    }

    /**
     * Listener used for the adding a new tab and storing configuration
     */
    final class CompletionListener implements ActionListener {

        /**
         * Dialog to close if necessary
         */
        private AddTabDialog dialog;

        /**
         * Creates a new listener with a given dialog
         * 
         * @param dialog
         *            completion listener associated with the dialog
         */
        public CompletionListener(AddTabDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            String tabName = dialog.getTabName();
            // An empty name is rejected before reaching the model.
            if (Strings.isNullOrEmpty(tabName)) {
                dialog.invalidateTabName();
                return;
            }
            dialog.validateTabName();

            // The model returns false when it does not accept the name, for example when it is a
            // duplicate; the dialog then stays open with the field marked invalid.
            if (model.addNewTab(tabName)) {
                dialog.abortDialog();
            } else {
                dialog.invalidateTabName();
            }

        }
    }
}
