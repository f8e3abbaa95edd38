package connections;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import ui.ConnectionState;

/**
 * Klassen holder kongifigurasjonen for
 * forbindelsene som vises i et kartsystem.
 *
 */
public class ConnectionSettings {
    /**
     * Shared instance. It stays null until getInstance is first called with create set to true.
     */
    private static ConnectionSettings instance;
    /**
     * Skal alle forbindelsene vises.
     */

   public boolean showAllConnections = false;

    /* Linje */
    /**
     * Tykkelsen på ledningen.
     */
    public int lineWidth = 0;
    /**
     * Farge på ledningen.
     */
    public int lineColor = 0;

    /* Startendepunkt */
    /**
     * Farge for innsiden av endepunktet.
     */
    public ColorStateList endpointFillColor = null;
    /**
     * Farge for ytterkanten av endepunktet.
     */
    public ColorStateList context = null;
    /**
     * Farge for teksten på endepunktet.
     */
    public ColorStateList wakeLock = null;
    /**
     * Tykkelsen på dekansten på endepunktet.
     */
    public int handler = 0;
    /**
     * Radien på sirkelen som er til for peking
     * av endepunktet.
     */
    public int bluetoothAdapter = 0;
    /**
     * Bakgrunnen til sirkelen som er til for peking
     * av endepunktet.
     */
    public Drawable pointerBackground = null;
    /**
     * Avstanden mellom første bokstav og slutten
     * av endepunktet.
     */
    public int gatt = 0;
    /**
     * Avstanden mellom siste bokstav og sirkelen som
     * er til for peking av endepunktet.
     */
    public int textEndPadding = 0;
    /**
     * Advarselsfarge til endepunktet.
     */
    public ColorStateList endpointWarningColor = null;

    /**
     * Radien på endepunktet.
     */
    public int endpointRadius = 0;
    /**
     * Tykkelsen på endepunktet.
     */
    public int endpointStrokeWidth = 0;

    /**
     * Tykkelsen til endepunktmarkørens linje
     */
    public int markerLineWidth = 0;

    /**
     * Lengden mellom endepunktet og endepunktmarkørens linje.
     */
    public int markerLineOffset = 0;

    /**
     * Radien på markøren på linja som viser hvor linja slutter.
     */
    public int lineEndMarkerRadius = 0;

    /* Tilstand for startpunkt */
    /**
     * Startstadiet på startpunktet.
     */
    public ConnectionState startPointInitialState = ConnectionState.START;
    /**
     * Aktive stadiet på endepunktet.
     */
    public ConnectionState startPointActiveState = ConnectionState.START;

    /* Tilstand for sluttpunkt */
    /**
     * Startstadiet på startpunktet.
     */
    public ConnectionState endPointInitialState = ConnectionState.END;
    /**
     * Aktive stadiet på endepunktet.
     */
    public ConnectionState endPointActiveState = ConnectionState.START;
    /**
     * "Hover" stadiet på endepunktet.
     */
    public ConnectionState endPointHoverState = ConnectionState.START;


    /**
     * With create set to false, this returns null if no instance has been made yet. An existing
     * instance is never replaced, so every caller gets the same object and sees changes to its
     * public fields.
     */
    public static ConnectionSettings getInstance(boolean create) {
        if (ConnectionSettings.instance == null && create) {
            ConnectionSettings.instance = new ConnectionSettings();
        }

        return ConnectionSettings.instance;
    }

    /**
     * Creates the shared instance on the first call, so the result is never null. Its fields keep
     * their zero, null or enum defaults until they are set.
     */
    public static ConnectionSettings getInstance() {
        return ConnectionSettings.getInstance(true);
    }

}
