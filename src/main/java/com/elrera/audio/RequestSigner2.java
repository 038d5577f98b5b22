/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits.
 */
package com.elrera.audio;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner2 {
  // 32位小写MD5
  public static String digest(String str) {
    try {
      byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
      StringBuilder builder = new StringBuilder();
      for (byte b : bytes) {
        // Masking with 0xff turns the signed byte into 0..255, so a byte of -1 prints as ff and
        // never as a sign-extended value.
        builder.append(String.format("%02x", b & 0xff));
      }
      return builder.toString();
    } catch (NoSuchAlgorithmException e) {
      // The checked exception is rethrown unchecked, so callers need no catch.
      throw new IllegalStateException(e);
    }
  }
}
