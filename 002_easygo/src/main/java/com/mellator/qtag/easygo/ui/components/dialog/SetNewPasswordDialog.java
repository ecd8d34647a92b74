/*
 * Shows a modal dialog with two password fields, one for a new password and one to repeat it, and
 * leaves all checking to the caller. The caller adds one listener with addPasswordSetListener and
 * reads both values with getPassword and getPasswordVerification. It flags a failed check with one
 * of the two invalidate methods. abortDialog resets the colours, clears both fields and hides the
 * dialog, so the same instance opens empty next time.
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

public class SetNewPasswordDialog extends JDialog
{
	private static final long		serialVersionUID	= 8228725466375200975L;
	private final JPasswordField	passwordField1		= new JPasswordField(32);
	private final JPasswordField	passwordField2		= new JPasswordField(32);

	private final JButton			okButton			= new JButton(UIConstants.Resource.getString("button.ok"));
	private final JButton			abortButton			= new JButton(UIConstants.Resource.getString("button.abort"));

	public SetNewPasswordDialog(Frame parentFrame)
	{
		super(parentFrame);
		this.setTitle(UIConstants.Resource.getString("title.passwordNew"));
		this.setResizable(false);
		// DOCUMENT_MODAL blocks input to the parent frame's window tree while the dialog is
		// visible, so a caller's setVisible(true) returns only after the dialog is hidden.
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.buildComponents();
		// pack runs after buildComponents so the size is taken from the components just added.
		this.pack();
		this.setLocationRelativeTo(parentFrame);
	}

	private void buildComponents()
	{
		Container c = this.getContentPane();

		JPanel centerPanel = new JPanel(new MigLayout("wrap 2, insets 20 10 10 10", "[][fill]"));
		centerPanel.add(new JLabel(UIConstants.Resource.getString("label.passwordNew")));
		centerPanel.add(this.passwordField1);
		centerPanel.add(new JLabel(UIConstants.Resource.getString("label.passwordRepeat")));
		centerPanel.add(this.passwordField2);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(this.abortButton);
		buttonPanel.add(this.okButton);

		c.add(centerPanel, BorderLayout.CENTER);
		c.add(buttonPanel, BorderLayout.PAGE_END);

		// Only abort has a handler of its own; the OK path does nothing until
		// addPasswordSetListener is called, so closing on success is up to that listener.
		this.abortButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				SetNewPasswordDialog.this.abortDialog();
			}
		});
	}

	/**
	 * The same listener goes on both fields and the OK button, so Enter in either field acts like
	 * clicking OK; calling this twice makes the listener run twice per event.
	 */
	public void addPasswordSetListener(ActionListener al)
	{
		this.passwordField1.addActionListener(al);
		this.passwordField2.addActionListener(al);
		this.okButton.addActionListener(al);
	}

	public String getPassword()
	{
		// A new String is built from the field's char array on each call; an empty field gives "".
		return new String(this.passwordField1.getPassword());
	}

	public String getPasswordVerification()
	{
		return new String(this.passwordField2.getPassword());
	}

	/**
	 * Marks only the repeat field and resets the first, so switching between the two invalidate
	 * methods leaves exactly one field marked.
	 */
	public void invalidatePasswordVerificationField()
	{
		ComponentsHelper.setComponentDefaultBackground(this.passwordField1);
		ComponentsHelper.setComponentErrorBackground(this.passwordField2);
	}

	public void invalidatePasswordField()
	{
		ComponentsHelper.setComponentErrorBackground(this.passwordField1);
		ComponentsHelper.setComponentDefaultBackground(this.passwordField2);
	}

	public void abortDialog()
	{
		ComponentsHelper.setComponentDefaultBackground(this.passwordField1);
		ComponentsHelper.setComponentDefaultBackground(this.passwordField2);
		// The fields are final and reused for every showing, so clearing them here keeps an
		// aborted entry from reappearing.
		this.passwordField1.setText("");
		this.passwordField2.setText("");

		this.setVisible(false);
	}

}
