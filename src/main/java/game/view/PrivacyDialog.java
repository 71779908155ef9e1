package game.view;

import app.ui.UrlOpener;
import core.Analytics;
import core.StringIds;
import dialog.ButtonDialog;
import dialogs.DialogBase;

// The privacy policy, and the terms of use when asked, in a dialog with an OK button and a button
// that opens each one's address through the platform.
public class PrivacyDialog {
	static final String POLICY_URL = "https://sampledeveloper.example/privacy";
	static final String TERMS_URL = "https://sampledeveloper.example/terms";

	public static void show(PackChoice screen, boolean includeTerms) {
		ButtonDialog dialog = new ButtonDialog(screen, includeTerms ? 3 : 2, true, true, new DialogBase.ButtonListener() {
			@Override
			public void onButtonClick(int index) {
				if (index > 0) {
					UrlOpener.open(index == 1 ? POLICY_URL : TERMS_URL, index == 1 ? "privacy_policy" : "terms");
				}
			}
		});
		dialog.setTitle(StringIds.privacyPolicy);
		String text = Analytics.Instance.getString(StringIds.PRIVACY_TEXT);
		dialog.setMessage(includeTerms ? text + "\n\n" + Analytics.Instance.getString(StringIds.TERMS_TEXT) : text);
		dialog.setButtonLabel(0, StringIds.OK_BUTTON);
		dialog.setButtonLabel(1, StringIds.privacyPolicy);
		if (includeTerms) {
			dialog.setButtonLabel(2, StringIds.termsAndConditions);
		}
		AppContext.NavigatorInstance.showDialog(dialog);
	}
}
