/*
 * Modal editor for one button configuration of a tab: a config file path, a display name, a colour
 * and a remove action. setConfigurationUI loads an existing configuration and records which tab
 * and slot it belongs to. OK validates the name and file fields, builds a new ButtonConfiguration
 * from the widgets and stores it in the EasyGoData model under that tab and slot; the remove
 * button deletes that slot instead. Invalid fields are coloured through ComponentsHelper, and the
 * dialog stays open until a save succeeds, a delete runs or Abort is pressed.
 */
package com.mellator.qtag.easygo.ui.components.dialog;

import com.google.common.base.Strings;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.model.data.ButtonConfiguration;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.ui.ComponentsHelper;
import com.mellator.qtag.easygo.ui.DocumentSizeFilter;
import com.mellator.qtag.easygo.ui.UIConstants;
import com.mellator.qtag.easygo.ui.util.UIHelper;
import com.mellator.qtag.easygo.util.ApplicationProperties;
import com.mellator.qtag.easygo.util.FileUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ButtonConfigurationDialog extends JDialog {
    private static final long serialVersionUID = -6056950615198044369L;
    private JTextField nameField;
    private JTextField configFileField;
    private JButton configFilePicker;
    private JButton removeButton;
    private JTextField colorPicker;
    private JButton okButton;
    private JButton abortButton;
    private ILoadDialog openFileDialog;
	private EasyGoData model;
	/**
	 * Slot index and tab name are set by setConfigurationUI, and save and delete address the model
	 * with them, so setConfigurationUI must run before the dialog is shown.
	 */
	private int configurationNumber;
	private String tabName;
	/**
	 * Last path seen by checkConfigFileField, even an invalid one; it is used as the preset for
	 * the next file chooser.
	 */
	private File lastOpenedUserConfigFile;
    
    
    public ButtonConfigurationDialog(EasyGoData model, final JFrame parentFrame)
    {
        super(parentFrame);
    	setTitle(UIConstants.Resource.getString("title.buttonConfiguration"));
    	this.model = model;
        setResizable(false);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        // Widgets must exist before buildView adds them to panels, hence this order.
        initComponents(parentFrame);
        buildView();
        pack();
        setLocationRelativeTo(parentFrame);
    }
    
    public void setConfigurationUI(ButtonConfiguration buttonConfiguration, int configurationNumber, String tabName)
    {
        boolean configFileFieldValid = true;
    	nameField.setText(buttonConfiguration.getConfigName());
    	configFileField.setText(buttonConfiguration.getConfigFileAsString());
    	colorPicker.setBackground(buttonConfiguration.getColor());
    	this.configurationNumber = configurationNumber;
    	this.tabName = tabName;
        // An empty path counts as valid here, so a blank new configuration is not shown in error;
        // checkConfigFileField rejects an empty path on save. For example, a path that is set but
        // whose file no longer exists gives the error background.
        if (buttonConfiguration.getConfigFileAsString().isEmpty() || buttonConfiguration.configFileExists())	{
    		configFileFieldValid = true;
    	} else {
    		configFileFieldValid = false;
    	}        
        ComponentsHelper.updateComponentBackground(configFileField, configFileFieldValid);
    }
    
    private void initComponents(final JFrame parentFrame)
	{
    	nameField = createNameField();
    	configFileField = createConfigFileField();
    	colorPicker = createColorPicker();
    	colorPicker.addMouseListener(new ColorPickerMouseAdapter());
		configFilePicker = createConfigFilePicker();
		configFilePicker.addActionListener(new ConfigFilePickerActionListener());
		removeButton = createRemoveButton();
		removeButton.addActionListener(new RemoveButtonActionListener());
		okButton = new JButton(ResourceBundle.getBundle("i18n", Locale.getDefault())
				.getString("button.ok"));
		okButton.addActionListener(new OKButtonActionListener());
		abortButton = new JButton(ResourceBundle.getBundle("i18n", Locale.getDefault())
				.getString("button.abort"));
        abortButton.addActionListener(new AbortButtonActionListener());
        
        final String title = UIConstants.Resource.getString("file.open.title");
        // One extension is read from the application properties, with .qrcfg as the default;
        // directory selection is off for both implementations.
        final String extensions = ApplicationProperties.getAppProperty("file.config.ext", ".qrcfg");
        // Native FileDialog on macOS and JFileChooser elsewhere; both are used only through
        // ILoadDialog.
        if(UIHelper.isMac()){
        	openFileDialog = new MacLoadDialog(parentFrame, title, false, extensions);
        } else {
        	openFileDialog = new GeneralLoadDialog(parentFrame, title, false, extensions);
        }
	}
    
    private void buildView(){
    	
    	// create center panel
        Container container = getContentPane();
        // Three columns hold the file label, the path field and the picker button. The name spans
        // the last two columns, and the colour and remove rows use an explicit wrap because they
        // fill only two cells.
        JPanel centerPanel = new JPanel(new MigLayout("wrap 3, insets 10 10 10 10", "[][][]"));
        centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault())
				.getString("label.buttonConfig.configFile")));
        centerPanel.add(configFileField);
        centerPanel.add(configFilePicker);
        centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault())
				.getString("label.buttonConfig.configName")));
        centerPanel.add(nameField, "span 2");
        centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault())
				.getString("label.buttonConfig.configColor")));
        centerPanel.add(colorPicker, "width 30:30:30, wrap");
        centerPanel.add(new JLabel(ResourceBundle.getBundle("i18n", Locale.getDefault())
				.getString("label.buttonConfig.removeConfig")));
        centerPanel.add(removeButton, "width 30:30:30, wrap");

		// create command panel
        JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(abortButton);
        buttonPanel.add(okButton);
        
        container.add(centerPanel, BorderLayout.CENTER);
        container.add(buttonPanel, BorderLayout.PAGE_END);
    }

	private JButton createRemoveButton() {
		return new JButton(new ImageIcon(
				getClass().getResource("/delete.png")));
	}

	private JButton createConfigFilePicker() {
		return new JButton(new ImageIcon(
				getClass().getResource("/open_file.png")));
	}

	private JTextField createConfigFileField() {
		return new JTextField(32);
	}

	private JTextField createNameField() {
		JTextField name = new JTextField(32);
        // The cast relies on JTextField creating a PlainDocument by default; the filter is
        // attached to that document with a size of 80.
        PlainDocument doc = (PlainDocument) name.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(80));
		return name;
	}

	/**
	 * Non-editable one-column field used as a colour swatch: its background is the chosen colour,
	 * and saveConfiguration reads it back from there.
	 */
	private JTextField createColorPicker() {
		JTextField colorPicker = new JTextField(1);
		colorPicker.setEditable(false);
		colorPicker.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		colorPicker.setBackground(ButtonConfiguration.DEFAULT_CONFIG_COLOR);
		return colorPicker;
	}
	
    private void saveConfiguration() throws ConfigFileException{
    	// If either check fails, nothing is stored and the dialog stays open with the failing
    	// field coloured.
    	if(checkConfiguration()){  		
        	ButtonConfiguration buttonConfiguration = new ButtonConfiguration();
        	buttonConfiguration.setConfigName(nameField.getText());
        	buttonConfiguration.setConfigFile(configFileField.getText());
        	buttonConfiguration.setColor(colorPicker.getBackground());        
			// A fresh ButtonConfiguration replaces whatever the slot held. If this throws
			// ConfigFileException, the following lines are skipped and the OK handler shows a
			// warning.
			model.set1ClickConfig(tabName, configurationNumber, buttonConfiguration);	
	    	// Reloads the widgets from the saved object before hiding, which also recolours the
	    	// file field.
	    	setConfigurationUI(buttonConfiguration, configurationNumber, tabName);
	    	abortDialog();
        }
    }
    
    private void deleteConfiguration(){
    	// Removes the slot straight away, without a confirmation step.
    	model.removeButtonConfig(tabName, configurationNumber);
		abortDialog();
    }
    
    private boolean checkConfiguration(){
    	// Short-circuits: when the name is empty, the file field is neither checked nor
    	// recoloured.
    	return checkConfigNameField() && checkConfigFileField();    	
    }

    private boolean checkConfigNameField(){
        boolean nameFieldValid = true;
        if(Strings.isNullOrEmpty(nameField.getText())){
        	nameFieldValid = false;
        }
        ComponentsHelper.updateComponentBackground(nameField, nameFieldValid);
        return nameFieldValid;
    }
    
    private boolean checkConfigFileField(){
    	boolean configFileFieldValid = true;
        if(Strings.isNullOrEmpty(configFileField.getText())){
        	configFileFieldValid = false;
        } else {
        	File file = new File(configFileField.getText());
        	// The path is invalid when FileUtility reports the name as too long or the file does
        	// not exist. The too-long test comes first, so exists() is not called for such names.
        	if (FileUtility.isFileNameTooLong(file)) {
				configFileFieldValid = false;
        	} else if(!file.exists()){
        		configFileFieldValid = false;
        	}
			lastOpenedUserConfigFile = file;        	
        }
        ComponentsHelper.updateComponentBackground(configFileField, configFileFieldValid);
        return configFileFieldValid;
    }
    
    private void abortDialog()
	{
		this.setVisible(false);
	}
    
    private class ColorPickerMouseAdapter extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Starts from DEFAULT_CONFIG_COLOR, not the current swatch colour; null means the
			// chooser was cancelled, and the colour is kept.
			Color newColor = JColorChooser.showDialog(null, "Choose Color",
					ButtonConfiguration.DEFAULT_CONFIG_COLOR);
			if(newColor != null){
				colorPicker.setBackground(newColor);
			}
		}
    }
    
    private class RemoveButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event)
		{
			deleteConfiguration();
		}
    }
    
    private class OKButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event)
		{
			try {
				saveConfiguration();
			} catch (ConfigFileException e) {
				UIHelper.showWarningMessage("config.execute.feedback.fail", 
						"title.confirm.execution", "config.execute.feedback.fail.details", 
						e.getMessage());
			}
		}
	}
    
    private class AbortButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event)
		{
			abortDialog();
		}
	}
    
    private class ConfigFilePickerActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			onOpenFile();
		}
		
		private void onOpenFile() {
    		// Opens at the last checked file when one exists; null means the user cancelled, and
    		// the fields stay unchanged.
    		File file = openFileDialog.show(lastOpenedUserConfigFile);
    		if(file != null){	
            	configFileField.setText(file.getAbsolutePath());	
    			// A name is derived only when the field is empty: picking scan.qrcfg fills in
    			// scan, and a typed name is never overwritten.
    			if(nameField.getText().isEmpty()){
    				nameField.setText(FilenameUtils.removeExtension(file.getName()));
    			}
            	// Recolours the path field and stores the file as the next preset.
            	checkConfigFileField();
    		}
    	}
    }
}
