package util;

import java.util.HashMap;

/** Named values parsed from the band's bytes. */
public class ValueMap<K, V> extends HashMap<K, V> {
}
