package localization;

/** The language code the interface is shown in. */
public class LocaleState {

	private String code;

	public void setCode(String code) {
		this.code = code;
	}
}
