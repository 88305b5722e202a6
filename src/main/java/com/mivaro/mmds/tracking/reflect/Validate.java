/*
 * Throws IllegalArgumentException with the formatted message when a precondition is false.
 */
package com.mivaro.mmds.tracking.reflect;

class Validate {
    static void checkArgument(boolean expression, String message, Object... values) {
        if(!expression) {
            // message is used as a format string, so a literal percent sign in it must be written
            // as %%.
            throw new IllegalArgumentException(String.format(message, values));
        }
    }
}
