package app.ui;

/**
 * One app (game) of the program: its id and code, and the flags that switch its jobs on.
 */
public class AppSettings {

	public int id;
	public String code;
	public String gameName;
	public int variant;
	public int platform;
	public int platformCode;
	public int appVersion;
	public int letterCount;
	public int adReward;
	public int dailyBonus;
	public int specialBonus;
	public int bonusCount;
	public String[] disabledCodes;
	public java.util.ArrayList<String> codes = new java.util.ArrayList<String>();
	public boolean hub;
	public boolean compactMode;
	public boolean currencyEnabled;
	public boolean scoresEnabled;
	public boolean hasNewGame;
	public boolean progressive;
	public boolean hasCsv;
	public boolean hasGameFiles;
	public boolean hasPacks;
	public boolean showLanguage;
	public boolean weightedScores;
	public boolean useLocaleSuffix;
	public boolean altHint;
	public boolean bonusActive;

	public AppSettings(int id, String code, String gameName) {
		this.id = id;
		this.code = code;
		this.gameName = gameName;
	}

	public boolean isHub() {
		return hub;
	}

	/** True for the app that is running now. */
	public boolean isActive() {
		return AppConfig.getActiveApp() == this;
	}
}
