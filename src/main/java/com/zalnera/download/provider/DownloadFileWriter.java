package com.zalnera.download.provider;

import java.io.FileOutputStream;

/**
 * Holds only a target path and an index; it writes nothing.
 */
public class DownloadFileWriter {
	
    String                filePath;
    int index;

    // the stream is accepted but not kept
    public DownloadFileWriter(String filePath, FileOutputStream fos, int index) {
        this.filePath = filePath;
        this.index = index;
    }
}
