/*
 * Holds the state of one game and keeps it in step with a PersistentSettings profile, to which
 * several setters also write the new value. The constructor either starts a new game or restores
 * one from the profile; setReward then fixes its level, goal and timestamp and saves it. Progress,
 * counters and points feed buildDescription and fillStatistics. writeState and readState move the
 * core fields through a PacketBuffer in one fixed order, with subclasses adding their part through
 * writeExtra and readExtra. state is 1 while locked, 2 once unlocked and 3 when closed.
 */
package app.game;

import core.Analytics;
import core.StringIds;
import app.model.Item;
import app.locale.Language;
import app.locale.LocaleRegistry;
import app.settings.PacketBuffer;
import app.settings.PersistentSettings;
import app.settings.PreferenceManager;
import app.settings.PreferenceStore;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.DateFormats;
import app.ui.LanguageRules;

import game.RewardTracker;
import game.StatFormatter;

import java.util.Date;
import java.util.Random;

public abstract class ProgressItem {
   // Reward multipliers, indexed by level.
   private static float[] MULTIPLIERS = new float[]{0.33333334F, 0.5F, 1.0F, 1.0F, 1.3333334F, 1.3333334F, 1.5F, 1.5F, 2.0F, 2.0F};
   /**
    * Loaded lazily by loadItem for type; setType clears it so the next load finds the new pack's
    * item.
    */
   private Item item;
   private boolean active;
   /**
    * Set by setReward; while present, getId uses its number instead of gameId.
    */
   protected GameElement reward;
   protected PreferenceStore assets;
   protected AppSettings flags;
   protected CurrencyWallet wallet;
   /**
    * setReward stores this rounded to an int in the profile.
    */
   protected double ratio;
   /**
    * Last amount applyProgress added to counter, after scaling.
    */
   private int lastDelta;
   /**
    * 0 means the game has no pack item; a stored -1 is read as 0.
    */
   private int type;
   private int attempts;
   private long timestamp;
   /**
    * Stored as the profile's game time; applyProgress and incrementCounter raise it.
    */
   private int counter;
   protected Random random;
   /**
    * Goal for progress; setProgress never lets progress exceed it.
    */
   protected int maximum;
   protected int progress;
   private String progressText;
   private int count;
   /**
    * -1 until a level is known; indexes MULTIPLIERS and the high-score lists.
    */
   protected int level;
   private int total;
   private boolean started;
   private PersistentSettings data;
   /**
    * readState sets 3 when the stored maximum text is null; the constructor only ever yields 1 or
    * 2.
    */
   private int state;
   /**
    * Gates applyProgress; the constructor clears it when currency is enabled, so applyProgress
    * then does nothing.
    */
   private boolean enabled;
   protected int points;
   private Origin origin;
   /**
    * Milliseconds since the epoch, or 0 when never played.
    */
   private long startTime;
   private String code;
   private int gameId;
   private boolean readOnly;

   /**
    * A game counts as new when its origin is neither saved nor shared, or the profile holds game
    * id 0; only timed new games start their clock now. Otherwise each field is read back from the
    * profile, and the item is loaded only after type is fixed.
    */
   public ProgressItem(PersistentSettings settings, Origin origin) {
      this.state = 1;
      this.enabled = true;
      this.progressText = "0/0";
      this.random = new Random();
      this.level = -1;
      this.data = settings;
      this.origin = origin;
      this.code = origin.getLanguage();
      this.assets = PreferenceManager.getInstance().getDefaultStore();
      this.flags = AppConfig.getActiveApp();
      if (this.flags.currencyEnabled) {
         this.wallet = CurrencyWallet.getInstance();
         this.enabled = false;
      }

      if (!origin.isSaved() && !origin.isShared() || settings.getGameId() == 0) {
         if (origin.isTimed()) {
            this.startTime = System.currentTimeMillis();
         }
      } else {
         this.timestamp = settings.getCreationTime();
         this.started = settings.isGameStarted();
         this.type = settings.getPackId();
         this.gameId = settings.getGameId();
         if (this.type == -1) {
            this.type = 0;
         }

         this.loadItem();
         this.attempts = settings.getGameNumInPack();
         this.counter = settings.getGameTime();
         this.ratio = this.data.getGameDifficulty();
         this.level = settings.getParTime();
         this.count = this.data.getAidsUsed();
         this.total = this.data.getPenaltyTimeAdded();
         this.startTime = this.data.getLastPlayedTime();
         this.points = this.data.getCoinsEarned();
         this.maximum = this.data.getItemsToFind();
         this.progress = this.data.getItemsFound();
         this.started = this.data.isGameStarted();
         // Completion in the profile maps to unlocked; otherwise locked, never closed.
         this.state = this.data.isGameCompleted() ? 2 : 1;
      }

   }

