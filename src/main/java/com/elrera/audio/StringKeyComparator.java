/*
 * Orders map keys by String.compareTo, a case-sensitive character order; a non-String key throws
 * ClassCastException.
 */
package com.elrera.audio;

import java.util.Comparator;

final class StringKeyComparator
  implements Comparator
{
  public int compare(Object first, Object second)
  {
    return compareStrings((String)first, (String)second);
  }

  public int compareStrings(String first, String second)
  {
    return first.compareTo(second);
  }
}
