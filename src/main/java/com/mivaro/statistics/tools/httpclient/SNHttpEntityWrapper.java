package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.beans.HttpInformationEntry;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A response entity whose content is counted as the caller reads it (CountingInputStream records
 * the end time and, when the response gave none, the length into the entry).
 */
public class SNHttpEntityWrapper extends HttpEntityWrapper {

    private final HttpInformationEntry entry;

    public SNHttpEntityWrapper(HttpEntity wrapped, HttpInformationEntry entry) {
        super(wrapped);
        this.entry = entry;
    }

    @Override
    public InputStream getContent() throws IOException {
        InputStream in = wrappedEntity.getContent();
        // Null content stays null. Otherwise each call returns a new counting stream over whatever
        // the wrapped entity gives.
        return in == null ? null : new CountingInputStream(in, entry);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Goes through getContent so the bytes written out are counted too; the stream is closed
        // even when a write fails.
        InputStream in = getContent();
        if (in == null) {
            return;
        }
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
