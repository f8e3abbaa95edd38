package heartrate;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes records into a CSV file: a key line, then one line a record.
 */
public class FileHelper {

    /** Turns the records into CSV lines. */
    public interface Converter<T> {
        String formatKey(String separator);

        String formatValue(T record, String separator);
    }

    /** The CSV file in the app's cache, or null when it could not be written. */
    public <T> File exportCsv(Context context, List<T> records, Converter<T> converter) {
        File file = new File(context.getCacheDir(), "heart_rate.csv");
        try (Writer writer = new FileWriter(file)) {
            writer.write(converter.formatKey(";") + "\n");
            for (T record : records) {
                writer.write(converter.formatValue(record, ";") + "\n");
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
