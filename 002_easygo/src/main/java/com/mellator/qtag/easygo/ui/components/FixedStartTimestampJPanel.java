/*
 * Lets the user turn on a fixed start timestamp, picking its date in a calendar panel and its hour
 * and minute in a spinner. Both pickers write into one shared GregorianCalendar. The spinner sets
 * only hour and minute, and the date panel sets only year, month and day. The checkbox shows or
 * hides the pickers and records whether the feature is on. Callers read the result through
 * getFixedStartTimestamp, which first re-reads the date panel so the returned calendar matches
 * what is displayed.
 */
package com.mellator.qtag.easygo.ui.components;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;
import net.sourceforge.jdatepicker.impl.JDatePanelImpl;
import net.sourceforge.jdatepicker.impl.UtilCalendarModel;

public class FixedStartTimestampJPanel extends JPanel implements ActionListener, ItemListener, ChangeListener {

    private static final long serialVersionUID = 1L;

    private JCheckBox jEnableFixedStartCheckBox;

    private JLabel jDateLabel;
    private JLabel jTimeLabel;
    private JDatePanelImpl jDatePanelImpl;
    private JSpinner jTimeSpinner;

    /**
     * Starts at the current time and holds the chosen timestamp; callers receive this same object.
     */
    private GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();

    private boolean timestampPickerEnabled = false;

    private UtilCalendarModel utilCalendarModel;


    /**
     * A predefined timestamp is adopted and the feature preselected only if it lies in the future;
     * a null or past value keeps the current time and leaves the feature off.
     */
    public FixedStartTimestampJPanel(GregorianCalendar preDefinedTimestamp) {
        if (preDefinedTimestamp != null && preDefinedTimestamp.after(Calendar.getInstance())) {
            calendar.setTime(preDefinedTimestamp.getTime());
            timestampPickerEnabled = true;
        }

        // FIXED START TIMESTAMP TOGGLE
        jEnableFixedStartCheckBox = new JCheckBox(ResourceBundle.getBundle("i18n", Locale.getDefault())
            .getString("label.enableFixedStartTimestamp"), timestampPickerEnabled);
        jEnableFixedStartCheckBox.addItemListener(this);


        // DATE PICKER
        jDateLabel = new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.date"));
        utilCalendarModel = new UtilCalendarModel(calendar);
        jDatePanelImpl = new JDatePanelImpl(utilCalendarModel);
        jDatePanelImpl.addActionListener(this);


        // TIME SELECTION
        jTimeLabel = new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.time"));
        jTimeSpinner = new JSpinner(new SpinnerDateModel());
        jTimeSpinner.getModel().addChangeListener(this);
        JSpinner.DateEditor timeEditor = new JSpinner.DateEditor(jTimeSpinner, "HH:mm");
        jTimeSpinner.setEditor(timeEditor);
        // The change listener is already registered, so this call can trigger stateChanged, which
        // writes the same hour and minute back into calendar.
        jTimeSpinner.setValue(calendar.getTime());


        // BUILD VIEW
        buildView();
    }


    private void buildView() {
        setLayout(new MigLayout("wrap 2, insets 10 10 10 10", "", "[top][top]"));

        add(jEnableFixedStartCheckBox, "span 2, align center");

        add(jDateLabel);
        add(jTimeLabel, "gapleft 10");

        add(jDatePanelImpl);
        add(jTimeSpinner, "gapleft 10");

        // Applies the initial state once all components are added, so the pickers start hidden
        // when the feature is off.
        setEnabledFixedStart(timestampPickerEnabled);

        setBorder(new LineBorder(Color.GRAY));
    }


    /**
     * Shows or hides both pickers and their labels. Switching on while the calendar lies in the
     * past resets it to now, so an enabled timestamp never starts behind the clock.
     */
    private void setEnabledFixedStart(boolean enabled) {
        jTimeSpinner.setVisible(enabled);
        jDatePanelImpl.setVisible(enabled);

        jDateLabel.setVisible(enabled);
        jTimeLabel.setVisible(enabled);

        // move a timestamp in the past to the current time
        if (enabled && calendar.before(Calendar.getInstance())) {
            calendar.setTime(Calendar.getInstance().getTime());
        }

        timestampPickerEnabled = enabled;
    }


    /**
     * Returns the shared calendar itself, so any change a caller makes to it also changes this
     * panel's value.
     */
    public Calendar getFixedStartTimestamp() {
        updateCalendarFromDatePicker();
        return calendar;
    }

    public boolean isFixedStartTimestampEnabled() {
        return timestampPickerEnabled;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jDatePanelImpl) {
            updateCalendarFromDatePicker();
        }
    }


    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == jEnableFixedStartCheckBox) {
            setEnabledFixedStart(jEnableFixedStartCheckBox.isSelected());
        }
    }


    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == jTimeSpinner.getModel()) {
            // read the time selected in the spinner
            Calendar newTime = Calendar.getInstance();
            newTime.setTime((Date) jTimeSpinner.getValue());

            // set the hours and minutes to the calendar
            calendar.set(Calendar.HOUR_OF_DAY, newTime.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, newTime.get(Calendar.MINUTE));
        }
    }


    private void updateCalendarFromDatePicker() {
        // calendar - Don't touch the hours here!
        int date = jDatePanelImpl.getModel().getDay();
        int month = jDatePanelImpl.getModel().getMonth();
        int year = jDatePanelImpl.getModel().getYear();
        calendar.set(year, month, date);
    }

}
