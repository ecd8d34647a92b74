/*
 * Modal dialog that asks for a password. Callers register an action with addPasswordEntryAction,
 * which fires on Enter in the field or on OK. The action can read getPassword and flag a wrong
 * entry with invalidatePasswordField. Hiding on success is left to the caller, while Abort runs
 * abortDialog to reset and hide the dialog.
 */
package com.mellator.qtag.easygo.ui.components.dialog;

import com.mellator.qtag.easygo.ui.ComponentsHelper;
import com.mellator.qtag.easygo.ui.UIConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class QueryPasswordDialog extends JDialog
{
	private static final long serialVersionUID = -2260117788445594555L;
	private final JPasswordField passwordField;

	private final JButton okButton;

	private final JButton abortButton;

	public QueryPasswordDialog(final Frame parentFrame)
	{
		super(parentFrame);
		passwordField = new JPasswordField(32);
		okButton = new JButton(UIConstants.Resource.getString("button.ok"));
		abortButton = new JButton(UIConstants.Resource.getString("button.abort"));

		setTitle(UIConstants.Resource.getString("title.password"));

		setResizable(false);
		// Document-modal: setVisible(true) blocks the caller until the dialog is hidden.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		buildComponents();
		pack();
		setLocationRelativeTo(parentFrame);
	}

	private void buildComponents()
	{

		Container container = getContentPane();

		// The second column fills the remaining width, so the field stretches with the panel.
		JPanel centerPanel = new JPanel(new MigLayout("wrap 2, insets 20 10 10 10", "[][fill]"));
		centerPanel.add(new JLabel(UIConstants.Resource.getString("label.password")));
		centerPanel.add(passwordField);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(abortButton);
		buttonPanel.add(okButton);

		container.add(centerPanel, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.PAGE_END);

		abortButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				abortDialog();
			}
		});
	}

	public void addPasswordEntryAction(ActionListener al)
	{
		// Registered on both sources, so the same listener runs once per Enter and once per OK
		// click.
		passwordField.addActionListener(al);
		okButton.addActionListener(al);
	}

	public String getPassword()
	{
		// Builds a new String from the char array on each call; an empty field gives an empty
		// string.
		return new String(passwordField.getPassword());
	}

	public void invalidatePasswordField()
	{
		ComponentsHelper.setComponentErrorBackground(passwordField);
	}

	public void abortDialog()
	{
		// Clears the error colour and the entered text so the next showing starts blank.
		ComponentsHelper.setComponentDefaultBackground(passwordField);
		passwordField.setText("");
		this.setVisible(false);
	}
}
