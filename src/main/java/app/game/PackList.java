package app.game;

import app.model.Item;
import app.model.PackFactory;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.GameCodes;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import util.CsvReader;

/**
 * The packs of one list code, one list per code. Pack and game ids carry their list in the
 * millions digit: ids from 1000000 belong to the first app of AppConfig.apps, from 2000000 to
 * the second, and so on.
 */
public class PackList {

    private static final HashMap<String, PackList> lists = new HashMap<String, PackList>();

    private final String code;
    private final PackFactory factory;
    private ArrayList items = new ArrayList();

    private PackList(String code) {
        this.code = code;
        factory = GameCodes.isSpecialGame(code) ? new QuizPackFactory() : Item::new;
    }

    public static synchronized PackList getList(String code) {
        return lists.computeIfAbsent(code, PackList::new);
    }

    public static synchronized ArrayList<PackList> getAll() {
        return new ArrayList<PackList>(lists.values());
    }

    /**
     * The millions digit of the ids of the code's packs.
     */
    public static int getCodeIndex(String code) {
        return AppConfig.apps.indexOf(AppConfig.getSettings(code)) + 1;
    }

    /**
     * The code of the list an id belongs to; "" when no app has its millions digit.
     */
    public static String getCode(int id) {
        int index = id / 1000000 - 1;
        return (index >= 0 && index < AppConfig.apps.size()) ? AppConfig.apps.get(index).code : "";
    }

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * The pack with this file id.
     */
    public Item findItem(int fileId) {
        for (Object o : items) {
            if (((Item)o).getFileId() == fileId) return (Item)o;
        }
        return null;
    }

    /**
     * The pack holding the game with this id.
     */
    public Item findItemById(int gameId) {
        for (Object o : items) {
            if (((Item)o).contains(gameId)) return (Item)o;
        }
        return null;
    }

    /**
     * Reads the list's packs, those of the generic list (when given) first. Each list is
     * tab-separated with a header row; each further row is one pack.
     */
    public ArrayList parse(CsvReader list, CsvReader generic, AppSettings gameSettings, AppSettings packSettings) throws IOException {
        ArrayList parsed = new ArrayList();

        if (generic != null)
            readRows(generic, gameSettings, parsed);
        readRows(list, gameSettings, parsed);

        items = parsed;
        return items;
    }

    private void readRows(CsvReader rdr, AppSettings settings, ArrayList parsed) throws IOException {
        String[] header = rdr.readLine().split("\t", -1);

        for (String line = rdr.readLine(); line != null; line = rdr.readLine()) {
            if (line.length() == 0) continue;

            Item item = (Item)factory.create();
            item.setCode(code);
            item.loadFromStrings(settings, header, line.split("\t", -1), 0);
            parsed.add(item);
        }
    }

    public String getCode() {
        return code;
    }

    /**
     * The packs bought, or with pending those whose purchase waits for the store's answer.
     */
    public ArrayList getItems(boolean pending) {
        ArrayList marked = new ArrayList();
        for (Object o : items) {
            Item item = (Item)o;
            if (pending ? item.isPending() : item.getCount() > 0) marked.add(item);
        }
        return marked;
    }

    /**
     * Marks the packs with these ids bought, or waiting for the store, as the profile stored them.
     */
    public void applyProgress(int[] ids, boolean pending) {
        for (int id : ids) {
            Item item = findById(id);
            if (item != null && pending) item.setPending(true);
            else if (item != null) item.setCount(1);
        }
    }

    /**
     * Marks the pack with this id bought or not; true when that changed it.
     */
    public static boolean markCompleted(Integer id, boolean completed) {
        return getList(getCode(id)).setTrackCompleted(id, completed);
    }

    public boolean setTrackCompleted(int id, boolean completed) {
        Item item = findById(id);
        if (item == null || (item.getCount() > 0) == completed) return false;
        item.setCount(completed ? 1 : 0);
        return true;
    }

    /**
     * Forgets which packs of every list are bought.
     */
    public static synchronized void resetFlags() {
        for (PackList list : lists.values()) {
            for (Object o : list.items) ((Item)o).setCount(0);
        }
    }

    /**
     * The pack with this id.
     */
    public Item findById(int id) {
        for (Object o : items) {
            if (((Item)o).getId() == id) return (Item)o;
        }
        return null;
    }

    /**
     * A random game can be drawn while one of the packs is available.
     */
    public boolean hasRandom() {
        for (Object o : items) {
            if (((Item)o).isAvailable()) return true;
        }
        return false;
    }

    /**
     * Packs of the language first, each group in file id order.
     */
    public void sort(final String language) {
        Collections.sort(items, (a, b) -> {
            boolean ma = language.equals(((Item)a).getLanguage()), mb = language.equals(((Item)b).getLanguage());
            return ma != mb ? (ma ? -1 : 1) : ((Item)a).compareTo(b);
        });
    }

    /**
     * The pack at this place in the list; a page of the list holds one pack's games.
     */
    public Item getPage(int index) {
        return (Item)items.get(index);
    }
}
