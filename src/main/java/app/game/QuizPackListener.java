/*
 * Lists the view calls that show lists, pages, packs, items, pack images and multiple-choice
 * prompts. Others report loading progress and empty results, or pass server responses and loaded
 * score entries back to the UI.
 */
package app.game;

import app.net.GameEvent;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * UI callbacks handed to AppCallbacks through setListener and dropped with detachView.
 */
public interface QuizPackListener {

    public void showPackImages(String imagePath, HashMap packs);

    public void showList(ArrayList list);

    public void showPage(ArrayList items, int topIndex);

    public void showPacks(ArrayList list);

    public void hideLoading();

    public void setProgress(int percent);

    public void showEmpty();

    public void showItems(String uri, ArrayList items);

    public void showChoices(String question, GameProgress[] choices);

    public void onResponse(GameEvent response);

    public void onLoaded(ScoreEntry entry);
}
