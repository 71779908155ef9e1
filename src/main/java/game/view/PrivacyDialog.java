package game.view;

import core.Analytics;
import core.StringIds;
import dialog.ButtonDialog;

// The privacy policy, and the terms of use when asked, in a dialog with an OK button.
public class PrivacyDialog {
	public static void show(PackChoice screen, boolean includeTerms) {
		ButtonDialog dialog = new ButtonDialog(screen, 1, false, true, null);
		dialog.setTitle(StringIds.privacyPolicy);
		String text = Analytics.Instance.getString(StringIds.PRIVACY_TEXT);
		dialog.setMessage(includeTerms ? text + "\n\n" + Analytics.Instance.getString(StringIds.TERMS_TEXT) : text);
		dialog.setButtonLabel(0, StringIds.OK_BUTTON);
		AppContext.NavigatorInstance.showDialog(dialog);
	}
}
