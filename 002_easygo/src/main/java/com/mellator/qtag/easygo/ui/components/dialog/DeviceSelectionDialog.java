package com.mellator.qtag.easygo.ui.components.dialog;

import com.mellator.qtag.easygo.device.ClmDocDevice;
import com.mellator.qtag.easygo.ui.UIConstants;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to select a target device.
 */
public class DeviceSelectionDialog extends JDialog {

    /**
     * Selectable devices shown in the dialog
     */
    private final DefaultComboBoxModel<ClmDocDevice> model = new DefaultComboBoxModel<>();

    /**
     * UI implementation
     */
    private final Ui ui = new Ui(model, new Abort(), new Ok());
    private ClmDocDevice selectedDevice;

    /**
     * Create a new dialog
     * @param owner
     */
    public DeviceSelectionDialog(Frame owner) {
	super(owner);
	setTitle(UIConstants.Resource.getString("select.target.device"));
	setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
	setContentPane(ui);
	setResizable(false);
	pack();
	setLocationRelativeTo(owner);
    }

    /**
     * Show dialog for the given devices; the first one is preselected.
     * Returns the chosen device or null if aborted.
     */
    public ClmDocDevice show(ClmDocDevice[] selection) {
	// Reloads the model on every call so devices from a previous call do not remain.
	model.removeAllElements();
	for (ClmDocDevice s : selection) {
	    model.addElement(s);
	}
	// Throws ArrayIndexOutOfBoundsException when the array is empty; callers must pass at least
	// one device.
	model.setSelectedItem(selection[0]);
	// Cleared before showing so closing the window without a button returns null.
	selectedDevice = null;
	// Blocks here because the dialog is document-modal; the Ok and Abort actions set selectedDevice
	// and hide it.
	setVisible(true);
	return selectedDevice;
    }

    /**
     * UI implementation
     */
    private static class Ui extends JPanel {

	private final JComboBox<ClmDocDevice> selections;
	private final JButton abort;
	private final JButton ok;

	/**
	 * New UI
	 * @param model
	 * @param abort
	 * @param ok
	 */
	public Ui(ComboBoxModel<ClmDocDevice> model, ActionListener abort, ActionListener ok) {
	    super(new MigLayout("insets 20 10 10 10", "[grow][]", "[]15[]"));
	    this.selections = new JComboBox<>(Objects.requireNonNull(model));
	    this.selections.setRenderer(new DeviceRenderer());
	    this.abort = new JButton(UIConstants.Resource.getString("button.abort"));
	    this.abort.addActionListener(Objects.requireNonNull(abort));
	    this.ok = new JButton(UIConstants.Resource.getString("button.ok"));
	    this.ok.addActionListener(Objects.requireNonNull(ok));
	    initLayout();
	}

	private void initLayout() {
	    add(selections, "span 2, w 250!, wrap");
	    add(abort, "align right");
	    add(ok, "align right");
	}
    }

    /**
     * Special renderer for list entries
     */
    private static class DeviceRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	    Component cmp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    // Cast assumes the list only holds devices; a null value would fail in text().
	    ClmDocDevice val = (ClmDocDevice) value;
	    setText(text(val));
	    setToolTipText(tooltip(val));
	    return cmp;
	}

	private String text(ClmDocDevice val) {
	    return val.info().serial();
	}

	private String tooltip(ClmDocDevice val) {
	    return val.root().getAbsolutePath();
	}
    }

    /**
     * Action for abort
     */
    private class Abort implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
	    DeviceSelectionDialog.this.selectedDevice = null;
	    DeviceSelectionDialog.this.setVisible(false);
	}
    }

    /**
     * Action for OK
     */
    private class Ok implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
	    DeviceSelectionDialog.this.selectedDevice = (ClmDocDevice) model.getSelectedItem();
	    DeviceSelectionDialog.this.setVisible(false);
	}
    }
}
