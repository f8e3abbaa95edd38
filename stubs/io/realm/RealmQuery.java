package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for Realm's RealmQuery: conditions on the fields of one stored class, joined by "and",
 * with or() and groups; findAll gives live results that follow later writes.
 */
public class RealmQuery<E> {

    interface Condition {
        boolean test(Object object);
    }

    final Realm.Store store;
    final Class<E> clazz;
    /** Open groups; each is a list of "or" terms, each term a list of conditions joined by "and". */
    private final List<List<List<Condition>>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;
    private String distinctField;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        beginGroup();
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.get(groups.size() - 1);
        group.get(group.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(final String field, final Object value) {
        // A misspelt field is only found when objects are tested, and never when the class has
        // none; Realm throws IllegalArgumentException as the condition is added.
        return add(o -> compare(valueOf(o, field), value) == 0);
    }

    public RealmQuery<E> greaterThan(final String field, final Number value) {
        return add(o -> compare(valueOf(o, field), value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(final String field, final Number value) {
        return add(o -> compare(valueOf(o, field), value) >= 0);
    }

    public RealmQuery<E> lessThan(final String field, final Number value) {
        return add(o -> compare(valueOf(o, field), value) < 0);
    }

    /** Both ends included. */
    public RealmQuery<E> between(final String field, final Number from, final Number to) {
        return add(o -> compare(valueOf(o, field), from) >= 0 && compare(valueOf(o, field), to) <= 0);
    }

    public RealmQuery<E> in(final String field, final Object[] values) {
        return add(o -> {
            for (Object value : values) {
                if (compare(valueOf(o, field), value) == 0) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> contains(final String field, final String value, final Case casing) {
        return add(o -> {
            Object text = valueOf(o, field);
            if (text == null) return false;
            return casing == Case.INSENSITIVE
                    ? text.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    : text.toString().contains(value);
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        groups.add(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.get(groups.size() - 1).add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Condition>> group = groups.remove(groups.size() - 1);
        return add(o -> matches(group, o));
    }

    public RealmQuery<E> sort(String field, Sort order) {
        this.sortField = field;
        this.sortOrder = order;
        return this;
    }

    public RealmQuery<E> distinct(String field) {
        this.distinctField = field;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, false);
    }

    /** Results that tell their listeners once they are loaded. */
    public RealmResults<E> findAllAsync() {
        // Rows are read on first access, on the calling thread; Realm's async results stay empty
        // until they are loaded in the background.
        return new RealmResults<>(this, true);
    }

    public long count() {
        return findAll().size();
    }

    public Number max(String field) {
        return findAll().max(field);
    }

    /** The matching objects now, in the query's order; what findAll's results read again after writes. */
    List<E> run() {
        // Conditions inside a group that endGroup has not closed are left out here without error;
        // Realm refuses unbalanced groups when the query runs.
        final List<List<Condition>> where = groups.get(0);
        final String sortField = this.sortField;
        final Sort sortOrder = this.sortOrder;
        final String distinctField = this.distinctField;
        List<E> found = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        synchronized (store) {
            for (RealmModel object : store.table(clazz)) {
                if (matches(where, object) && (distinctField == null || seen.add(valueOf(object, distinctField)))) {
                    found.add(clazz.cast(object));
                }
            }
        }
        if (sortField != null) {
            Comparator<E> order = (a, b) -> compare(valueOf(a, sortField), valueOf(b, sortField));
            Collections.sort(found, sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return found;
    }

    /** A copy whose conditions no longer change with this builder. */
    RealmQuery<E> freeze() {
        RealmQuery<E> copy = new RealmQuery<>(store, clazz);
        copy.groups.clear();
        List<List<Condition>> where = new ArrayList<>();
        for (List<Condition> term : groups.get(0)) {
            where.add(new ArrayList<>(term));
        }
        copy.groups.add(where);
        copy.sortField = sortField;
        copy.sortOrder = sortOrder;
        copy.distinctField = distinctField;
        return copy;
    }

    private static boolean matches(List<List<Condition>> group, Object object) {
        for (List<Condition> term : group) {
            boolean all = true;
            for (Condition condition : term) {
                all &= condition.test(object);
            }
            if (all) return true;
        }
        return false;
    }

    /** Numbers compare by value whatever their type; null comes first. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** The value of the named field, looked up through the class and its parents. */
    static Object valueOf(Object object, String field) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the parent class
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + field + "' in " + object.getClass().getSimpleName());
    }
}
