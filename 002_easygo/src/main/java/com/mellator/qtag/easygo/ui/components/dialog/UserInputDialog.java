/*
 * Edits the user-string, time-zone and fixed-start-date entries of a Configuration and writes them
 * to the TagDrive after making a backup. Construction first copies the current values from the
 * configuration into the fields (initComponents) and then lays them out (buildView). OK gathers
 * the five values into a new map and stores it in the same Configuration object. It passes that
 * object with the FileSystemData to EasyGoWriter, shows the result and hides the dialog. The
 * caller's configuration is therefore changed in place, while abort and the local-time-zone button
 * affect only the dialog.
 */
package com.mellator.qtag.easygo.ui.components.dialog;

import com.google.common.collect.Maps;
import com.mellator.qtag.easygo.model.ConfigurationExecutionResult;
import com.mellator.qtag.easygo.model.data.Configuration;
import com.mellator.qtag.easygo.model.data.FileSystemData;
import com.mellator.qtag.easygo.model.data.UnhashedKeys;
import com.mellator.qtag.easygo.model.reader.ConfigurationReader;
import com.mellator.qtag.easygo.model.writer.EasyGoWriter;
import com.mellator.qtag.easygo.model.writer.backup.FileBackUpWriter;
import com.mellator.qtag.easygo.model.writer.backup.IBackUpWriter;
import com.mellator.qtag.easygo.model.writer.configuration.IConfigWriter;
import com.mellator.qtag.easygo.model.writer.configuration.ModifiedConfigFileWriter;
import com.mellator.qtag.easygo.ui.components.FixedStartTimestampJPanel;
import com.mellator.qtag.easygo.ui.components.TimezoneJSpinner;
import com.mellator.qtag.easygo.ui.components.UserStringJTextField;
import com.mellator.qtag.easygo.ui.util.UIHelper;
import com.mellator.qtag.easygo.util.ApplicationProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A form-based, modal dialog for user input which is flushed to the TagDrive.
 */

public class UserInputDialog extends JDialog
{
	private static final long				serialVersionUID		= 6043829605654196062L;

	// components
	private UserStringJTextField			userStringOneField;
	private UserStringJTextField			userStringTwoField;
	private UserStringJTextField			userStringThreeField;
	private FixedStartTimestampJPanel		fixedStartTimestampPicker;
	private TimezoneJSpinner				timeZoneSpinner;
	private JButton 						setLocalTimezoneButton;
	private JButton							okButton;
	private JButton							abortButton;

	private Configuration					configuration;
	private final FileSystemData			fileSystemData;
	/**
	 * These two writers are declared before easyGoWriter because field initialisers run top to
	 * bottom and easyGoWriter is built from both of them.
	 */
	private final IBackUpWriter				backupWriter			= new FileBackUpWriter(ApplicationProperties.getReportsFilenameExtensions());
	private final IConfigWriter				configWriter			= new ModifiedConfigFileWriter();
	private final EasyGoWriter				easyGoWriter			= new EasyGoWriter(backupWriter, configWriter);

	/**
	 * Full constructor, requires configuration and fileSystemData.
	 */
	public UserInputDialog(Configuration configuration, FileSystemData fileSystemData, Frame parentFrame)
	{
		super(parentFrame);

		this.configuration = configuration;
		this.fileSystemData = fileSystemData;

		this.setTitle(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("title.userstring"));

		this.setResizable(false);
		this.setLocationRelativeTo(parentFrame);
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

		// initComponents has to run before buildView, which adds the components it creates.
		this.initComponents();
		this.buildView();
		this.pack();
	}

	/**
	 * Initializes the components of this dialog.
	 */
	private void initComponents()
	{
		GregorianCalendar calendarFixedStart = new GregorianCalendar();

		this.setLocalTimezoneButton = new JButton(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("button.setLocalTimezone"));
		this.setLocalTimezoneButton.addActionListener(new SetLocalTzButtonActionListener());

		this.userStringOneField = new UserStringJTextField();
		// Each user-string field starts from the value stored under its key in the configuration.
		this.userStringOneField.setText(this.configuration.getConfigValues().get(UnhashedKeys.USERSTRING_ONE));
		this.userStringTwoField = new UserStringJTextField();
		this.userStringTwoField.setText(this.configuration.getConfigValues().get(UnhashedKeys.USERSTRING_TWO));
		this.userStringThreeField = new UserStringJTextField();
		this.userStringThreeField.setText(this.configuration.getConfigValues().get(UnhashedKeys.USERSTRING_THREE));

		this.timeZoneSpinner = new TimezoneJSpinner();
		// The stored time-zone text is parsed by ConfigurationReader before becoming the spinner
		// value; on OK it is turned back into text with ModifiedConfigFileWriter.formatTimeZone.
		this.timeZoneSpinner.setValue(ConfigurationReader.parseTimeZone(this.configuration.getConfigValues().get(UnhashedKeys.TIMEZONE)));

		// The calendar starts at the current time and is then set to the stored fixed start
		// timestamp, which becomes the picker's initial value.
		calendarFixedStart.setTime(ConfigurationReader.parseFixedStartTimestamp(this.configuration.getConfigValues().get(UnhashedKeys.FIXEDSTARTDATE)));
		this.fixedStartTimestampPicker = new FixedStartTimestampJPanel(calendarFixedStart);

		this.okButton = new JButton(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("button.ok"));
		this.okButton.addActionListener(new OKButtonActionListener());

		this.abortButton = new JButton(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("button.abort"));
		this.abortButton.addActionListener(new AbortButtonActionListener());
	}

