package com.mellator.qtag.gui.ui;

import com.mellator.qtag.gui.util.ApplicationProperties;
import com.mellator.qtag.parser.log.model.LogData;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The application's main window.
 *
 */
class MainFrame extends JFrame {

    private static final long serialVersionUID = 3199943462873040822L;

    /** the resource bundle used for i18n purposes */
    private static final ResourceBundle rb = ResourceBundle.getBundle(
            "i18n", Locale.getDefault());

    private static final String LOG_CARD_NAME = "log";
    private static final String PDF_CARD_NAME = "pdf";
    private static final String DIRECTORY_CARD_NAME = "directory";
    private static final String EMPTY_CARD_NAME = "empty";

    private JLabel fileInfoLabel;
    private JButton selectFileButton;
    private JButton selectDirectoryButton;



    private final DirectoryCardPanel directoryCardPanel = new DirectoryCardPanel();
    private final LogFileCardPanel logFileCardPanel = new LogFileCardPanel();
    private final PdfFileCardPanel pdfFileCardPanel = new PdfFileCardPanel();

    private JPanel cards;

    private static final String DEFAULT_PROGRAM_ICON = "/application_icon.png";
    private static final String DEFAULT_MAIN_GUI_IMAGE = "/application_logo.jpg";

    private CardLayout cardLayout;

    /** this class's preferred size */
    private static final Dimension PREFERRED_SIZE = new Dimension(491, 800);

    /** this class's background color */
    private static final Color BACKGROUND_COLOR = Color.WHITE;

    /**
     * Constructor launching the UI
     */
    public MainFrame() {
        // The title is the localized application name, a space, then the configured version; with
        // no version property it ends in a trailing space.
        super(rb.getString("app.name")
                + " "
                + ApplicationProperties.getAppProperty(
                        "application.version",
                        ""));

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setPreferredSize(PREFERRED_SIZE);
        setBackground(BACKGROUND_COLOR);
        // getResource returns null if the icon is missing from the classpath, so the frame cannot
        // be built without it.
        setIconImage(new ImageIcon(getClass()
                .getResource(DEFAULT_PROGRAM_ICON)).getImage());

        final JPanel gui = new JPanel();
        gui.setBackground(BACKGROUND_COLOR);

        // create the vertical box layout
        gui.setLayout(new BoxLayout(gui, BoxLayout.Y_AXIS));

        // Order matters in the vertical box: the logo sits above the selection panel.
        gui.add(this.createAppLogo());
        gui.add(this.createMainPanel());

        this.add(gui);

        // pack sizes the frame from the preferred sizes set above, including the 491 by 800 frame
        // size.
        this.pack();
    }

    /**
     * Creates and places the application logo within a panel.
     *
     * @return the logo panel
     */
    private Component createAppLogo() {
        // The configured image path falls back to the bundled logo; either way it is looked up on
        // the classpath, so a missing resource fails here.
        final String imgPath = ApplicationProperties.getAppProperty(
                "gui.main.image.file",
                DEFAULT_MAIN_GUI_IMAGE);
        final ImageIcon image = new ImageIcon(getClass().getResource(imgPath));
        return new JLabel(image);
    }

    /**
     * Creates the panel holding the selection buttons and the cards.
     *
     * @return this class main panel
     */
    private JPanel createMainPanel() {

        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(BACKGROUND_COLOR);
        panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panel.setBorder(BorderFactory.createTitledBorder(rb
                .getString("app.name")));

        this.selectFileButton = createFileSelectionButton();
        // Minimum and preferred sizes are both fixed so GridBagLayout does not shrink the button
        // when space is tight.
        this.selectFileButton.setMinimumSize(new Dimension(90, 24));
        this.selectFileButton.setPreferredSize(new Dimension(90, 24));

        this.selectDirectoryButton = createDirectorySelectionButton();
        this.selectDirectoryButton.setMinimumSize(new Dimension(120, 24));
        this.selectDirectoryButton.setPreferredSize(new Dimension(120, 24));
        this.fileInfoLabel = new JLabel("");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        // These constraints are reused for every cell, so each later field change carries over to
        // the cells added after it.
        constraints.insets = new Insets(5, 5, 10, 5);
        constraints.fill = GridBagConstraints.NONE;
        panel.add(this.selectFileButton, constraints);

        constraints.gridx = 1;
        panel.add(this.selectDirectoryButton, constraints);

        constraints.gridx = 2;
        // Only the info label gets horizontal weight, so extra width goes to it and the buttons
        // keep their size.
        constraints.weightx = 0.9;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(this.fileInfoLabel, constraints);

        this.cards = this.createCardsPanel();
        constraints.gridx = 0;
        // The cards span all three columns of the second row and take all extra height, being the
        // only cell with weighty.
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 0.9;
        constraints.gridwidth = 3;
        constraints.insets = new Insets(5, 5, 6, 5);
        panel.add(this.cards, constraints);

        return panel;
    }

