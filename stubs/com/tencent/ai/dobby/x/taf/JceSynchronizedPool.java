// Stand-in for the speech SDK's JCE (Tars) serialisation library: a small pool of output streams.
package com.tencent.ai.dobby.x.taf;

import java.util.ArrayDeque;

public class JceSynchronizedPool {
    private static final JceSynchronizedPool INSTANCE = new JceSynchronizedPool();
    private final ArrayDeque<JceOutputStream> outs = new ArrayDeque<>();

    public static JceSynchronizedPool getInstance() {
        return INSTANCE;
    }

    public synchronized JceOutputStream acquireout() {
        JceOutputStream out = outs.poll();
        return out != null ? out : new JceOutputStream();
    }

    public synchronized void releaseOut(JceOutputStream out) {
        out.reset();
        if (outs.size() < 4) {
            outs.push(out);
        }
    }
}
