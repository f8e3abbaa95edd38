package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's RealmList: an unmanaged list of objects.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
}