	/**
	 * Builds the view of this dialog, including lay outing.
	 */
	private void buildView()
	{
		Container c = this.getContentPane();

		// wrap 2 puts one label and its control on each row.
		JPanel centerPanel = new JPanel(new MigLayout("wrap 2, insets 10 10 10 10", "", "[center][center]"));

		centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.userstringone")));
		centerPanel.add(this.userStringOneField);
		centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.userstringtwo")));
		centerPanel.add(this.userStringTwoField);
		centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.userstringthree")));
		centerPanel.add(this.userStringThreeField);
		centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.timezone")));
		// split 3 places the spinner, the GMT label and the local-time-zone button together in the
		// single control cell of the time-zone row.
		centerPanel.add(this.timeZoneSpinner, "split 3");
		centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.gmt")), "align left");
		centerPanel.add(this.setLocalTimezoneButton);
		centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault()).getString("label.fixedstartdate")));
		centerPanel.add(this.fixedStartTimestampPicker);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(this.abortButton);
		buttonPanel.add(this.okButton);

		c.add(centerPanel, BorderLayout.CENTER);
		c.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Closes this dialog.
	 */
	private void abortDialog()
	{
		// Hides without resetting; the fields were filled from the configuration only once, so
		// reopening this instance shows the last entered values.
		this.setVisible(false);
	}

	/**
	 * ActionListener for confirming the dialog.
	 * 
	 */
	private class OKButtonActionListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			copyConfigurationAndMakeBackup();

		}
	}

	/**
	 * Called to update the current configuration with the user input, makes a backup and flushes to TagDrive.
	 */
	private void copyConfigurationAndMakeBackup()
	{
		// The map always holds all five keys, whether or not the user changed them.
		Map<UnhashedKeys, String> unhashedKeys = Maps.newHashMap();
		unhashedKeys.put(UnhashedKeys.USERSTRING_ONE, this.userStringOneField.getText());
		unhashedKeys.put(UnhashedKeys.USERSTRING_TWO, this.userStringTwoField.getText());
		unhashedKeys.put(UnhashedKeys.USERSTRING_THREE, this.userStringThreeField.getText());

		unhashedKeys.put(UnhashedKeys.TIMEZONE, ModifiedConfigFileWriter.formatTimeZone(this.timeZoneSpinner.getValue()));
		// When the picker's fixed start is switched off, Configuration.DISABLED_TIMESTAMP is
		// stored in place of a formatted date.
		if (this.fixedStartTimestampPicker.isFixedStartTimestampEnabled())
		{

			unhashedKeys.put(UnhashedKeys.FIXEDSTARTDATE, ModifiedConfigFileWriter.formatFixedStartTimestamp(this.fixedStartTimestampPicker.getFixedStartTimestamp()
					.getTime()));
		}
		else
		{
			unhashedKeys.put(UnhashedKeys.FIXEDSTARTDATE, Configuration.DISABLED_TIMESTAMP);
		}

		// The configuration is updated before the write, so the caller's Configuration object
		// keeps the new values even if the write reports a failure.
		this.configuration.setConfigValues(unhashedKeys);

		// The writer gets the configuration and the file-system data; its result is shown to the
		// user before the dialog hides.
		ConfigurationExecutionResult result = this.easyGoWriter.makeBackUpAndCopyConfigToTagDrive(configuration, fileSystemData);
		UIHelper.showIOResult(result);

		// The dialog hides after every OK, whatever the result.
		abortDialog();

	}
	
	/**
	 * Sets the timezone on the one from the system and updates the normalized selection on the spinner.
	 */
	private void setLocalTimezone()
	{
		// getOffset at the current instant includes any daylight-saving shift in effect, so the
		// value can change over the year.
		int milliseconds = Calendar.getInstance().getTimeZone().getOffset(Calendar.getInstance().getTimeInMillis());
		// The offset in milliseconds is cut to whole minutes and divided by 60.0 to keep half
		// hours: 5,400,000 ms gives 90 minutes and 1.5, and 19,800,000 ms gives 330 minutes and
		// 5.5.
		this.timeZoneSpinner.setValue(TimeUnit.MILLISECONDS.toMinutes(milliseconds) / 60.0);
	}

	/**
	 * ActionListener for setting the local timezone.
	 * 
	 */
	private class SetLocalTzButtonActionListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			setLocalTimezone();
			
		}	
	}

	/**
	 * ActionListener for abort the dialog.
	 * 
	 */
	private class AbortButtonActionListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			abortDialog();

		}
	}

}
