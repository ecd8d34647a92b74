/*
 * Spinner for a UTC offset in hours, from -12 to 14 in steps of 0.25, whose value is snapped back
 * to a quarter hour whenever it changes.
 */
package com.mellator.qtag.easygo.ui.components;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimezoneJSpinner extends JSpinner implements ChangeListener {

    private static final long serialVersionUID = 1L;

    private static final int timezoneMax = 14;

    private static final int timezoneMin = -12;

    private static final double timezoneStep = 0.25;

    public TimezoneJSpinner() {
        super(new SpinnerNumberModel(0.0, timezoneMin, timezoneMax, timezoneStep));
        addChangeListener(this);
        JComponent editor = getEditor();
        JFormattedTextField tf = ((DefaultEditor) editor).getTextField();
        // Six columns fit the widest values, such as -11.75.
        tf.setColumns(6);
    }

    @Override
    public Double getValue() {
        return (Double) super.getValue();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == this) {
            // Rounds to the nearest quarter: 5.3 gives 21.2 quarters, which rounds to 21, so the
            // value becomes 5.25. Setting the value refires this listener only if it changed, and
            // the second pass changes nothing, so it stops.
            setValue(Math.round(getValue() * 4) / 4.0);
        }
    }
}
