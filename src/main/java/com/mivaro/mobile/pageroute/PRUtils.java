/*
 * Declares an empty utility class in the page routing package.
 */
package com.mivaro.mobile.pageroute;

public class PRUtils {
}
