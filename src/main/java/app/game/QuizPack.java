/*
 * A quiz pack whose per-language records hold a name, a question count and completion counters.
 * loadFromStrings fills the pack from one row of string values. getName, getRecord and
 * getPointsToEarn read the record for the current language, fall back to the fallback locale, then
 * to the first record. compareTo orders packs for display by completion, featured state, the
 * unlock test, sort rank and name. The static unlockedPacks array, indexed by image id, is shared
 * by all packs and feeds that ordering.
 */
package app.game;

import app.model.Item;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.LocaleUtils;
import app.ui.StringUtils;

public class QuizPack extends SpecialPack {
    
    public static String packImageDir = "quiz/packimages";
    
    /**
     * Indexed by image id; an image id at or past its length makes isUnlocked throw.
     */
    public static boolean[] unlockedPacks;
    
    private int[] imageIds;
    
    private boolean noPoints;
    
    
    public QuizPack() {
        setPackMode(2);
    }
    

    @Override
    public int getType() {
        return 1;
    }
    
    @Override
    public int getRank(int levelId) {
        // No rank is kept per level; -1 is returned for any levelId.
        return -1;
    }
    
    @Override
    public PackRecord getRecord(int levelId) {
        // levelId is ignored, so one language record serves every level; with an empty records
        // array the fallback fails.
        PackRecord record = findRecord(AppConfig.languageCode, AppConfig.fallbackLocale);
        // As in getName, the first record stands in when neither locale has one.
        return record != null ? record : records[0];
    }
    
    
    /**
     * Points rise in steps with the question count, from 30 below 20 questions to 160 at 80 or
     * more. For example, 45 questions give 80, tripled to 240 while the app's bonus is active.
     * noPoints forces 0.
     */
    public int getPointsToEarn() {
        if (noPoints) return 0;
        
        int points;
        PackRecord record = getRecord(0);
        
        int questionCount = record.questionCount;
        
        if (questionCount < 20) points = 30;
        else if (questionCount < 30) points = 40;
        else if (questionCount < 40) points = 60;
        else if (questionCount < 50) points = 80;
        else if (questionCount < 60) points = 100;
        else if (questionCount < 70) points = 120;
        else if (questionCount < 80) points = 140;
        else points = 160;
        
        if (AppConfig.getActiveApp().bonusActive) {
            points *= 3;
        }
        
        return points;
    }
    
    // false as soon as any of the pack's images is marked in unlockedPacks
    private boolean isUnlocked(QuizPack p) {
        if (unlockedPacks == null) return false;
        
        int[] imageIds = p.getImageIds();
        for (int i = 0; i < imageIds.length; i++) {
            if (unlockedPacks[imageIds[i]]) return false;
        }

        return true;
    }
    
    
    // All of a record's questions answered, at least the required number.
    public static boolean isComplete(PackRecord record) {
        return record.completed >= record.questionCount && record.completed >= record.required;
    }
    
    
    /**
     * A negative result sorts this pack first. Complete packs go after incomplete ones, and
     * featured packs before the rest. Packs failing isUnlocked come before those passing it, then
     * the higher sort order; names break any remaining tie. Both records are the current locale's,
     * chosen with getRecordIndex.
     */
    @Override
    public int compareQuizPacks(Item i) {
        String locale = AppConfig.languageCode;
        QuizPack o = (QuizPack)i;
        
        int packIndex = getRecordIndex(locale, 0);
        PackRecord thisRecord = records[packIndex];
        boolean thisIsComplete = isComplete(thisRecord);
        
        packIndex = o.getRecordIndex(locale, 0);
        PackRecord thatRecord = o.records[packIndex];
        boolean thatIsComplete = (thatRecord.completed==thatRecord.questionCount && thatRecord.completed>=thatRecord.required);
        
        if (thisIsComplete && !thatIsComplete) return 1;
        if (!thisIsComplete && thatIsComplete) return -1;
        
        if (isFeatured() && !o.isFeatured()) return -1;
        if (!isFeatured() && o.isFeatured()) return 1;
        
        boolean thisUnlocked = isUnlocked(this);
        boolean thatUnlocked = isUnlocked(o);
        if (thisUnlocked && !thatUnlocked) return 1;
        if (!thisUnlocked && thatUnlocked) return -1;
        
        int rank = getSortOrder(locale, 0);
        int thatRank = o.getSortOrder(locale, 0);
        // For example, rank 5 against 3 returns -1, so the pack with 5 sorts ahead.
        if (rank != thatRank) return (rank < thatRank) ? 1 : -1;
        
        return thisRecord.name.compareTo(thatRecord.name);
    }

    
    public int[] getImageIds() {
        return imageIds;
    }


    @Override
    public String getName() {
        PackRecord record = findRecord(AppConfig.languageCode, AppConfig.fallbackLocale);
        if (record != null) return record.name;
        
        return records[0].name;
    }


    @Override
    public void loadFromStrings(AppSettings settings, String[] langIds, String[] values, int i) {
        setPlatform(settings.platform);
        setAppVersion(settings.appVersion);
        setLanguage("*");
        setCountry("*");
        
        // Example: values {"7","1,4","20","30","A","B"} starting at i 0 give packId 7, image ids 1
        // and 4, and two records with counts 20 and 30 and names A and B.
        packId = Integer.parseInt(values[i++]);
        
        String[] imgIds = values[i++].split(",");
        imageIds = new int[imgIds.length];
        for (int j = 0; j < imageIds.length; j++) imageIds[j] = Integer.parseInt(imgIds[j]);
        
        // one language id and count per record, followed by one name per record
        records = new PackRecord[(values.length - i) / 2];
        // Each record's language id comes from langIds at the same index as its count in values,
        // and required starts equal to the question count. With an odd number of trailing values,
        // the last one is left unread.
        for (int j = 0; j < records.length; j++) {
            records[j] = new PackRecord();
            records[j].langId = langIds[i];
            records[j].localeInfo = LocaleUtils.forLanguage(records[j].langId);
            records[j].questionCount = Integer.parseInt(values[i++]);
            records[j].initCounters(records[j].questionCount);
            records[j].required = records[j].questionCount;
        }
        
        for (int j = 0; j < records.length; j++) {
            records[j].name = values[i++];
        }
    }
    
    
    /**
     * Example: resolution 3 with a code other than QZ gives quiz/packimagesLQ/pack_003_lq.jpg.
     * Resolutions other than 2 and 3 add no suffix, and for QZ the number is StringUtils.padNumber
     * of the display number with width 3.
     */
    public String getImagePath(int resolution) {
        StringBuilder sb = new StringBuilder(packImageDir);
        
        if (resolution == 2) {
            sb.append("MQ");
        } else if (resolution == 3) {
            sb.append("LQ");
        }
        
        sb.append("/pack_");
        
        if (getCode().equals("QZ")) {
            sb.append(StringUtils.padNumber(getPackDisplayNum(), 3));
        } else {
            sb.append("003");
        }
        
        if (resolution == 2) {
            sb.append("_mq");
        } else if (resolution == 3) {
            sb.append("_lq");
        }
        
        sb.append(".jpg");
        return sb.toString();
    }
    
    
    @Override
    public String toString() {
        return "QuizPack [getExtraName()=" + getExtraName() + ", getPackDisplayNum()=" + getPackDisplayNum() + "]";
    }

    @Override
    public int compareTo(Object obj) {
        // An argument that is not an Item, or then not a QuizPack, throws ClassCastException.
        return compareQuizPacks((Item) obj);
    }
}
