/*
 * Callback set for a message list's edit mode: show, cancel, delete, mark read, and select all or
 * nothing by an int.
 */
package com.pelrora.interfaces;

public interface MessageEditListener {
    public void showEditUI();
    public void cancelEdit();
    public void deleteEdit();
    public void markReadEdit();
    public void selectAllOrNothingEdit(int ss);
}
