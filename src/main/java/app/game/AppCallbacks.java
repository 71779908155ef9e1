/*
 * Declares what game code calls on its host: loading, saving, deleting, archiving and repairing
 * saved games and their scores, requesting packs, items and random levels, pushing progress, busy
 * state and the current level to the view, and checking connectivity. Nothing has a body here, and
 * the TransactionLog contract is inherited as well. Lists travel as raw ArrayLists, so their
 * element types are set by implementations rather than by these signatures.
 */
package app.game;

import app.net.GameEvent;
import java.util.ArrayList;

/**
 * Host-side callbacks; PurchaseManager sends every server request through handleRequest, and the
 * UI is attached with setListener and removed with detachView.
 */
public interface AppCallbacks extends TransactionLog {
    
    public void archiveGame(String gameCode, String packCode, int id);
    
    public void loadTopScores(String gameCode, String suffix, boolean archived, boolean newId);
    
    public void loadGame(String gameCode, String packCode, String path, int id, int packId, int backupType);
    
    public void setProgressInfo(String levelName, String extras, Origin origin, PlayerReward screenData, boolean b1, int i1);
    
    public void requestItems(String mainCode, String language);
    
    public void deleteGame(String gameCode, String packCode, String path, int id);
    
    public void recordAnswerWithCallback(String gameCode, String packCode, String path, int id, PackItemCallback callback);
    
    public void loadLevelScores(String gameCode, String packCode, String path, int packId);
    
    public void requestSavedGames(String gameCode, String packCode, String path, ArrayList ignore);
    
    public void setItems(String name, String key, ArrayList items, boolean showFront);
    
    public void requestPacks(String gameCode, String packCode);
    
    public void updateGames(String gameCode, ArrayList games);
    
    public void saveGameState(String gameCode, String packCode, String path, int id, ByteData[] state);
    
    /**
     * Unlike the other requests, repairGames hands its result back directly as a ScoreEntry, the
     * same type QuizPackListener.onLoaded receives.
     */
    public ScoreEntry repairGames(String gameCode, String path, ArrayList games, boolean archived, boolean reload);
    
    public void refresh();
    
    public void setBusy(boolean isProcessing);
    
    public void requestRandomLevel(String gameCode, String packCode);
    
    public boolean isConnected();
    
    public void setPacks(ArrayList items);
    
    public void setLevel(int levelId);
    
    public void syncPack(String gameCode, String packCode);
    
    /**
     * PurchaseManager ignores the boolean this returns.
     */
    public boolean handleRequest(GameEvent req);
    
    public void setListener(QuizPackListener ui);
    
    public void detachView();
    
}
