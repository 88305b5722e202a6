package com.mivaro.bluetooth.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

/**
 * Stand-in for the headset's firmware on the SPP (RFCOMM) link: it reads the SNMA frames the phone
 * writes (id, type 1, seq, 16-bit LE length, payload) and answers them from its own state (model,
 * firmware, battery, far-field wakeup, TWS buds); it can also send the headset's own requests
 * (0x65 wakeup, 0xFF voice data). A firmware upgrade (0xFE..0xF7) is received, its segment and
 * whole CRC32 checked, and then "installed": the new version is reported with 0xF8.
 * Written from the protocol the app speaks; no real headset here.
 */
public class SnmaHeadset {

    private final String model;
    private int[] firmware;
    private int[] upgradeVersion;
    private long upgradeCrc;
    private final java.io.ByteArrayOutputStream upgradeData = new java.io.ByteArrayOutputStream();
    private final CRC32 segmentCrc = new CRC32();
    private volatile int battery;
    private volatile boolean farFieldWakeup;
    /** left, right, box power; left, right, box status (0 connected, 1 charging, 2 full, 3 gone); null: not TWS */
    private volatile int[] tws;
    private final List<Integer> received = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private OutputStream out;
    private int seq;

    public SnmaHeadset(String model, int battery, int... firmware) {
        this.model = model;
        this.battery = battery;
        this.firmware = firmware;
    }

    public void setTws(int leftPower, int rightPower, int boxPower, int leftStatus, int rightStatus, int boxStatus) {
        tws = new int[]{leftPower, rightPower, boxPower, leftStatus, rightStatus, boxStatus};
    }

    public synchronized String getFirmware() {
        return firmware[0] + "." + firmware[1] + "." + firmware[2] + "." + firmware[3];
    }

    public boolean isFarFieldWakeup() {
        return farFieldWakeup;
    }

    /** Ids of the requests received from the phone, in order. */
    public synchronized List<Integer> received() {
        return new ArrayList<>(received);
    }

    /** The phone's answers to the headset's requests, as "id:result" (hex id). */
    public synchronized List<String> answers() {
        return new ArrayList<>(answers);
    }

    /** One end of the link: what the phone reads ({@code input}) and writes ({@code output}). */
    public static class Link {
        public final InputStream input;
        public final OutputStream output;

        Link(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
        }
    }

    /** The headset drops the link (switched off, out of range): the phone reads the link's end. */
    public void dropLink() throws IOException {
        out.close();
    }

    /**
     * Serves one link until the phone closes its side. Like RFCOMM packets, each write arrives
     * whole at the other side (a read returns at most one packet).
     */
    public Link attach() {
        Packets toPhone = new Packets();
        final Packets fromPhone = new Packets();
        this.out = toPhone.sink;
        Thread thread = new Thread(() -> serve(fromPhone.source), "SnmaHeadset");
        thread.setDaemon(true);
        thread.start();
        return new Link(toPhone.source, fromPhone.sink);
    }

    /**
     * Serves one link whose phone-to-headset side is the given stream (read until it ends);
     * returns the stream the phone reads the headset's frames from, packet by packet.
     */
    public InputStream attach(final InputStream fromPhone) {
        Packets toPhone = new Packets();
        this.out = toPhone.sink;
        Thread thread = new Thread(() -> serve(fromPhone), "SnmaHeadset");
        thread.setDaemon(true);
        thread.start();
        return toPhone.source;
    }

    private static class Packets {
        private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

        final OutputStream sink = new OutputStream() {
            @Override
            public void write(int b) {
                queue.add(new byte[]{(byte) b});
            }

            @Override
            public void write(byte[] b, int off, int len) {
                if (len > 0) {
                    queue.add(Arrays.copyOfRange(b, off, off + len));
                }
            }

            @Override
            public void close() {
                queue.add(new byte[0]);
            }
        };

        final InputStream source = new InputStream() {
            private byte[] packet;
            private int pos;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    if (packet == null || pos == packet.length) {
                        packet = queue.take();
                        pos = 0;
                        if (packet.length == 0) {
                            queue.add(packet);
                            return -1;
                        }
                    }
                    int n = Math.min(len, packet.length - pos);
                    System.arraycopy(packet, pos, b, off, n);
                    pos += n;
                    return n;
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public void close() {
                queue.add(new byte[0]);
            }
        };
    }

    private void serve(InputStream in) {
        try {
            byte[] header = new byte[5];
            while (readFully(in, header)) {
                int id = header[0] & 0xff;
                int type = header[1] & 0xff;
                byte[] payload = new byte[(header[3] & 0xff) | ((header[4] & 0xff) << 8)];
                if (type == 2) {
                    // a response has one more header byte (the result) before the length
                    byte[] rest = new byte[1];
                    readFully(in, rest);
                    payload = new byte[(header[4] & 0xff) | ((rest[0] & 0xff) << 8)];
                    synchronized (this) {
                        answers.add(Integer.toHexString(id) + ":" + (header[3] & 0xff));
                    }
                }
                if (!readFully(in, payload)) {
                    return;
                }
                if (type == 1) {
                    synchronized (this) {
                        received.add(id);
                    }
                    answer(id, header[2] & 0xff, payload);
                }
            }
        } catch (IOException e) {
            // link closed
        }
    }

