/*
 * The main application window: a fixed-size frame with a logo image on top and a titled content
 * panel holding intro text, the configuration tabs, a further-information link and a footer of
 * buttons. A controller attaches behaviour through the set…Action methods and switches between
 * setAdminMode and setUserMode. Those methods change the admin button text, show or hide two
 * footer buttons, and swap the border between red and background colour. They also remove or
 * re-insert the further-information panel and add or remove a trailing, disabled "add tab" tab,
 * which is identified by its empty title. The mode methods rely on content and
 * furtherInformationIndex, which are set by createContent during construction.
 */
package com.mellator.qtag.easygo.ui.view;

import static com.mellator.qtag.easygo.ui.UIConstants.BORDER_FONT;
import static com.mellator.qtag.easygo.ui.UIConstants.DEFAULT_BACKGROUND_COLOR;
import static com.mellator.qtag.easygo.ui.UIConstants.DEFAULT_WINDOW_SIZE;
import static com.mellator.qtag.easygo.ui.UIConstants.EASY_GO_BACKGROUND_COLOR;
import static com.mellator.qtag.easygo.ui.UIConstants.LABEL_FONT;
import static com.mellator.qtag.easygo.ui.UIConstants.MAX_WINDOW_SIZE;
import static com.mellator.qtag.easygo.ui.UIConstants.MIN_WINDOW_SIZE;
import static com.mellator.qtag.easygo.ui.UIConstants.Resource;
import static com.mellator.qtag.easygo.ui.UIConstants.TABBED_PANE_SIZE;
import static com.mellator.qtag.easygo.ui.UIConstants.TEXT_COLOR;

