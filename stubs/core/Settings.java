// Stand-in for the engine's display metrics, taken from the window size (one pixel per dp).
package core;

public class Settings {
    public enum DeviceClass { SMALL_PHONE, LARGE_PHONE, SMALL_TABLET, LARGE_TABLET }
    public enum DeviceType { SMALL_PHONE, LARGE_PHONE, SMALL_TABLET, LARGE_TABLET }
    public enum SizeClass { SMALL_PHONE, LARGE_PHONE, SMALL_TABLET, LARGE_TABLET }
    public enum ScreenSize { SMALL_PHONE, LARGE_PHONE, SMALL_TABLET, LARGE_TABLET }

    /** Dots per inch of a screen at one pixel per dp. */
    private static final int DPI = 160;

    private int width, height;
    public DeviceClass deviceClass;
    public DeviceType deviceType;
    public SizeClass sizeClass;
    public ScreenSize screenSize;
    public ScreenSize screenClass;

    public Settings(int width, int height) {
        setScreenSize(width, height);
    }

    /** Phones below 360 dp across are small, tablets from 600 dp, large tablets from 720 dp. */
    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        int shortSide = Math.min(width, height);
        int kind = shortSide < 360 ? 0 : shortSide < 600 ? 1 : shortSide < 720 ? 2 : 3;
        deviceClass = DeviceClass.values()[kind];
        deviceType = DeviceType.values()[kind];
        sizeClass = SizeClass.values()[kind];
        screenSize = ScreenSize.values()[kind];
        screenClass = screenSize;
    }

    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public int getDensityLevel() { return 1; }
    public boolean isTablet() { return screenSize == ScreenSize.SMALL_TABLET || screenSize == ScreenSize.LARGE_TABLET; }
    public boolean isLarge() { return isTablet(); }
    public boolean isWide() { return width > height; }
    public static boolean isWebBuild() { return false; }
    public double screenInches() { return Math.hypot(width, height) / DPI; }

    /** dp to pixels; the other names below are the same scaling as callers name it. */
    public int scale(int dp) { return dp; }
    public int scaled(int dp) { return scale(dp); }
    public int scaleDp(int dp) { return scale(dp); }
    public int scaleFor(int dp) { return scale(dp); }
    public int scaleSize(int dp) { return scale(dp); }
    public int scaleText(int dp) { return scale(dp); }
    public int scaleUnits(int dp) { return scale(dp); }
    public int getSize(int dp) { return scale(dp); }
    public int getInt(int dp) { return scale(dp); }
    public int getOffset(int dp) { return scale(dp); }
    public int px(int dp) { return scale(dp); }
    public int pxVertical(int dp) { return scale(dp); }
    /** Pixels to dp. */
    public int toDp(int px) { return px; }
}