    private void answer(int id, int seq, byte[] payload) throws IOException {
        switch (id) {
            case 0x69: { // query config: link SPP, opus, rates, version (reversed), model
                byte[] name = model.getBytes(StandardCharsets.UTF_8);
                byte[] data = new byte[12 + name.length];
                data[0] = 1; data[1] = 1; data[2] = 8; data[3] = 16; data[4] = 1; data[5] = 16; data[6] = 1;
                for (int i = 0; i < 4; i++) {
                    data[7 + i] = (byte) firmware[3 - i];
                }
                data[11] = (byte) name.length;
                System.arraycopy(name, 0, data, 12, name.length);
                respond(id, seq, 0, data);
                break;
            }
            case 0x6E: { // query status: far-field, battery [, TWS]
                int[] t = tws;
                byte[] data = new byte[t == null ? 3 : 8];
                data[0] = (byte) (farFieldWakeup ? 1 : 0);
                data[1] = (byte) battery;
                if (t != null) {
                    for (int i = 0; i < 6; i++) {
                        data[2 + i] = (byte) t[i];
                    }
                }
                respond(id, seq, 0, data);
                break;
            }
            case 0x6B: // custom keys: nine actions, all "not set"
                respond(id, seq, 0, new byte[9]);
                break;
            case 0x6D: // far-field wakeup on/off
                farFieldWakeup = payload.length > 0 && payload[0] != 0;
                respond(id, seq, 0, new byte[0]);
                break;
            case 0xFE: { // start OTA: size, CRC32, version, MD5, segments; answer MTU, version, battery
                upgradeCrc = le32(payload, 4);
                upgradeVersion = new int[]{payload[8] & 0xff, payload[9] & 0xff, payload[10] & 0xff, payload[11] & 0xff};
                upgradeData.reset();
                segmentCrc.reset();
                respond(id, seq, 0, new byte[]{0, 1, (byte) firmware[3], (byte) firmware[2], (byte) firmware[1],
                        (byte) firmware[0], (byte) battery});
                break;
            }
            case 0xFC: // breakpoint: none kept, start from 0
                respond(id, seq, 0, new byte[]{0});
                break;
            case 0xFB: // firmware data
                upgradeData.write(payload, 0, payload.length);
                segmentCrc.update(payload, 0, payload.length);
                respond(id, seq, 0, new byte[0]);
                break;
            case 0xFA: { // segment check
                boolean ok = le32(payload, 0) == segmentCrc.getValue();
                segmentCrc.reset();
                respond(id, seq, ok ? 0 : 1, new byte[0]);
                break;
            }
            case 0xF9: { // whole check, then install and report the result
                CRC32 whole = new CRC32();
                whole.update(upgradeData.toByteArray());
                boolean ok = le32(payload, 0) == upgradeCrc && whole.getValue() == upgradeCrc;
                respond(id, seq, ok ? 0 : 1, new byte[0]);
                if (ok) {
                    synchronized (this) {
                        firmware = upgradeVersion;
                    }
                    request(0xF8, new byte[]{0, (byte) firmware[3], (byte) firmware[2], (byte) firmware[1], (byte) firmware[0]});
                }
                break;
            }
            default: // 0x66 stop / 0x68 start recorder, 0x6C custom key, 0xF7 cancel OTA: accepted
                respond(id, seq, 0, new byte[0]);
                break;
        }
    }

    /** The wake key: a 0x65 request of the given wakeup type. */
    public void pressWakeKey(int wakeupType) throws IOException {
        request(0x65, new byte[]{(byte) wakeupType});
    }

    /** One 0xFF voice data frame (Opus). */
    public void sendVoice(byte[] frame) throws IOException {
        request(0xFF, frame);
    }

    private synchronized void request(int id, byte[] data) throws IOException {
        byte[] frame = new byte[5 + data.length];
        frame[0] = (byte) id;
        frame[1] = 1;
        frame[2] = (byte) (seq++);
        frame[3] = (byte) data.length;
        frame[4] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, frame, 5, data.length);
        out.write(frame);
        out.flush();
    }

    private synchronized void respond(int id, int seq, int result, byte[] data) throws IOException {
        byte[] frame = new byte[6 + data.length];
        frame[0] = (byte) id;
        frame[1] = 2;
        frame[2] = (byte) seq;
        frame[3] = (byte) result;
        frame[4] = (byte) data.length;
        frame[5] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, frame, 6, data.length);
        out.write(frame);
        out.flush();
    }

    private static long le32(byte[] b, int i) {
        return (b[i] & 0xffL) | (b[i + 1] & 0xffL) << 8 | (b[i + 2] & 0xffL) << 16 | (b[i + 3] & 0xffL) << 24;
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int n = 0;
        while (n < buffer.length) {
            int r = in.read(buffer, n, buffer.length - n);
            if (r < 0) {
                return false;
            }
            n += r;
        }
        return true;
    }
}
