package com.mellator.qtag.easygo.ui.controller;

import com.google.common.base.Strings;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.ui.components.dialog.QueryPasswordDialog;
import com.mellator.qtag.easygo.ui.components.dialog.SetNewPasswordDialog;
import com.mellator.qtag.easygo.util.HashUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Controller to manage password dialogs. This is not only the password entry
 * mask used in query password dialog, it also deals with the user setting a
 * password for the first time.
 * 
 */
public class PasswordController {
    private EasyGoData model;

    private JFrame parent;

    public PasswordController(EasyGoData model, JFrame parent) {
        this.model = model;
        this.parent = parent;
    }

    /**
     * Swaps mode from admin to user and vice versa. Leaving admin mode needs no
     * dialog; entering it opens a dialog for setting a new password if none has
     * been set yet, otherwise a dialog for entering the password.
     */
    public void switchAdminMode() {
        // Leaving admin mode needs no password.
        if (model.isAdminMode()) {
            model.setAdminMode(false);
        } else {
            if (hasNoAdminPassword()) {
                storeNewPassword();
            } else {
                askPassword();
            }
        }
    }
    
    /**
     * @return true if program is in intial state, i.e. noone has set the
     *         admin password
     */
    public boolean hasNoAdminPassword() {
        // The stored value is a hash; null and empty both mean no password has been set.
        return Strings.isNullOrEmpty(model.getAdminPassword());
    }

    /**
     * Creates dialog obtaining password set action and setting administrator
     * mode to true
     */
    void storeNewPassword() {
        SetNewPasswordDialog dialog = new SetNewPasswordDialog(parent);
        dialog.addPasswordSetListener(new PasswordSetListener(dialog));
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /**
     * Creates dialog obtaining password entry action
     */
    void askPassword() {
        QueryPasswordDialog dialog = new QueryPasswordDialog(parent);
        dialog.addPasswordEntryAction(new PasswordEntryListener(dialog));
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /**
     * Listener used for entering a password
     */
    final class PasswordEntryListener implements ActionListener {
        /**
         * Dialog to close if password is correct
         */
        private QueryPasswordDialog dialog;

        /**
         * Creates a new listener with a given dialog
         * 
         * @param dialog
         *            password entry dialog closed upon successful password
         *            entry
         */
        public PasswordEntryListener(QueryPasswordDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String password = dialog.getPassword();
            if (Strings.isNullOrEmpty(password)) {
                dialog.invalidatePasswordField();
                return;
            }

            String correctPassword = model.getAdminPassword();
            // validate password entry
            if (!HashUtility.isStringSameAsHash(password, correctPassword)) {
                dialog.invalidatePasswordField();
            } else {
                // The dialog is closed before admin mode is set, because setting the mode notifies
                // observers, which rebuild the UI.
                dialog.abortDialog();
                model.setAdminMode(true);
            }
        }
    }

    /**
     * Listener used for setting a new password (i.e. entering the same password
     * twice)
     */
    final class PasswordSetListener implements ActionListener {

        /**
         * Dialog to close if password has been entered correctly (i.e. entered
         * twice the same)
         */
        private SetNewPasswordDialog dialog;

        /**
         * Creates a new listener with a given dialog
         * 
         * @param dialog
         *            password setting dialog closed upon successful password
         *            entry
         */
        public PasswordSetListener(SetNewPasswordDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String password = dialog.getPassword();
            if (Strings.isNullOrEmpty(password)) {
                dialog.invalidatePasswordField();
                return;
            }

            String passwordVerification = dialog.getPasswordVerification();
            // validate password entry (entered the same password twice)
            if (!password.equals(passwordVerification)) {
                dialog.invalidatePasswordVerificationField();
            } else {
                dialog.abortDialog();
                // The hash must be stored before admin mode is set, so that observers already see
                // a password.
                model.setAdminPassword(HashUtility.generateHashForString(password));
                model.setAdminMode(true);
            }
        }
    }
}
