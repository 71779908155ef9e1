/*
 * Reads and writes every setting and the saved state of the current game through the inherited
 * preferences store, and builds a few rows of the settings page. App-wide values use keys under
 * BaseSettingsPage.prefix, while current-game values use keyPrefix followed by a "currentGame."
 * key, and high scores use bare "high_score.<list>.<index>" keys. Paired methods must agree on key
 * strings and encodings: storeEncodedPair and readEncodedPair, saveChecksums and loadChecksums,
 * saveTempChecksums and loadTempChecksums, saveIntList and loadIntList. Many setters leave the
 * commit to a later call, while others such as saveHighScore, saveIntList and setPackZoomView
 * commit at once. The in-memory HighScores object is filled only by loadHighScores and kept in
 * step by saveHighScore.
 */
package app.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import graphics.ColorValue;
import app.game.HighScoreEntry;
import app.game.HighScoreList;
import app.game.HighScores;
import app.game.Origin;
import app.game.PackList;
import app.game.ProgressItem;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.LanguageManager;
import app.ui.LocaleUtils;
import game.view.AppContext;
import game.view.PrivacyDialog;
import core.Analytics;
import core.Colors;
import core.Platform;
import core.Settings;
import core.StringIds;
import util.IntListCodec;
import app.model.Item;

/**
 * Shared settings implementation backed by the preferences store
 */
public abstract class PersistentSettings extends BaseSettingsPage {

    /**
     * Ascending table of 21 grid sizes, from 8 to 60, shared as a static constant.
     */
    public static final int[] gridSizes = { 8, 10, 11, 12, 14, 15, 16, 18, 20, 21, 22, 24, 26, 28, 30, 32, 36, 40, 45, 50, 60 };

    /**
     * Filled lazily by getButtonColor on its first call and reused after that.
     */
    protected PackBase colorScheme;

    /**
     * Parallel to colorNames by index, which lookupColor and buildThemeOptions both rely on. Slots
     * 4 and 5 hold null until the constructor fills them.
     */
    public ColorValue[] colorValues = { Colors.black, Colors.white, Colors.ice,
            Colors.blue, null, null, Colors.grey, Colors.cream, Colors.yellow, Colors.green };

    /**
     * Matched with equals, so lookups are case-sensitive; the order must stay aligned with
     * colorValues.
     */
    public String[] colorNames = { "black", "white", "ice", "blue", "chestnut", "gold", "grey", "cream", "yellow", "green" };

    /**
     * Empty until loadHighScores copies the stored lists into it; saveHighScore then updates it
     * and writes it back.
     */
    protected HighScores highScores = HighScores.create();

    public PersistentSettings(String prefix) {
        super(prefix);
        // Fills the two null slots of colorValues. This must happen before lookupColor or
        // buildThemeOptions run, or "chestnut" and "gold" would map to null.
        this.colorValues[4] = Analytics.Instance.createColor(255, 176, 126, 89); // Chestnut
        this.colorValues[5] = Analytics.Instance.createColor(255, 212, 175, 55); // Gold
    }

    // Stores the value twice, scrambled with different keys
    private void storeEncodedPair(String bk1, String bk2, int fresh, int k1, int k2, int k3, int k4) {
        preferences.putInt(BaseSettingsPage.prefix + bk1, ((k1 + fresh) * k2) ^ 0x106D643D);
        preferences.putInt(BaseSettingsPage.prefix + bk2, ((fresh + k3) * k4) ^ 0x332D3055);
    }

    /**
     * Collects the id of every item with a count above zero across all pack lists, asking each
     * list for its items with the given flag. It stores the ids through IntListCodec under the
     * given key without committing. The ids keep the iteration order of the lists and their items.
     */
    private void saveChecksums(String str, boolean modified) {
        ArrayList ints = new ArrayList();
        Iterator<PackList> iterator = PackList.getAll().iterator();
        while (iterator.hasNext()) {
            Iterator<Item> iterator1 = iterator.next().getItems(modified).iterator();
            while (iterator1.hasNext()) {
                Item entry = iterator1.next();
                if (entry.getCount() > 0) {
                    ints.add(Integer.valueOf(entry.getId()));
                }
            }
        }
        // IntListCodec takes a primitive array, so the boxed Integers are unboxed into one here.
        int[] ints1 = new int[ints.size()];
        for (int i = 0; i < ints.size(); i++) {
            ints1[i] = (int)(ints.get(i));
        }
        String csv = IntListCodec.encode(ints1);
        preferences.putString(BaseSettingsPage.prefix + str, csv);
    }

    public static String localePrefix(AppSettings appSettings, String packCode) {
        // When the settings are active, the prefix is the lower-cased packCode followed by a dot.
        // Otherwise it is empty.
        return appSettings.isActive() ? packCode.toLowerCase() + "." : "";
    }

    /**
     * Returns an empty array when the key was never written, or else the decoded ids. It also
     * prints them to standard output in the form [3,7,9], where the flag z keeps a comma from
     * being printed before the first id.
     */
    private int[] loadChecksums(String str) {
        int[] array;
        String string = preferences.getString(BaseSettingsPage.prefix + str, null);
        if (string == null) {
            System.out.println("Persisted Packs Purchased = []");
            int[] array2 = {};
            array = array2;
        } else {
            array = IntListCodec.decode(string);
            System.out.print("Persisted Packs Purchased = [");
            boolean z = true;
            for (int j : array) {
                if (z) {
                    z = false;
                } else {
                    System.out.print(',');
                }
                System.out.print(j);
            }
            System.out.println("]");
        }
        return array;
    }

