package com.mivaro.mqtt.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push service's MQTT broker, on 127.0.0.1: an MQTT 3.1.1 broker for one
 * machine. It accepts a CONNECT whose user name and password it was given ({@link #addUser}),
 * keeps each client id's subscriptions (made by SUBSCRIBE, or on the server side by
 * {@link #subscribe}, as the backend's subscribe API does), hands each PUBLISH on to the
 * connected subscribers of its topic (at QoS 0), answers PINGREQ, acknowledges QoS 1 and 2
 * publishes, and publishes a client's will when it drops without DISCONNECT.
 */
public class MqttBroker {

    private final ServerSocket serverSocket;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();

    public MqttBroker() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread t = new Thread(new Connection(socket)::run, "mqtt-broker-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "mqtt-broker");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** tcp://127.0.0.1:port */
    public String uri() {
        return "tcp://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public synchronized void addUser(String userName, String password) {
        users.put(userName, password);
    }

    public synchronized void subscribe(String clientId, String topic) {
        Set<String> topics = subscriptions.get(clientId);
        if (topics == null) {
            topics = new HashSet<>();
            subscriptions.put(clientId, topics);
        }
        topics.add(topic);
    }

    public synchronized boolean isConnected(String clientId) {
        return connections.containsKey(clientId);
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Connection c : connections.values()) {
                c.close();
            }
            connections.clear();
        }
    }

    private void route(String topic, byte[] payload) {
        Set<Connection> targets = new HashSet<>();
        synchronized (this) {
            for (Map.Entry<String, Set<String>> e : subscriptions.entrySet()) {
                Connection c = connections.get(e.getKey());
                if (c == null) {
                    continue;
                }
                for (String filter : e.getValue()) {
                    if (matches(filter, topic)) {
                        targets.add(c);
                    }
                }
            }
        }
        for (Connection c : targets) {
            c.sendPublish(topic, payload);
        }
    }

    /**
     * "+" is matched only literally here, unlike MQTT, where "+" stands for any one topic level.
     */
    static boolean matches(String filter, String topic) {
        if (filter.equals("#") || filter.equals(topic)) {
            return true;
        }
        if (filter.endsWith("/#")) {
            String prefix = filter.substring(0, filter.length() - 2);
            return topic.equals(prefix) || topic.startsWith(prefix + "/");
        }
        return false;
    }

    private class Connection {
        private final Socket socket;
        private OutputStream out;
        private String clientId;
        private String willTopic;
        private byte[] willMessage;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            boolean clean = false;
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (true) {
                    int header = in.read();
                    if (header < 0) {
                        break;
                    }
                    byte[] body = new byte[readLength(in)];
                    in.readFully(body);
                    int type = header >> 4;
                    if (type == 1) {
                        if (!onConnect(body)) {
                            break;
                        }
                    } else if (type == 3) {
                        onPublish(header, body);
                    } else if (type == 6) {
                        write(0x70, body[0], body[1]);
                    } else if (type == 8) {
                        onSubscribe(body);
                    } else if (type == 10) {
                        // UNSUBACK goes back but the subscription stays, unlike MQTT, where
                        // UNSUBSCRIBE removes it.
                        write(0xB0, body[0], body[1]);
                    } else if (type == 12) {
                        write(0xD0);
                    } else if (type == 14) {
                        clean = true;
                        break;
                    }
                }
            } catch (IOException ignored) {
            } finally {
                synchronized (MqttBroker.this) {
                    if (clientId != null && connections.get(clientId) == this) {
                        connections.remove(clientId);
                    }
                }
                close();
                if (!clean && willTopic != null) {
                    route(willTopic, willMessage);
                }
            }
        }

        private boolean onConnect(byte[] b) throws IOException {
            int[] pos = {0};
            readString(b, pos);
            int level = b[pos[0]++] & 0xff;
            int flags = b[pos[0]++] & 0xff;
            // The keep alive is skipped: an idle client is never dropped, unlike MQTT, which
            // closes it after 1.5 keep-alive periods of silence.
            pos[0] += 2;
            String id = readString(b, pos);
            String wTopic = null;
            byte[] wMessage = null;
            if ((flags & 0x04) != 0) {
                wTopic = readString(b, pos);
                wMessage = readBytes(b, pos);
            }
            String user = (flags & 0x80) != 0 ? readString(b, pos) : null;
            String password = (flags & 0x40) != 0 ? new String(readBytes(b, pos), StandardCharsets.UTF_8) : null;
            if (level != 4 && level != 3) {
                write(0x20, 0, 1);
                return false;
            }
            boolean known;
            synchronized (MqttBroker.this) {
                known = user != null && password != null && password.equals(users.get(user));
            }
            if (!known) {
                write(0x20, 0, 4);
                return false;
            }
            clientId = id;
            willTopic = wTopic;
            willMessage = wMessage;
            Connection old;
            synchronized (MqttBroker.this) {
                old = connections.put(clientId, this);
            }
            if (old != null) {
                old.close();
            }
            write(0x20, 0, 0);
            return true;
        }

        private void onPublish(int header, byte[] b) throws IOException {
            int qos = (header >> 1) & 0x03;
            int[] pos = {0};
            String topic = readString(b, pos);
            int id0 = 0;
            int id1 = 0;
            if (qos > 0) {
                id0 = b[pos[0]++];
                id1 = b[pos[0]++];
            }
            byte[] payload = new byte[b.length - pos[0]];
            System.arraycopy(b, pos[0], payload, 0, payload.length);
            // The retain flag is ignored, so nothing is kept for later subscribers, unlike MQTT,
            // where a retained message is stored and sent on SUBSCRIBE.
            route(topic, payload);
            if (qos == 1) {
                write(0x40, id0, id1);
            } else if (qos == 2) {
                write(0x50, id0, id1);
            }
        }

        private void onSubscribe(byte[] b) throws IOException {
            int[] pos = {2};
            ByteArrayOutputStream ack = new ByteArrayOutputStream();
            ack.write(b[0]);
            ack.write(b[1]);
            while (pos[0] < b.length) {
                String filter = readString(b, pos);
                int qos = b[pos[0]++] & 0x03;
                subscribe(clientId, filter);
                // This grants QoS 1, yet route delivers at QoS 0, unlike MQTT, which delivers at
                // the lower of the publish and granted QoS.
                ack.write(Math.min(qos, 1));
            }
            writePacket(0x90, ack.toByteArray());
        }

        synchronized void sendPublish(String topic, byte[] payload) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] t = topic.getBytes(StandardCharsets.UTF_8);
            body.write(t.length >> 8);
            body.write(t.length & 0xff);
            body.write(t, 0, t.length);
            body.write(payload, 0, payload.length);
            try {
                writePacket(0x30, body.toByteArray());
            } catch (IOException e) {
                close();
            }
        }

        private void write(int header, int... body) throws IOException {
            byte[] b = new byte[body.length];
            for (int i = 0; i < body.length; i++) {
                b[i] = (byte) body[i];
            }
            writePacket(header, b);
        }

        private synchronized void writePacket(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int len = body.length;
            do {
                int digit = len % 128;
                len /= 128;
                packet.write(len > 0 ? digit | 0x80 : digit);
            } while (len > 0);
            packet.write(body, 0, body.length);
            out.write(packet.toByteArray());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int readLength(InputStream in) throws IOException {
        int value = 0;
        int multiplier = 1;
        int digit;
        do {
            digit = in.read();
            if (digit < 0) {
                throw new IOException("closed");
            }
            value += (digit & 0x7f) * multiplier;
            multiplier *= 128;
        } while ((digit & 0x80) != 0);
        return value;
    }

    private static byte[] readBytes(byte[] b, int[] pos) {
        int len = ((b[pos[0]] & 0xff) << 8) | (b[pos[0] + 1] & 0xff);
        byte[] r = new byte[len];
        System.arraycopy(b, pos[0] + 2, r, 0, len);
        pos[0] += 2 + len;
        return r;
    }

    private static String readString(byte[] b, int[] pos) {
        return new String(readBytes(b, pos), StandardCharsets.UTF_8);
    }
}
