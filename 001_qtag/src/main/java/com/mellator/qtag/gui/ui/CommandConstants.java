/*
 * Holds the action command strings that buttons carry, such as the details button in
 * DirectoryCardPanel, so a listener can tell which control fired by comparing the event's command.
 */
package com.mellator.qtag.gui.ui;

/**
 * Constants for the action commands.
 */
class CommandConstants {

    // command strings

    public static final String SHOW_DIRECTORY_PROCESSING_DETAILS_COMMAND = "showDirectoryDetails";

    public static final String OPEN_FILE_COMMAND = "openFile";

    public static final String OPEN_DIRECTORY_COMMAND = "openDirectory";

    public static final String CREATE_VAC_REPORT_COMMAND = "createVacReport";

    public static final String ADD_TO_VAC_REPORT_COMMAND = "addToVacReport";

}