    /**
     * A stored value comes back through readEncodedPair. When nothing is stored (MIN_VALUE), the
     * active app's letterCount is used instead, and it is quadrupled when the unprefixed flag
     * "aa.preferences.formerIOSACUser" is set, so 5 becomes 20. When the two copies disagree, the
     * 0 that readEncodedPair returns is passed on rather than replaced by the fallback.
     */
    public int getLetterCount() {
        int l = readEncodedPair("wordEncoding", "letterList", 0xED, 0x1F3, 0xAD, 0x11B);
        if (l == Integer.MIN_VALUE) {
            l = AppConfig.getActiveApp().letterCount;
            if (preferences.getBoolean("aa.preferences.formerIOSACUser", false)) {
                l *= 4;
            }
        }
        return l;
    }

    public boolean isIosConsentDealtWith() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "preferences.iosConsentDealtWith", false);
    }

    /**
     * Sends a "zoom" event to the tracker, with "big" when zoom is true and "small" otherwise.
     */
    public void trackZoomView(boolean zoom) {
        Analytics.Instance.getTracker().track("zoom", zoom ? "big" : "small");
    }

    public String getSelectedFont() {
        String str = preferences.getString(BaseSettingsPage.getPrefix() + "preferences.selectedFont", null);
        // Both a missing value and an empty string come back as null, so callers have only one
        // case to test.
        return (str == null || str.length() == 0) ? null : str;
    }

    public boolean isPackZoomView() {
        // Defaults to true when nothing is stored.
        return preferences.getBoolean(keyPrefix + "pack_zoom_view", true);
    }

    public void setPackZoomView(boolean zoom) {
        preferences.putBoolean(keyPrefix + "pack_zoom_view", zoom);
        // Commits before tracking, so the choice is stored even if the tracking call fails.
        preferences.commit();
        trackZoomView(zoom);
    }

    public int getGameDifficulty() {
        // For any non-null keyPrefix, this ternary gives the same key as a plain concatenation,
        // because an empty prefix adds nothing. The getters and setters that use either form
        // therefore share keys.
        return preferences.getInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.gameDifficulty" :
                "currentGame.gameDifficulty", 0);
    }

    public boolean isRemoteAccountDisabled() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "remoteAccountDisabled", false);
    }

    public void setRemoteAccountDisabled(boolean disabled) {
        // No commit here, unlike setPackZoomView; the value is only written out by a later commit.
        preferences.putBoolean(BaseSettingsPage.prefix + "remoteAccountDisabled", disabled);
    }

    public abstract void refreshData();

    public abstract void refreshCache();

    public int getGameId() {
        return getGameIdFor(keyPrefix);
    }

    public boolean isGameStarted(String prefix) {
        // Takes the prefix as an argument so another slot can be queried. It defaults to true when
        // the key is absent.
        return preferences.getBoolean(prefix.length() > 0 ?
                prefix + "currentGame.game_started" : "currentGame.game_started", true);
    }

    public void configureLayout(Settings settings) {
        // The source of the country flag group is cast to CountryChoiceSetting, so any other type
        // throws ClassCastException. The grid then becomes 2 columns by 3 rows on small phones and
        // 2 by 4 on other devices.
        SingleChoiceSetting setting = (CountryChoiceSetting) LanguageManager.countryFlagGroup.getSource();
        setting.setColumnCount(2);
        setting.setRowCount(settings.deviceClass == Settings.DeviceClass.SMALL_PHONE ? 3 : 4);
    }

    /**
     * Returns the matching ColorValue, or the given name itself when nothing matches, so callers
     * must check the type of the result. For example, "gold" gives colorValues[5], while "Green"
     * (capital G) is returned unchanged as a String.
     */
    public Object lookupColor(String name) {
        for (int i = 0; i < this.colorNames.length; i++) {
            if (this.colorNames[i].equals(name)) {
                return this.colorValues[i];
            }
        }
        return name;
    }

    /**
     * The id is stored as a long and narrowed to int here, so values outside the int range wrap.
     * It is 0 when nothing is stored.
     */
    public int getGameIdFor(String prefix) {
        return (int)
                preferences.getLong(prefix.length() > 0 ?
                prefix + "currentGame.gameId" : "currentGame.gameId", 0);
    }

    public boolean isLangDictCountrySeparate() {
        // The result is the negation of the stored flag, so it is true when the key is absent or
        // false. The key string must match its writer exactly.
        return !preferences.getBoolean(BaseSettingsPage.prefix + "lang_dict_country_seperate", false);
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    /**
     * saveGame writes this value from the progress item's attempt count.
     */
    public int getGameNumInPack() {
        return preferences.getInt(keyPrefix.length() > 0 ?
                keyPrefix +"currentGame.gameNumInPack" :
                "currentGame.gameNumInPack", 0);
    }

    /**
     * For each list x, the code reads "high_score.x.num_games" and "high_score.x.num", then
     * entries 0 to num-1 with their ".when" times. num defaults to -1, so a list that was never
     * saved gets no entries. The loop stops at the first score of 0 or less: with num 3 and scores
     * 500, 0 and 300, only entry 0 is added. The keys carry no prefix, so every prefix shares
     * them.
     */
    public void loadHighScores() {
        HighScoreList[] lists = highScores.getLists();
        for (int x = 0; x < lists.length; x ++) {
            int numGames = preferences.getInt("high_score."+x+".num_games", 0);
            int num = preferences.getInt("high_score."+x+".num", -1);
            lists[x].setGamesCount(numGames);
            for (int y = 0; y < num; y++) {
                int highScore = preferences.getInt("high_score."+x+"."+y, -1);
                int when = preferences.getInt("high_score."+x+"."+y+".when", 0);
                if (highScore <= 0)
                    break;
                lists[x].addEntry(y, highScore, when);
            }
        }
    }

    public boolean isGameSourcePack() {
        // The source is stored as a string: "1" means a pack game, and the default "2" means
        // false. A value that is not numeric makes parseInt throw NumberFormatException.
        return Integer.parseInt(preferences.getString(keyPrefix.length() > 0 ?
                keyPrefix + "preferences.gameSource" :
                "preferences.gameSource", "2")) == 1;
    }

    public int getGameTime() {
        return preferences.getInt(keyPrefix + "currentGame.gameTime", 0);
    }

    public void migrateOldStyleUserInterface() {
        // Runs at most once: it returns early when the migrated flag is already set or when the
        // active app id is 33.
        if (preferences.getBoolean(BaseSettingsPage.getPrefix() + "preferences.old_style_user_interface_migrated", false) ||
                AppConfig.getActiveApp().id == 33) {
            return;
        }
        // The migrated flag is written first, so that any later call returns early. The old-style
        // flag is then set to true and AppConfig.newStyleUi is cleared, and nothing is committed.
        preferences.putBoolean(BaseSettingsPage.getPrefix() + "preferences.old_style_user_interface_migrated", true);
        preferences.putBoolean(BaseSettingsPage.getPrefix() + "preferences.old_style_user_interface", true);
        AppConfig.newStyleUi = false;
    }

    // Returns MIN_VALUE when nothing is stored and 0 when the two copies disagree
    public int readEncodedPair(String str1, String str2, int i, int i2, int i3, int i4) {
        int i7 = preferences.getInt(BaseSettingsPage.prefix + str1, 0);
        int i8 = preferences.getInt(BaseSettingsPage.prefix + str2, 0);
        int res = Integer.MIN_VALUE;
        if (!(i7 == 0 && i8 == 0)) {
            res = ((i7 ^ 0x106D643D) / i2) - i;
            if (res != (((i8 ^ 0x332D3055) / i4) - i3)) {
                res = 0;
            }
        }
        return res;
    }

    public int getItemsFound() {
        return getItemsFoundFor(keyPrefix);
    }

    public ArrayList loadIntList(String key) {
        // Returns null, not an empty list, when nothing is stored, and an empty list for the empty
        // string an empty list is saved as. Every stored token must parse as an int.
        String stored = preferences.getString(key, null);
        if (stored != null) {
            ArrayList arrayList = new ArrayList();
            // "".split(",") would give one empty token that parseInt rejects, so an empty string
            // is mapped to no tokens at all.
            String[] tokens = stored.length() > 0 ? stored.split(",") : new String[0];
            for (int i = 0; i < tokens.length; i++) {
                arrayList.add(Integer.valueOf(Integer.parseInt(tokens[i])));
            }
            return arrayList;
        }
        return null;
    }

    public int getItemsFoundFor(String prefix) {
        return preferences.getInt(prefix.length() > 0 ?
                prefix + "currentGame.items_found" :
                "currentGame.items_found", 0);
    }

    /**
     * A null or empty list falls back to the default genres, which leave out 14 and 18. The array
     * has numGenres + 1 slots so a genre number can index it directly, leaving slot 0 unused
     * unless "0" appears. Empty tokens are skipped. For example, "2,,5" with 22 genres gives a
     * length of 23 with slots 2 and 5 set. A number above numGenres throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean[] parseGenreFlags(String genreList, int numGenres) {
        if (genreList == null || genreList.length() == 0) {
            genreList = "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22";
        }
        String[] tokens = genreList.split(",");
        boolean[] results = new boolean[numGenres + 1];
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].length() > 0)
                results[Integer.parseInt(tokens[i])] = true;
        }
        return results;
    }

    public int getItemsToFind() {
        return getItemsToFindFor(keyPrefix);
    }

    /**
     * Must pass the same four constants, in the same order, as getLetterCount, or the value read
     * back becomes 0. This setter commits itself because storeEncodedPair does not.
     */
    public void setLetterCount(int i) {
        storeEncodedPair("wordEncoding", "letterList", i, 0xED, 0x1F3, 0xAD, 0x11B);
        preferences.commit();
    }

    public int getItemsToFindFor(String prefix) {
        return preferences.getInt(prefix.length() > 0 ?
                prefix + "currentGame.items_to_find" :
                "currentGame.items_to_find", 0);
    }

    /**
     * A stored 0 or a missing key is replaced by the current time, so callers cannot tell "never
     * saved" from "now". getCreationTime works the same way.
     */
    public long getLastPlayedTime() {
        long i = preferences.getLong(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.lastPlayedTime" :
                "currentGame.lastPlayedTime", 0);
        return i == 0 ? System.currentTimeMillis() : i;
    }

    /**
     * Sorts the caller's list in place, so the list itself is reordered; its elements must be
     * Integers. For example, [5,2,9] is stored as "2,5,9", and an empty list is stored as "",
     * which loadIntList reads back as an empty list. The method commits at once.
     */
    public void saveIntList(String key, ArrayList values) {
        Collections.sort(values);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i != 0)
                sb.append(",");
            sb.append(Integer.toString((int) values.get(i)));
        }
        preferences.putString(key, sb.toString());
        preferences.commit();
    }

    /**
     * The value is stored as a long by setNumDailyAwards and narrowed to int here.
     */
    public int getNumDailyAwards() {
        return (int) preferences.getLong(keyPrefix.length() > 0 ?
                keyPrefix + "num_daily_awards" :
                "num_daily_awards", 0);
    }

    public int getTutorialRefusals() {
        return preferences.getInt(BaseSettingsPage.prefix + "tutorial_refusals", 0);
    }

    public void saveSpecialChecksums() {
        // Uses the item lists fetched with flag false; saveSpecialChecksums2 uses flag true and a
        // separate key.
        saveChecksums("specialChecksums", false);
    }

    public int[] loadSpecialChecksums() {
        return loadChecksums("specialChecksums");
    }

    public int getPackId() {
        // Defaults to -1, unlike the other current-game numbers, which default to 0.
        return (int) preferences.getLong(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.packId" :
                "currentGame.packId", -1);
    }

    public void saveSpecialChecksums2() {
        saveChecksums("specialChecksums2", true);
    }

    public int getPackViewFilter() {
        // Defaults to 4 when nothing is stored.
        return preferences.getInt(keyPrefix + "pack_view_filter", 4);
    }

    /**
     * Writes four keys under prefix + purchase.key + "." and commits. loadPurchase treats the
     * presence of trans_id as the sign that a purchase exists.
     */
    public void savePurchase(Purchase purchase) {
        String str = BaseSettingsPage.prefix + purchase.key + ".";
        preferences.putString(str + "trans_id", purchase.transId);
        preferences.putString(str + "reason", purchase.reason);
        preferences.putString(str + "price_paid", purchase.pricePaid);
        preferences.putLong(str + "purchase_time_stamp", purchase.timeStamp);
        preferences.commit();
    }

    public int[] loadSpecialChecksums2() {
        return loadChecksums("specialChecksums2");
    }

    public int getParTime() {
        return preferences.getInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.parTime" :
                "currentGame.parTime", 0);
    }

    // Encoding Strategy:
    //
    // 1. Encode the ids and store
    //
    // 2. Encode the kind of checksum
    //    Is this a checksum for a pack or a single game
    //
    // 3. Encode the accept flags
    //
    public void saveTempChecksums(ArrayList arrayList) {
        int size = arrayList.size();
        int[] ints1 = new int[size];
        int[] ints2 = new int[arrayList.size()];
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < size; i++) {
            PurchaseRecord tempChecksum = (PurchaseRecord) arrayList.get(i);
            ints1[i] = tempChecksum.itemId;
            ints2[i] = tempChecksum.productId;
            sb.append(tempChecksum.sin ? 'A' : 'W');
            if (tempChecksum.mode == null || tempChecksum.mode.length() <= 0) {
                sb2.append('P');
            } else {
                sb2.append(((PurchaseRecord) arrayList.get(i)).mode.charAt(0));
            }
        }
        String s1 = IntListCodec.encode(ints1);
        String s2 = IntListCodec.encode(ints2);
        preferences.putString(BaseSettingsPage.prefix + "tempChecksums1", s1);
        preferences.putString(BaseSettingsPage.prefix + "tempChecksums2", s2);
        preferences.putString(BaseSettingsPage.prefix + "tempChecksums3", sb.toString());
        preferences.putString(BaseSettingsPage.prefix + "tempChecksums4", sb2.toString());
    }

    public int getPenaltyTimeAdded() {
        return preferences.getInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.penalty_time_added" :
                "currentGame.penalty_time_added", 0);
    }

    // Encode the array
    //
    public void saveWorkingData(int[] iArr) {
        String s1 = IntListCodec.encode(iArr);
        preferences.putString(BaseSettingsPage.prefix + "workingData1", s1);
    }

    public String getExtraChecksums2() {
        String str = preferences.getString(BaseSettingsPage.prefix + "extraChecksums2", null);
        // The empty strings written by clearExtraChecksums come back as null, the same as a
        // missing key.
        return (str == null || str.length() <= 0) ? null : str;
    }

    /**
     * The reasons are joined with commas and loadReasons splits on commas, so a reason that
     * contains a comma comes back as two. Every element must be a String, and nothing is
     * committed.
     */
    public void saveReasons(ArrayList arrayList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append((String)arrayList.get(i));
        }
        preferences.putString(BaseSettingsPage.prefix + "reasons", sb.toString());
    }

    public String getExtraChecksums1() {
        String str = preferences.getString(BaseSettingsPage.prefix + "extraChecksums1", null);
        return (str == null || str.length() <= 0) ? null : str;
    }

    public void saveExtraChecksums(String str, String str2) {
        preferences.putString(BaseSettingsPage.prefix + "extraChecksums1", str);
        preferences.putString(BaseSettingsPage.prefix + "extraChecksums2", str2);
        preferences.commit();
    }

    public int getPlayerRating() {
        // The key string must stay identical to the one setPlayerRating writes.
        return preferences.getInt(keyPrefix.length() > 0 ?
                keyPrefix + "player_reit" :
                "player_reit", 0);
    }

    public void setAidsUsed(int aidsUsed) {
        preferences.putInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.aids_used" :
                "currentGame.aids_used", aidsUsed);
    }

    /**
     * Nothing is written when insert returns a negative value. Otherwise the code rewrites every
     * entry from index 0 up to the first null slot, along with the games count and the entry
     * count, in the key layout that loadHighScores reads. It commits and returns the insert
     * position.
     */
    public int saveHighScore(int listNumber, int score) {
        int insert = highScores.insert(listNumber, score);
        if (insert >= 0) {
            HighScoreList list = highScores.getList(listNumber);
            HighScoreEntry[] entries = list.getEntries();
            int i = 0;
            while (i < entries.length && entries[i] != null) {
                preferences.putInt("high_score." + listNumber + "." + i, entries[i].score);
                preferences.putInt("high_score." + listNumber + "." + i + ".when", entries[i].time.getValue());
                i++;
            }
            preferences.putInt("high_score." + listNumber + ".num_games", list.getGamesCount());
            preferences.putInt("high_score." + listNumber + ".num", i);
            preferences.commit();
        }
        return insert;
    }

    public void setCoinsEarned(int coinsEarned) {
        preferences.putInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.coins_earned" :
                "currentGame.coins_earned", coinsEarned);
    }

    /**
     * Writes a full snapshot of the current game under one key prefix without committing. Progress
     * fields are renamed on the way: attempts become gameNumInPack, timestamp becomes
     * creationTime, startTime becomes lastPlayedTime, type becomes packId, maximum becomes
     * items_to_find, progress becomes items_found, unlocked becomes game_completed, count becomes
     * aids_used, total becomes penalty_time_added, points become coins_earned and counter becomes
     * gameTime.
     */
    public void saveGame(Origin origin, ProgressItem progressItem) {
        String str = keyPrefix.length() > 0
                ? keyPrefix + "currentGame."
                : "currentGame.";
        preferences.putLong(str + "gameId", progressItem.getId());
        preferences.putInt(str + "gameNumInPack", progressItem.getAttempts());
        preferences.putLong(str + "creationTime", progressItem.getTimestamp());
        preferences.putLong(str + "lastPlayedTime", progressItem.getStartTime());
        preferences.putLong(str + "packId", progressItem.getType());
        preferences.putString(str + "langCode", origin.getLanguage());
        String str2 = "currentGame.countryCode";
        // On Swing a missing country code is stored as "", and on other platforms the value is
        // passed through unchanged. A stored "" is read back by loadGameLanguage as "" rather than
        // as the default country.
        if (origin.getCountryCode() == null && Analytics.Instance.getPlatform() == Platform.SWING) {
            preferences.putString((keyPrefix.length() > 0 ? keyPrefix + str2 : str2), "");
        } else {
            preferences.putString((keyPrefix.length() > 0 ? keyPrefix + str2 : str2), origin.getCountryCode());
        }
        preferences.putInt((keyPrefix.length() > 0 ? keyPrefix + "currentGame.items_to_find" : "currentGame.items_to_find"), progressItem.getMaximum());
        preferences.putInt((keyPrefix.length() > 0 ? keyPrefix + "currentGame.items_found" : "currentGame.items_found"), progressItem.getProgress());
        preferences.putBoolean((keyPrefix.length() > 0 ? keyPrefix + "currentGame.game_started" : "currentGame.game_started"), progressItem.isStarted());
        preferences.putBoolean((keyPrefix.length() > 0 ? keyPrefix + "currentGame.game_completed" : "currentGame.game_completed"), progressItem.isUnlocked());
        preferences.putInt((keyPrefix.length() > 0 ? keyPrefix + "currentGame.aids_used" : "currentGame.aids_used"), progressItem.getCount());
        preferences.putInt((keyPrefix.length() > 0 ? keyPrefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added"), progressItem.getTotal());
        preferences.putInt((keyPrefix.length() > 0 ? keyPrefix + "currentGame.coins_earned" : "currentGame.coins_earned"), progressItem.getPoints());
        // hasItem becomes the gameSource string "1" or "2", which isGameSourcePack reads back.
        setGameSourceFlag(progressItem.hasItem());
        preferences.putInt((keyPrefix.length() > 0 ? keyPrefix + "currentGame.gameTime" : "currentGame.gameTime"), progressItem.getCounter());
    }

    public void setGameDifficulty(int difficulty) {
        preferences.putInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.gameDifficulty" :
                "currentGame.gameDifficulty", difficulty);
    }

    /**
     * Uses plain concatenation, which gives the same key as setGameId whenever keyPrefix is not
     * null.
     */
    public void setGameIdPlain(int gameId) {
        preferences.putLong(keyPrefix + "currentGame.gameId", gameId);
    }

    public void loadGameLanguage(Origin origin) {
        // The high scores are loaded here as a side effect, so calling this fills getHighScores.
        loadHighScores();
        origin.setLanguage(preferences.getString(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.langCode" :
                "currentGame.langCode", "en"));
        String country = preferences.getString(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.countryCode" :
                "currentGame.countryCode", AppConfig.defaultCountry);
        // The locale's language is derived from the stored country through LocaleUtils, not from
        // the langCode set above.
        origin.setLocale(LocaleUtils.languageOf(country), country);
    }

    public void setGameSourceBoolean(boolean flag) {
        // Writes exactly what setGameSourceFlag writes: "1" for true and "2" for false.
        preferences.putString(keyPrefix.length() > 0 ?
                keyPrefix + "preferences.gameSource" :
                "preferences.gameSource", flag ? "1" : "2");
    }

    /**
     * Changes the given origin and returns that same object, so the call can be chained.
     */
    public Origin applyDefaultLocale(Origin origin) {
        origin.setLocale(AppConfig.defaultLanguage, AppConfig.defaultCountry);
        return origin;
    }

    public void setGameSourceFlag(boolean flag) {
        preferences.putString(keyPrefix.length() > 0 ?
                keyPrefix + "preferences.gameSource" :
                "preferences.gameSource", flag ? "1" : "2");
    }

    public void setGameTime(int gameTime) {
        preferences.putInt(keyPrefix + "currentGame.gameTime", gameTime);
    }

    public boolean[] getSelectedGenres() {
        // Passes 22 as the genre count, so the flag array has 23 slots. A stored empty string also
        // falls back to the default list, inside parseGenreFlags.
        String str = preferences.getString(keyPrefix + "preferences.selectedGenres", "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22");
        return parseGenreFlags(str, 22);
    }

    public void setItemsFound(int itemsFound) {
        preferences.putInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.items_found" :
                "currentGame.items_found", itemsFound);
    }

    /**
     * Returns null only when trans_id is absent. Otherwise the reason and price can be null and
     * the timestamp 0 if those keys were never written.
     */
    public Purchase loadPurchase(String str) {
        String str2 = BaseSettingsPage.prefix + str + ".";
        String string = preferences.getString(str2 + "trans_id", null);
        if (string == null) {
            return null;
        }
        String string2 = preferences.getString(str2 + "reason", null);
        String string3 = preferences.getString(str2 + "price_paid", null);
        long j = preferences.getLong(str2 + "purchase_time_stamp", 0);
        return new Purchase(str, string, string2, string3, j);
    }

    public void setLastPlayedTime(long time) {
        preferences.putLong(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.lastPlayedTime" :
                "currentGame.lastPlayedTime", time);
    }

    public long getNewVersionSeenTime() {
        return preferences.getLong(BaseSettingsPage.prefix + "new_version_seen_time", 0);
    }

    public void setNumDailyAwards(int numDailyAwards) {
        // The count is stored as a long, which getNumDailyAwards narrows back to int.
        preferences.putLong(keyPrefix.length() > 0 ?
                keyPrefix + "num_daily_awards" :
                "num_daily_awards", numDailyAwards);

    }

    public long getDoId() {
        return preferences.getLong(BaseSettingsPage.prefix + "do_id", 0);
    }

    public void setParTime(int parTime) {
        preferences.putInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.parTime" :
                "currentGame.parTime", parTime);
    }

    public long getExId() {
        return preferences.getLong(keyPrefix + "ex_id", 0);
    }

    public void setPenaltyTimeAdded(int penaltyTimeAdded) {
        preferences.putInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.penalty_time_added" :
                "currentGame.penalty_time_added", penaltyTimeAdded);
    }

    public long getEcId() {
        return preferences.getLong(BaseSettingsPage.prefix + "ec_id", 0);
    }

    public void setPlayerRating(int rating) {
        preferences.putInt(keyPrefix.length() > 0 ?
                keyPrefix + "player_reit" :
                "player_reit", rating);
    }

    // Decodes what saveTempChecksums stored:
    // the ids, the kind of checksum (pack or single game) and the accept flags
    //
    public ArrayList loadTempChecksums() {
        ArrayList arrayList = new ArrayList();
        String str = preferences.getString(BaseSettingsPage.prefix + "tempChecksums1", null);
        if (str == null)
            return arrayList;
        int[] iArrDecode = IntListCodec.decode(str);
        int[] iArrDecode2 = IntListCodec.decode(preferences.getString(BaseSettingsPage.prefix + "tempChecksums2", null));
        String string = preferences.getString(BaseSettingsPage.prefix + "tempChecksums3", null);
        String string2 = preferences.getString(BaseSettingsPage.prefix + "tempChecksums4", null);
        for (int i = 0; i < iArrDecode.length; i++) {
            String str2 = null;
            if (string2 != null) {
                // Only 'P' and 'G' map back to a mode, so a mode written from an empty value
                // returns as "PACK", and any other first character gives null.
                if (string2.charAt(i) == 'P') {
                    str2 = "PACK";
                } else if (string2.charAt(i) == 'G') {
                    str2 = "GAME";
                }
            }
            // The flag is true only for 'A', which matches the 'A' or 'W' that saveTempChecksums
            // writes.
            arrayList.add(new PurchaseRecord(iArrDecode[i], iArrDecode2[i], string.charAt(i) == 'A', str2));
        }
        return arrayList;
    }

    public void setNewVersionSeenTime(long time) {
        preferences.putLong(BaseSettingsPage.prefix + "new_version_seen_time", time);
    }

    public int[] loadWorkingData() {
        String string = preferences.getString(BaseSettingsPage.prefix + "workingData1", null);
        return string == null ? new int[0] : IntListCodec.decode(string);
    }

    public void setDoId(long j) {
        preferences.putLong(BaseSettingsPage.prefix + "do_id", j);
    }

    /**
     * Returns an empty list, never null, for a missing or empty value. For example, "a,b" gives
     * ["a","b"].
     */
    public ArrayList loadReasons() {
        ArrayList arrayList = new ArrayList();
        String str = preferences.getString(BaseSettingsPage.prefix + "reasons", null);
        if (str == null || str.length() == 0) {
            return arrayList;
        }
        for (String s : str.split(",")) {
            arrayList.add(s);
        }
        return arrayList;
    }

    public void setExId(long j) {
        preferences.putLong(keyPrefix + "ex_id", j);
    }

    /**
     * Passes on loadIntList's null when the list was never saved, so callers must handle null.
     */
    public ArrayList loadUserMessagesViewed() {
        return loadIntList(BaseSettingsPage.prefix + "user_messages_viewed");
    }

    public void setEcId(long j) {
        preferences.putLong(BaseSettingsPage.prefix + "ec_id", j);
    }

    public void populateSettings(SettingsGroup groupSettings) {
        // The row is bound to the same key that isDoNotConfirmHintUse and setDoNotConfirmHintUse
        // use.
        groupSettings.addRow(new SettingsValue(StringIds.doNotConfirmHintUse, BaseSettingsPage.prefix + "preferences.doNotConfirmHintUse", new ToggleSetting()));
    }

    public String getVersionHappyToSkip() {
        return preferences.getString(BaseSettingsPage.prefix + "version_happy_to_skip", null);
    }

    /**
     * The given list is sorted in place and committed at once through saveIntList.
     */
    public void saveUserMessagesViewed(ArrayList messageIds) {
        saveIntList(BaseSettingsPage.prefix + "user_messages_viewed", messageIds);
    }

    protected SettingsValue createOldStyleUiItem(SettingsGroup groupSettings) {
        ToggleSetting toggleSetting = new ToggleSetting();
        // AppConfig.newStyleUi is set from the stored flag when the row is built, and the listener
        // below updates it again after each change.
        AppConfig.newStyleUi = !preferences.getBoolean(BaseSettingsPage.prefix +
                "preferences.old_style_user_interface", false);
        toggleSetting.setListener(new ChangeListener() {
            @Override
            public void onValueChanged(Configurable configurable) {
                // The listener re-reads the stored preference instead of reading the changed
                // configurable, so newStyleUi follows whatever value is stored when it fires.
                AppConfig.newStyleUi = !preferences.getBoolean(BaseSettingsPage.prefix +
                        "preferences.old_style_user_interface", false);
            }
        });
        SettingsValue settingsValue = new SettingsValue(StringIds.oldStyleUserInterface,
                BaseSettingsPage.prefix + "preferences.old_style_user_interface",
                toggleSetting);
        groupSettings.addRow(settingsValue);
        return settingsValue;
    }

    public abstract void runPostInit();

    public void setVersionHappyToSkip(String version) {
        preferences.putString(BaseSettingsPage.prefix + "version_happy_to_skip", version);
    }

    /**
     * The consent row is added only when AppConfig.showConsent is set and consent is required. The
     * privacy policy and terms rows are always added, with the PolicyLinkItem flag false for the
     * policy and true for the terms. None of the three row keys is read in this class.
     */
    public void addPrivacyItems(SettingsPage settingsPage) {
        SettingsGroup groupSettings = new SettingsGroup(StringIds.privacySettings);
        settingsPage.addGroup(groupSettings);
        if (AppConfig.showConsent && Analytics.Instance.getConsent().isConsentRequired()) {
            ConsentManagerItem consentManagerItem = new ConsentManagerItem();
            groupSettings.addRow(new SettingsValue(StringIds.privacySettings, "privacySettingsNotUsed", consentManagerItem));
        }
        PolicyLinkItem policyLinkItem = new PolicyLinkItem(false);
        groupSettings.addRow(new SettingsValue(StringIds.privacyPolicy, "privacyPolicyNotUsed", policyLinkItem));
        PolicyLinkItem policyLinkItem2 = new PolicyLinkItem(true);
        groupSettings.addRow(new SettingsValue(StringIds.termsAndConditions, "termsAndConditionsNotUsed", policyLinkItem2));
    }

    public boolean hasOpenedCurrency() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "has_opened_currency", false);
    }

    /**
     * Writes "Green" only when the key is missing, so an existing value, even an empty string, is
     * left alone. Nothing is committed.
     */
    public void ensureButtonColor() {
        String buttonColorKey = BaseSettingsPage.prefix + "preferences.buttonColor";
        String value = preferences.getString(buttonColorKey, null);
        if (value == null) {
            preferences.putString(buttonColorKey, "Green");
        }
    }

    public abstract Origin createSession();

    public abstract Origin createSessionFor(boolean overlay);

    protected SettingsValue createLayoutItem(SettingsGroup groupSettings) {
        // The flag row is built before configureLayout reads LanguageManager.countryFlagGroup to
        // size its grid.
        SettingsValue countryRow = LanguageManager.getInstance().buildCountryFlags(this);
        configureLayout(Analytics.Instance.getSettings());
        groupSettings.addRow(countryRow);
        return countryRow;
    }

    public boolean hasOpenedPackMenu() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "has_opened_pack_menu", false);
    }

    public void setDoNotConfirmHintUse(boolean doNotConfirm) {
        preferences.putBoolean(BaseSettingsPage.prefix + "preferences.doNotConfirmHintUse", doNotConfirm);
    }

    /**
     * Empty strings make both getters return null afterwards. Nothing is committed here.
     */
    public void clearExtraChecksums() {
        preferences.putString(BaseSettingsPage.prefix + "extraChecksums1", "");
        preferences.putString(BaseSettingsPage.prefix + "extraChecksums2", "");
    }

    /**
     * Increments the stored count by one without committing.
     */
    public void incrementTutorialRefusals() {
        int tutorialRefusals = getTutorialRefusals();
        preferences.putInt(BaseSettingsPage.prefix + "tutorial_refusals", tutorialRefusals + 1);
    }

    public void setGameCompleted() {
        preferences.putBoolean(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.game_completed" :
                "currentGame.game_completed", true);
    }

    public ThemeOptions buildThemeOptions() {
        ThemeOptions themeOptions = new ThemeOptions();
        Settings settings = Analytics.Instance.getSettings();
        // Wide layouts get 3 columns by 7 rows, and others get 4 by 5.
        themeOptions.setColumns(settings.isWide() ? 3 : 4);
        themeOptions.setRows(settings.isWide() ? 7 : 5);
        themeOptions.setFullWidth(true);
        // Each of the 21 bitmap options uses its file path as both the label and the value.
        themeOptions.addOption("grid_backgrounds/cocktail_full_p.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/cocktail_full_p.jpg");
        themeOptions.addOption("grid_backgrounds/vase_full_p.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/vase_full_p.jpg");
        themeOptions.addOption("grid_backgrounds/castle_fantasy_full_p.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/castle_fantasy_full_p.jpg");
        themeOptions.addOption("grid_backgrounds/beach_full.png", ValueType.BITMAP_NAME, "grid_backgrounds/beach_full.png");
        themeOptions.addOption("grid_backgrounds/leopard_full.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/leopard_full.jpg");
        themeOptions.addOption("grid_backgrounds/bubbles_full.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/bubbles_full.jpg");
        themeOptions.addOption("grid_backgrounds/clouds_full.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/clouds_full.jpg");
        themeOptions.addOption("grid_backgrounds/wood_planks.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/wood_planks.jpg");
        themeOptions.addOption("grid_backgrounds/water.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/water.jpg");
        themeOptions.addOption("grid_backgrounds/calacatta.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/calacatta.jpg");
        themeOptions.addOption("grid_backgrounds/wood.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/wood.jpg");
        themeOptions.addOption("grid_backgrounds/blue_marble.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/blue_marble.jpg");
        themeOptions.addOption("grid_backgrounds/leather.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/leather.jpg");
        themeOptions.addOption("grid_backgrounds/brown_marble.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/brown_marble.jpg");
        themeOptions.addOption("grid_backgrounds/brown_tile.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/brown_tile.jpg");
        themeOptions.addOption("grid_backgrounds/brick.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/brick.jpg");
        themeOptions.addOption("grid_backgrounds/flowers.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/flowers.jpg");
        themeOptions.addOption("grid_backgrounds/angels.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/angels.jpg");
        themeOptions.addOption("grid_backgrounds/stone.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/stone.jpg");
        themeOptions.addOption("grid_backgrounds/gravel.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/gravel.jpg");
        themeOptions.addOption("grid_backgrounds/dark_wood.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/dark_wood.jpg");
        // The colors are filtered by app id. Black is dropped for id 35, white is kept only for id
        // 9, and ice is dropped for id 9. So id 9 gets 9 colors, id 35 gets 8, and any other id
        // gets 9.
        int code = AppConfig.getActiveApp().id;
        for (int i = 0; i < this.colorNames.length; i++) {
            if (!this.colorNames[i].equals("black") || code != 35) {
                if (!this.colorNames[i].equals("white") || code == 9) {
                    if (!this.colorNames[i].equals("ice") || code != 9) {
                        themeOptions.addOption(this.colorNames[i], ValueType.GENERIC_COLOR, this.colorValues[i]);
                    }
                }
            }
        }
        return themeOptions;
    }

    public boolean isAnimationsEnabled() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "enableAnimations", true);
    }

    public void setGameId(int gameId) {
        preferences.putLong((keyPrefix.length() > 0 ? keyPrefix + "currentGame.gameId" : "currentGame.gameId"), gameId);
    }

    public int getAidsUsed() {
        return preferences.getInt((keyPrefix.length() > 0 ? keyPrefix + "currentGame.aids_used" : "currentGame.aids_used"), 0);
    }

    public boolean isGameCompletedFor(String prefix) {
        return preferences.getBoolean((prefix.length() > 0 ? prefix + "currentGame.game_completed" : "currentGame.game_completed"), false);
    }

    public void markGameStarted() {
        preferences.putBoolean((keyPrefix.length() > 0 ? keyPrefix + "currentGame.game_started" : "currentGame.game_started"), true);
    }

    /**
     * Returns the live object, which stays empty until loadHighScores has run.
     */
    public HighScores getHighScores() {
        return this.highScores;
    }

    public boolean isDoNotConfirmHintUse() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "preferences.doNotConfirmHintUse", false);
    }

    public void markCurrencyOpened() {
        preferences.putBoolean(BaseSettingsPage.prefix + "has_opened_currency", true);
        preferences.commit();
    }

    /**
     * The PackBase instance is fetched on the first call and cached in colorScheme; later calls
     * reuse it.
     */
    public ColorValue getButtonColor() {
        if (this.colorScheme == null) {
            this.colorScheme = PackBase.getInstance();
        }
        return this.colorScheme.colorFor(BaseSettingsPage.prefix + "preferences.buttonColor");
    }

    public boolean isGameCompleted() {
        return preferences.getBoolean(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.game_completed" :
                "currentGame.game_completed", false);
    }

    public void markPackMenuOpened() {
        preferences.putBoolean(BaseSettingsPage.prefix + "has_opened_pack_menu", true);
        preferences.commit();
    }

    public int getCoinsEarned() {
        return preferences.getInt(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.coins_earned" :
                "currentGame.coins_earned", 0);
    }

    public boolean isGameStarted() {
        // Defaults to true when nothing is stored, the same as isGameStarted(String).
        return preferences.getBoolean(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.game_started" :
                "currentGame.game_started", true);
    }

    public void setIosConsentDealtWith(boolean dealtWith) {
        preferences.putBoolean(BaseSettingsPage.prefix + "preferences.iosConsentDealtWith", dealtWith);
    }

    public long getCreationTime() {
        long i = preferences.getLong(keyPrefix.length() > 0 ?
                keyPrefix + "currentGame.creationTime" :
                "currentGame.creationTime", 0);
        return i == 0 ? System.currentTimeMillis() : i;
    }

    public boolean isClockHidden() {
        return preferences.getBoolean(BaseSettingsPage.getPrefix() + "preferences.hideClock", false);
    }

    public void setPackViewFilter(int filter) {
        // Commits first, then reports a filter name: 2 gives "shop", 4 gives "work", and any other
        // value gives "done".
        preferences.putInt(keyPrefix + "pack_view_filter", filter);
        preferences.commit();
        String filterName = "done";
        if (filter == 2) {
            filterName = "shop";
        }
        if (filter == 4) {
            filterName = "work";
        }
        Analytics.Instance.getTracker().track("filter", filterName);
    }

    // The shop can show packs once the active app's pack list is read.
    public boolean isReady() {
        // Looks up the pack list by the active app's code and needs at least one item in it.
        return PackList.getList(AppConfig.getActiveApp().code).getItems().size() > 0;
    }

    // The source of the current game as a number: 1 for a pack game, 0 otherwise.
    public int getGameSource() {
        return isGameSourcePack() ? 1 : 0;
    }

    // Shows the banner advert, or hides it.
    public void showAdvert() {
        Analytics.Instance.getAds().setBannerVisible(true);
    }

    public void hideAdvert() {
        Analytics.Instance.getAds().setBannerVisible(false);
    }

    // Set by an account sync, which this program does not have.
    public boolean isSyncPending() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "sync_pending", false);
    }

    public boolean isSynced() {
        return preferences.getBoolean(BaseSettingsPage.prefix + "synced", false);
    }

    // Keeps whether the last advert was shown and whether it was watched to the end.
    public void updateAdState(boolean shown, boolean completed) {
        preferences.putBoolean(BaseSettingsPage.prefix + "ad_shown", shown);
        preferences.putBoolean(BaseSettingsPage.prefix + "ad_completed", completed);
    }

    // Shows consent dialog
    //
    private class ConsentManagerItem extends ActionRow {
        private ConsentManagerItem() {
        }

        @Override
        public String getSummary() {
            return "";
        }

        @Override
        public void onClick() {
            System.out.println("Display Consent Manager Settings");
            if (Analytics.Instance.isConsentAvailable()) {
                Analytics.Instance.getConsent().showDialog();
            } else {
                AppContext.NavigatorInstance.navigateTo(StringIds.consentSettings);
            }
        }
    }

    /**
     * A settings row that opens PrivacyDialog for the current screen's policy target. includeTerms
     * is false for the privacy policy row and true for the terms row, as set in addPrivacyItems.
     */
    private class PolicyLinkItem extends ActionRow {
        boolean includeTerms;

        public PolicyLinkItem(boolean includeTerms) {
            this.includeTerms = includeTerms;
        }

        @Override
        public String getSummary() {
            return "";
        }

        @Override
        public void onClick() {
            PrivacyDialog.show((AppContext.NavigatorInstance.getCurrent()).getPolicyTarget(), this.includeTerms);
        }
    }

}
