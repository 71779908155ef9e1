package app.game;

import app.model.Item;

/**
 * A pack of a special game (GameCodes.isSpecialGame): one game, unpacked into a folder named by
 * the pack id, with its texts in one record per language.
 */
public abstract class SpecialPack extends Item {

    protected PackRecord[] records;
    protected int packId;
    private int packMode;

    public abstract PackRecord getRecord(int levelId);

    public abstract int getRank(int levelId);

    public abstract int compareQuizPacks(Item other);

    public void setPackMode(int mode) {
        packMode = mode;
    }

    @Override
    public int getId() {
        return packId;
    }

    /**
     * The pack's one game has the pack id.
     */
    @Override
    public int getFileId() {
        return packId;
    }

    @Override
    public int getGameCount() {
        return 1;
    }

    public int getPackDisplayNum() {
        return packId;
    }

    public String getExtraName() {
        return getCode() + "_" + packId;
    }

    /**
     * No pack list marks packs as featured.
     */
    public boolean isFeatured() {
        return false;
    }

    /**
     * The index of the record for language, else def.
     */
    public int getRecordIndex(String language, int def) {
        for (int i = 0; i < records.length; i++) {
            if (records[i].langId.equals(language)) return i;
        }
        return def;
    }

    /**
     * The record for language, else the one for fallback, else null.
     */
    public PackRecord findRecord(String language, String fallback) {
        int i = getRecordIndex(language, getRecordIndex(fallback, -1));
        return i < 0 ? null : records[i];
    }

    /**
     * Packs with a record for language sort by pack id, newer (higher) first; def otherwise.
     */
    public int getSortOrder(String language, int def) {
        return getRecordIndex(language, -1) < 0 ? def : packId;
    }
}
