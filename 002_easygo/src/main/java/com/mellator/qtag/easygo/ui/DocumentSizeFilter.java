package com.mellator.qtag.easygo.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets an insert or replace through only while the document's text stays within the maximum
 * length; a change that would exceed it is dropped whole.
 */
public class DocumentSizeFilter extends DocumentFilter {

    private final int maxLength;

    public DocumentSizeFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        // With a maximum of 80 and 79 characters present, inserting "ab" makes 81, so nothing is
        // inserted.
        if (fb.getDocument().getLength() + string.length() <= maxLength) {
            super.insertString(fb, offset, string, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Null text means nothing is inserted, so it counts as 0. Replacing 2 of 80 characters
        // with 3 gives 81 and is dropped.
        int inserted = text == null ? 0 : text.length();
        if (fb.getDocument().getLength() - length + inserted <= maxLength) {
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
