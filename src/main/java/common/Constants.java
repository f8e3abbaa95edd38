package common;

import app.ThemeIds;

/**
 * Each field mirrors the same-named ThemeIds field, so changing ThemeIds changes these values.
 */
public class Constants {

    public static final int bluetoothAdapter = ThemeIds.bluetoothAdapter;
    public static final int context = ThemeIds.context;
    public static final int handler = ThemeIds.handler;
    public static final int wakeLock = ThemeIds.wakeLock;
    public static final int ATTRS_01 = ThemeIds.ATTRS_01;
    public static final int ATTRS_02 = ThemeIds.ATTRS_02;
    public static final int ATTRS_03 = ThemeIds.ATTRS_03;
    public static final int ATTRS_04 = ThemeIds.ATTRS_04;

}
