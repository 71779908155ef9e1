/*
 * Stores games on disk as .hgf game files and .hgs state files under two GameDirectory roots, each
 * split into per-game-code folders with an Archive subfolder, and keeps a .bak copy of a state
 * file whenever it is rewritten with a backup. Both file kinds share one block format, written by
 * writeGameFile and read back by readGameFile, and loads of a state file go through
 * loadCachedGames so that data still held by a StateWriter thread wins over what is on disk.
 * Delayed state saves are handed to one StateWriter per file path, kept in the shared saveThreads
 * map, which deleteGameState and moveToArchive also consult. Pack games come from zips or
 * extracted folders listed in a PackList, are fetched through a Downloader that calls back into
 * onDownloadProgress and onDownloadComplete, and are summed into per-pack GameProgress from their
 * state files.
 */
package game.storage;

import app.game.ByteData;
import app.game.GameProgress;
import app.game.PackItemCallback;
import app.game.PackList;
import app.game.PackStats;
import app.game.QuizPack;
import app.game.ScoreEntry;
import app.game.SeriesEntry;
import app.game.SpecialPack;
import app.settings.PacketBuffer;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.GameCodes;
import app.ui.LanguageRules;
import app.ui.OverrideSettings;

import util.ByteCodec;
import util.CsvReader;
import util.DataSource;
import util.DownloadListener;
import util.DownloadMirrors;
import util.Downloader;
import util.FileUtils;
import util.GameDirectory;
import util.PackEntry;
import util.PackZip;
import util.ResourceLoader;
import util.StorageBase;

import core.Analytics;
import core.Platform;

import cache.PackCache;

import app.model.Item;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * beginRead, readCount and readBlock, used by readGameFile, are not declared here and so come from
 * StorageBase. The constructor registers this object as the Downloader's listener, so both
 * download callbacks below run for every pack started by downloadPack.
 */
public class GameStorageManager extends StorageBase implements DownloadListener
{
    /**
     * Root for .hgf game files, pack zips, extracted pack folders and the NextGameId.txt counter;
     * getOrCreateDir adds the per-game-code folder below it.
     */
    private GameDirectory gamesDir;
    /**
     * Root for .hgs state files and their .bak backups, laid out the same way as gamesDir.
     */
    private GameDirectory gameStatesDir;
    
    // 31 days
    private static long maxAgeMillis = 31 * 24 * 60 * 60 * 1000L;
    /**
     * Set after the first pass of backup recovery in listPackStateIds, so orphaned .bak files are
     * restored on the first call only for the life of this object, whichever folder that call
     * scans.
     */
    private boolean statesChecked;
        
    /**
     * When true, saveGameInternal ignores the directories and the given id and writes straight
     * under rootPath with ids taken from sequenceId.
     */
    private boolean inMemoryOnly;
    private String rootPath;

    /**
     * Next id used in in-memory mode; saveGameInternal post-increments it, so ids start from this
     * value and each save gets a new one.
     */
    private int sequenceId;
    
    /**
     * Maps a full state file path to its StateWriter. The map is synchronized so the writer
     * threads can remove themselves while callers look entries up; compound steps on one writer
     * still lock that writer.
     */
    private Map saveThreads;

    /**
     * Reused by the synchronous branch of writeGameFileAsync; ensureCapacity replaces it with a
     * larger array when a write needs more room.
     */
    private byte[] stateBuffer;
    
    /**
     * Created in the constructor with this object as listener; downloadPack and mirror retries in
     * onDownloadComplete both queue through it.
     */
    private Downloader downloadQueue;
    
    /**
     * One background writer per state file path, kept in saveThreads. Callers hand it data through
     * pendingGames under the thread's own lock; a writer that has ended takes none, and a new one is
     * started. Each write replaces the whole file with the latest list, so an earlier pending list
     * that was not yet written is dropped.
     */
    private class StateWriter extends Thread
    {
        /**
         * When true, each write first renames the current file to .bak, so the old contents
         * survive a write that fails midway. It is fixed when the writer is created; later
         * handovers keep it.
         */
        boolean backup;
        /**
         * Once true the writer takes no more data and its thread ends. Set either by the idle
         * timeout in run or by deleteGameState; writeGameFileAsync reads it under the writer's
         * lock before handing data over.
         */
        boolean abandoned;
        /**
         * Newest list not yet started; null means there is nothing to write. A newer handover
         * overwrites it, so only the latest list reaches the disk.
         */
        ByteData[] pendingGames;
        /**
         * List being written, or the last one written, since it is not cleared after the write.
         * loadCachedGames returns it when nothing newer is pending.
         */
        ByteData[] writingGames;
        /**
         * Counts 10-second waits that ended with no data; reset after every handover. Once it
         * passes 3 the writer retires.
         */
        int idleRounds;
        String filePath;
        /**
         * Kept as a field so the error path can close whatever stream was open when the write
         * failed.
         */
        FileOutputStream stream;
        /**
         * Grown by writeGameFile as needed and reused for every later write by this thread.
         */
        byte[] buffer;
        
        /**
         * The first list starts out pending, so the thread writes it at once without waiting.
         */
        StateWriter(String filePath, ByteData[] games, boolean backup)
        {
            this.filePath = filePath;
            this.pendingGames = games;
            this.backup = backup;
        }
        
        @Override
        public void run()
        {
            // Each round waits for a list under the lock, then writes it outside the lock, so
            // callers can queue a newer list or read the current one while the disk write runs.
            while (true)
            {
                synchronized (this)
                {
                    while (true)
                    {
                        if (pendingGames != null)
                            break;

                        try
                        {
                            // Woken early by the notify in writeGameFileAsync; an interrupt is
                            // swallowed and the loop simply checks again.
                            wait(10 * 1000);

                            // Example: four timeouts in a row with no data take idleRounds to 4,
                            // which passes 3, so after about 40 seconds idle the writer leaves the
                            // map. The two-argument remove drops the entry only while it still
                            // maps to this writer, so a replacement put there meanwhile is kept.
                            if (++idleRounds > 3 && pendingGames == null)
                            {
                                abandoned = true;
                                saveThreads.remove(filePath, this);
                                break;
                            }

                            // deleteGameState sets this while the thread waits; the writer sees it
                            // here on its next wake, which may be up to 10 seconds later since
                            // that method does not notify.
                            if (abandoned)
                                break;
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }

                    // Taking the list and clearing pendingGames in one locked step means a list
                    // handed over from now on waits for the next round instead of being lost.
                    writingGames = pendingGames;
                    pendingGames = null;
                    idleRounds = 0;

                    // Both exit paths leave pendingGames null, so an abandoned writer ends here
                    // without writing; returning from inside synchronized releases the lock.
                    if (abandoned) return;
                }
                
                try
                {
                    // Renaming first matters because opening FileOutputStream truncates the file;
                    // the previous contents stay in .bak until the next backed-up write.
                    if (backup)
                        backupStateFile(filePath);

                    stream = new FileOutputStream(filePath);
                    // The returned buffer may be a new, larger array, and is kept for the next
                    // round.
                    buffer = writeGameFile(stream, writingGames, buffer);
                    stream.close();
                }
                catch (Exception e)
                {
                    // A failed write is only logged; the list is not written again, and the loop
                    // goes back to waiting for the next handover.
                    System.out.println("Error in writing state file: " + filePath);

                    if (stream != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException e1)
                        {
                        }
                        
                        stream = null;
                    }
                }
            }
        }
    }
    
    /**
     * Carries one pack download through the Downloader, which hands it back as the data argument
     * of both callbacks. attempt is the mirror index in use; on a retry url is rebuilt from that
     * mirror plus suffix, so only the host part changes.
     */
    class DownloadJob
    {
        PackItemCallback listener;
        String gameCode;
        String url;
        String suffix;
        String targetPath;
        Item pack;
        int attempt;
        
        DownloadJob(String gameCode, String url, String suffix, String targetPath, Item pack, PackItemCallback callback)
        {
            this.gameCode = gameCode;
            this.url = url;
            this.suffix = suffix;
            this.targetPath = targetPath;
            this.pack = pack;
            this.listener = callback;
        }
    }
    
    
    /**
     * The directory names "Games" and "GameStates" are the ones the getPath calls elsewhere also
     * pass for the shared games location.
     */
    public GameStorageManager()
    {
        gamesDir = new GameDirectory("Games");
        gameStatesDir = new GameDirectory("GameStates");
        
        saveThreads = Collections.synchronizedMap(new HashMap());
        downloadQueue = ResourceLoader.instance.createDownloader(this);
    }
    
    /**
     * Layout: a 4-byte block count, then for each block a 4-byte length and its bytes. Example:
     * blocks of 10 and 20 bytes give 4 + (4+10) + (4+20) = 42 bytes. The buffer is returned so
     * callers can keep the possibly grown array for the next write.
     */
    private byte[] writeGameFile(OutputStream stream, ByteData[] gameData, byte[] buffer) throws IOException
    {
        int bufSize = 4;
        
        for (int i = 0; i < gameData.length; i++)
            bufSize += gameData[i].bytes.length + 4;
        
        buffer = ensureCapacity(buffer, bufSize);
        int offset = ByteCodec.writeInt(gameData.length, buffer, 0);
        
        for (ByteData item : gameData)
        {
            offset = ByteCodec.writeInt(item.bytes.length, buffer, offset);
            offset = ByteCodec.writeBytes(item.bytes, item.bytes.length, buffer, offset);
        }
        
        ByteCodec.writeTo(stream, buffer, offset);
        
        return buffer;
    }

