/*
 * Tests GameStorageManager against a temporary data folder: saving new games and their states,
 * listing and loading them with a newly made manager, falling back to a backup state file, and
 * downloading pack zips from file-URL mirrors. Each test points wordpuzzle.data at the folder and
 * replaces Analytics.Instance before building a manager, and both system properties are cleared
 * afterwards. State files land in the background, so tests poll for the expected file length
 * before reading them back.
 */
package game.storage;

import static org.junit.Assert.*;

import app.game.ByteData;
import app.game.PackItemCallback;
import app.game.PackList;
import app.game.ScoreEntry;
import app.settings.PacketBuffer;
import core.Analytics;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameStorageManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String APP = "crossword";
    /**
     * The directory state files are expected in, GameStates/crossword under the data folder.
     */
    private File states;

    @Before
    public void setUp() {
        System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
        // Made after the property is set, so each test gets a new Analytics instance.
        Analytics.Instance = new Analytics();
        states = new File(folder.getRoot(), "GameStates/" + APP);
    }

    @After
    public void tearDown() {
        System.clearProperty("wordpuzzle.data");
        // Cleared as well, because two tests point the pack server at folders of their own.
        System.clearProperty("wordpuzzle.packServer");
    }

    /** Two blocks; the first starts with the state header GameStorageManager reads (not finished). */
    private static ByteData[] state(int found) {
        return state(found, "10");
    }

    /** The same with a finished code: "F" for a finished game. */
    private static ByteData[] state(int found, String finished) {
        PacketBuffer b = new PacketBuffer(100);
        // The fifth field, found, is the one that differs between tests, and the closing string is
        // the finished code.
        b.writeInt(1);
        b.writeLong(0);
        b.writeInt(0);
        b.writeBoolean(false);
        b.writeInt(found);
        b.writeInt(0);
        b.writeInt(0);
        b.writeString(finished);
        // The second block is one byte, so states differ only in their first block.
        return new ByteData[] { new ByteData(b.toArray()), new ByteData(new byte[] { 7 }) };
    }

    private static ByteData[] game(int n) {
        // Each block holds its index, 1 or 2, then n cast to a byte; the cast keeps only the low
        // eight bits, as for the pack ids passed in by writePack.
        return new ByteData[] { new ByteData(new byte[] { 1, (byte)n }), new ByteData(new byte[] { 2, (byte)n }) };
    }

    private static void waitForFile(File f, ByteData[] blocks) throws InterruptedException {
        // Expected size is 4 bytes, then for each block 4 more plus its bytes; for state(4) that
        // is 4 + (4 + header) + (4 + 1).
        long size = 4;
        for (ByteData b : blocks) size += 4 + b.bytes.length;
        // Up to 100 polls at 50 ms, about five seconds, since the write happens in the background;
        // the assert then names the file if its size never matches.
        for (int i = 0; i < 100 && f.length() != size; i++) Thread.sleep(50);
        assertEquals(f.getName(), size, f.length());
    }

    @Test
    public void savedGameIsListedAndLoadsBackWithItsState() throws Exception {
        GameStorageManager storage = new GameStorageManager();
        // The first new game gets id 1, and its state file is named with the id padded to six
        // digits.
        int id = storage.saveNewGame(APP, APP, null, game(1), true, 0);
        assertEquals(1, id);
        // saveStateGame returns the id it saved under.
        assertEquals(id, storage.saveStateGame(APP, APP, null, id, state(4)));
        waitForFile(new File(states, "000001.hgs"), state(4));

        // A new manager is made to list and load the saved game back from the folder.
        GameStorageManager reopened = new GameStorageManager();
        ArrayList list = reopened.listPackGames(APP, APP, null, new ArrayList());
        assertEquals(1, list.size());
        assertEquals(id, ((ScoreEntry)list.get(0)).gameId);

        ScoreEntry loaded = reopened.loadGame(APP, APP, null, id, 0, 0);
        // Block 1 of the game and block 0 of the state are compared, the blocks that carry the
        // game number and the found count.
        assertArrayEquals(game(1)[1].bytes, loaded.basicData[1].bytes);
        assertArrayEquals(state(4)[0].bytes, loaded.stateData[0].bytes);
        // Ids continue from what is already saved, so the next new game is 2.
        assertEquals(2, reopened.saveNewGame(APP, APP, null, game(2), true, 0));
    }

    @Test
    public void packGamesInPlayAreListedWithTheirPackAfterARestartAndFinishedOnesAreNot() throws Exception {
        GameStorageManager storage = new GameStorageManager();
        // Loads the crossword pack list before the pack-game states are saved.
        storage.getPackList(APP, APP);
        // Pack game ids such as 1000101 are used as they stand in the file name, without padding.
        storage.saveStateGame(APP, APP, null, 1000101, state(2));
        // The F code marks this game as finished, so it must not be listed.
        storage.saveStateGame(APP, APP, null, 1000100, state(4, "F"));
        waitForFile(new File(states, "1000101.hgs"), state(2));
        waitForFile(new File(states, "1000100.hgs"), state(4, "F"));

        ArrayList list = new GameStorageManager().listPackGames(APP, APP, null, new ArrayList());
        assertEquals(1, list.size());
        ScoreEntry entry = (ScoreEntry)list.get(0);
        assertEquals(1000101, entry.gameId);
        // 1000101 is reported under pack 1000100 at index 1, the second game of that pack.
        assertEquals(1000100, entry.levelNumber);
        assertEquals(1, entry.levelIndex);
    }

    @Test
    public void damagedStateFallsBackToItsBackup() throws Exception {
        GameStorageManager storage = new GameStorageManager();
        int id = storage.saveNewGame(APP, APP, null, game(1), true, 0);
        File stateFile = new File(states, "000001.hgs");
        storage.saveStateGame(APP, APP, null, id, state(3));
        waitForFile(stateFile, state(3));
        // After the second save the .bak file must hold the first state, found 3, and the main
        // file the second, found 5.
        storage.saveStateGame(APP, APP, null, id, state(5));
        waitForFile(new File(states, "000001.hgs.bak"), state(3));
        waitForFile(stateFile, state(5));
        // Four bytes that are not a valid state overwrite the main file.
        Files.write(stateFile.toPath(), new byte[] { 0, 0, 0, 9 });

        GameStorageManager reopened = new GameStorageManager();
        ScoreEntry damaged = reopened.loadGame(APP, APP, null, id, 0, 0);
        // The damaged state loads as null stateData instead of throwing.
        assertNull(damaged.stateData);
        // Reloading the damaged entry brings back the backup state, found 3.
        ScoreEntry repaired = reopened.deleteGamesAndReload(APP, null, new ArrayList(Arrays.asList(damaged)), false, true);
        assertArrayEquals(state(3)[0].bytes, repaired.stateData[0].bytes);
    }

    /** A pack zip of the given game ids, written with GameStorageManager's own file writer. */
    private static void writePack(GameStorageManager storage, File zip, int... ids) throws Exception {
        // Each game file is written by the manager to a .tmp beside the zip, copied into an .hgf
        // entry and deleted.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int id : ids) {
                File game = new File(zip.getParentFile(), id + ".tmp");
                storage.writeGameFileAsync(game.getPath(), game(id), false, false);
                out.putNextEntry(new ZipEntry(id + ".hgf"));
                out.write(Files.readAllBytes(game.toPath()));
                game.delete();
            }
        }
    }

    @Test
    public void downloadedPackIsReadInOrderAndMarkedOnDisk() throws Exception {
        GameStorageManager storage = new GameStorageManager();
        // The crossword pack list holds two packs, 1000100 and 1000200, which the later steps use.
        assertEquals(2, storage.getPackList(APP, APP).size());
        File server = folder.newFolder("server");
        // The zip goes under Resources/crossword/Packs on the server, named p plus the pack id.
        writePack(storage, new File(server, "Resources/crossword/Packs/p1000100.zip"), 1000100, 1000101);
        // the first mirror has nothing, so the download is retried on the second
        System.setProperty("wordpuzzle.packServer", new File(folder.getRoot(), "none").toURI() + "," + server.toURI());

        CountDownLatch done = new CountDownLatch(1);
        int[] heard = { -1 };
        storage.downloadPack(APP, APP, null, 1000100, new PackItemCallback() {
            // Either callback releases the latch: onIndex at 100 when the download completes,
            // onName on the error path.
            public void onIndex(int index) { heard[0] = index; if (index == 100) done.countDown(); }
            public void onName(String name) { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The last index heard must be 100, so a release through onName fails here.
        assertEquals(100, heard[0]);

        // Games come back in pack order, the second with level index 1.
        ArrayList games = storage.loadPackGames(APP, APP, null, 1000100);
        assertEquals(1000100, ((ScoreEntry)games.get(0)).gameId);
        assertEquals(1000101, ((ScoreEntry)games.get(1)).gameId);
        assertEquals(1, ((ScoreEntry)games.get(1)).levelIndex);

        // After marks are reset, the downloaded pack is available and the other one is not.
        storage.resetPackMarks(APP, APP);
        assertTrue(PackList.getList(APP).findItem(1000100).isAvailable());
        assertFalse(PackList.getList(APP).findItem(1000200).isAvailable());

        // the second pack declares three games but its zip holds two
        writePack(storage, new File(folder.getRoot(), "Games/crossword/p1000200.zip"), 1000200, 1000201);
        // A zip holding fewer games than the pack declares loads as null, not as a shorter list.
        assertNull(storage.loadPackGames(APP, APP, null, 1000200));
    }

    @Test
    public void packMissingOnTheServerReportsItsErrorAndLandsNothing() throws Exception {
        GameStorageManager storage = new GameStorageManager();
        storage.getPackList(APP, APP);
        // The server folder is empty, so the pack file cannot be found.
        System.setProperty("wordpuzzle.packServer", folder.newFolder("server").toURI().toString());

        CountDownLatch done = new CountDownLatch(1);
        String[] heard = { null };
        storage.downloadPack(APP, APP, null, 1000100, new PackItemCallback() {
            public void onIndex(int index) { if (index == 100) done.countDown(); }
            public void onName(String name) { heard[0] = name; done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // onName gets the path that failed, ending at the pack's place on the server.
        assertTrue(heard[0], heard[0].endsWith("/Resources/crossword/Packs/p1000100.zip"));
        // Games/crossword exists but holds nothing, not even part of a file.
        assertArrayEquals(new String[0], new File(folder.getRoot(), "Games/" + APP).list());
        storage.resetPackMarks(APP, APP);
        // The pack stays unavailable after the marks are reset.
        assertFalse(PackList.getList(APP).findItem(1000100).isAvailable());
    }
}
