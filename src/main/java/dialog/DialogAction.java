package dialog;

/**
 * The buttons of a {@link DialogBuilder}: the app's name for material-dialogs' DialogAction.
 */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE;

    static DialogAction of(com.afollestad.materialdialogs.DialogAction which) {
        return valueOf(which.name());
    }

    com.afollestad.materialdialogs.DialogAction toLibrary() {
        return com.afollestad.materialdialogs.DialogAction.valueOf(name());
    }
}