    /**
     * QuizPack packs live as an extracted folder named by the item id and are removed with all
     * their contents; any other item is a single file named by the formatted fileId, which
     * extractZipPack passes as 0.
     */
    private void deletePackEntry(String path, Item item, int fileId)
    {
        if (item instanceof QuizPack)
        {
            if (path != null)
            {
                String packFolder = path + "/" + item.getId();
                File fDir = new File(packFolder);
                if (fDir.exists())
                    FileUtils.deleteRecursive(fDir);
            }
        }
        else
        {
            String fileName = path + "/" + FileUtils.formatId(fileId, -1);
            File f = new File(fileName);
            f.delete();
        }
    }

    /**
     * Overwrites NextGameId.txt with the id as plain decimal text in UTF-8, creating the folder
     * first so the first save of a game code can store its counter.
     */
    private void writeNextGameId(String path, int id) throws IOException
    {
        FileUtils.ensureDir(path);
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(path + "/NextGameId.txt"), "UTF-8");
        out.write(Integer.toString(id));
        out.close();
    }

    /**
     * Deletes the state file and retires any writer for that path, so the writer cannot write it
     * back from its queued data. dontRecover leaves the .bak alone; otherwise recover renames it
     * over the deleted file, rolling the state back one save, and false deletes it.
     */
    private void deleteGameState(String path, String gameCode, String packCode, int id, boolean dontRecover, boolean recover)
    {
        String filePath = buildGameFilePath(path, "hgs", gameCode, packCode, id);
        
        File f = new File(filePath);
        f.delete();
        
        StateWriter writerThread = (StateWriter)saveThreads.get(filePath);
        
        if (writerThread != null)
        {
            synchronized(writerThread)
            {
                System.out.println("Removing save thread for: " + filePath);

                // Dropping the pending list discards a queued save; setting abandoned makes the
                // writer end at its next wake and stops writeGameFileAsync from reusing it.
                writerThread.pendingGames = null;
                writerThread.abandoned = true;
                saveThreads.remove(filePath, writerThread);
            }
        }
        
        if (!dontRecover)
        {
            String backFilePath = filePath + ".bak";
            File fBackup = new File(backFilePath);
            
            if (fBackup.exists())
            {
                if (recover)
                    fBackup.renameTo(f);
                else
                    fBackup.delete();
            }
        }
    }

    /**
     * Takes the modification time from the pack's file in the shared Games path when it exists
     * there, and otherwise from the base games directory.
     */
    private void loadProgressFromDefault(GameProgress prog, Item pack, String gameCode, AppSettings gameSettings)
    {
        if (!tryApplyFileTime(prog, pack, gameCode, gamesDir.getPath("Games"), gameSettings))
            tryApplyFileTime(prog, pack, gameCode, gamesDir.getBase(), gameSettings);
    }

    /**
     * For type-B languages the file checked is named by the formatted progress id, for others it
     * is the pack's id folder. Returns true once a file is found so the caller stops looking.
     */
    private boolean tryApplyFileTime(GameProgress prog, Item pack, String gameCode, String basePath, AppSettings gameSettings)
    {
        if (basePath != null)
        {
            String path = "";
        
            if (LanguageRules.isTypeB(gameSettings.code))
                path = basePath + "/" + gameCode + "/" + FileUtils.formatId(prog.getId(), -1);
            else
                path = basePath + "/" + gameCode + "/" + pack.getId();

            File f = new File(path);

            if (f.exists())
            {
                prog.setModified(f.lastModified());
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the entry until read returns -1. A read of zero bytes is raised as an error instead
     * of looping, and the finally block closes the output file in every case.
     */
    private void extractEntry(PackEntry entry, String fileName, byte[] buffer) throws Exception
    {
        FileOutputStream stream = new FileOutputStream(fileName);
        
        try
        {
            while (true)
            {
                int count = entry.read(buffer);
                
                if (count == -1)
                    break;
                
                if (count == 0)
                {
                    stream.flush();
                    throw new Exception("GameStorageManager.extractFile: Zero bytes read");
                }
                
                stream.write(buffer, 0, count);
            }
        }
        finally
        {
            stream.close();
        }
    }

    /**
     * Only state files (hgs) get a .bak before being overwritten; delay selects the background
     * writer over an immediate write.
     */
    private void saveGameData(String path, String extension, String gameCode, String packCode, int id, ByteData[] gameData, boolean delay) throws IOException
    {
        String filePath = buildGameFilePath(path, extension, gameCode, packCode, id);
        writeGameFileAsync(filePath, gameData, delay, extension.equals("hgs"));
    }

    /**
     * Removes any older copy of the pack in both the shared Games path and the local game folder,
     * then extracts into <path>/<pack id>, preferring the shared path. Returns false when neither
     * folder exists, the zip cannot be opened, or extraction fails; the downloaded zip is deleted
     * after extraction ends, whether it succeeded or failed.
     */
    private boolean extractZipPack(String gameCode, String zipPath, Item pack)
    {
        String path = gamesDir.getPath("Games");

        if (path != null)
        {
            path += "/" + gameCode;
            FileUtils.ensureDir(path);
        }
        
        deletePackEntry(path, pack, 0);

        String localPath = getOrCreateDir(gamesDir, null, gameCode);
        deletePackEntry(localPath, pack, 0);

        if (path == null) path = localPath;
        
        if (path == null) return false;
        
        String destPath = path + "/" + pack.getId();
        FileUtils.ensureDir(destPath);
        
        File f = new File(zipPath);
        
        PackZip zip = ResourceLoader.instance.openZip(f);
        
        if (zip == null)
        {
            System.out.println("Failed to find zip pack");
            return false;
        }
        
        // One 60000-byte buffer is shared by every entry of the zip.
        byte[] buffer = new byte[60000];
        
        try
        {
            File destDir = new File(destPath).getCanonicalFile();

            while (true)
            {
                PackEntry entry = zip.nextEntry();
                if (entry == null) break;

                String fileName = entry.getName();
                fileName = destPath + "/" + fileName;

                File target = new File(fileName).getCanonicalFile();
                // Each entry must resolve inside the pack folder; a name such as "../x" resolves
                // to the parent, throws, and fails the whole extraction.
                if (!target.toPath().startsWith(destDir.toPath()))
                    throw new Exception("GameStorageManager.extractZipPack: Entry outside pack folder: " + entry.getName());

                extractEntry(entry, fileName, buffer);
            }

            zip.close();
        }
        catch (Exception e)
        {
            System.out.println("Failed to extract files from zip pack: " + e.getMessage());
            zip.close();
            f.delete();
            return false;
        }
        
        zip.close();
        f.delete();

        return true;
    }

    /**
     * True when the file is more than 31 days old. A missing file reports a modification time of 0
     * and so counts as stale; callers check exists first.
     */
    private boolean isFileStale(File f)
    {
        long age = System.currentTimeMillis() - f.lastModified();
        return age > maxAgeMillis;
    }

    /**
     * Returns an empty list for games without packs and the cached items once the PackList for
     * this code is filled. Otherwise it parses the pack-specific CSV together with the generic
     * one, from bundled resources when filePath is null, and returns null if reading fails.
     */
    private ArrayList readPackList(String gameCode, String packCode, String filePath)
    {
        DataSource specificSource = null;
        DataSource globalSource = null;
        String fileName = null;
        
        AppSettings gameSettings = AppConfig.getSettings(gameCode);
        AppSettings packSettings = AppConfig.getSettings(packCode);

        // Pack support is taken from the game code's settings, while the CSV sources and parsing
        // use the pack code's settings.
        if (!gameSettings.hasPacks) {
            return new ArrayList();
        }
        
        PackList list = PackList.getList(packCode);
        
        if (list.getItems() != null && list.getItems().size() > 0)
            return list.getItems();
        
        try
        {
            if (packSettings.hasCsv)
            {
                String genericName = "generic_pack_list_" + packCode + ".csv"; 

                if (filePath == null)
                    globalSource = ResourceLoader.instance.openResource(genericName, "csv", packSettings.code);
                else
                {
                    int index = filePath.lastIndexOf('/');
                    // Example: filePath "a/b/list_XX.csv" gives the generic file
                    // "a/b/generic_pack_list_XX.csv", looked for beside the given file.
                    String path = filePath.substring(0, index + 1) + genericName;
                    globalSource = ResourceLoader.instance.openFile(path);
                }
            }
            
            CsvReader rdr = (packSettings.hasCsv)? ResourceLoader.instance.readCsv(globalSource, "UTF-8"): null;

            // An override named "pack_list" replaces the base name of the pack-specific list file.
            fileName = (String)AppConfig.overrides.get("pack_list");
            if (fileName == null)
                fileName = "pack_list";
            
            if (filePath == null)
                specificSource = ResourceLoader.instance.openResource(fileName + "_" + packCode + ".csv", "csv", packSettings.code);
            else
                specificSource = ResourceLoader.instance.openFile(filePath);
            
            ArrayList itms = list.parse(
                    ResourceLoader.instance.readCsv(specificSource, "UTF-8"), rdr, gameSettings, packSettings);
            
            specificSource.close();
            
            if (globalSource != null)
                globalSource.close();

            return itms;
        }
        catch (Exception e)
        {
            System.out.println("GameStorageManager: Failed to read in pack list file: " + fileName);
            e.printStackTrace();
            
            if (specificSource != null)
                specificSource.close();
            
            if (globalSource != null)
                globalSource.close();
            
            return null;
        }
    }
    
    /**
     * Builds base/[folder]/gameCode and creates each level. The folder level is used only on the
     * APP_ENGINE platform, where useFixedId replaces it with a fixed "9999999" folder and a null
     * folder returns null; on other platforms folder is ignored. Example: base "/d", APP_ENGINE,
     * folder "u1", code "AB" gives "/d/u1/AB".
     */
    private String getOrCreateDir(GameDirectory dir, String folder, String gameCode)
    {
        String path = dir.getBase();
        
        if (path == null) return null;
        
        if (Analytics.Instance.getPlatform() == Platform.APP_ENGINE)
        {
            if (AppConfig.useFixedId)
                path = path + "/9999999";
            else if (folder != null)
                path = path + "/" + folder;
            else
                return null;
        }

        FileUtils.ensureDir(path);

        path = path + "/" + gameCode;
        FileUtils.ensureDir(path);

        return path;
    }

    /**
     * checkArchive reads from the Archive subfolder of the game-code folder, where moveToArchive
     * puts files.
     */
    private ByteData[] loadGamesFromDir(GameDirectory dir, String extension, String gameCode, String packCode, String explicitPath, int id, boolean loadAll, boolean checkArchive)
    {
        String path = getOrCreateDir(dir, explicitPath, gameCode);
        if (checkArchive)
            path += "/Archive";
        return loadGamesFromPath(path, extension, gameCode, packCode, id, loadAll);
    }

    /**
     * Game files of special pack codes sit in a subfolder named by the id of the pack holding this
     * game, so a game whose pack is not in the list returns null. State files are always looked up
     * directly in path.
     */
    private ByteData[] loadGamesFromPath(String path, String extension, String gameCode, String packCode, int id, boolean loadAll)
    {
        boolean isGameState = extension.equals("hgs");
        
        if (GameCodes.isSpecialGame(packCode) && !isGameState)
        {
            PackList list = PackList.getList(packCode);
            Item item = list.findItem(id);

            if (item != null)
                path += "/" + item.getId();
            else
                return null;
        }
        
        if (path != null)
            return loadCachedGames(buildGameFilePath(path, extension, gameCode, packCode, id), loadAll, isGameState);
        
        return null;
    }

    /**
     * Loads a game of a pack kept as a folder of files rather than a zip. Any failure returns an
     * entry with index -1 and no data.
     */
    private ScoreEntry loadPackGame(String gameCode, String packCode, String explicitPath, Item pack, int id)
    {
        ByteData[] firstPart;
        ByteData[] secondPart;
        int packId = pack.getFileId();
        
        try
        {
            String packName = Integer.toString(pack.getId());
        	// The game file name is the id padded to seven digits: id 42 gives "0000042.hgf".
        	String fileName = String.format(Locale.US, "%07d.hgf", id);

            DataSource input;
            
            // Remote packs are read from bundled "packs" resources; local ones from the game-code
            // folder under the base directory, then from the shared Games path.
            if (pack.isRemote())
            {
                AppSettings gameSettings = AppConfig.getSettings(packCode);
                input = ResourceLoader.instance.openResource(packName + "/" + fileName, "packs", gameSettings.code);
            }
            else
            {
                String path = gamesDir.getBase() + "/" + gameCode + "/" + packName;
                
                File folder = new File(path);
                String filePath = path + "/" + fileName;
                
                if (folder.exists())
                    input = ResourceLoader.instance.openFile(filePath);
                else
                {
                    path = gamesDir.getPath("Games");
                    
                    if (path == null)
                    {
                        System.out.println("ERROR: Cannot find pack file: " + filePath);
                        return new ScoreEntry(id, packId, packCode, -1, null, null, false);
                    }
                    
                    filePath = path + "/" + gameCode + "/" + packName + "/" + fileName; 
                    input = ResourceLoader.instance.openFile(filePath);
                }

                if (input == null)
                {
                    System.out.println("ERROR: Cannot find pack file: " + filePath);
                    return new ScoreEntry(id, packId, packCode, -1, null, null, false);
                }
            }

            if (input != null)
            {
                // The pack's game file is read in full and closed, then paired with all blocks of
                // the user's state file for the same id.
                firstPart = readGameFile(input, true, true);
                secondPart = loadGamesFromDir(gameStatesDir, "hgs", gameCode, packCode, explicitPath, id, true, false);
                
                return new ScoreEntry(id, packId, packCode,
                        pack.getGameIndex(id), firstPart, secondPart, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return new ScoreEntry(id, packId, packCode, -1, null, null, false);
    }
    
    /**
     * For state files with a live writer, data still in memory comes first: the pending list, then
     * the list being or last written, and the disk only when neither is set. The array returned is
     * the one that was handed to the writer.
     */
    private ByteData[] loadCachedGames(String filePath, boolean loadAll, boolean isGs)
    {
        StateWriter saver = isGs ? (StateWriter)saveThreads.get(filePath) : null;
        
        if (saver != null)
        {
            synchronized(saver)
            {
                if (saver.pendingGames != null)
                    return saver.pendingGames;
                
                if (saver.writingGames != null)
                    return saver.writingGames;

                return readGameFromFile(filePath, loadAll, isGs);
            }
        }

        return readGameFromFile(filePath, loadAll, isGs);
    }

    /**
     * Folds one state file into the GameProgress for its pack. Several game ids that map to the
     * same pack key share one GameProgress, found through hash, while progress keeps the order in
     * which packs were first seen. What is filled depends on the pack code's language rules.
     */
    private void addPackProgress(String gameCode, String packCode, String explicitPath, PackList list, int id, HashMap hash, ArrayList progress)
    {
        ByteData[] states;
        
        Item pack = list.findItemById(id);
        
        if (pack != null)
        {
            int packId = pack.getKey(id);
            GameProgress prog = (GameProgress)hash.get(packId);
            
            if (prog == null)
            {
                prog = new GameProgress(packId, pack.getFileId(), pack.getGameCount());
                hash.put(packId, prog);
                progress.add(prog);
            }
            
            ByteData[] game;
            AppSettings gameSettings = AppConfig.getSettings(packCode);
            
            // Type A: a preview image from the game file (local packs only, local folder first,
            // then the shared path), a thumbnail and time from the state file, then the pack
            // file's time.
            if (LanguageRules.isTypeA(gameSettings.code))
            {
                if (!pack.isRemote())
                {
                    game = loadGamesFromDir(gamesDir, "hgf", gameCode, packCode, explicitPath, id, false, false);
                
                    if (game != null)
                        prog.setImage(game[0].bytes);
                    else
                    {
                        String path = gamesDir.getPath("Games");
                        
                        if (path != null)
                        {
                            path += "/" + gameCode;
                            game = loadGamesFromPath(path, "hgf", gameCode, packCode, id, false);
                            
                            if (game != null)
                                prog.setImage(game[0].bytes);
                        }
                    }
                }
                
                states = loadGamesFromDir(gameStatesDir, "hgs", gameCode, packCode, explicitPath, id, false, false);

                if (states != null)
                {
                    prog.setThumbnail(states[0].bytes);
                    prog.setStateTime(getStateFileTime(gameStatesDir, gameCode, packCode, explicitPath, id));
                }
                
                loadProgressFromDefault(prog, pack, gameCode, gameSettings);
            }
            else if (LanguageRules.isTypeB(gameSettings.code))
            {
                // Type B: the state bytes with their file time; the pack file's time is used only
                // when no state time was set.
                states = loadGamesFromDir(gameStatesDir, "hgs", gameCode, packCode, explicitPath, id, false, false);
                
                if (states != null)
                {
                    long modified = getStateFileTime(gameStatesDir, gameCode, packCode, explicitPath, id);
                    prog.setState(states[0].bytes, id, modified);
                }
                
                if (prog.getStateTime() == 0)
                    loadProgressFromDefault(prog, pack, gameCode, gameSettings);
            }
            else
            {
                // Other languages: a completion ratio taken from the state file, with the game's
                // index in the pack.
                PackStats packStats = readPackCompletion(gameCode, packCode, explicitPath, id, pack);
                prog.setProgress(packStats, pack.getGameIndex(id));
            }
            
        }
    }

    /**
     * Returns the state file's modification time, which java.io.File reports as 0 when the file
     * does not exist.
     */
    private long getStateFileTime(GameDirectory gameStatesDir, String gameCode, String packCode, String explicitPath, int id)
    {
        String path = getOrCreateDir(gameStatesDir, explicitPath, gameCode);
        String filePath = buildGameFilePath(path, "hgs", gameCode, packCode, id);
        
        File f = new File(filePath);
        return f.lastModified();
    }

    /**
     * Returns the last id stored for this folder, with zero or negative values read as 0. A
     * missing, empty or non-numeric file is reset to 0 on disk, which is the only way this method
     * throws. Example: a file holding "41" returns 41, so the next counter id is 42.
     */
    private int readNextGameId(String path) throws IOException
    {
        try
        {
            InputStreamReader inRdr = new InputStreamReader(new FileInputStream(path + "/NextGameId.txt"), "UTF-8");
            BufferedReader rdr = new BufferedReader(inRdr);
            String value = rdr.readLine();
            rdr.close();

            int id = Integer.parseInt(value);
            return (id > 0)? id: 0;
        }
        catch (Exception ex)
        {
            writeNextGameId(path, 0);
            return 0;
        }
    }

    /**
     * Reads the item count from the first block of a pack game's file by skipping the header
     * fields before it. Any exception, such as a missing first block or too short a buffer, is
     * logged and yields 0, which readPackCompletion treats as no items to find.
     */
    private int readItemsToFind(ScoreEntry entry)
    {
        int value = 0;
        
        try
        {
            PacketBuffer buffer = new PacketBuffer(entry.basicData[0].bytes);

            // skip the game header fields that precede the item count
            buffer.readInt();
            buffer.readString();
            buffer.readInt();
            buffer.readString();
            buffer.readString();
            buffer.readInt();
            buffer.readInt();
            buffer.readByte();
            buffer.readByte();
            buffer.readByte();
            buffer.readByte();
            buffer.readByte();
            buffer.readByte();
            buffer.readString();
            buffer.readBoolean();
            buffer.readByte();
            buffer.readString();
            buffer.readInt();
            buffer.readInt();
            buffer.readInt();
            buffer.readString();
            buffer.readString();
            buffer.readInt();
            buffer.readInt();
            buffer.readLong();
            buffer.readInt();

            // The field right after the skipped header holds the number of items to find.
            value = buffer.readInt();
        }
        catch (Exception err)
        {
            System.out.printf("Failed to extract ItemsToFind for gameId = %d\n", entry.gameId);
        }
        
        return value;
    }

    /**
     * Scans the pack zip for the entry of gameId and returns its game file, plus the state file
     * when withStates is set. Special packs of games with game files are looked for in the shared
     * Games path first. If no zip opens or no entry matches, an entry with index -1 and no data is
     * returned.
     */
    private ScoreEntry loadGameFromPack(String gameCode, String packCode, String explicitPath, int gameId, int packId, boolean withStates, boolean loadAll)
    {
        PackZip zip = null;
        
        try
        {
            String path = null;
            
            AppSettings gameSettings = AppConfig.getSettings(gameCode);
            
            if (gameSettings.hasGameFiles && GameCodes.isSpecialGame(packCode))
            {
                path = gamesDir.getPath("Games");

                if (path != null)
                    path += "/" + gameCode;
            }

            if (path == null)
            	path = getOrCreateDir(gamesDir, explicitPath, gameCode);
            
            if (path != null)
            {
                zip = openPackZip(gameCode, packCode, path, packId, gameId);
                
                while (true) 
                {
                    PackEntry entry = zip.nextEntry();

                    if (entry == null)
                    {
                        zip.close();
                        break;
                    }
                    
                    String name = entry.getName();
                    
                    if (!name.endsWith(".hgf"))
                        continue;

                    // The id is the number before the first dot, so "0001234.hgf" matches gameId
                    // 1234.
                    int index = name.indexOf('.');
                    int curId = Integer.parseInt(name.substring(0, index));
                    
                    if (curId != gameId)
                        continue;

                    ByteData[] firstPart = readGameFile(entry, loadAll, false);
                    ByteData[] secondPart = withStates
                            ? loadGamesFromDir(gameStatesDir, "hgs", gameCode, packCode, explicitPath, gameId, loadAll, false)
                            : null;
                    
                    zip.close();

                    Item pack = PackList.getList(packCode).findItem(packId);
                    return new ScoreEntry(gameId, packId, packCode,
                            pack.getGameIndex(gameId), firstPart, secondPart, false);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (zip != null)
                zip.close();
        }
        
        return new ScoreEntry(gameId, packId, packCode, -1, null, null, false);
    }

    /**
     * Packs that hold a level for this game are opened through ResourceLoader by pack code and
     * formatted id. A level of 1 is treated like no level (-1), and SpecialPack packs always use
     * -1. Any other pack, including one missing from the list, is opened as a local file named by
     * the formatted packId.
     */
    private PackZip openPackZip(String gameCode, String packCode, String path, int packId, int gameId)
    {
        PackList list = PackList.getList(packCode);
        Item pack = list.findItem(packId);
        
        if (pack == null)
            System.out.printf("Pack %s not in the pack list\n", packId);

        int level = -1;
            
        if (pack != null && pack.hasLevel(gameId))
        {
            if (!(pack instanceof SpecialPack))
            {
                level = pack.getLevel();
                if (level == 1) level = -1;
            }

            return ResourceLoader.instance.openPackZip(packCode, FileUtils.formatId(packId, level), gameId);
        }

        String filePath = path + "/" + FileUtils.formatId(packId, -1);
        File f = new File(filePath);
        
        return ResourceLoader.instance.openZip(f);
    }

    /**
     * Computes how far a game in a pack has got from its state file and also stores the saved
     * level on the pack. With no state file the stats are left as new.
     */
    private PackStats readPackCompletion(String gameCode, String packCode, String explicitPath, int id, Item pack)
    {
        ByteData[] stateFiles = loadGamesFromDir(gameStatesDir, "hgs", gameCode, packCode, explicitPath, id, false, false);
        PackStats stats = new PackStats();

        if (stateFiles == null)
            return stats;
        
        PacketBuffer buffer = new PacketBuffer(stateFiles[0].bytes);
        
        buffer.readInt();
        buffer.readLong();
        buffer.readInt();
        stats.completed = buffer.readBoolean();

        // found is the number of items found so far; the code read next is "F" once finished or
        // otherwise a total, and a non-numeric code leaves the total at 0.
        int found = buffer.readInt();
        buffer.readInt();
        buffer.readInt();

        String finishedCode = buffer.readString();
        
        int total = 0;
        boolean finished = false;
        
        if (finishedCode != null)
        {
            if (finishedCode.equals("F"))
            {
                finished = true;
                total = found;
            }
            else
            {
                try 
                {
                    total = Integer.parseInt(finishedCode);
                }
                catch (NumberFormatException ignored) 
                {
                }
            }
        }

        buffer.readInt();
        pack.setLevel(buffer.readInt());

        // Without a total from the state, the item count is read from the pack's game file; a game
        // with nothing to find counts as fully done.
        if (total == 0)
        {
            ScoreEntry entry = loadGameFromPack(gameCode, packCode, explicitPath, id, pack.getFileId(), false, false);
            total = readItemsToFind(entry);

            if (total == 0)
            {
                stats.ratio = 1.0;
                return stats;
            }
        }
        
        // Example: found 7 of 10 gives 0.7; found 10 of 10 without "F" gives 0.99, so the game
        // only shows as complete once marked finished; "F" with 10 found gives 10/10 = 1.0.
        if (!finished && found == total)
            stats.ratio = 0.99;
        else 
            stats.ratio = (found * 1.0) / total;
        
        return stats;
    }

    /**
     * Loads a standalone game and its state. With OverrideSettings enabled both files come from
     * its path with no pack code, so names carry no "_code" suffix; checkArchive reads from the
     * Archive subfolders.
     */
    private ScoreEntry loadGameEntry(String gameCode, String packCode, String explicitPath, int id, boolean loadAll, boolean checkArchive)
    {
        ByteData[] firstPart;
        ByteData[] secondPart;

        if (OverrideSettings.enabled)
        {
            firstPart = loadGamesFromPath(OverrideSettings.path, "hgf", gameCode, null, id, loadAll);
            secondPart = loadGamesFromPath(OverrideSettings.path, "hgs", gameCode, null, id, loadAll);
        }
        else
        {
            firstPart = loadGamesFromDir(gamesDir, "hgf", gameCode, packCode, explicitPath, id, loadAll, checkArchive);
            secondPart = loadGamesFromDir(gameStatesDir, "hgs", gameCode, packCode, explicitPath, id, loadAll, checkArchive);
        }
        
        return new ScoreEntry(id, 0, packCode, 0, firstPart, secondPart, checkArchive);
    }

    private boolean containsString(String[] fileList, String fileName)
    {
        boolean found = false;
        
        for (String name : fileList)
        {
            if (name.equals(fileName))
            {
                found = true;
                break;
            }
        }
        
        return found;
    }

    /**
     * Skips the state fields before the finish code and reports true only for "F". A read failure
     * leaves the result true, so an unreadable state counts as finished: needsRefresh then
     * refreshes it and listPackGames leaves it out.
     */
    public static boolean isStateFinished(PacketBuffer buffer, int id)
    {
        boolean finished = true;
        
        try
        {
            buffer.readInt();
            buffer.readLong();
            buffer.readInt();
            buffer.readBoolean();
            buffer.readInt();
            buffer.readInt();
            buffer.readInt();
            String finishedCodeData = buffer.readString();

            if (finishedCodeData == null || !finishedCodeData.equals("F"))
                finished = false;
        }
        catch (Exception err)
        {
            System.out.println("Failed reading state file: " + id);
        }
        
        return finished;
    }

    /**
     * Decides whether a game should be archived. When a state file exists: older than 31 days, or
     * with checkStates set and the state unreadable or finished, gives true. Without one, only a
     * game file older than 31 days gives true; no files at all give false.
     */
    private boolean needsRefresh(String gameCode, String packCode, String explicitPath, int id)
    {
        String path = getOrCreateDir(gameStatesDir, explicitPath, gameCode);
        String filePath = buildGameFilePath(path, "hgs", gameCode, packCode, id);
        
        File f =  new File(filePath);
        
        if (f.exists())
        {
            if (isFileStale(f))
                return true;

            if (AppConfig.checkStates)
            {
                ByteData[] stateFiles = readGameFromFile(filePath, false, true);

                // an unreadable state file is treated like a failed read
                if (stateFiles == null)
                    return true;

                PacketBuffer buffer = new PacketBuffer(stateFiles[0].bytes);
                return isStateFinished(buffer, id);
            }

            return false;
        }

        path = getOrCreateDir(gamesDir, explicitPath, gameCode);
        filePath = buildGameFilePath(path, "hgf", gameCode, packCode, id);
        f =  new File(filePath);
        
        return (f.exists())? isFileStale(f): false;
    }

    /**
     * Marks which packs of the list are present in the folder: zips with names of five or more
     * characters, and short numeric names matched against item ids.
     */
    private void markExistingPacks(String path, String gameCode, String packCode)
    {
        File d = new File(path);
        
        if (d.exists())
        {
            // pack zips and short numeric pack folders
            File[] dirs = d.listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name) 
                {
                    if (name.endsWith(".zip"))
                        return true;

                    return (name.length() < 5);
                }
            });
            
            if (dirs == null)
                return;
            
            PackList list = PackList.getList(packCode);
            
            for (File dir : dirs)
            {
                String name = dir.getName();
                
                // Zip names: the id is read from the second character up to the last dot, so
                // "x0012345.zip" gives 12345; names that do not parse are skipped.
                if (name.length() >= 5)
                {
                    int index = name.lastIndexOf('.');
                    
                    try
                    {
                        int fileId = Integer.parseInt(name.substring(1, index));
                        
                        String code = PackList.getCode(fileId);
                        
                        // Series packs are looked up and marked on disk by the full id.
                        if (code.equals("UC"))
                        {
                            Item seriesItem = list.findItem(fileId);
                            
                            if (seriesItem != null)
                                seriesItem.setOnDisk(true);

                            continue;
                        }
                        
                        // Other zips drop the last two digits: 12345 has sub id 45 and maps to
                        // pack 12300, which is added to PackCache with the zip's path.
                        int subId = fileId % 100;
                        fileId -= subId;

                        Item item = list.findItem(fileId);
                        
                        if (item != null)
                        {
                            PackCache.add(item);
                            item.setPath(dir.getPath());
                        }
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                }
                else
                {
                    try
                    {
                        // Short numeric names are pack folders: the matching item is marked on
                        // disk only when its game file "<path>/<name>/<fileId as seven
                        // digits>.hgf" exists.
                        int id = Integer.parseInt(name);
                        String newPath = null;
                        
                        for (Item item : (ArrayList<Item>) list.getItems())
                        {
                            if (item.getId() == id)
                            {
                                newPath = String.format(Locale.US, "%s/%s/%07d.hgf", path, name, item.getFileId());
                                File newFile = new File(newPath);
                                
                                if (newFile.exists())
                                    item.setOnDisk(true);

                                break;
                            }
                        }
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                }
            }
        }
    }

    /**
     * Moves a file back from Archive after updating its modification time, so its age starts again
     * and needsRefresh does not archive it straight away.
     */
    private void moveFromArchive(String gameCode, String packCode, String path, String extension, int id)
    {
        String srcPath = buildGameFilePath(path + "/Archive", extension, gameCode, packCode, id);
        File fSrc = new File(srcPath);
        
        if (!fSrc.exists()) return;

        if (!fSrc.setLastModified(System.currentTimeMillis()))
        {
            try
            {
                // force a write to update the modification time
                RandomAccessFile fTime = new RandomAccessFile(fSrc, "rw");
                long size = fTime.length();
                // Growing the file by one byte and shrinking it back forces a write, which updates
                // the time where setLastModified did not.
                fTime.setLength(size + 1);
                fTime.setLength(size);
                fTime.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        String destPath = buildGameFilePath(path, extension, gameCode, packCode, id);
        File fDest = new File(destPath);
        fSrc.renameTo(fDest);
    }

    /**
     * Moves one file into the Archive subfolder, creating it first.
     */
    private void moveToArchive(String gameCode, String packCode, String path, String extension, int id)
    {
        String archivePath = path + "/Archive";
        FileUtils.ensureDir(archivePath);

        String oldFilePath = buildGameFilePath(path, extension, gameCode, packCode, id);
        
        if (extension.equals("hgs"))
        {
            // Waits at most five times 100 ms for the path's writer to leave saveThreads, then
            // moves the file anyway.
            for (int retry = 0; retry < 5; retry++)
            {
                if (saveThreads.get(oldFilePath) == null)
                    break;
                
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        
        File f = new File(oldFilePath);
        
        if (f.exists())
        {
            String newFilePath = buildGameFilePath(archivePath, extension, gameCode, packCode, id);            
            File fDest = new File(newFilePath);
            f.renameTo(fDest);
        }
        
        // delete the backup
        if (extension.equals("hgs"))
        {
            // The backup is removed because a .bak whose state file is missing gets renamed back
            // into place by readGameFromFile and recoverMissingFiles, which would bring the
            // archived state back.
            String backupFilePath = oldFilePath + ".bak";
            File fBackup = new File(backupFilePath);
            if (fBackup.exists())
                fBackup.delete();
        }
    }

    /**
     * Archives both the game file and the state file; each root is skipped when getOrCreateDir
     * returns null for it.
     */
    private void archiveGame(String gameCode, String packCode, String path, int id)
    {
        String dirPath = getOrCreateDir(gamesDir, path, gameCode);

        if (dirPath != null)
            moveToArchive(gameCode, packCode, dirPath, "hgf", id);
        
        dirPath = getOrCreateDir(gameStatesDir, path, gameCode);
        
        if (dirPath != null)
            moveToArchive(gameCode, packCode, dirPath, "hgs", id);
    }
    
    /**
     * Reverse of archiveGame: brings both files back from Archive, each only when it exists there.
     */
    private void restoreGame(String gameCode, String packCode, String path, int id)
    {
        String dirPath = getOrCreateDir(gamesDir, path, gameCode);
        
        if (dirPath != null)
            moveFromArchive(gameCode, packCode, dirPath, "hgf", id);

        dirPath = getOrCreateDir(gameStatesDir, path, gameCode);
        
        if (dirPath != null)
            moveFromArchive(gameCode, packCode, dirPath, "hgs", id);
    }

    /**
     * Reads the block format written by writeGameFile. A count outside 1 to 6 or a block length
     * below 1 closes the input and returns null. Without readAll the last block is not read: a
     * file of 3 blocks yields 2, and a file of 1 block yields an empty array. close is false for
     * zip entries so the zip can go on to its next entry.
     */
    private ByteData[] readGameFile(DataSource input, boolean readAll, boolean close) throws IOException
    {
        int rounds;
        ByteData[] fileData = null;
        
        beginRead();
        
        rounds = readCount(input);
        if (rounds < 1 || rounds > 6)
        {
            System.out.println("GameStorageManager.readGameFile(): file is corrupt");
            input.close();
            return null;
        }
        
        if (!readAll) rounds--;
        
        fileData = new ByteData[rounds];
        
        for (int i = 0; i < rounds; i++)
        {
            int length = readCount(input);

            if (length < 1)
            {
                System.out.println("GameStorageManager.readGameFile(): file is corrupt");
                input.close();
                return null;
            }
            
            fileData[i] = new ByteData(readBlock(length, input));
        }
        
        if (close)
            input.close();
        
        return fileData;
    }

    /**
     * For state files, a missing file is first restored from its .bak. Returns null when no file
     * exists, it cannot be opened, or reading it throws.
     */
    private ByteData[] readGameFromFile(String filePath, boolean loadAll, boolean isGs)
    {
        File file = new File(filePath);
        ByteData[] inputGames = null;
        
        if (isGs && !file.exists())
        {
            // try to recover from backup file
            String backupPath = filePath + ".bak";
            File backupFile = new File(backupPath);
            
            if (backupFile.exists())
            {
                System.out.printf("GameStorageManager: Recovering %s from backup file\n", filePath);
                backupFile.renameTo(file);
            }
        }
        
        if (file.exists()) 
        {
            DataSource input;
            
            input = ResourceLoader.instance.openFile(filePath);
            
            if (input == null)
                return null;
            
            try
            {
                inputGames = readGameFile(input, loadAll, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("GameStorageManger.readGameFromFile() Corrupt File: " + filePath);
                input.close();
                return null;
            }
        }
        
        return inputGames;
    }
    
    /**
     * Renames each backup whose state file is absent back into place; "1000123.hgs.bak" minus its
     * last four characters gives "1000123.hgs". Returns true when at least one file was recovered,
     * so the caller lists the folder again.
     */
    private boolean recoverMissingFiles(String path, String[] stateFiles, String[] backupFiles)
    {
        String stateFileName;
        boolean recoveredFiles = false;
        
        for (String backupFileName : backupFiles)
        {
            stateFileName = backupFileName.substring(0, backupFileName.length() - 4);
            
            if (containsString(stateFiles, stateFileName))
                continue;
            
            File oldFile = new File(path + "/" + backupFileName);
            File newFile =  new File(path + "/" + stateFileName);
            oldFile.renameTo(newFile);
            
            System.out.printf("GameStorageManager: Recovering file %s while getting pack progress\n", stateFileName);
            
            recoveredFiles = true;
        }
        
        return recoveredFiles;
    }
    
    /**
     * Returns the id the data was saved under, or -1 on failure or when the states directory is
     * unavailable, which gates game-file saves too. In-memory mode saves synchronously under
     * rootPath with the next sequence id.
     */
    private int saveGameInternal(GameDirectory gameDir,
    		String extension, String gameCode, String packCode, String areaName, int id, ByteData[] list, boolean delay, boolean forceCounterId)
    {
        try
        {
            if (inMemoryOnly)
            {
                saveGameData(rootPath, extension, gameCode, packCode, sequenceId++, list, false);
                return sequenceId - 1;
            }
            else if (gameStatesDir.isAvailable())
            {
                String path = getOrCreateDir(gameDir, areaName, gameCode);
                
                if (path == null)
                	return -1;
                
                // the id counter file always lives in the games folder
                String idPath = getOrCreateDir(gamesDir, areaName, gameCode);

                // With forceCounterId the given id is replaced by the stored counter plus one: a
                // stored 41 saves as 42. The counter is written only after the save call returns,
                // so a save that throws does not advance it.
                if (forceCounterId)
                    id = readNextGameId(idPath) + 1;
                
                saveGameData(path, extension, gameCode, packCode, id, list, delay);
                
                if (forceCounterId)
                    writeNextGameId(idPath, id);
                
                return id;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return -1;
    }

    /**
     * Deletes the game file and the state file outright, not into Archive; the state's backup is
     * deleted too.
     */
    public void deleteGame(String gameCode, String packCode, int id)
    {
        String gamesPath = getOrCreateDir(gamesDir, null, gameCode);
        new File(buildGameFilePath(gamesPath, "hgf", gameCode, packCode, id)).delete();
        
        String statesPath = getOrCreateDir(gameStatesDir, null, gameCode);
        deleteGameState(statesPath, gameCode, packCode, id, false, false);
    }

    /**
     * With async the list goes to the path's writer when one exists and is not abandoned;
     * otherwise a new writer is created, replaces the map entry and starts. Otherwise the file is
     * written at once, after an optional backup, using the shared stateBuffer.
     */
    public void writeGameFileAsync(String filePath, ByteData[] list, boolean async, boolean makeBackup) throws IOException
    {
        if (async)
        {
            StateWriter writerThread = (StateWriter)saveThreads.get(filePath);
            boolean handedOver = false;
            
            if (writerThread != null)
            {
                // Checking abandoned under the writer's lock means the writer cannot retire
                // between the check and the handover, so a list handed over here is always taken.
                synchronized(writerThread)
                {
                    if (!writerThread.abandoned)
                    {
                        writerThread.pendingGames = list;
                        writerThread.notify();
                        handedOver = true;
                    }
                }
            }
            
            if (!handedOver)
            {
                writerThread = new StateWriter(filePath, list, makeBackup);
                saveThreads.put(filePath, writerThread);
                writerThread.start();
            }
        }
        else
        {
            if (makeBackup)
                backupStateFile(filePath);
            
            FileOutputStream stream = new FileOutputStream(filePath);
            
            try
            {
                stateBuffer = writeGameFile(stream, list, stateBuffer);
            }
            finally
            {
                stream.close();
            }
        }
    }

    /**
     * explicitPath is used as the folder level, and archived targets Archive. With readNext, game
     * files stay, state files are rolled back to their backups, and the first entry is reloaded.
     * Without it, game files of ids below 1000000 are deleted and backups are removed.
     */
    public ScoreEntry deleteGamesAndReload(String gameCode, String explicitPath, ArrayList deleteList, boolean archived, boolean readNext)
    {
        String path = getOrCreateDir(gamesDir, explicitPath, gameCode);
        
        if (archived)
            path += "/Archive";
        
        if (path != null)
        {
            for (Object item : deleteList)
            {
                ScoreEntry entry = (ScoreEntry)item;

                // Ids below 1000000 are standalone games with their own game file; pack games have
                // none in this folder. With readNext the game files are kept.
                if (entry.gameId < 1000000)
                {
                    if (!readNext)
                        new File(buildGameFilePath(path, "hgf", gameCode, entry.packCode, entry.gameId)).delete();
                }
            }
        }
        
        String statesPath = getOrCreateDir(gameStatesDir, explicitPath, gameCode);
        
        if (archived)
            statesPath += "/Archive";
        
        if (statesPath != null)
        {
            for (Object item : deleteList)
            {
                ScoreEntry entry = (ScoreEntry)item;
                
                // readNext is passed as recover, rolling each state file back to its .bak;
                // otherwise both the state file and its .bak are deleted.
                deleteGameState(statesPath, gameCode, entry.packCode, entry.gameId, false, readNext);
            }
        }
        
        if (readNext)
        {
            // Reloads the first entry, passing its levelNumber as the pack id and backup type 0.
            ScoreEntry first = (ScoreEntry)deleteList.get(0);
            return loadGame(gameCode, first.packCode, explicitPath, first.gameId, first.levelNumber, 0);
        }
        
        return null;
    }

    /**
     * Queues a pack download. Special packs of games with game files go to the shared Games folder
     * for the game code, others to the local game folder. The URL is mirror 0 plus a suffix built
     * from the resource path and the formatted file id, while the local file is named by the
     * formatted id. An id not in the pack list starts nothing and never calls the listener.
     */
    public void downloadPack(String mainCode, String packCode, String explicitPath, int id, PackItemCallback listener)
    {
        String suffix;
        String destPath = null;
        AppSettings gameSettings = AppConfig.getSettings(mainCode);

        if (gameSettings.hasGameFiles && GameCodes.isSpecialGame(packCode))
        {
            destPath = gamesDir.getPath("Games");
            
            if (destPath != null)
            {
                destPath += "/" + mainCode;
                FileUtils.ensureDir(destPath);
            }
        }
        
        if (destPath == null)
        	destPath = getOrCreateDir(gamesDir, explicitPath, mainCode);
        
        String baseUrl = DownloadMirrors.getUrl(0);
        
        PackList list = PackList.getList(packCode);
        Item download = list.findItem(id);
        
        if (download != null)
        {
            suffix = FileUtils.resourcePath("/Resources/", download, id) + "/" + FileUtils.formatId(download.getFileId(), -1);
            String url = baseUrl + suffix;
        	String fullPath = destPath + "/" + FileUtils.formatId(id, -1);
            
            DownloadJob job = new DownloadJob(mainCode, url, suffix, fullPath, download, listener); 
            
            downloadQueue.download(0, url, fullPath, job, true);
        }
    }

    public ArrayList getPackList(String gameCode, String packCode)
    {
        return readPackList(gameCode, packCode, null);
    }

    /**
     * Ids are padded to at least six digits. Example: path "/g", id 42, "hgf", game "AA", pack
     * "QZ" gives "/g/000042_QZ.hgf"; any other case gives "/g/000042.hgf". A pack id such as
     * 1000123 needs seven digits, "1000123.hgs", the 11-character name listPackStateIds filters
     * for.
     */
    public String buildGameFilePath(String path, String extension, String gameCode, String packCode, int id)
    {
        if (gameCode.equals("AA") && packCode != null && extension.equals("hgf"))
            return String.format(Locale.US, "%s/%06d_%s.%s", path, id, packCode, extension);
        
        return String.format(Locale.US, "%s/%06d.%s", path, id, extension);
    }
    
    /**
     * A status of 1 counts as success. URLs containing "Zips" after their first character are zip
     * packs extracted into the Games folder; other downloads are used in place through targetPath.
     * Success reports 100 through onIndex on the analytics executor.
     */
    @Override
    public void onDownloadComplete(int event, String destination, int status, Object data)
    {
        DownloadJob job = (DownloadJob)data;

        if (status == 1)
        {
            boolean extracted = true;

            if (job.url.indexOf("Zips") > 0)
                extracted = extractZipPack(job.gameCode, destination, job.pack);
            else
                job.pack.setPath(job.targetPath);

            if (extracted)
            {
                Analytics.Instance.getExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        job.listener.onIndex(100);
                    }
                });

                return;
            }
        }

        // Any other status, or a failed extraction, deletes the downloaded file and retries from
        // the next mirror while attempt is below the mirror count; after that the failure message
        // goes to onName.
        final String message = "Failed to download from url: " + job.url;
        System.out.println(message);
        
        File file = new File(destination);
        file.delete();
        
        if (job.attempt < DownloadMirrors.count())
        {
            job.attempt++;
            job.url = DownloadMirrors.getUrl(job.attempt) + job.suffix;
            downloadQueue.download(0, job.url, destination, job, true);
        }
        else
        {
            Analytics.Instance.getExecutor().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    job.listener.onName(message);
                }
            });
            
            System.out.println("Tried all download locations, giving up");
        }
    }

    /**
     * Names are "<id>.hgf" or "<id>_<code>.hgf" with a two-letter code after the underscore.
     * Negative ids are deleted. Games in itemsToIgnore skip the refresh check. Pack games that are
     * not finished are found by their state files, as getPackProgress finds them.
     */
    public ArrayList listPackGames(String mainCode, String packCode, String explicitPath, ArrayList itemsToIgnore)
    {
        String code;
        
        String path = getOrCreateDir(gamesDir, explicitPath, mainCode);
        
        if (path == null)
            return null;

        File folder = new File(path);
        
        if (!folder.exists() || !folder.isDirectory())
            return null;
        
        int index;
        String indexCandidate;
        ArrayList list = new ArrayList();
        String[] files = folder.list();
        
        if (files == null)
            return null;
        
        for (String name : files)
        {
            if (!name.endsWith(".hgf")) continue;
            
            // Example: "000042_QZ.hgf" gives id 42 with code "QZ", the two characters after the
            // underscore; "000042.hgf" gives id 42 with the main code.
            index = name.indexOf('_');
            if (index > 0)
            {
                indexCandidate = name.substring(0, index); 
                code = name.substring(index + 1, index + 3);
            }
            else
            {
                indexCandidate = name.substring(0, name.indexOf('.'));
                code = mainCode;
            }

            try
            {
                int id = Integer.parseInt(indexCandidate);
                
                // Negative ids, such as "-00001.hgf", are deleted and not listed.
                if (id < 0)
                    new File(path + "/" + name).delete();
                else
                {
                    // itemsToIgnore is searched with a boxed Integer, so it has to hold Integer
                    // ids to match.
                    if (!itemsToIgnore.contains(id))
                    {
                        if (needsRefresh(mainCode, code, explicitPath, id))
                        {
                            // archiveGame moves the files into the Archive subfolder, so this game
                            // is left out of the list.
                            archiveGame(mainCode, code, explicitPath, id);
                            continue;
                        }
                    }

                    list.add(new ScoreEntry(id, code, id));
                }
            }
            catch (NumberFormatException ignored)
            {
            }
        }
        
        // Pack games have no game file here: those with a state in play are listed with their
        // pack and their index in it.
        PackList packs = PackList.getList(packCode);
        
        // Calling listPackStateIds also runs the one-time backup recovery. Each state is loaded
        // with all blocks just to test its finish code.
        for (int id : listPackStateIds(getOrCreateDir(gameStatesDir, explicitPath, mainCode), packCode))
        {
            Item pack = packs.findItemById(id);
            ByteData[] state = loadGamesFromDir(gameStatesDir, "hgs", mainCode, packCode, explicitPath, id, true, false);
            
            if (pack != null && state != null && !isStateFinished(new PacketBuffer(state[0].bytes), id))
                list.add(new ScoreEntry(id, pack.getFileId(), packCode, pack.getGameIndex(id)));
        }
        
        // Standalone and pack entries are merged into one list ordered by ScoreEntry's own
        // comparison.
        Collections.sort(list);
        return list;
    }

    /**
     * Returns every game of a pack with its state file, reading game files without their last
     * block; null when the game folder is unavailable.
     */
    public ArrayList loadPackGames(String gameCode, String packCode, String explicitPath, int packId)
    {
        String path = getOrCreateDir(gamesDir, explicitPath, gameCode);
        
        if (path != null)
            return readPackZip(gameCode, packCode, explicitPath, path, packId, false, true);
        
        return null;
    }

    /**
     * Reads entries in zip order, stopping once the pack's declared game count is reached; each
     * entry's position becomes its level index. A count mismatch returns null, as does an unreadable zip.
     */
    public ArrayList readPackZip(String mainCode, String code, String explicitPath, String path, int packId, boolean loadAll, boolean withStates)
    {
        PackZip zip = null;
        
        try
        {
            ArrayList list = new ArrayList();
            // The pack id is also passed in the game id slot, so openPackZip checks the pack's
            // level against the pack id itself.
            zip = openPackZip(mainCode, code, path, packId, packId);
            
            if (zip == null)
            {
                System.out.println("Cannot open pack file: " + FileUtils.formatId(packId, -1));
                return null;
            }
            
            Item packInfo = PackList.getList(code).findItem(packId);
            
            while (true) 
            {
                PackEntry entry = zip.nextEntry();

                if (entry == null)
                    break;
                
                // Entries beyond the declared game count are never read.
                if (packInfo.getGameCount() == list.size()) 
                    break;
                
                String name = entry.getName();
                int index = name.indexOf('.');
                // An entry name without a numeric prefix throws, and the whole call returns null.
                int id = Integer.parseInt(name.substring(0, index));
                
                ByteData[] firstPart = readGameFile(entry, loadAll, false);
                
                ByteData[] statesData = withStates
                        ? loadGamesFromDir(gameStatesDir, "hgs", mainCode, code, explicitPath, id, loadAll, false)
                        : null;
                // The entry's index is the list size before it is added, so the first game in the
                // zip gets 0.
                list.add(new ScoreEntry(id, packId, packInfo.getTitle(), list.size(), firstPart, statesData, false));
            }
            
            zip.close();

            if (packInfo == null)
            {
                System.out.printf("Cannot find pack %d in the pack list\n", packId);
                return null;
            }
            
            if (packInfo.getGameCount() != list.size())
            {
                System.out.printf("Pack %d expects %d games, but zip contains %d games\n", packId, packInfo.getGameCount(), list.size());
                return null;
            }

            return list;
        }
        catch (Exception e)
        {
            System.out.println("Cannot open pack file: " + FileUtils.formatId(packId, -1) + " with error " + e.getMessage());
            e.printStackTrace();
            
            if (zip != null)
                zip.close();
            
            return null;
        }
    }

    /**
     * Lists game files of a game code, from Archive when loadAndMarkForDelete is set, and loads
     * each without its last block. A suffix of "_QZ" matches "000042_QZ.hgf". Returns null, not an
     * empty list, when the folder is missing or nothing matches.
     */
    public ArrayList listGameFiles(String gameCode, String suffix, String explicitPath, boolean loadAndMarkForDelete)
    {
        String path = getOrCreateDir(gamesDir, explicitPath, gameCode);
        
        if (loadAndMarkForDelete)
            path += "/Archive";
        
        if (path != null)
        {
            File folder = new File(path);
            
            if (folder.exists())
            {
                String[] files = folder.list(new FilenameFilter()
                {
                    @Override
                    public boolean accept(File dir, String name) 
                    {
                        if (suffix == null)
                            return name.endsWith(".hgf");
                        else
                            return name.endsWith(suffix + ".hgf");
                    }
                });
                
                if (files != null && files.length > 0)
                {
                    int index;
                    String indexCandidate;
                    String code;
                    ArrayList list = new ArrayList();
                    
                    for (String name : files)
                    {
                        index = name.indexOf('_');
                        
                        if (index > 0)
                        {
                            indexCandidate = name.substring(0, index); 
                            code = name.substring(index + 1, index + 3);
                        }
                        else
                        {
                            indexCandidate = name.substring(0, name.indexOf('.'));
                            code = gameCode;
                        }
                        
                        try
                        {
                            list.add(loadGameEntry(gameCode, code, explicitPath, Integer.parseInt(indexCandidate), false, loadAndMarkForDelete));
                        }
                        catch (NumberFormatException ignored)
                        {
                        }
                    }

                    return list;
                }
            }
        }
        
        return null;
    }

    /**
     * The ids of the pack games with a state file in the states folder at path. State files are
     * picked by a first character of '0' plus the pack code index and a total length of 11: a
     * seven-character id plus ".hgs". Backups are the same name plus ".bak", 14 characters.
     */
    private ArrayList<Integer> listPackStateIds(String path, String packCode)
    {
        final AppSettings gameSettings = AppConfig.getSettings(packCode);
        
        // Example: a code index of 1 gives the prefix character '1', so a state named
        // "1000123.hgs" qualifies.
        final char prefix = (char)(0x30 + PackList.getCodeIndex(gameSettings.code));
        ArrayList<Integer> ids = new ArrayList<Integer>();
        
        File folder = new File(path);

        String[] stateFiles = folder.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name) 
            {
                if (name.charAt(0) != prefix || name.length() != 11) return false;

                return name.endsWith(".hgs");
            }
        });
        
        // Recovery runs once per object; the listing after it drops the length check so recovered
        // names are included.
        if (!statesChecked)
        {
            String[] backupFiles = folder.list(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    if (name.charAt(0) != prefix || name.length() != 14) return false;
                    
                    return name.endsWith(".bak");
                }
            });
            
            if (recoverMissingFiles(path, stateFiles, backupFiles))
            {
                stateFiles = folder.list(new FilenameFilter()
                {
                    @Override
                    public boolean accept(File dir, String name)
                    {
                        if (name.charAt(0) != prefix) return false;
                        
                        return name.endsWith(".hgs");
                    }
                });
            }
            
            statesChecked = true;
        }
        
        if (stateFiles != null)
        {
            int gameId;
            
            for (String name : stateFiles)
            {
                // Names that do not parse stay at -1 and, like all ids below 1000000, are dropped,
                // leaving only pack games.
                gameId = -1;
                
                try
                {
                    int index = name.indexOf('.');
                    gameId = Integer.parseInt(name.substring(0, index));
                }
                catch (NumberFormatException ignored)
                {
                }
                
                if (gameId >= 1000000)
                    ids.add(gameId);
            }
        }

        return ids;
    }

    /**
     * Builds one GameProgress per pack from the pack state files of a game code, using no folder
     * level. Returns an empty array when the folder is unavailable or no pack states exist.
     */
    public GameProgress[] getPackProgress(String gameCode, String packCode)
    {
        final AppSettings gameSettings = AppConfig.getSettings(packCode);
        
        String path = getOrCreateDir(gameStatesDir, null, gameCode);
        
        if (path == null)
            return new GameProgress[0];
        
        HashMap hash = new HashMap();
        ArrayList progress = new ArrayList();
        ArrayList<Integer> ids = listPackStateIds(path, packCode);
        
        if (ids.size() > 0)
        {
            PackList list = PackList.getList(packCode);
            
            for (int gameId : ids)
                addPackProgress(gameCode, packCode, null, list, gameId, hash, progress);

            GameProgress[] items = (GameProgress[])progress.toArray(new GameProgress[0]);

            if (LanguageRules.needsNormalize(gameSettings.code))
            {
                // for normalized count results
                for (GameProgress item : items)
                {
                    // Normalizing divides by the pack's game count: a summed ratio of 6 over a
                    // 12-game pack becomes 0.5.
                    Item pack = list.findItemById(item.getId());

                    double ratio = item.getRatio();
                    ratio /= pack.getGameCount();

                    item.setRatio(ratio);
                }
            }
            
            return items;
        }

        return new GameProgress[0];
    }

    /**
     * packId 0 means a standalone game: backupType 1 restores it from Archive first and then loads
     * it, 2 loads it straight from Archive, and other values load the live files. Pack games of
     * "QZ" come from pack folders, others from pack zips, all blocks with states.
     */
    public ScoreEntry loadGame(String gameCode, String packCode, String explicitPath, int id, int packId, int backupType)
    {
        if (packId == 0)
        {
            if (backupType == 1)
                restoreGameFiles(gameCode, packCode, explicitPath, id);
            
            return loadGameEntry(gameCode, packCode, explicitPath, id, true, backupType == 2);
        }
        
        PackList list = PackList.getList(packCode);
        Item item = list.findItem(packId);

        if (packCode.equals("QZ"))
            return loadPackGame(gameCode, packCode, explicitPath, item, id);

        return loadGameFromPack(gameCode, packCode, explicitPath, id, packId, true, true);
    }

    /**
     * Fills only missing parts. Standalone entries (levelNumber 0) that are not current read both
     * files. "UC" pack entries are read from the zip without the last block.
     */
    public void fillGameData(String gameCode, ArrayList selectedGames)
    {
        for (Object obj : selectedGames)
        {
            ScoreEntry entry = (ScoreEntry)obj;

            if (entry.levelNumber == 0)
            {
                if (!entry.current)
                {
                    // Only a missing array or a missing first block triggers a reload, so data
                    // already filled is kept.
                    if (entry.basicData == null || entry.basicData[0].bytes == null)
                        entry.basicData = loadGamesFromDir(gamesDir, "hgf", gameCode, entry.packCode, null, entry.gameId, false, false);
                    
                    if (entry.stateData == null || entry.stateData[0].bytes == null)
                        entry.stateData = loadGamesFromDir(gameStatesDir, "hgs", gameCode, entry.packCode, null, entry.gameId, false, false);
                }
            }
            else if (entry.packCode.equals("UC"))
            {
                if (entry.basicData == null)
                {
                    // Passes levelNumber as the pack id, and copies both the game data and the
                    // state data of the fresh entry onto the caller's entry.
                    ScoreEntry fullEntry = loadGameFromPack(gameCode, entry.packCode, null, entry.gameId, entry.levelNumber, true, false);

                    entry.basicData = fullEntry.basicData;
                    entry.stateData = fullEntry.stateData;
                }
            }
        }
    }

    /**
     * Reads a tab-separated file. Even columns of the header name the series, and odd ones are
     * skipped. The second line adds one entry per series without an id; later lines give name and
     * id pairs, skipping empty names. Example: header "A\tx\tB\ty" and a later row "n1\t5\tn2\t7"
     * add n1 with id 5 to A and n2 with id 7 to B. Any failure, such as a missing file or
     * non-numeric id, returns null.
     */
    public HashMap readSeriesNames(String gameCode, String seriesCode)
    {
    	DataSource input = null;

        try
    	{
            input = ResourceLoader.instance.openResource("SeriesNames/sn_" + seriesCode + ".csv", "csv", -1);
            
            CsvReader rdr = ResourceLoader.instance.readCsv(input, "UTF-8");
            String line;
            String[] parts;

            String[] header = rdr.readLine().split("\t");
            
            HashMap names = new HashMap();
            ArrayList list;
            
            for (int i = 0; i < header.length; i += 2)
            {
            	list = new ArrayList();
            	names.put(header[i], list);
            }

            parts = rdr.readLine().split("\t");
            
            for (int i = 0; i < parts.length; i += 2)
            {
            	list = (ArrayList)names.get(header[i]);
            	list.add(new SeriesEntry(parts[i]));
            }
            
            while (true)
            {
            	line = rdr.readLine();

            	if (line == null)
            		break;
            	
            	parts = line.split("\t");
            	
                for (int i = 0; i < parts.length; i += 2)
                {
                	if (parts[i].length() > 0)
                	{
                    	list = (ArrayList)names.get(header[i]);
                    	SeriesEntry item = new SeriesEntry(parts[i]);
                    	item.id = Integer.parseInt(parts[i + 1]);
                    	list.add(item);
                    }
                }
            }
            
            input.close();
            return names;
    	}
    	catch (Exception e)
    	{
            System.out.println("GameStorageManager: Failed to read in seriesName file");
            e.printStackTrace();

            if (input != null)
            	input.close();
            
    		return null;
    	}
    }

    /**
     * Progress is capped at 99 so that 100 is reported only by onDownloadComplete, once the pack
     * is in place.
     */
    @Override
    public void onDownloadProgress(int event, int percent, Object data)
    {
        DownloadJob job = (DownloadJob)data;

        if (percent >= 100)
            percent = 99;
        
        job.listener.onIndex(percent);
    }

    /**
     * Clears the marks of local packs, leaving remote ones, then rescans the local game folder
     * and, for special games and "AA", the shared Games folder too, so both locations can mark
     * packs.
     */
    public void resetPackMarks(String gameCode, String packCode)
    {
        String path = getOrCreateDir(gamesDir, null, gameCode);
        
        PackList list = PackList.getList(packCode);
        if (list == null || list.getItems() == null) return;
        
        for (Item item : (ArrayList<Item>) list.getItems())
        {
            if (!item.isRemote())
                item.reset();
        }
                
        markExistingPacks(path, gameCode, packCode);

        if (GameCodes.isSpecialGame(gameCode) || gameCode.equals("AA"))
        {
            path = gamesDir.getPath("Games");

            if (path != null)
            {
                path += "/" + gameCode;
                markExistingPacks(path, gameCode, packCode);
            }
        }
    }

    public void archiveGameFiles(String gameCode, String packCode, String path, int id)
    {
        archiveGame(gameCode, packCode, path, id);
    }

    public void restoreGameFiles(String gameCode, String packCode, String path, int id)
    {
        restoreGame(gameCode, packCode, path, id);
    }

    /**
     * undelete brings each listed game back from Archive; otherwise each one is moved into it.
     */
    public void moveGameList(String gameCode, String explicitPath, ArrayList list, boolean undelete)
    {
        for (Object obj : list)
        {
            ScoreEntry entry = (ScoreEntry)obj;
            
            if (undelete)
                restoreGame(gameCode, entry.packCode, explicitPath, entry.gameId);
            else
                archiveGame(gameCode, entry.packCode, explicitPath, entry.gameId);
        }
    }

    /**
     * Replaces any older .bak with the current file. The live file is gone until it is rewritten;
     * if that write never happens, readGameFromFile restores it from the .bak.
     */
    public void backupStateFile(String filePath)
    {
        File fState = new File(filePath);
        
        if (fState.exists())
        {
            String backupPath = filePath + ".bak";
            File fBackup = new File(backupPath);
            
            if (fBackup.exists())
                fBackup.delete();
            
            fState.renameTo(fBackup);
        }
    }

    /**
     * Negative ids are rejected unless in-memory mode is on. With assignNewId the counter supplies
     * the id and the given one is ignored. Game files are always written synchronously.
     */
    public int saveNewGame(String gameCode, String packCode, String explicitPath, ByteData[] list, boolean assignNewId, int id)
    {
        if (!(inMemoryOnly || id >= 0))
            return -1;
        
        return saveGameInternal(gamesDir, "hgf", gameCode, packCode, explicitPath, id, list, false, assignNewId);
    }

    /**
     * Grows to the requested size plus 1000 bytes of slack, so a 42-byte need on a null buffer
     * gives 1042 bytes. The old contents are not copied.
     */
    byte[] ensureCapacity(byte[] buffer, int size)
    {
        if (buffer == null || buffer.length < size)
            buffer = new byte[size + 1000];

        return buffer;
    }

    /**
     * Ids above 999999 are pack states, saved with their pack code. Lower ids are saved only when
     * the standalone game file exists, and with no pack code. Both are handed to a background
     * writer with a backup; returns -1 for negative ids or a missing game file.
     */
    public int saveStateGame(String gameCode, String packCode, String explicitPath, int id, ByteData[] list)
    {
        if (id >= 0)
        {
            if (id > 999999)
                return saveGameInternal(gameStatesDir, "hgs", gameCode, packCode, explicitPath, id, list, true, false);

            String path = getOrCreateDir(gamesDir, explicitPath, gameCode);
            
            if (path != null)
            {
                File f = new File(buildGameFilePath(path, "hgf", gameCode, packCode, id));
                
                if (f.exists())
                    return saveGameInternal(gameStatesDir, "hgs", gameCode, null, explicitPath, id, list, true, false);
            }
        }
        
        return -1;
    }
}
