package app.game;

import app.model.Item;
import app.model.PackFactory;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.GameCodes;
import java.io.IOException;
import java.util.ArrayList;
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
}
