package app.settings;

/** The country picker: one flag per country, stored as the country code. */
public class CountryChoiceSetting extends SingleChoiceSetting {
}
