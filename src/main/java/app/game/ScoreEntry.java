package app.game;

import java.io.Serializable;

/**
 * Ordered by rank alone, so entries with equal rank compare equal whatever their other fields
 * hold.
 */
public class ScoreEntry implements Serializable, Comparable {
   public String label;
   public int rank;
   public int value;
   public int subRank;
   public ByteData[] firstPart;
   public ByteData[] secondPart;
   public long time;
   public boolean flagged;

   public ScoreEntry(int rank, String label, int value) {
      this.rank = rank;
      this.label = label;
      this.value = value;
   }

   public int compareRank(ScoreEntry other) {
      // Integer.compare cannot overflow the way subtracting ranks could.
      return Integer.compare(this.rank, other.rank);
   }

   @Override
   public int compareTo(Object other) {
      // Throws ClassCastException for anything that is not a ScoreEntry.
      return this.compareRank((ScoreEntry)other);
   }

   public ScoreEntry(int rank, int subRank, String label, int value) {
      this.rank = rank;
      this.subRank = subRank;
      this.label = label;
      this.value = value;
   }

   public ScoreEntry(int rank, int subRank, String label, int value, ByteData[] firstPart, ByteData[] secondPart, boolean flag) {
      this.rank = rank;
      this.subRank = subRank;
      this.label = label;
      this.value = value;
      this.firstPart = firstPart;
      this.secondPart = secondPart;
   }
}
