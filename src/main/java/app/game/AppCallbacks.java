package app.game;

import app.net.GameEvent;
import java.util.ArrayList;

/**
 * Host-side callbacks; PurchaseManager sends every server request through handleRequest, and the
 * UI is attached with attachView and removed with detachView.
 */
public interface AppCallbacks {
    
    public void setCount(String s1, String s2, int i);
    
    public void saveState(String key, String data, boolean secure, boolean newId);
    
    public void setScores(String packKey, String packName, String name, int rank, int points, int total);
    
    public void setProgressInfo(String levelName, String extras, Origin origin, PlayerReward screenData, boolean b1, int i1);
    
    public void logEvent(String s, String t);
    
    public void recordAnswer(String category, String answer, String userId, int reqId);
    
    public void recordAnswerWithCallback(String category, String answer, String userId, int reqId, PackItemCallback pi);
    
    public void recordResult(String category, String score, String extras, int mode);
    
    public void setOptions(String name, String key, String current, ArrayList options);
    
    public void setItems(String name, String key, ArrayList items, boolean showFront);
    
    public void putValue(String key, String value);
    
    public void putList(String key, ArrayList value);
    
    public void setEntries(String name, String key, String statement, int backdrop, ByteData[] cutouts);
    
    public ScoreEntry buildPack(String level, String name, ArrayList extras, boolean offline, boolean reversed);
    
    public void refresh();
    
    public void setBusy(boolean isProcessing);
    
    public void updateStatus(String accountId, String nextLevel);
    
    public boolean isReady();
    
    public void setPacks(ArrayList item);
    
    public void setLevel(int levelId);
    
    public void setTitle(String title, String info);
    
    /**
     * PurchaseManager ignores the returned flag.
     */
    public boolean handleRequest(GameEvent req);
    
    public void attachView(QuizPackListener ui);
    
    public void detachView();
    
}
