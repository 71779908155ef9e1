// Stand-in for the host side of AppCallbacks (the engine's game storage and store service): saved
// games through GameStorageManager in the data folder, packs from the bundled pack lists and the
// pack server, and a store that answers every purchase unpaid and validates no receipt, logging
// what it answers to purchases and to owned-products requests.
package host;

import app.game.AppCallbacks;
import app.game.ByteData;
import app.game.Origin;
import app.game.PackItemCallback;
import app.game.PackList;
import app.game.PlayerReward;
import app.game.QuizPackListener;
import app.game.ScoreEntry;
import app.model.Item;
import app.model.OwnedProductsRequest;
import app.model.ReceiptValidation;
import app.model.Transaction;
import app.net.GameEvent;
import core.Analytics;
import game.storage.GameStorageManager;
import java.util.ArrayList;
import java.util.Random;

public class HostCallbacks implements AppCallbacks {

    private final GameStorageManager storage;
    private final ArrayList<Integer> paid = new ArrayList<Integer>();
    private final Random random = new Random();
    private QuizPackListener listener;

    public HostCallbacks(GameStorageManager storage) {
        this.storage = storage;
    }

    /** For tests only: the store takes purchases of this product as paid. */
    public void markPaid(int productId) {
        paid.add(productId);
    }

    @Override
    public void setListener(QuizPackListener ui) {
        listener = ui;
    }

    @Override
    public void detachView() {
        listener = null;
    }

    // Saved games.

    /**
     * The saved games answer later, as a server's would: the game view has read its pack list by
     * then, which places the pack games saved in play (BaseGameView.setupViews).
     */
    @Override
    public void requestSavedGames(String gameCode, String packCode, String path, ArrayList ignore) {
        Analytics.Instance.getExecutor().execute(() -> {
            ArrayList games = storage.listPackGames(gameCode, packCode, path, ignore);
            if (listener != null) listener.showPacks(games == null ? new ArrayList() : games);
        });
    }

    @Override
    public void loadGame(String gameCode, String packCode, String path, int id, int packId, int backupType) {
        listener.onLoaded(storage.loadGame(gameCode, packCode, path, id, packId, backupType));
    }

    @Override
    public void saveGameState(String gameCode, String packCode, String path, int id, ByteData[] state) {
        storage.saveStateGame(gameCode, packCode, path, id, state);
    }

    @Override
    public void deleteGame(String gameCode, String packCode, String path, int id) {
        storage.deleteGame(gameCode, packCode, id);
    }

    @Override
    public void archiveGame(String gameCode, String packCode, int id) {
        storage.archiveGameFiles(gameCode, packCode, null, id);
    }

    @Override
    public ScoreEntry repairGames(String gameCode, String path, ArrayList games, boolean archived, boolean reload) {
        return storage.deleteGamesAndReload(gameCode, path, games, archived, reload);
    }

    @Override
    public void updateGames(String gameCode, ArrayList games) {
        storage.fillGameData(gameCode, games);
    }

    /** The games of one pack, as the page of that pack in its list (null when unreadable). */
    @Override
    public void loadLevelScores(String gameCode, String packCode, String path, int packId) {
        PackList list = PackList.getList(packCode);
        listener.showPage(storage.loadPackGames(gameCode, packCode, path, packId), list.getItems().indexOf(list.findItem(packId)));
    }

    /** The saved game files, or the archived ones; the last flag means nothing to a local store. */
    @Override
    public void loadTopScores(String gameCode, String suffix, boolean archived, boolean unused) {
        ArrayList games = storage.listGameFiles(gameCode, suffix, null, archived);
        listener.showList(games == null ? new ArrayList() : games);
    }

    // Packs.

    /**
     * The store's catalogue answers later, as a server's would: the game view has read its pack
     * list by then and marked the packs its profile holds (BaseGameView.setupViews).
     */
    @Override
    public void requestItems(String mainCode, String language) {
        Analytics.Instance.getExecutor().execute(() -> {
            if (listener != null) listener.showItems(mainCode, storage.getPackList(mainCode, mainCode));
        });
    }

    @Override
    public void requestPacks(String gameCode, String packCode) {
        listener.showItems(packCode, storage.getPackList(gameCode, packCode));
    }

    @Override
    public void syncPack(String gameCode, String packCode) {
        storage.resetPackMarks(gameCode, packCode);
    }

    /** Loads a random game of a random available pack. */
    @Override
    public void requestRandomLevel(String gameCode, String packCode) {
        ArrayList<Item> packs = new ArrayList<Item>();
        ArrayList items = storage.getPackList(gameCode, packCode);

        for (Object o : items == null ? new ArrayList() : items) {
            if (((Item)o).isAvailable()) packs.add((Item)o);
        }

        if (packs.size() > 0) {
            Item pack = packs.get(random.nextInt(packs.size()));
            loadGame(gameCode, packCode, null, pack.getFirstIndex() + random.nextInt(Math.max(pack.getGameCount(), 1)), pack.getFirstIndex(), 0);
        }
    }

    /**
     * Downloads a pack from the pack server (util.DownloadMirrors). Its progress reaches the view on
     * the window's thread, and the view's loading ends before the caller hears the end.
     */
    @Override
    public void recordAnswerWithCallback(String gameCode, String packCode, String path, int id, PackItemCallback callback) {
        storage.downloadPack(gameCode, packCode, path, id, new PackItemCallback() {
            public void onIndex(int percent) {
                if (percent < 100) {
                    Analytics.Instance.getExecutor().execute(() -> listener.setProgress(percent));
                } else {
                    listener.hideLoading();
                    callback.onIndex(percent);
                }
            }

            public void onName(String message) {
                listener.hideLoading();
                callback.onName(message);
            }
        });
    }

    // The store.

    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * Purchases (action 4) come back unconfirmed, owned products come back empty, and a receipt
     * sent for validation (action 3) is found invalid, unless a test marked the product paid.
     */
    @Override
    public boolean handleRequest(GameEvent request) {
        if (request instanceof Transaction && ((Transaction)request).getAction() == 3) {
            reply(new ReceiptValidation(1, null, null));
        } else if (request instanceof Transaction) {
            request.setConfirmed(paid.contains(((Transaction)request).getAmount()));
            Analytics.Instance.getLogger().logEvent("store_purchase", ((Transaction)request).getAmount() + (request.isConfirmed() ? " paid" : " unpaid"));
            reply(request);
        } else {
            if (request instanceof OwnedProductsRequest) {
                ((OwnedProductsRequest)request).getOwnedProducts().addAll(paid);
                Analytics.Instance.getLogger().logEvent("store_owned", ((OwnedProductsRequest)request).getOwnedProducts().toString());
            }
            reply(request);
        }
        return true;
    }

    /** The wallet's ledger: each transaction is acknowledged as it is, unconfirmed. */
    @Override
    public void record(Transaction transaction) {
        reply(transaction);
    }

    /** Answers arrive later on the window's thread, as a server's would. */
    private void reply(GameEvent answer) {
        Analytics.Instance.getExecutor().execute(() -> {
            if (listener != null) listener.onResponse(answer);
        });
    }

    // Requests a local host has nothing to do for.

    @Override
    public void setProgressInfo(String levelName, String extras, Origin origin, PlayerReward screenData, boolean b1, int i1) {
    }

    @Override
    public void setItems(String name, String key, ArrayList items, boolean showFront) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setBusy(boolean isProcessing) {
    }

    @Override
    public void setPacks(ArrayList items) {
    }

    @Override
    public void setLevel(int levelId) {
    }
}
