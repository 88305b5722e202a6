/*
 * Pairs a path string with a method that opens an input stream.
 */
package com.mivaro.aiheadset.compressor;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface InputStreamProvider {

  InputStream open() throws FileNotFoundException;

  String getPath();
}
