package app.game;

import app.net.GameEvent;
import java.util.ArrayList;

/**
 * Host-side callbacks; PurchaseManager sends every server request through handleRequest, and the
 * UI is attached with setListener and removed with detachView.
 */
public interface AppCallbacks extends TransactionLog {
    
    public void archiveGame(String s1, String s2, int i);
    
    public void loadTopScores(String key, String data, boolean secure, boolean newId);
    
    public void loadGame(String packKey, String packName, String name, int rank, int points, int total);
    
    public void setProgressInfo(String levelName, String extras, Origin origin, PlayerReward screenData, boolean b1, int i1);
    
    public void requestItems(String s, String t);
    
    public void deleteGame(String category, String answer, String userId, int reqId);
    
    public void recordAnswerWithCallback(String category, String answer, String userId, int reqId, PackItemCallback pi);
    
    public void loadLevelScores(String category, String score, String extras, int mode);
    
    public void requestSavedGames(String name, String key, String current, ArrayList options);
    
    public void setItems(String name, String key, ArrayList items, boolean showFront);
    
    public void requestPacks(String key, String value);
    
    public void updateGames(String key, ArrayList value);
    
    public void saveGameState(String name, String key, String statement, int backdrop, ByteData[] cutouts);
    
    public ScoreEntry repairGames(String level, String name, ArrayList extras, boolean offline, boolean reversed);
    
    public void refresh();
    
    public void setBusy(boolean isProcessing);
    
    public void requestRandomLevel(String accountId, String nextLevel);
    
    public boolean isConnected();
    
    public void setPacks(ArrayList item);
    
    public void setLevel(int levelId);
    
    public void syncPack(String title, String info);
    
    /**
     * PurchaseManager ignores the returned flag.
     */
    public boolean handleRequest(GameEvent req);
    
    public void setListener(QuizPackListener ui);
    
    public void detachView();
    
}
