/*
 * Callback contract that takes a path string and returns a yes-or-no decision.
 */
package com.mivaro.aiheadset.compressor;

public interface CompressionPredicate {
    boolean apply(String path);
}