import com.mellator.qtag.easygo.ui.components.JLinkLabel;
import com.mellator.qtag.easygo.ui.components.TransparentJPanel;
import com.mellator.qtag.easygo.ui.components.tab.AddTabComponent;
import com.mellator.qtag.easygo.ui.components.tab.ConfigurationTabsComponent;
import com.mellator.qtag.easygo.util.ApplicationProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ConfigurationView extends JFrame {

	private static final long serialVersionUID = -1527504399306148692L;

	private static final String DEFAULT_PROGRAM_ICON = "/application_icon.png";

	private static final String DEFAULT_MAIN_GUI_IMAGE = "/application_logo5.jpg";
	/**
	 * Computed once when the class loads; with no version property the format leaves a trailing
	 * space after the app name.
	 */
	private static final String APPLICATION_TITLE = String.format("%s %s", Resource.getString("app.name"), ApplicationProperties.getAppProperty("application.version", ""));

	/**
	 * Each set…Action call adds one more listener to these buttons; earlier listeners stay
	 * attached.
	 */
	private final JButton adminButton = new JButton(Resource.getString("button.adminMode"));
	private final JButton globalSettingButton = new JButton(Resource.getString("button.global_configuration"));
	private final JButton changePasswordButton = new JButton(Resource.getString("button.changePassword"));
	private final ConfigurationTabsComponent tabPane = new ConfigurationTabsComponent();

	private final TransparentJPanel furtherInformation = new TransparentJPanel();
	/**
	 * Assigned in createContent during construction; the mode switches add to and remove from this
	 * panel.
	 */
	private JPanel content;

	// component index right after the further-information panel, used to re-insert it in user mode
	private int furtherInformationIndex;

	public ConfigurationView() {
		super(APPLICATION_TITLE);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		setMinimumSize(MIN_WINDOW_SIZE);
		// Setting the preferred size makes pack() below give the frame exactly
		// DEFAULT_WINDOW_SIZE, and the window is not resizable.
		setPreferredSize(DEFAULT_WINDOW_SIZE);
		setMaximumSize(MAX_WINDOW_SIZE);

		setIconImage(new ImageIcon(this.getClass().getResource(DEFAULT_PROGRAM_ICON)).getImage());
		setResizable(false);
		generateUI();

		pack();

	}

	private void generateUI() {
		final Container contentPane = this.getContentPane();
		contentPane.setBackground(EASY_GO_BACKGROUND_COLOR);
		contentPane.setLayout(new BorderLayout(0, 0));
		contentPane.add(createAppLogo(), BorderLayout.NORTH);
		contentPane.add(createContent(), BorderLayout.CENTER);
	}

	private Component createAppLogo() {
		// The path is resolved with Class.getResource, so a leading slash makes it absolute on the
		// classpath; without one, it is relative to this class's package.
		String imgPath = ApplicationProperties.getAppProperty("gui.main.image.file", DEFAULT_MAIN_GUI_IMAGE);
		ImageIcon image = new ImageIcon(getClass().getResource(imgPath));
		JLabel title = new JLabel(image);

		return title;
	}

	private Component createContent() {
		// Three columns with wrapping: intro text and tabs each span all three, filling a row
		// each, and the further-information panel and footer share the third row. "[]15[]" puts a
		// 15-pixel gap between the first two rows.
		content = new TransparentJPanel(new MigLayout("wrap 3, insets 15 10 15 10", "", "[]15[]"));
		content.setBorder(getContentBorder(false));
		content.add(createIntroTextComponent(), "span 3");
		tabPane.setMaximumSize(TABBED_PANE_SIZE);
		tabPane.setMinimumSize(TABBED_PANE_SIZE);
		tabPane.setBackground(DEFAULT_BACKGROUND_COLOR);
		content.add(tabPane, "span 3, align center");
		content.add(createFurtherInformation(), "align left");
		// Read after intro, tabs and further-information are added, so the count is 3, one past
		// the panel's index of 2; setUserMode re-inserts at 3 - 1 = 2.
		furtherInformationIndex = content.getComponentCount();
		content.add(createFooter(), "align right");

		return content;
	}

	private Component createIntroTextComponent() {
		JLabel jLabel = new JLabel(Resource.getString("text.introduction"));
		jLabel.setForeground(TEXT_COLOR);
		jLabel.setFont(LABEL_FONT);
		return jLabel;
	}

	private Component createFurtherInformation() {
		JLabel jLabel = new JLabel(Resource.getString("text.furtherInformation"));
		jLabel.setForeground(TEXT_COLOR);
		jLabel.setFont(LABEL_FONT);

		// The same URL string is used as both the visible text and the link target.
		JLinkLabel jLinkLabel = new JLinkLabel(Resource.getString("url.furtherInformation"), Resource.getString("url.furtherInformation"));

		furtherInformation.add(jLabel);
		furtherInformation.add(jLinkLabel);
		return furtherInformation;
	}

	private Component createFooter() {
		JPanel panel = new TransparentJPanel();
		// The leading horizontal glue pushes the buttons to the right edge; password and
		// global-setting buttons start hidden and appear only in admin mode.
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

		panel.add(Box.createHorizontalGlue());
		changePasswordButton.setBackground(EASY_GO_BACKGROUND_COLOR);
		changePasswordButton.setVisible(false);
		panel.add(changePasswordButton);

		globalSettingButton.setBackground(EASY_GO_BACKGROUND_COLOR);
		globalSettingButton.setVisible(false);
		panel.add(globalSettingButton);

		adminButton.setBackground(EASY_GO_BACKGROUND_COLOR);
		adminButton.setVisible(true);
		panel.add(adminButton);
		return panel;
	}

	public ConfigurationTabsComponent getConfigurationTabs() {
		return tabPane;
	}

	public void setAdminAction(ActionListener listener) {
		adminButton.addActionListener(listener);
	}

	public void setGlobalSettingAction(ActionListener listener) {
		globalSettingButton.addActionListener(listener);
	}

	public void setChangePasswordAction(ActionListener listener) {
		changePasswordButton.addActionListener(listener);
	}

	/**
	 * addTabListener is attached only when the add tab is created, so a repeated call while the
	 * tab already exists ignores the new listener.
	 */
	public void setAdminMode(ActionListener addTabListener) {
		adminButton.setText(Resource.getString("button.userMode"));
		globalSettingButton.setVisible(true);
		changePasswordButton.setVisible(true);
		content.remove(furtherInformation);
		content.setBorder(getContentBorder(true));

		// append an untitled "add tab" tab unless it is already present
		int lastTabIndex = tabPane.getTabCount() - 1;
		// The empty title check prevents a second add tab. Example: with two tabs, lastTabIndex is
		// 1 and the add tab goes in at index 2; with no tabs it goes in at 0.
		if (lastTabIndex < 0 || !tabPane.getTitleAt(lastTabIndex).equals("")) {
			tabPane.add("", null);
			AddTabComponent addTabComponent = new AddTabComponent();
			addTabComponent.addCompletionListener(addTabListener);
			tabPane.setTabComponentAt(lastTabIndex + 1, addTabComponent);
			// Disabled so the user cannot select it as a page; interaction goes through its
			// AddTabComponent, which reports to addTabListener.
			tabPane.setEnabledAt(lastTabIndex + 1, false);
		}
	}

	public void setUserMode() {
		adminButton.setText(Resource.getString("button.adminMode"));
		globalSettingButton.setVisible(false);
		changePasswordButton.setVisible(false);
		// Inserted back at its original position, between the tabs and the footer.
		content.add(furtherInformation, "align left", furtherInformationIndex - 1);
		content.setBorder(getContentBorder(false));

		int lastTabIndex = tabPane.getTabCount() - 1;
		// Only a trailing empty-titled tab is removed; every tab with a non-empty title is kept.
		if (lastTabIndex >= 0 && tabPane.getTitleAt(lastTabIndex).equals("")) {
			tabPane.remove(lastTabIndex);
		}
	}

	/**
	 * A 5-pixel line border, red in admin mode or matching the background otherwise, wrapped
	 * around a left-aligned title showing the app name.
	 */
	private Border getContentBorder(boolean showRedBorder) {
		Border background;
		if (showRedBorder) {
			background = BorderFactory.createLineBorder(Color.red, 5);
		} else {
			background = BorderFactory.createLineBorder(EASY_GO_BACKGROUND_COLOR, 5);
		}
		Border titled = BorderFactory.createTitledBorder(null, Resource.getString("app.name"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, BORDER_FONT, TEXT_COLOR);
		return BorderFactory.createCompoundBorder(background, titled);
	}
}
