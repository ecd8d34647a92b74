/*
 * Tells observers what changed in the model: a change type plus, depending on the type, a tab name
 * and a button index. Each constructor accepts only its own group of types: model-wide changes,
 * tab changes, or button changes. The getters check the type in the same way, so asking a MODE
 * notification for its tab throws IllegalArgumentException rather than returning null.
 */
package com.mellator.qtag.easygo.model.data;

import static com.google.common.base.Preconditions.checkArgument;

/**
 * Class for encapsulating all data about data model changes for all relevant observers
 */
public class Notification {

    public enum ChangeType {
        MODE, PASSWORD, FILESYSTEM, USERCONFIGURATION, SET_TAG, REMOVE_TAG, SET_BUTTON, REMOVE_BUTTON
    }

    private final ChangeType type;
    private final String tabName;
    private final int buttonIndex;

    public Notification(ChangeType type) {
        checkArgument(type == ChangeType.MODE || type == ChangeType.PASSWORD || type == ChangeType.FILESYSTEM || type == ChangeType.USERCONFIGURATION);
        this.type = type;
        this.tabName = null;
        // -1 means "no button"; getButtonIndex rejects these types, so the value is never
        // returned.
        this.buttonIndex = -1;

    }

    public Notification(ChangeType type, String tabName) {
        checkArgument(type == ChangeType.SET_TAG || type == ChangeType.REMOVE_TAG);
        this.type = type;
        // The name is not checked here, so null or empty is stored as given.
        this.tabName = tabName;
        this.buttonIndex = -1;
    }

    public Notification(ChangeType type, String tabName, int buttonIndex) {
        checkArgument(type == ChangeType.SET_BUTTON || type == ChangeType.REMOVE_BUTTON);
        this.type = type;
        this.tabName = tabName;
        this.buttonIndex = buttonIndex;
    }

    public ChangeType getType() {
        return type;
    }

    public String getTabName() {
        // Valid for tab and button changes: REMOVE_TAG returns its name, PASSWORD throws.
        checkArgument(type == ChangeType.SET_TAG || type == ChangeType.REMOVE_TAG || type == ChangeType.SET_BUTTON || type == ChangeType.REMOVE_BUTTON);
        return tabName;
    }

    public int getButtonIndex() {
        // Only SET_BUTTON and REMOVE_BUTTON carry an index, for example 3 for the fourth slot of
        // the tab.
        checkArgument(type == ChangeType.SET_BUTTON || type == ChangeType.REMOVE_BUTTON);
        return buttonIndex;
    }

}
