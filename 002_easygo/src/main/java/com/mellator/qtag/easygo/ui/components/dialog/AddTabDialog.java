/*
 * Modal dialog that asks the user for a tab name. The caller attaches a completion listener that
 * fires on OK or on Enter. That listener reads getTabName and flags the field with
 * invalidateTabName or validateTabName. This class neither checks the name nor hides itself on OK,
 * so both jobs fall to that listener. Abort runs abortDialog, which clears any error colour and
 * hides the dialog.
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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AddTabDialog extends JDialog {
    private static final long serialVersionUID = 4373152833447476740L;
    private JTextField tabNameTextField;
    private JButton okButton;
    private JButton abortButton;



    public AddTabDialog(final Frame parentFrame)
    {
        super(parentFrame);
        tabNameTextField = new JTextField(32);
        okButton = new JButton(UIConstants.Resource.getString("button.ok"));
        abortButton = new JButton(UIConstants.Resource.getString("button.abort"));
        setTitle(UIConstants.Resource.getString("title.addtab"));
        setResizable(false);
        // Document-modal, so setVisible(true) blocks the caller, and input to the owner frame's
        // document, until the dialog is hidden.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        buildView();
        pack();
        setLocationRelativeTo(parentFrame);
    }
    
    private void buildView(){
        
    	// create center panel
		JPanel centerPanel = new JPanel(new MigLayout("wrap 2, insets 10 10 10 10"));
		centerPanel.add(new JLabel(UIConstants.Resource.getString("label.tabname")));
        centerPanel.add(tabNameTextField);

		// create command panel
        JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(abortButton);
        buttonPanel.add(okButton);
        
        Container container = getContentPane();
        container.add(centerPanel, BorderLayout.CENTER);
        container.add(buttonPanel, BorderLayout.PAGE_END);
        // Pressing Enter in the dialog triggers okButton, so completion listeners fire for Enter
        // as well as for clicks.
        getRootPane().setDefaultButton(okButton);
        
        	abortButton.addActionListener(new ActionListener()
        {
				public void actionPerformed(ActionEvent event)
				{
					abortDialog();
				}
			});
	};
        
    
    /**
     * Add a actionListener to ok button
     * @param al
     */
    public void addCompletionListener(ActionListener al)
    {
    	// Listeners accumulate: each call adds one more, and all of them run on every OK.
    	okButton.addActionListener(al);
    }
    
    public String getTabName()
    {
    	return tabNameTextField.getText();
    }

    public void invalidateTabName()
	{
		ComponentsHelper.setComponentErrorBackground(tabNameTextField);
	}
	
    public void validateTabName()
	{
		ComponentsHelper.setComponentDefaultBackground(tabNameTextField);
	}
	
	/**
	 * Resets the highlight before hiding so a reopened dialog does not show a stale error; the
	 * typed name is kept.
	 */
	public void abortDialog()
	{
		validateTabName();
		this.setVisible(false);
	}
}
