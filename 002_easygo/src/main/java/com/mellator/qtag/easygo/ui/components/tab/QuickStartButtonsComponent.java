package com.mellator.qtag.easygo.ui.components.tab;

import com.mellator.qtag.easygo.ui.UIConstants;
import com.mellator.qtag.easygo.ui.components.TransparentJPanel;
import com.mellator.qtag.easygo.ui.components.button.OneClickButton;
import com.mellator.qtag.easygo.ui.components.button.OneClickButtonListener;

import java.awt.event.ActionListener;

import net.miginfocom.swing.MigLayout;

/**
 * There are tab sets for each configuration. They consist of {@link OneClickButton}
 * instances.&nbsp;An instance of this class represent one tab and contains the
 * given number of {@link OneClickButton}.  
 */
public class QuickStartButtonsComponent extends TransparentJPanel {
	private static final long serialVersionUID = -2115151867523732273L;

	/**
	 * MigLayout constraint that wraps after every 5 buttons, so 12 buttons give rows of 5, 5 and
	 * 2.
	 */
	private static String format = String.format("wrap %s", UIConstants.NR_OF_BUTTONS_PER_ROW);
	
	private final OneClickButton clickButtons[];
	
    /** Constructor doing the initialization of the buttons
     * 
     * @param buttonCount
     *            number of buttons to create
     */
    public QuickStartButtonsComponent(int buttonCount) {
        super(new MigLayout(format));
       
        this.clickButtons = new OneClickButton[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
        	// The button index passed in matches its position in the array and in the
        	// configuration array.
        	OneClickButton button = new OneClickButton(i);
            this.clickButtons[i] = button;
            this.add(button);
        }
    }

    /**
     * Adds the button listener for all buttons.
     * 
     * @param actionListener
     *            listener for action event
     */
    public void addButtonListenerForAll(ActionListener actionListener) {
    	for (OneClickButton button : clickButtons) {
			// Each button gets its own adapter wrapping the same listener.
			OneClickButtonListener adapter = new OneClickButtonListener(actionListener);
			button.addButtonListener(adapter);
		}
    }

	public OneClickButton[] getClickButtons() {
		return clickButtons;
	}

}
