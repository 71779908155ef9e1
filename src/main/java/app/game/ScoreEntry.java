/*
 * Serializable record of one stored game: its id, pack code, level index and number, two ByteData
 * arrays, a score and a current flag, sorted by game id.
 */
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

   /**
    * levelNumber stays 0 and both data arrays stay null.
    */
   public ScoreEntry(int gameId, String packCode, int levelIndex) {
      this.gameId = gameId;
      this.packCode = packCode;
      this.levelIndex = levelIndex;
   }

   public int compareGameId(ScoreEntry other) {
      // Integer.compare cannot overflow the way subtracting ids could.
      return Integer.compare(this.gameId, other.gameId);
   }

   @Override
   public int compareTo(Object other) {
      return this.compareGameId((ScoreEntry)other);
   }

   public ScoreEntry(int gameId, int levelNumber, String packCode, int levelIndex) {
      this.gameId = gameId;
      this.levelNumber = levelNumber;
      this.packCode = packCode;
      this.levelIndex = levelIndex;
   }

   /**
    * Stores the given arrays as passed, without copying.
    */
   public ScoreEntry(int gameId, int levelNumber, String packCode, int levelIndex, ByteData[] basicData, ByteData[] stateData, boolean current) {
      this.gameId = gameId;
      this.levelNumber = levelNumber;
      this.packCode = packCode;
      this.levelIndex = levelIndex;
      this.basicData = basicData;
      this.stateData = stateData;
      this.current = current;
   }
}