   /**
    * Appends "label: <B>value</B> " using an Analytics string id for the label, on a new line when
    * newLine.
    */
   public static void appendLabelValue(StringBuilder builder, int labelId, int value, boolean newLine) {
      appendLabel(builder, labelId, newLine);
      builder.append("<B>");
      builder.append(value);
      builder.append("</B> ");
   }

   /**
    * Unlike appendLabelValue, the label is formatted by the UI language and sits inside the bold
    * tags with the value.
    */
   public static void appendNamedValue(StringBuilder builder, int labelId, int value, boolean newLine) {
      if (newLine) {
         builder.append("\n");
      }

      builder.append("<B>");
      builder.append(LocaleRegistry.getInstance().getLanguage(AppConfig.languageCode).formatLabel(Analytics.Instance.getString(labelId)));
      builder.append(": ");
      builder.append(value);
      builder.append("</B> ");
   }

   public static void appendLabelText(StringBuilder builder, int labelId, String text, boolean newLine) {
      appendLabel(builder, labelId, newLine);
      builder.append("<B>");
      builder.append(text);
      builder.append("</B> ");
   }

   /**
    * Same as appendLabelText, but the label is literal text, not a string id.
    */
   public static void appendKeyText(StringBuilder builder, String label, String text, boolean newLine) {
      appendRawLabel(builder, label, newLine);
      builder.append("<B>");
      builder.append(text);
      builder.append("</B> ");
   }

   private static void appendLabel(StringBuilder builder, int labelId, boolean newLine) {
      if (newLine) {
         builder.append("\n");
      }

      builder.append(Analytics.Instance.getString(labelId));
      builder.append(": ");
   }

   private static void appendRawLabel(StringBuilder builder, String label, boolean newLine) {
      if (newLine) {
         builder.append("\n");
      }

      builder.append(label);
      builder.append(": ");
   }

   public String getDescription(int attemptNumber) {
      return this.buildDescription(attemptNumber).toString();
   }

   /**
    * Changing pack drops the cached item and loads the new one, or none for type 0.
    */
   public void setType(int type) {
      this.type = type;
      this.item = null;
      this.loadItem();
   }

   /**
    * Adds each statistic with its text and a sort value. Percent rounds down and shows 99 while
    * still locked at full progress: 7 of 8 gives 87, 8 of 8 locked gives 99. With maximum 0
    * nothing from completion on is added.
    */
   public void fillStatistics(StatsSink sink) {
      sink.add(StringIds.LEVEL_NUMBER, Integer.toString(this.level), this.level);
      sink.add(StringIds.TIMESTAMP, StatFormatter.formatCompact(this.timestamp), this.timestamp);
      String startText;
      if (this.startTime > 0L) {
         startText = DateFormats.getInstance().getDateFormat().format(new Date(this.startTime));
      } else {
         startText = Analytics.Instance.getString(StringIds.NEVER);
      }

      sink.add(StringIds.START_TIME, startText, this.startTime);
      if (this.maximum != 0) {
         int percent = this.progress * 100 / this.maximum;
         if (percent == 100 && this.isLocked()) {
            percent = 99;
         }

         sink.add(StringIds.COMPLETION, percent + "%", percent);
         this.updateProgressText();
         // Sort value puts maximum first: maximum 8 and progress 7 give 8007.
         sink.add(StringIds.PROGRESS, this.getProgressText(), this.maximum * 1000 + this.progress);
         if (this.flags.currencyEnabled) {
            int pending;
            if (this.isUnlocked()) {
               pending = 0;
            } else {
               pending = this.getPendingPoints();
            }

            // A negative pending count, where points passed the remaining amount, is left out.
            if (pending >= 0) {
               sink.add(StringIds.REMAINING_SHORT, Integer.toString(pending), pending);
            }
         }

      }
   }

