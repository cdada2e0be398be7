package app.dialog.choice.bottom;

/**
 * Hears a button of a {@link DialogBase}: which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * data is what the dialog hands over (EditTitleDialog: the typed text). The listener decides
 * whether the dialog closes.
 */
public interface DialogButtonListener<D> {
    void onClick(D dialog, int which, Object data);
}
