package features;

import java.util.ArrayList;
import java.util.List;

/**
 * A vibration of the band: short and long buzzes with pauses between them, in milliseconds.
 */
public class VibrationPattern {

    /** Each step's length; even steps vibrate, odd steps pause. */
    private final List<Integer> steps = new ArrayList<>();

    public VibrationPattern shortVibration() {
        return vibrate(200);
    }

    public VibrationPattern longVibration() {
        return vibrate(600);
    }

    public VibrationPattern pause(int millis) {
        if (steps.size() % 2 == 0) {
            steps.add(0);
        }
        steps.add(millis);
        return this;
    }

    private VibrationPattern vibrate(int millis) {
        if (steps.size() % 2 == 1) {
            steps.add(0);
        }
        steps.add(millis);
        return this;
    }

    /** The band's vibration command: 8, then each step's length in tens of milliseconds. */
    public byte[] toCommand() {
        byte[] command = new byte[steps.size() + 1];
        command[0] = 8;
        for (int i = 0; i < steps.size(); i++) {
            command[i + 1] = (byte) Math.min(255, steps.get(i) / 10);
        }
        return command;
    }
}
