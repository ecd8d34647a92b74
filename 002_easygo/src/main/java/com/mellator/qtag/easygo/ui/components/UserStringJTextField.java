package com.mellator.qtag.easygo.ui.components;

import com.mellator.qtag.easygo.ui.UIConstants;

import javax.swing.JTextField;

/**
 * Text field for one of the user strings written into the configuration file.
 */
public class UserStringJTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public UserStringJTextField() {
        // The argument is a column count that sets the preferred width; it does not limit what can
        // be typed.
        super(UIConstants.DEFAULT_TEXTFIELD_SIZE);
    }
}
