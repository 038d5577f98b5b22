/*
 * Builds a signing string from request parameters: values are joined in ascending key order, with
 * no keys or separators, then a fixed suffix is appended. Null or empty input returns null; for
 * example {b=2, a=1} gives "12" followed by the suffix.
 */
package com.elrera.audio;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {
  public static String signParams(Map<String, String> params) {
    StringBuilder builder = new StringBuilder();
    if ((params == null) || (params.isEmpty()))
      return null;
    TreeMap sortedParams = new TreeMap(new StringKeyComparator());
    sortedParams.putAll(params);
    Iterator iterator = sortedParams.entrySet().iterator();

    // 按键排序后依次拼接参数值
    while (iterator.hasNext()) {
      builder.append((String) ((Map.Entry) iterator.next())
          .getValue());
    }
    return builder.append("YOUR_SIGN_SALT")
        .toString();
  }
}
