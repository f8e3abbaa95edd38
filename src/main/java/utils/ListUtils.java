/*
 * Helpers that search, filter, join and prune lists through the two single-method predicate
 * interfaces declared at the end: one tests a single element, the other tests both halves of a
 * Pair. Most helpers treat a null list or predicate as empty input. Searches stop at the first
 * match. Filter and join build new ArrayLists and leave their inputs unchanged, while
 * removeMatches edits the given list in place.
 */
package utils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtils {


    /**
     * Returns the index of the first pair whose first and second values both go to the tester and
     * pass, or -1 when none does; the list and tester must be non-null because neither is checked
     * here.
     */
    public static <F, S> int indexOfMatch(List<Pair<F, S>> list, ParcelReader<F, S> tActionType) {
        for (int i = 0; i < list.size(); i++) {
            if (tActionType.test(list.get(i).first, list.get(i).second)) {
                return i;
            }
        }
        return -1;
    }

    public static <T> boolean anyMatch(List<T> list, ActionType<T> predicate) {
        if (list != null && predicate != null) {
            for (T t : list) {
                if (predicate.test(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null result is ambiguous: it comes both from a list with no match and from a matching
     * element that is itself null.
     */
    public static <T> T findFirst(List<T> list, ActionType<T> predicate) {
        if (list != null && predicate != null) {
            for (T t : list) {
                if (predicate.test(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Always returns a fresh list, even when both inputs are null; for example, [a] and null give
     * [a].
     */
    public static <T> List<T> join(List<T> collection1, List<T> collection2) {
        List<T> result = new ArrayList<>();
        if (collection1 != null && !collection1.isEmpty()) {
            result.addAll(collection1);
        }
        if (collection2 != null && !collection2.isEmpty()) {
            result.addAll(collection2);
        }
        return result;
    }

    public static <T> List<T> filter(List<T> col, ActionType<T> predicate) {
        List<T> other = new ArrayList<>();
        if (col != null && predicate != null) {
            for (T t : col) {
                if (predicate.test(t)) {
                    other.add(t);
                }
            }
        }
        return other;
    }


    /**
     * Removes matched items.
     *
     * @return true if any item was removed
     */
    public static <T> boolean removeMatches(List<T> col, ActionType<T> predicate) {
        boolean result = false;
        if (col != null && predicate != null) {
            Iterator<T> iterator = col.iterator();
            while (iterator.hasNext()) {
                T t = iterator.next();
                if (predicate.test(t)) {
                    result = true;
                    // Removing through the iterator keeps the loop free of
                    // ConcurrentModificationException; the list must support removal, or
                    // Iterator.remove throws UnsupportedOperationException.
                    iterator.remove();
                }
            }
        }
        return result;
    }


    public interface ParcelReader<F, S> {
        boolean test(F first, S second);
    }

    public interface ActionType<T> {
        boolean test(T t);
    }
}
