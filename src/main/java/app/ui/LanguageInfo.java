package app.ui;

/** A country players can pick, with the language its flag stands for. */
public class LanguageInfo {

	public String displayName;
	public String countryCode;
	public String languageCode;

	public LanguageInfo(String displayName, String countryCode, String languageCode) {
		this.displayName = displayName;
		this.countryCode = countryCode;
		this.languageCode = languageCode;
	}
}
