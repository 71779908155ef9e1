package app.game;

import java.io.Serializable;

/**
 * Ordered by game id alone, so entries with equal ids compare equal whatever their other fields
 * hold.
 */
public class ScoreEntry implements Serializable, Comparable {
   public String packCode;
   public int gameId;
   public int levelIndex;
   public int levelNumber;
   public ByteData[] basicData;
   public ByteData[] stateData;
   public long score;
   public boolean current;

   public ScoreEntry(int rank, String label, int value) {
      this.gameId = rank;
      this.packCode = label;
      this.levelIndex = value;
   }

   public int compareRank(ScoreEntry other) {
      // Integer.compare cannot overflow the way subtracting ranks could.
      return Integer.compare(this.gameId, other.gameId);
   }

   @Override
   public int compareTo(Object other) {
      // Throws ClassCastException for anything that is not a ScoreEntry.
      return this.compareRank((ScoreEntry)other);
   }

   public ScoreEntry(int rank, int subRank, String label, int value) {
      this.gameId = rank;
      this.levelNumber = subRank;
      this.packCode = label;
      this.levelIndex = value;
   }

   public ScoreEntry(int rank, int subRank, String label, int value, ByteData[] firstPart, ByteData[] secondPart, boolean flag) {
      this.gameId = rank;
      this.levelNumber = subRank;
      this.packCode = label;
      this.levelIndex = value;
      this.basicData = firstPart;
      this.stateData = secondPart;
      this.current = flag;
   }
}
