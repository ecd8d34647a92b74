package com.mellator.qtag.easygo.ui.components.tab;

import com.google.common.base.Preconditions;
import com.mellator.qtag.easygo.model.data.ButtonConfiguration;
import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.ui.components.button.OneClickButton;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

/**
 * Specific Tabpane subclass for have different tabs to configure different sets
 * of one click buttons. It implements special methods for updating the
 * tabs after model change and track existing tabs.
 * 
 */
public class ConfigurationTabsComponent extends JTabbedPane {

	private static final long serialVersionUID = 7507958971005460475L;

	/**
	 * Stores arrays of {@link OneClickButton} by means of their tab with one
	 * array representing all configurations of one tab (order = button index).
	 */
	private final LinkedHashMap<String, OneClickButton[]> oneClickButtons = new LinkedHashMap<String, OneClickButton[]>();

	/**
	 * Returns name of selected tab
	 * 
	 * @return tab name
	 */
	public String getSelectedTabName() {
		// With no tab selected the index is -1, and getTitleAt then throws.
		int selectedIndex = this.getSelectedIndex();
		return this.getTitleAt(selectedIndex);
	}

	/**
	 * Updates the tabs of the tab pane. Iterates the model data and adds new
	 * {@link QuickStartButtonsComponent} for each new tab. For already present
	 * tabs only makes calls to {@link #updateOneClickButtons}. Finally deletes
	 * old tabs that don't appear anymore in the data.
	 * 
	 * @param model the model data
	 * @param listener the button listener
	 */
	public void updateTabs(EasyGoData model, ActionListener listener) {
		boolean adminMode = model.isAdminMode();
		LinkedHashMap<String, ButtonConfiguration[]> configurations = model.get1ClickConfigs();

		// retrieve existing tab order (for comparison), index of next potential
		// new tab
		Map<String, Integer> existingTabs = getTabOrder();
		// New tabs are appended after all existing ones; for example, with 3 tabs present the
		// first new tab goes to index 3.
		int index = existingTabs.size();

		// add new tabs or update data
		for (String configurationName : configurations.keySet()) {
			ButtonConfiguration buttonConfiguration[] = configurations.get(configurationName);

			// Every key left in existingTabs after this loop is a tab that is absent from the
			// model and will be removed.
			if (existingTabs.containsKey(configurationName)) {
				// update button texts/icons and tooltips
				updateOneClickButtons(adminMode, oneClickButtons.get(configurationName), buttonConfiguration);

				// remove from existing tabs map, to remove deleted tabs at the
				// end
				existingTabs.remove(configurationName);
			} else {
				QuickStartButtonsComponent content = new QuickStartButtonsComponent(buttonConfiguration.length);
				// The button array must be stored before updateOneClickButtons, which reads it
				// back from the map.
				this.oneClickButtons.put(configurationName, content.getClickButtons());
				content.addButtonListenerForAll(listener);

				// update button texts/icons and tooltips
				updateOneClickButtons(adminMode, oneClickButtons.get(configurationName), buttonConfiguration);

				insertTab(configurationName, null, content, null, index);
				// Installs the closable tab component; it must follow insertTab because the index
				// has to exist first.
				setTabComponentAt(index, new ClosableTabComponent(this, model, getTitleAt(index)));
				setSelectedIndex(index);
				index++;
			}
		}

		// remove deleted tabs
		for (Map.Entry<String, Integer> entry : existingTabs.entrySet()) {
			// Looked up by title, since each removal shifts the indices of the tabs after it.
			this.removeTabAt(this.indexOfTab(entry.getKey()));
			int tabCount = this.getTabCount();
			if (tabCount > 0 && this.getSelectedIndex() == tabCount - 1 && !this.isEnabledAt(tabCount - 1)) {
				/*
				 * last tab was deleted and the disabled "add tab" tab, now the
				 * last one, was still selected, we need to select the last tab
				 * explicitly now; otherwise the removed tab stays selected and
				 * as a consequence the change handler isn't notified
				 */
				this.setSelectedIndex(tabCount - 2);
			}
		}
	}

	/**
	 * Creates reverse map from tab name to position index out of set of tabs
	 * represented by the current state of this tab pane.
	 * 
	 * @return tab order map
	 */
	private Map<String, Integer> getTabOrder() {
		int tabCount = getTabCount();
		// Titles are unique keys; a duplicate title keeps only its last index.
		Map<String, Integer> existingTabs = new HashMap<String, Integer>(tabCount);
		for (int index = 0; index < tabCount; index++) {
			String tabTitle = this.getTitleAt(index);
			// if tab is non-empty add it to the set
			if (!tabTitle.isEmpty()) {
				existingTabs.put(tabTitle, index);
			}
		}
		return existingTabs;
	}

	/**
	 * Updates the texts, icons and tooltips of one set of buttons in admin or
	 * user mode.&nbsp;It is assumed that the buttons and configurations arrays
	 * are parallel, i.e. their indices are matching.
	 * 
	 * @param adminMode <tt>true</tt> if in admin mode
	 * @param buttons the buttons to update
	 * @param configurations the configurations to update from
	 */
	private void updateOneClickButtons(boolean adminMode, OneClickButton buttons[],
					ButtonConfiguration configurations[]) {
		// Fails fast with IllegalArgumentException if a tab's button count no longer matches its
		// configuration count, since tabs are never rebuilt for existing names.
		Preconditions.checkArgument(buttons.length == configurations.length, "Matching number of buttons and configurations");
		for (int index = 0; index < configurations.length; index++) {
			OneClickButton oneClickButton = buttons[index];
			ButtonConfiguration buttonConfiguration = configurations[index];
			oneClickButton.update(adminMode, buttonConfiguration);
		}
	}

}
