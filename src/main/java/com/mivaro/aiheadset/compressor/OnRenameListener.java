/*
 * Callback that maps a given file path string to a returned string.
 */
package com.mivaro.aiheadset.compressor;

public interface OnRenameListener {
  String rename(String filePath);
}
