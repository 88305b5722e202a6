/*
 * Operations the service's binder offers clients: pause and resume all.
 */
package com.zalnera.download.extend;

public interface DownloadServiceApi {
 void resumeAll(boolean ignorePaused);
 void pauseAll(boolean pauseAllVideo,OnAllPausedListener listener);
}
