package com.mivaro.statistics.tools;

import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the IP service (IpRegionResolver's URL) once for the device's public address and region,
 * stores the address, and hands "province&city&code" to the service's handler (message 6), or
 * the failure (message 7).
 */
final class SamplerThread extends Thread {

    private final IpRegionResolver resolver;

    SamplerThread(IpRegionResolver resolver) {
        super("IpRegionResolver");
        this.resolver = resolver;
    }

    @Override
    public void run() {
        // Starts empty, so a failure before the reply is parsed sends "" with message 7.
        String code = "";
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(IpRegionResolver.ipServiceUrl).openConnection();
            // Allows at most 10 s to connect and 10 s for each read.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            if (con.getResponseCode() != 200) {
                resolver.handler.sendMessage(Message.obtain(resolver.handler, 7, code));
                return;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // With a 1024-byte buffer, read returns -1 or at least 1, so > 0 stops only at the end
            // of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // The address is stored even when province and city then turn out empty.
            StatisticsService.getInstance().setIp(json.optString("ip"));
            code = json.optString("code");
            String province = IpRegionResolver.formatProvince(json.optString("province"));
            String city = IpRegionResolver.formatCity(json.optString("city"));
            // Message 7 is sent only when both parts are empty. If only one is empty, 6 is still
            // sent: province "" and city "X" with code "c" give "&X&c".
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                resolver.handler.sendMessage(Message.obtain(resolver.handler, 7, code));
            } else {
                resolver.handler.sendMessage(Message.obtain(resolver.handler, 6, province + "&" + city + "&" + code));
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("ip service: " + e);
            // Any failure, parse errors included, becomes message 7, with whatever code was read
            // by then.
            resolver.handler.sendMessage(Message.obtain(resolver.handler, 7, code));
        }
    }
}
