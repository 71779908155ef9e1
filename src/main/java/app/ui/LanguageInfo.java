package app.ui;

/** A language as its pickers show it: its name and the country whose flag stands for it. */
public class LanguageInfo {

	public String displayName;
	public String countryCode;

	public LanguageInfo(String displayName, String countryCode) {
		this.displayName = displayName;
		this.countryCode = countryCode;
	}
}
