package io.realm;

import java.util.List;

/**
 * Stand-in for Realm's OrderedRealmCollection: the list type of query results and RealmList.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
