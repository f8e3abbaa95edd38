/*
 * Reports whether an array holds a value, testing each element with ObjectUtils.equal; a null
 * array counts as empty.
 */
package util;

import base.ObjectUtils;

public final class ArrayUtils {

  public static <T> boolean contains(T[] array, T value) {
    int length = array == null ? 0 : array.length;
    int index = -1;
    for (int i = 0; i < length; i++) {
      if (ObjectUtils.equal(array[i], value)) {
        index = i;
        break;
      }
    }
    return index >= 0;
  }

}
