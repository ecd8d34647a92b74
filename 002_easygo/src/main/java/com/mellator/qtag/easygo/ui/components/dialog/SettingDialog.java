/*
 * Shows a modal settings dialog with a report target directory path and a check box for allowing
 * user-string changes. The caller fills it with setReportTarget and setUserstrings and adds
 * listeners for the folder-picker button and the OK button. It reads the values back with
 * getReportTarget and hasUserstrings. Abort only hides the dialog and keeps the edited values, so
 * the caller must set them again before reopening if earlier edits should be discarded.
 */
package com.mellator.qtag.easygo.ui.components.dialog;

import com.mellator.qtag.easygo.ui.UIConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SettingDialog extends JDialog
{
	private static final long	serialVersionUID	= 7456351524771534973L;

	private JTextField		reportsTargetDirectoryTextField;
	private JButton			reportsTargetDirectoryFilePicker;
	private JButton			okButton;
	private JButton			abortButton;
	private JCheckBox		changeUserStringCheckBox;

	public SettingDialog(JFrame parentFrame)
	{
		super(parentFrame);
		this.reportsTargetDirectoryTextField = new JTextField(32);
		// The icon is looked up at the classpath root, so the image has to be packaged at the top
		// level of the resources.
		this.reportsTargetDirectoryFilePicker = new JButton(new ImageIcon(getClass().getResource("/open_file.png")));
		this.okButton = new JButton(UIConstants.Resource.getString("button.ok"));
		this.abortButton = new JButton(UIConstants.Resource.getString("button.abort"));
		this.changeUserStringCheckBox = new JCheckBox();

		setTitle(UIConstants.Resource.getString("title.globalConfiguration"));
		this.setResizable(false);
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.buildComponent();
		this.pack();
		this.setLocationRelativeTo(parentFrame);
	}

	private void buildComponent()
	{
		Container container = getContentPane();

		// wrap 3 gives three cells per row: label, path field and picker button on the first row;
		// label and check box on the second.
		JPanel contentPanel = new JPanel(new MigLayout("wrap 3, insets 20 10 10 10"));
		contentPanel.add(new JLabel(UIConstants.Resource.getString("label.backupDirectory")));
		contentPanel.add(this.reportsTargetDirectoryTextField);
		contentPanel.add(this.reportsTargetDirectoryFilePicker);

		contentPanel.add(new JLabel(UIConstants.Resource.getString("label.changeUserstring")));
		contentPanel.add(this.changeUserStringCheckBox);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(this.abortButton);
		buttonPanel.add(this.okButton);

		container.add(contentPanel, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.PAGE_END);

		this.abortButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				SettingDialog.this.abortDialog();
			}
		});
	}

	public void setUserstrings(boolean allow)
	{
		// Only sets the check box state; nothing is stored until the caller reads it back with
		// hasUserstrings.
		this.changeUserStringCheckBox.setSelected(allow);
	}

	public boolean hasUserstrings()
	{
		return this.changeUserStringCheckBox.isSelected();
	}

	public void setReportTarget(String absolutePath)
	{
		this.reportsTargetDirectoryTextField.setText(absolutePath);
	}

	public String getReportTarget()
	{
		// Returns the text as typed, so it may be empty or not an existing directory; the dialog
		// does no checking.
		return this.reportsTargetDirectoryTextField.getText();
	}

	public void addCompletionListener(ActionListener al)
	{
		// The dialog does not hide itself on OK, so the listener added here has to call
		// abortDialog or setVisible(false) to close it.
		this.okButton.addActionListener(al);
	}

	public void addReportTargetListener(ActionListener al)
	{
		// The picker button does nothing until a listener is added here; otherwise the path
		// changes only by typing or through setReportTarget.
		this.reportsTargetDirectoryFilePicker.addActionListener(al);
	}

	/**
	 * Hides only; the text field and check box keep whatever was entered.
	 */
	public void abortDialog()
	{
		setVisible(false);
	}

}
