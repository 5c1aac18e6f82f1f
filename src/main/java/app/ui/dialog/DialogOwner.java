package app.ui.dialog;

/**
 * Marks the loading dialogs and their owners.
 */
public interface DialogOwner {
}
