package nap;

/** How the end of a nap alerts: 1 on the phone (sound, vibration, light), 2 with the band's LED. */
public class NapMode {

    public static int current = 1;
}
