package libs.mjn.prettydialog;

/**
 * Stand-in for the PrettyDialog library, which no package registry serves: only the members this
 * app calls, written from its callers. Called when the dialog's icon or a button is clicked.
 */
public interface PrettyDialogCallback {
	void onClick();
}
