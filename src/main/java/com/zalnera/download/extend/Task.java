/*
 * Work the service handler runs on positive-speed progress updates.
 */
package com.zalnera.download.extend;

public abstract class Task {
 public  abstract  int execute();
}
