package com.mellator.qtag.easygo.ui.controller;

import com.mellator.qtag.easygo.device.ClmDocDevice;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.model.ConfigurationExecutionResult;
import com.mellator.qtag.easygo.model.data.Configuration;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.model.data.FileSystemData;
import com.mellator.qtag.easygo.model.reader.ConfigurationReader;
import com.mellator.qtag.easygo.model.writer.EasyGoWriter;
import com.mellator.qtag.easygo.model.writer.backup.FileBackUpWriter;
import com.mellator.qtag.easygo.model.writer.backup.IBackUpWriter;
import com.mellator.qtag.easygo.model.writer.configuration.IConfigWriter;
import com.mellator.qtag.easygo.model.writer.configuration.SyncedConfigFileWriter;
import com.mellator.qtag.easygo.ui.components.dialog.ButtonConfigurationDialog;
import com.mellator.qtag.easygo.ui.components.dialog.UserInputDialog;
import com.mellator.qtag.easygo.ui.components.tab.ConfigurationTabsComponent;
import com.mellator.qtag.easygo.ui.util.UIHelper;
import com.mellator.qtag.easygo.ui.view.ConfigurationView;
import com.mellator.qtag.easygo.util.ApplicationProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This is the controller for all configuration relevant data and actions.&nbsp;
 * It interacts with the model {@link EasyGoData} and the main user interface,
 * i.e. {@link ConfigurationView}. A range of tasks is delegated to specific
 * controllers that can be found in the  same package, e.g. {@link PasswordController}. 
 * 
 */
public class ConfigurationController implements Observer {

    private final EasyGoData model;
    private final ConfigurationView view;
    
    /**
     * The backup and config writers are created once per controller and shared by every execution.
     */
    private final IBackUpWriter backupWriter = new FileBackUpWriter(ApplicationProperties.getReportsFilenameExtensions());
	private final IConfigWriter configWriter = new SyncedConfigFileWriter();
	private final EasyGoWriter easyGoWriter = new EasyGoWriter(backupWriter, configWriter);
    
    private final PasswordController passwordController;
    private final AddTabController addTabController;
    private final SettingController settingController;
    private final PasswordController changePasswordController;
    private final ButtonConfigurationDialog buttonConfigurationDialog;
	private final DeviceSelectionSupport deviceSelection;

    /**
     * Creates a new configuration controller 
     * 
     * @param model
     *            the model from mvc pattern
     * @param view
     *            view from mvc pattern
     */
    public ConfigurationController(EasyGoData model, ConfigurationView view, JFrame parent) {
        this.model = model;
        this.view = view;
        this.passwordController = new PasswordController(model, parent);
        this.addTabController = new AddTabController(model, parent);
        this.settingController = new SettingController(model, parent);
        // A second PasswordController, used only for changing the password; it shares the same
        // model and parent.
        this.changePasswordController = new PasswordController(model, parent);
        model.addObserver(this);
        view.setAdminAction(new AdminModeListener());
        view.setGlobalSettingAction(new GlobalSettingListener());
        view.setChangePasswordAction(new ChangePasswordListener());
        buttonConfigurationDialog = new ButtonConfigurationDialog(model, parent);
        buttonConfigurationDialog.setVisible(false);
        deviceSelection = new DeviceSelectionSupport(parent);
        // Deferred to the event thread so the first tab build and the frame display happen after
        // construction.
        SwingUtilities.invokeLater(new InitializerTask());
    }
    
	/**
	 * Initializing action for loading the configuration file initially.
	 */
	private final class InitializerTask implements Runnable {
		@Override
		public void run() {
			ConfigurationController.this.update(ConfigurationController.this.model, null);
			ConfigurationController.this.view.setLocationRelativeTo(null);
			ConfigurationController.this.view.setVisible(true);
		}
	}

