// Stand-in for the engine's platform singleton on the desktop: strings, display metrics, bitmaps,
// paints, timers, executor, event logging, preferences, and the device services the game asks
// for: ads (a stand-in rewarded video and interstitial), and consent, network and purchase
// support: online (the ad and store stand-ins answer), no consent needed, no in-app purchases;
// and the hosting app's back, which shows the screen the current one came from.
package core;

import app.core.ReceiptManager;
import ads.scar.loader.RewardedAdHolder;
import ads.scar.loader.RewardedAdLoader;
import app.core.ScheduledCallback;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import dialog.ButtonDialog;
import game.view.Navigator;
import s8.AdConfiguration;
import s8.AdLoadListener;
import graphics.Align;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;
import graphics.Layout;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class Analytics {
    public static Analytics Instance;

    private final Settings settings = new Settings(480, 800);
    private final List<TimerHandle> timers = new CopyOnWriteArrayList<>();
    private final EventLogger logger = new EventLogger();
    private final Ads ads = new Ads();
    private final Consent consent = new Consent();
    private final Network network = new Network();
    private final PurchaseSupport purchaseSupport = new PurchaseSupport();
    private final App app = new App();
    private Properties strings;

    /** System property wordpuzzle.data, else variable WORDPUZZLE_DATA, else ~/.wordpuzzle; created on demand. */
    public static File dataFolder() {
        String path = System.getProperty("wordpuzzle.data");
        if (path == null) path = System.getenv("WORDPUZZLE_DATA");
        File folder = path != null ? new File(path) : new File(System.getProperty("user.home"), ".wordpuzzle");
        folder.mkdirs();
        return folder;
    }

    /** The desktop (SWING), or the device the system property wordpuzzle.platform names (ANDROID, IOS). */
    public Platform getPlatform() { return Platform.valueOf(System.getProperty("wordpuzzle.platform", "SWING")); }

    // Strings: src/main/resources/strings.properties, key = the int id.

    public String getString(int id) {
        if (strings == null) {
            strings = new Properties();
            try (InputStream in = Analytics.class.getResourceAsStream("/strings.properties")) {
                if (in != null) strings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return strings.getProperty(Integer.toString(id), "#" + id);
    }

    public String getLabel(int id) { return getString(id); }

    // Locale and consent.

    public String getLanguage() { return Locale.getDefault().getLanguage(); }
    public String getDeviceLanguage() { return Locale.getDefault().getLanguage(); }
    public void setLocaleCode(int code) {}
    public boolean isConsentAvailable() { return false; }
    public Consent getConsent() { return consent; }
    public boolean isOnline() { return true; }

    // Display metrics: the host sets the window size with getSettings().setScreenSize.

    public Settings getSettings() { return settings; }
    public Settings getDeviceSettings() { return settings; }
    public Settings getDisplay() { return settings; }

    // Colours, paints, shapes.

    public Color createColor(int a, int r, int g, int b) { return new Color(a, r, g, b); }
    public Color makeColor(int a, int r, int g, int b) { return new Color(a, r, g, b); }
    public Layout createPaint() { return new Layout(); }
    public Layout createLayout() { return new Layout(); }
    public Layout makeLayout() { return new Layout(); }
    public Polygon createPolygon(int[] xs, int[] ys) { return new Polygon(xs, ys, xs.length); }

    // Bitmaps: classpath resources under src/main/resources, scaled to w x h (-1 keeps the aspect ratio).

    public Bitmap loadBitmap(String path, int w, int h) {
        BufferedImage image = null;
        try (InputStream in = Analytics.class.getResourceAsStream("/" + path)) {
            if (in != null) image = ImageIO.read(in);
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            System.out.println("Missing image: " + path);
            int size = Math.max(Math.max(w, h), 1);
            image = new BufferedImage(w > 0 ? w : size, h > 0 ? h : size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.LIGHT_GRAY);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
        }
        if (w <= 0 && h <= 0) return new Bitmap(image);
        if (w <= 0) w = Math.max(1, image.getWidth() * h / image.getHeight());
        if (h <= 0) h = Math.max(1, image.getHeight() * w / image.getWidth());
        if (w == image.getWidth() && h == image.getHeight()) return new Bitmap(image);
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        return new Bitmap(scaled);
    }

    public Bitmap loadScaledBitmap(String path, int w, int h) { return loadBitmap(path, w, h); }
    public Bitmap loadImage(String path, int w, int h) { return loadBitmap(path, w, h); }

    /** The text drawn in black, centred in a w x h bitmap. */
    public Bitmap renderGlyph(String text, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Layout paint = new Layout();
        paint.setTextSize(h * 7 / 10);
        paint.setAlign(Align.CENTER);
        paint.setVerticalAlign(Align.CENTER);
        new Canvas(g, w, h).drawText(text, w / 2, h / 2, paint);
        g.dispose();
        return new Bitmap(image);
    }

    // Timers fire on the window's thread; fireTimers fires every pending one at once (for tests).

    /** Repeats every millis until cancelled. */
    public TimerHandle startTimer(TimerTask task, int millis, boolean unused) {
        return new TimerHandle(timers, task::onTimeout, millis, true);
    }

    /** Fires once after millis. */
    public TimerHandle schedule(TimerTask task, int millis, boolean unused) {
        return new TimerHandle(timers, task::onTimeout, millis, false);
    }

    /** Fires once after millis. */
    public TimerHandle schedule(ScheduledCallback callback, int millis, boolean unused) {
        return new TimerHandle(timers, callback::execute, millis, false);
    }

    /** Fires once after millis. */
    public TimerHandle scheduleTimer(TimerListener listener, int millis, boolean unused) {
        return new TimerHandle(timers, listener::onTimerFired, millis, false);
    }

    public void fireTimers() {
        for (TimerHandle timer : timers) timer.fire();
    }

    /** Runs each task on the window's thread. */
    public Executor getExecutor() { return SwingUtilities::invokeLater; }

    // Event logging.

    public EventLogger getLogger() { return logger; }
    public EventLogger getTracker() { return logger; }
    public EventLogger tracker() { return logger; }
    public EventBuilder beginEvent() { return new EventBuilder(); }
    /** Records the address as a log line; the desktop opens no browser. */
    public void openUrl(String url) { logger.logEvent("open_url", url); }

    // Preferences and device services.

    public Prefs getPrefs() { return new Prefs(); }
    public Ads getAds() { return ads; }
    public Network getNetwork() { return network; }
    public PurchaseSupport getPurchaseSupport() { return purchaseSupport; }
    public App getApp() { return app; }
    /** The store's verdict on a receipt is only logged: there is nothing to unlock on the desktop. */
    public ReceiptManager getReceiptManager() {
        return (status, orderId, payload) -> logger.logEvent("receipt_validated", Integer.toString(status));
    }

    /** The platform's own flags, kept in the data folder's "platform" store. */
    public static class Prefs {
        public void setFlag(String key) {
            new FilePreferences(dataFolder()).getStore("platform").putFlag(key, true);
        }
    }

    /**
     * The ad network on the desktop: a rewarded video, loaded through the game's ad loader and
     * shown as a plain panel, pays the watcher's onAdWatched once its button is pressed; an
     * interstitial is a plain panel between games.
     */
    public static class Ads implements AdLoadListener {
        private final RewardedAdHolder holder = new RewardedAdHolder(null, null);
        private RewardedAd video;
        private AdCallback watcher;

        private void load() {
            new RewardedAdLoader(null, new AdConfiguration("rewarded_video"), new QueryInfo(),
                    error -> System.out.println("ad load failed"), holder).loadAd(this);
        }

        public void onAdLoaded(RewardedAd ad) { video = ad; }

        public void onUserEarnedReward() {
            AdCallback paid = watcher;
            watcher = null;
            if (paid != null) paid.onAdWatched(false);
        }

        public boolean hasRewardedVideo() {
            if (video == null) load();
            return video != null;
        }

        public void showRewardedVideo(AdCallback callback, String placement) {
            if (!hasRewardedVideo()) return;
            watcher = callback;
            RewardedAd shown = video;
            video = null;
            shown.show(holder.getRewardedCallback());
        }

        public boolean isInterstitialReady() { return true; }

        public void showInterstitial(AdCallback callback) {
            showInterstitial((Object) null);
        }

        /** An interstitial whose OK shows the screen the game routed through the ads (null: none). */
        private void showInterstitial(Object next) {
            ButtonDialog ad = new ButtonDialog(Navigator.instance.getCurrent(), 1, false, false,
                    index -> { if (next != null) Navigator.instance.show((game.view.PackChoice) next); });
            ad.setMessage("[ interstitial ad ]");
            ad.setButtonLabel(0, StringIds.OK_BUTTON);
            Navigator.instance.showDialog(ad);
        }

        public boolean showOffer(AdCallback callback, String placement, int kind) { return false; }
        public void setBannerVisible(boolean visible) {}
        /** The screen a game-over choice leads to, shown after an interstitial. */
        public void setNextScreen(Object screen) {
            if (screen != null) showInterstitial(screen);
        }
    }

    /** No consent dialog is needed. */
    public static class Consent {
        public boolean isConsentRequired() { return false; }
        public void showDialog() {}
    }

    /** The connection never changes, so listeners are never called. */
    public static class Network {
        public void addListener(ListCallback listener) {}
    }

    /** No in-app purchases. */
    public static class PurchaseSupport {
        public boolean isAvailable() { return false; }
    }

    /** The hosting app: no in-app purchases; back, as the engine's, shows the screen the current one came from. */
    public static class App {
        public boolean isIapAvailable() { return false; }
        public boolean handleBack() {
            game.view.PackChoice back = Navigator.instance.getCurrent().choice();
            if (back != null) Navigator.instance.show(back);
            return back != null;
        }
    }
}
