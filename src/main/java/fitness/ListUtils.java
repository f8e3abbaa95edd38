package fitness;

import java.util.List;

public final class ListUtils {

    // Index of the item in the list, appending it first if absent; -1 for null.
    public static <T> int indexOfOrAdd(T t, List<T> list) {
        if (t == null) {
            return -1;
        }
        // indexOf compares with equals(), so an equal but distinct object reuses the existing
        // index.
        int indexOf = list.indexOf(t);
        if (indexOf >= 0) {
            return indexOf;
        }
        list.add(t);
        return list.size() - 1;
    }
}