    /**
     * Sets up the <code>JPanels</code> maintaining the card layout.
     *
     * @return the card container
     */
    private JPanel createCardsPanel() {
        this.cardLayout = new CardLayout();
        final JPanel cards = new JPanel(this.cardLayout);

        // the start panel
        final JPanel startCardPanel = new JPanel(new FlowLayout(
                FlowLayout.LEADING));
        startCardPanel.add(new JLabel(rb.getString("main.gui.info.start")));
        // Added first, so the card layout shows this start card until one of the update methods
        // switches cards.
        cards.add(startCardPanel, EMPTY_CARD_NAME);

        // the log card panel
        cards.add(this.logFileCardPanel, LOG_CARD_NAME);

        // the pdfPanel
        cards.add(this.pdfFileCardPanel, PDF_CARD_NAME);

        // the directory panel
        cards.add(this.directoryCardPanel, DIRECTORY_CARD_NAME);

        // Only the direct children get the white background; nested components inside the card
        // panels keep their own.
        for (Component component : cards.getComponents()) {
            component.setBackground(BACKGROUND_COLOR);
        }

        return cards;
    }

    private static JButton createFileSelectionButton() {
        final JButton button = new JButton(rb
                .getString("main.gui.button.selectfile"));
        button.setVerticalTextPosition(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.LEADING);
        // The S and D mnemonics must stay distinct so Alt+key triggers the intended button.
        button.setMnemonic(KeyEvent.VK_S);
        // The action command lets the shared listener tell the file and directory buttons apart.
        button.setActionCommand(CommandConstants.OPEN_FILE_COMMAND);
        return button;
    }

    private static JButton createDirectorySelectionButton() {
        final JButton button = new JButton(rb
                .getString("main.gui.button.selectdirectory"));
        button.setVerticalTextPosition(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.LEADING);
        button.setMnemonic(KeyEvent.VK_D);
        button.setActionCommand(CommandConstants.OPEN_DIRECTORY_COMMAND);
        return button;
    }

    /**
     * Updates this main GUI's content pane to represent the given log file.
     *
     * @param logFileName
     *            the name of the log file
     * @param logFileData
     *            the log file content
     * @param signatureValid
     *            specifies whether the log file's signature is valid
     */
    public void updateContentPaneForLog(String logFileName,
            LogData logFileData, boolean signatureValid) {
        // Each update method sets the label, switches card and repacks, since card contents can
        // change the preferred size.
        this.fileInfoLabel.setText(logFileName);

        this.cardLayout.show(this.cards, LOG_CARD_NAME);
        this.logFileCardPanel.update(logFileData, signatureValid);
        this.pack();
    }

    public void updateContentPaneForError(String filename) {

        this.fileInfoLabel.setText(filename);
        // fall back to the start card
        this.cardLayout.show(this.cards, EMPTY_CARD_NAME);

        this.pack();
    }

    /**
     * Updates this main GUI's content pane to represent the given pdfPanel file.
     *
     * @param pdfFileName
     *            the name of the pdfPanel file
     *
     * @param signatureValid
     *            specifies whether the signature of the file is valid
     */
    public void updateContentPaneForSignatureCheckOnlyFile(
            String pdfFileName,
            boolean signatureValid) {

        this.cardLayout.show(this.cards, PDF_CARD_NAME);
        this.pdfFileCardPanel.update(signatureValid);

        this.fileInfoLabel.setText(pdfFileName);
        this.pack();
    }

    public void updateContentPaneForDirectory(BulkDirectoryProcessor bulkDirectoryProcessor) {
        this.fileInfoLabel.setText(bulkDirectoryProcessor.getDirectory().getPath());
        this.directoryCardPanel.update(bulkDirectoryProcessor);

        this.cardLayout.show(this.cards, DIRECTORY_CARD_NAME);
        this.pack();
    }

    /**
     * Adds the given listener to all action components in this main GUI.
     *
     * @param actionListener
     *            the listener to add
     */
    public void addActionListener(ActionListener actionListener) {
        // The PDF card panel gets no listener; it only displays the signature status.
        this.selectFileButton.addActionListener(actionListener);
        this.selectDirectoryButton.addActionListener(actionListener);
        this.logFileCardPanel.addActionListener(actionListener);
        this.directoryCardPanel.addActionListener(actionListener);

    }

}