   public void setRatio(double ratio) {
      this.ratio = ratio;
   }

   public int getAttempts() {
      return this.attempts;
   }

   public void setLastDelta(int delta) {
      this.lastDelta = delta;
   }

   /**
    * Returns the core state and the subclass extra as two byte blocks, reusing one buffer reset
    * between them; any exception gives null instead of a partial result.
    */
   public ByteData[] serializeState() {
      try {
         ByteData[] result = new ByteData[2];
         PacketBuffer buffer = new PacketBuffer(200000);
         this.writeState(buffer);
         result[0] = new ByteData(buffer.toArray());
         buffer.reset();
         this.writeExtra(buffer);
         result[1] = new ByteData(buffer.toArray());
         return result;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Activating goes through activateOnce, which marks the game started; deactivating only clears
    * the flag.
    */
   public void setActive(boolean active) {
      this.active = active;
      if (active) {
         this.activateOnce();
      }

   }

   public int getId() {
      return this.reward == null ? this.gameId : this.reward.getNumber();
   }

   /**
    * Records only once the high-score list for this level holds 10 or more games.
    */
   public void trackProgress(int value) {
      if (this.data.getHighScores().getList(this.level).getGamesCount() >= 10) {
        RewardTracker.recordProgress(value, this.level);
      }

   }

   public String getProgressText() {
      return this.progressText;
   }

   public void incrementCounter() {
      ++this.counter;
      this.data.setGameTime(this.counter);
   }

   public int getExtra() {
      return 0;
   }

   public int getProgress() {
      return this.progress;
   }

   public int getMaximum() {
      return this.maximum;
   }

   public final String getCode() {
      return this.code;
   }

   public long getStartTime() {
      return this.startTime;
   }

   public final int getCounter() {
      return this.counter;
   }

   /**
    * Type 0 never loads an item and returns null.
    */
   public Item loadItem() {
      if (this.type != 0 && this.item == null) {
         this.item = PackList.getList(PackList.getCode(this.type)).findItem(this.type);
      }

      return this.item;
   }

   public int getType() {
      return this.type;
   }

   public Origin getOrigin() {
      return this.origin;
   }

   public int getLastDelta() {
      return this.lastDelta;
   }

   public int getTotal() {
      return this.total;
   }

   public final PersistentSettings getData() {
      return this.data;
   }

   public final boolean isStarted() {
      return this.started;
   }

   public boolean isActive() {
      return this.active;
   }

   /**
    * Saves the new total to the profile; earning also activates the game as setActive(true) does.
    */
   public void addPoints(int amount) {
      this.points += amount;
      this.data.setCoinsEarned(this.points);
      this.setActive(true);
   }

   public void incrementProgress() {
      this.setProgress(this.progress + 1);
   }

   public final void incrementCount() {
      ++this.count;
      this.data.setAidsUsed(this.count);
   }

   public final boolean isClosed() {
      return this.state == 3;
   }

   public final boolean isUnlocked() {
      return this.state == 2;
   }

   public final boolean isLocked() {
      return this.state == 1;
   }

   /**
    * Adds to the counter only when enabled. With scaled, the amount is multiplied by the level's
    * factor, levels past 9 using the last, then halved with a floor of 1 unless premium. Example:
    * level 0, amount 10 gives 3 after the factor and 1 after halving; premium keeps 3. total
    * gathers the same deltas as penalty time.
    */
   public void applyProgress(int amount, boolean scaled) {
      if (this.enabled) {
         int index = this.level;
         if (index >= MULTIPLIERS.length) {
            index = MULTIPLIERS.length - 1;
         }

         if (scaled) {
            amount = (int)(amount * MULTIPLIERS[index]);
         }

         int delta;
         if (!scaled || AppConfig.premium) {
            delta = amount;
         } else {
            delta = amount / 2;
            if (delta < 1) {
               delta = 1;
            }
         }

         this.counter += delta;
         this.lastDelta = delta;
         this.total += delta;
         this.data.setGameTime(this.counter);
         this.data.setPenaltyTimeAdded(this.total);
      }
   }

   public boolean hasItem() {
      return this.type != 0;
   }

   public boolean hasReward() {
      return this.reward != null;
   }

   /**
    * Builds the bold-labelled details text line by line; attemptNumber 0 or less omits the attempt
    * line, and a game with a pack item shows its own attempts plus one instead.
    */
   protected StringBuilder buildDescription(int attemptNumber) {
      StringBuilder builder = new StringBuilder();
      appendNamedValue(builder, StringIds.LEVEL, this.level, false);
      if (LanguageRules.hasModes(AppConfig.getActiveApp().id)) {
         int modeLabel = this.origin.isAlternate() ? StringIds.MODE_ALTERNATE : StringIds.MODE_DEFAULT;
         appendLabelText(builder, StringIds.MODE, Analytics.Instance.getString(modeLabel), true);
      }

      if (attemptNumber > 0) {
         int attempt;
         if (this.hasItem()) {
            attempt = this.attempts + 1;
         } else {
            attempt = attemptNumber;
         }

         appendLabelValue(builder, StringIds.ATTEMPT, attempt, true);
      }

      if (AppConfig.getActiveApp().id == 33) {
         int variantIndex = AppConfig.getVariantIndex(AppConfig.getSettings(this.getOrigin().getName()).id);
         appendLabelText(builder, StringIds.VARIANT, Analytics.Instance.getString(variantIndex * 2 + 2), true);
      }

      if (this.hasItem()) {
         appendLabelValue(builder, StringIds.ITEM_NUMBER, this.loadItem().getNumber(), true);
      }

      appendLabelText(builder, StringIds.TIMESTAMP, StatFormatter.formatTime(this.timestamp), true);

      String startText;
      if (this.startTime > 0L) {
         startText = StatFormatter.formatTime(this.startTime) + " (" + DateFormats.getInstance().getDateFormat().format(new Date(this.startTime)) + ")";
      } else {
         startText = Analytics.Instance.getString(StringIds.NEVER);
      }

      appendLabelText(builder, StringIds.START_TIME, startText, true);
      AppSettings settings = AppConfig.getActiveApp();
      if (settings.showLanguage) {
         Language language = LocaleRegistry.getInstance().getLanguage(this.origin.getLanguage());
         Language uiLanguage = LocaleRegistry.getInstance().getLanguage(AppConfig.languageCode);
         String languageName = Analytics.Instance.getString(language.getNameId());
         // A lowercase language name gets its first letter uppercased by the UI language's rules.
         if (Character.isLowerCase(languageName.charAt(0))) {
            languageName = uiLanguage.upperCase(languageName.charAt(0)) + languageName.substring(1);
         }

         appendLabelText(builder, StringIds.LANGUAGE, languageName, true);
      }

      // Apps with spellings use the translated label; otherwise only English games show it, under
      // a fixed English label.
      if (LanguageRules.hasSpellings(AppConfig.getActiveApp().id)) {
         appendLabelText(builder, StringIds.SPELLING, this.origin.getCountryCode(), true);
      } else if (this.origin.getLanguage().equals("en")) {
         appendKeyText(builder, "Spelling", this.origin.getCountryCode(), true);
      }

      appendLabelValue(builder, this.getProgressLabel(), this.progress, true);
      appendLabelValue(builder, this.getMaximumLabel(), this.maximum, true);
      if (this.flags.currencyEnabled) {
         appendLabelValue(builder, StringIds.POINTS, this.points, true);
         int pending = this.getPendingPoints();
         // Nothing remains once unlocked, or once closed with all items found; otherwise pending
         // is shown, with the bonus limit when positive.
         if (this.isUnlocked() || this.isClosed() && this.maximum == this.progress) {
            appendLabelValue(builder, StringIds.REMAINING, 0, true);
         } else {
            String pendingText = Integer.toString(pending);
            int bonusLimit = this.getBonusLimit();
            if (bonusLimit > 0) {
               pendingText = pendingText + ", " + Analytics.Instance.getString(StringIds.BONUS) + " " + bonusLimit;
            }

            appendLabelText(builder, StringIds.REMAINING, pendingText, true);
         }
      }

      // A maximum of 0 gives 0%, but full progress while not unlocked shows 99%, and that includes
      // 0 of 0.
      int percent = this.maximum == 0 ? 0 : this.progress * 100 / this.maximum;
      if (this.maximum == this.progress && !this.isUnlocked()) {
         percent = 99;
      }

      appendLabelText(builder, StringIds.PROGRESS, percent + "%", true);
      if (!this.flags.currencyEnabled) {
         appendLabelValue(builder, StringIds.TOTAL, this.total, true);
         appendLabelValue(builder, StringIds.COUNT, this.count, true);
      }

      appendLabelText(builder, StringIds.COUNTER, StatFormatter.format(this.counter, false), true);
      return builder;
   }

   /**
    * Order must match readState: a leading 0, start time, counter, started, progress, count,
    * total, maximum text, points, item id, timestamp. A game not yet unlocked stores the current
    * time as its start.
    */
   public void writeState(PacketBuffer buffer) {
      buffer.writeInt(0);
      buffer.writeLong(this.isUnlocked() ? this.startTime : System.currentTimeMillis());
      buffer.writeInt(this.counter);
      buffer.writeBoolean(this.started);
      buffer.writeInt(this.progress);
      buffer.writeInt(this.count);
      buffer.writeInt(this.total);
      // readState only checks for "F"; the maximum text itself is not read back. A closed game is
      // stored finished too, so that it is not played on again.
      if (this.isUnlocked() || this.isClosed()) {
         buffer.writeString("F");
      } else {
         buffer.writeString(Integer.toString(this.maximum));
      }

      buffer.writeInt(this.points);
      if (this.item != null) {
         buffer.writeInt(this.item.getId());
      } else {
         buffer.writeInt(0);
      }

      buffer.writeLong(this.timestamp);
   }

   public boolean isVisible() {
      return true;
   }

   /**
    * Reads timestamp, level and maximum in that order.
    */
   public void readBasics(PacketBuffer buffer) {
      this.timestamp = buffer.readLong();
      this.level = buffer.readInt();
      this.maximum = buffer.readInt();
   }

   public void activate() {
      this.started = true;
      this.active = true;
   }

   /**
    * Reads in writeState's order. Progress outside 0 to 200 becomes 0; maximum text "F" unlocks,
    * other text locks and null closes. The item id is skipped, and the timestamp is read only
    * while isFull is false, otherwise the current one stays.
    */
   public void readState(PacketBuffer buffer) {
      buffer.readInt();
      this.startTime = buffer.readLong();
      long now = System.currentTimeMillis();
      // Discard start times in the future or more than 60 years old.
      if (this.startTime < 0L || this.startTime > now || now - this.startTime > 1892160000000L) {
         this.startTime = 0L;
      }

      this.counter = buffer.readInt();
      this.started = buffer.readBoolean();
      this.progress = buffer.readInt();
      if (this.progress < 0 || this.progress > 200) {
         this.progress = 0;
      }

      this.count = buffer.readInt();
      this.total = buffer.readInt();
      String maximumText = buffer.readString();
      if (maximumText != null) {
         this.setOwned(maximumText.equals("F"));
      } else {
         this.state = 3;
      }

      this.points = buffer.readInt();
      buffer.readInt();
      if (!buffer.isFull()) {
         this.timestamp = buffer.readLong();
      }

   }

   public void decrementProgress() {
      this.setProgress(this.progress - 1);
   }

   public void saveStartTime() {
      this.data.setLastPlayedTime(this.startTime);
   }

   /**
    * Spends cost under the HINT reason, recorded, with the event named after the app code; without
    * currency nothing happens.
    */
   public void showHint(int cost, String category) {
      if (this.flags.currencyEnabled) {
         this.wallet.spend(cost, true, "HINT", category, true);
      }

   }

   /**
    * Saves counter as this level's high score and returns saveHighScore's result, or -1 when no
    * level is set.
    */
   public int resolveLevel() {
      if (this.level >= 0) {
         RewardTracker.recordCounter(this.counter, this.level);
         return this.data.saveHighScore(this.level, this.counter);
      } else {
         return -1;
      }
   }

   /**
    * Same scaling as scaled applyProgress, but returned. Example: level 4, amount 9 times
    * 1.3333334 truncates to 12, halved to 6 without premium; a result of 0 is raised to 1.
    */
   public int scaleByMultiplier(int amount) {
      int index = this.level;
      if (index >= MULTIPLIERS.length) {
         index = MULTIPLIERS.length - 1;
      }

      int scaled = (int)((float)amount * MULTIPLIERS[index]);
      int result;
      if (AppConfig.premium) {
         result = scaled;
      } else {
         result = scaled / 2;
         if (result < 1) {
            result = 1;
         }
      }

      return result;
   }

   /**
    * For a replay, level and timestamp stay as they were; a negative maximum keeps maximum and
    * progress. setMaximum runs before setProgress(0) so the new goal is in place, and the game is
    * saved before the level is written as par time.
    */
   public void setReward(GameElement element, int maximum) {
      if (!this.origin.isReplay()) {
         if (maximum >= 0) {
            this.setMaximum(maximum);
         }

         this.level = element.getLevel();
         this.timestamp = element.getTimestamp();
      }

      if (maximum >= 0) {
         this.setProgress(0);
      }

      this.reward = element;
      this.ratio = element.getRatio();
      this.data.setGameDifficulty((int)Math.round(this.ratio));
      this.origin.setLanguage(this.code);
      this.data.saveGame(this.origin, this);
      this.data.setParTime(this.level);
   }

   /**
    * Type-1 items give "P" and the number, as "P12"; other items give number, "#" and the attempt,
    * as "12#3" after 2 attempts; no item gives "#" and the id.
    */
   public String getLabel() {
      this.loadItem();
      if (this.item != null) {
         return this.item.getType() == 1 ? "P" + this.item.getNumber() : this.item.getNumber() + "#" + (this.attempts + 1);
      } else {
         return "#" + this.getId();
      }
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   /**
    * Multiplies only when the app weights scores; otherwise value is returned as a double
    * unchanged.
    */
   public double scaleValue(int value, double factor) {
      return this.flags.weightedScores ? value * factor : value;
   }

   public void setLevel(int level) {
      this.level = level;
   }

   public final int getCount() {
      return this.count;
   }

   public void setAttempts(int attempts) {
      this.attempts = attempts;
   }

   public String getOriginName() {
      return this.origin.getName();
   }

   /**
    * false locks, so a closed game is reopened as locked.
    */
   public void setOwned(boolean owned) {
      this.state = owned ? 2 : 1;
   }

   /**
    * Only levels 0 to 9 have an amount; others give 0.
    */
   public int getRewardAmount() {
      return this.level >= 0 && this.level <= 9 ? this.data.getHighScores().getList(this.level).getAmount() : 0;
   }

   /**
    * Marks the profile's game started only on the first activation and only when the profile's
    * game id matches this game's.
    */
   public final void activateOnce() {
      boolean firstStart = !this.started;
      this.started = true;
      if (firstStart && !this.data.isGameStarted() && this.data.getGameId() == this.getId()) {
         this.data.markGameStarted();
      }

      this.active = true;
   }

   public int getPoints() {
      return this.points;
   }

   public void setGameId(int gameId) {
      this.gameId = gameId;
   }

   @Override
   public String toString() {
      return "";
   }

   /**
    * Example: maximum 10, extra 0, required 5, bonus 20 give 70; getPendingPoints then subtracts
    * points earned.
    */
   public int getRemaining() {
      return (this.maximum - this.getExtra()) * this.getRequiredAmount() + this.getBonusLimit();
   }

   /**
    * When the origin's app counts from one, the shown number is progress + 1 capped at maximum: 4
    * of 10 shows "5/10", 10 of 10 shows "10/10".
    */
   protected void updateProgressText() {
      int shown = LanguageRules.countsFromOne(AppConfig.getSettings(this.getOriginName()).id) ? Math.min(this.progress + 1, this.maximum) : this.progress;
      this.progressText = Integer.toString(shown) + "/" + Integer.toString(this.maximum);
   }

   /**
    * progress is capped at maximum, while the item's fraction and the profile get value as passed.
    * Only types below 2000000 update the item, with a full fraction shown as 0.99 until unlocked;
    * without an item the profile is still updated.
    */
   public void setProgress(int value) {
      this.progress = Math.min(value, this.maximum);
      if (this.item != null) {
         if (this.type < 2000000) {
            PackStats stats = new PackStats();
            stats.fraction = value * 1.0 / this.maximum;
            stats.valid = true;
            if (value == this.maximum && !this.isUnlocked()) {
               stats.fraction = 0.99D;
            }

            this.item.updateProgress(this.attempts, stats);
            this.data.setItemsFound(value);
         }
      } else {
         this.data.setItemsFound(value);
      }

      this.updateProgressText();
   }

   public int getPendingPoints() {
      return this.getRemaining() - this.points;
   }

   public void setMaximum(int maximum) {
      this.maximum = maximum;
      this.updateProgressText();
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public final void setCode(String code) {
      this.code = code;
   }

   public int getLevel() {
      return this.level;
   }

   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public final void setCounter(int counter) {
      this.counter = counter;
   }

   /**
    * The pack list the game belongs to: its level's list, or the active app's without a level.
    */
   public PackList getPack() {
      return PackList.getList(this.hasItem() ? PackList.getCode(this.type) : AppConfig.getActiveApp().code);
   }

   public boolean isReplay() {
      return this.origin.isReplay();
   }

   /**
    * false unlocks, so this never returns the game to locked.
    */
   public void setClosed(boolean closed) {
      this.state = closed ? 3 : 2;
   }

   // Writes the game's fields to the profile.
   public void flush() {
      this.data.saveGame(this.origin, this);
   }

   public abstract int getScore();

   // A game shown but not played (the tutorial's), where coins are neither earned nor spent.
   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public abstract int getProgressLabel();

   public abstract int getMaximumLabel();

   public abstract boolean isCompletable();

   public abstract boolean isPurchasable();

   public abstract void writeExtra(PacketBuffer buffer);

   public abstract boolean readExtra(PacketBuffer buffer);

   public abstract void onTick();

   /**
    * Per-item amount that getRemaining multiplies by maximum minus getExtra.
    */
   public abstract int getRequiredAmount();

   /**
    * Added once to getRemaining and shown as the bonus in buildDescription.
    */
   public abstract int getBonusLimit();
}
