/*
 * Empty type, with one instance created per SortableEntry.
 */
package com.zalnera.dlna;

public class EntryExtra {
}
