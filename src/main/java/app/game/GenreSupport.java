/*
 * Builds the genre multiple-choice setting offered to players and maps genre ids to localized
 * names. getGenreSelector fills the shared genreList with numbered items, each a string id, a
 * genre id and an image path. It sizes the list for the device through applyDeviceScale and wraps
 * it in a SettingsValue, which it caches in one of two static fields, one per showForeign value.
 * getGenreName resolves an id through Analytics.Instance.getString.
 */
package app.game;

import core.Analytics;
import core.Settings;
import core.StringIds;
import app.settings.MultiChoiceSetting;
import app.settings.PersistentSettings;
import app.settings.SettingsValue;
import app.ui.AppConfig;

public abstract class GenreSupport {
    
    /**
     * Cached selector for showForeign true; getGenreSelector sets it and returns it on later
     * calls, except in app 33.
     */
    public static SettingsValue genreSelectorWithForeign;
    
    public static SettingsValue genreSelector;
    
    /**
     * The list built most recently by getGenreSelector; applyDeviceScale works on it, so it must
     * not run before a selector has been built.
     */
    private static MultiChoiceSetting genreList;
    
    /**
     * A cached selector is returned as it is, so a later call with another defValue or context
     * still gets the first one. App 33 skips the cache and rebuilds on every call, overwriting the
     * cached field. Both variants store under the same key, the context prefix plus
     * preferences.selectedGenres, so they share one saved choice.
     */
    public static SettingsValue getGenreSelector(boolean showForeign, int defValue, PersistentSettings context) {
        if (AppConfig.getActiveApp().id != 33) {
            if (showForeign && genreSelectorWithForeign != null) return genreSelectorWithForeign;
            if (!showForeign && genreSelector != null) return genreSelector;
        }
        
        // A fresh list is made on every rebuild, so items from an earlier build are not carried
        // over.
        genreList = new MultiChoiceSetting();
        genreList.addNumberedItem(StringIds.GENRE_ARCHITECTURE, 15, "genre/architecture.jpg");            
        genreList.addNumberedItem(StringIds.GENRE_ART, 1, "genre/art.jpg");
        genreList.addNumberedItem(StringIds.GENRE_ENTERTAINMENT, 2, "genre/entertainment.jpg");
        genreList.addNumberedItem(StringIds.GENRE_FASHION, 16, "genre/fashion.jpg");        
        genreList.addNumberedItem(StringIds.GENRE_FOOD_AND_DRINK, 17, "genre/food&drink.jpg");
        // The variants differ only in these lines and in the society line. With showForeign the
        // list gains foreign language (13) and society (21). Without it, help (18) appears
        // instead, giving 18 items against 19.
        if (showForeign) genreList.addNumberedItem(StringIds.GENRE_FOREIGN_LANGUAGE, 13, "genre/foreign_word.jpg");
        if (!showForeign) genreList.addNumberedItem(StringIds.GENRE_HELP, 18, "base/help.png");
        genreList.addNumberedItem(StringIds.GENRE_GEOGRAPHY, 3, "genre/geography.jpg");
        genreList.addNumberedItem(StringIds.GENRE_HISTORY, 4, "genre/history.jpg");
        genreList.addNumberedItem(StringIds.GENRE_HOUSEHOLD, 19, "genre/household.jpg");
        genreList.addNumberedItem(StringIds.GENRE_LEISURE, 20, "genre/leisure.jpg");
        genreList.addNumberedItem(StringIds.GENRE_LITERATURE, 6, "genre/literature.jpg");
        genreList.addNumberedItem(StringIds.GENRE_MILITARY, 7, "genre/military.jpg");
        genreList.addNumberedItem(StringIds.GENRE_MUSIC, 8, "genre/music.jpg");
        genreList.addNumberedItem(StringIds.GENRE_NATURE, 9, "genre/nature.jpg");
        genreList.addNumberedItem(StringIds.GENRE_POLITICS, 10, "genre/politics.jpg");
        genreList.addNumberedItem(StringIds.GENRE_SCIENCE, 11, "genre/science.jpg");
        if (showForeign) genreList.addNumberedItem(StringIds.GENRE_SOCIETY, 21, "genre/society.jpg");
        genreList.addNumberedItem(StringIds.GENRE_SPORT, 12, "genre/sport.jpg");
        genreList.addNumberedItem(StringIds.GENRE_TRANSPORT, 22, "genre/transport.jpg");
        // Sizes the list just built, which applyDeviceScale reads from the static field.
        applyDeviceScale(Analytics.Instance.getDeviceSettings());
        
        if (showForeign) {
            return genreSelectorWithForeign = new SettingsValue(defValue, context.getKeyPrefix() + "preferences.selectedGenres", genreList);
        } else {
            return genreSelector = new SettingsValue(defValue, context.getKeyPrefix() + "preferences.selectedGenres", genreList);
        }
    }
    
    
    /**
     * Ids 5 (language) and 14 (mixed) have names here but are never offered by getGenreSelector;
     * ids outside 1 to 22 fall to the default.
     */
    public static String getGenreName(int id) {
        switch (id) {
            case 1:
                return Analytics.Instance.getString(StringIds.GENRE_ART);
            case 2:
                return Analytics.Instance.getString(StringIds.GENRE_ENTERTAINMENT);
            case 3:
                return Analytics.Instance.getString(StringIds.GENRE_GEOGRAPHY);
            case 4:
                return Analytics.Instance.getString(StringIds.GENRE_HISTORY);
            case 5:
                return Analytics.Instance.getString(StringIds.GENRE_LANGUAGE);
            case 6:
                return Analytics.Instance.getString(StringIds.GENRE_LITERATURE);
            case 7:
                return Analytics.Instance.getString(StringIds.GENRE_MILITARY);
            case 8:
                return Analytics.Instance.getString(StringIds.GENRE_MUSIC);
            case 9:
                return Analytics.Instance.getString(StringIds.GENRE_NATURE);
            case 10:
                return Analytics.Instance.getString(StringIds.GENRE_POLITICS);
            case 11:
                return Analytics.Instance.getString(StringIds.GENRE_SCIENCE);
            case 12:
                return Analytics.Instance.getString(StringIds.GENRE_SPORT);
            case 13:
                return Analytics.Instance.getString(StringIds.GENRE_FOREIGN_LANGUAGE);
            case 14:
                return Analytics.Instance.getString(StringIds.GENRE_MIXED);
            case 15:
                return Analytics.Instance.getString(StringIds.GENRE_ARCHITECTURE);
            case 16:
                return Analytics.Instance.getString(StringIds.GENRE_FASHION);
            case 17:
                return Analytics.Instance.getString(StringIds.GENRE_FOOD_AND_DRINK);
            case 18:
                return Analytics.Instance.getString(StringIds.GENRE_HELP);
            case 19:
                return Analytics.Instance.getString(StringIds.GENRE_HOUSEHOLD);
            case 20:
                return Analytics.Instance.getString(StringIds.GENRE_LEISURE);
            case 21:
                return Analytics.Instance.getString(StringIds.GENRE_SOCIETY);
            case 22:
                return Analytics.Instance.getString(StringIds.GENRE_TRANSPORT);
            default:
                return "TODO";
        }
    }
    
    
    /**
     * Every list gets 2 columns and 3 rows; only the scale depends on screen size. A size not
     * named in the switch leaves the scale as it was, and both tablet sizes share 2.5.
     */
    public static void applyDeviceScale(Settings settings) {
        genreList.setColumnCount(2);
        settings.getDensityLevel();
        genreList.setRowCount(3);
        
        switch (settings.screenSize) {
            case SMALL_PHONE: {
                genreList.setScale(0.8);
                break;
            }
            case LARGE_PHONE: {
                genreList.setScale(1.25);
                break;
            }
            case SMALL_TABLET: {
                genreList.setScale(2.5);
                break;
            }
            case LARGE_TABLET: {
                genreList.setScale(2.5);
                break;
            }
        }
    }
    
    
}