    /**
     * This update method is called on data changes. It manages different mode
     * handling: 
     * <ul>
     * 	<li>switches between administration and user mode</li>
     * </ul>
     * 
     * @param observable
     *            the observable model instance
     * @param o
     *            additional object e.g. from listeners
     */
    @Override
    public void update(Observable observable, Object o) {

        ConfigurationTabsComponent tabPane = view.getConfigurationTabs();
        
        // update tabs based on user configuration
        tabPane.updateTabs(model, new ConfigurationListener());

        // toggle buttons based on admin mode
        if (model.isAdminMode()) {
            view.setAdminMode(new AddTabListener());
        } else {
            view.setUserMode();
        }

        // fit the frame around all elements
        view.pack();
    }

    
    /**
     * Inner class that sets the admin panel to visible on password request.
     */
    private final class AdminModeListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // Entering admin mode requires a writable configuration; leaving admin mode is always
            // allowed.
            if (model.isAdminMode() || model.canWriteConfig()) {
                passwordController.switchAdminMode();
            } else {
               UIHelper.showWarningMessage("switch.mode.admin.fail", "title.switch.mode", "config.not.writable");
            }
        }
    }

    /**
     * Inner class for setting up a listener for the appearing global settings
     * dialog
     */
    private final class GlobalSettingListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            settingController.openDialog();
        }
    }

    /**
     * Sets up a listener for the change password button (this should only
     * appear in admin mode)
     */
    private final class ChangePasswordListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            changePasswordController.storeNewPassword();
        }
    }

    /**
     * Inner class for opening dialog for adding new tabs (should only appear in
     * admin mode)
     */
    private final class AddTabListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            addTabController.openDialog();
        }
    }

    /**
     * Inner class for listening to actions on configuration tabs (in user mode: trigger EasyGo, in
     * admin mode: change configuration mode)
     */
    public class ConfigurationListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The button number is carried in the event ID rather than in the source.
            showButtonConfigurationOrStartBackUp(event.getID());
        }		
    }
    
    /**
	 * Shows dialog for button configuration if admin mode is active, or starts
	 * BackUp.
	 * 
	 * @param buttonNumber
	 *            the number of the clicked button
	 */
    private void showButtonConfigurationOrStartBackUp(int buttonNumber) {
        ConfigurationTabsComponent tabPane = view.getConfigurationTabs();
		String selectedTabName = tabPane.getSelectedTabName();
        // Depends on a tab being selected; getSelectedTabName throws when none is.
        Configuration config = new Configuration(model.getButtonConfig(selectedTabName, buttonNumber));
        
        if (model.isAdminMode()) {
            buttonConfigurationDialog.setConfigurationUI(config, buttonNumber, selectedTabName);
            buttonConfigurationDialog.setVisible(true);
            
        } else {
        	// Unconfigured buttons do nothing in user mode.
        	if (config.isConfigurationSpecified()) {
        		ClmDocDevice target = deviceSelection.select();
        		if (target == null) {
        			return;	/* nothing selected */
        		}
        		
        		// Keeps the model's file system data but points the tag drive at the chosen
        		// device's root.
        		FileSystemData fsdata = model.getFileSystemData().withTagDrive(target.root());

        		try {
        			ConfigurationReader configurationReader = new ConfigurationReader();
        			config.setConfigValues(configurationReader.getValuesFromConfigFile(config.getConfigFile()));
				
					// With user strings enabled, the user input dialog takes over execution;
					// otherwise the backup and copy run directly.
					if (model.isChangeUserConfiguration()) {
						UserInputDialog userStringView = new UserInputDialog(config, fsdata, view);
						userStringView.setLocationRelativeTo(view);
						userStringView.setVisible(true);
					} else {
						ConfigurationExecutionResult result = easyGoWriter.makeBackUpAndCopyConfigToTagDrive(config, fsdata);
						UIHelper.showIOResult(result);
					}
        		} catch (ConfigFileException e) {
					UIHelper.showWarningMessage("config.execute.feedback.fail", "title.confirm.execution",
							"config.execute.feedback.fail.details", e.getMessage());
				}
        	}
        } 
    }
}
