/*
 * Sends WiFi credentials to a device over a socket that is already open, as one line of UTF-8
 * JSON. It then reads reply lines until one contains "mac". At that point it closes the streams
 * and the socket and joins the phone to the same network through WifiManager2. Earlier replies are
 * appended to the shown text, so the view displays the whole exchange.
 */
package netconfig;

import android.content.Intent;
import android.text.TextUtils;

import request.WifiConfigRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.util.GsonUtils;
import app.util.Logger;

import app.wifi.WifiManager2;

public class WifiConfigPresenter extends SocketWifiConnectPresenter {

    public WifiConfigPresenter(WifiConnectPresenter.WifiConnectView view, Intent intent) {
        super(view, intent);
    }

    @Override public void sendConfigOverSocket(Socket socket, InputStream inputStream,
            OutputStream outputStream, String wifi, String password) throws IOException {
        BufferedWriter bufferedWriter =
                new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
        BufferedReader bufferedReader =
                new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        // The request carries the SSID and password plus fixed host and port values.
        WifiConfigRequest configRequestVo = new WifiConfigRequest();
        configRequestVo.getWifi().setSsid(wifi);
        configRequestVo.getWifi().setPassword(password);
        configRequestVo.setHost("203.0.113.10");
        configRequestVo.setPort(7772);
        StringBuilder configJson = new StringBuilder();
        configJson.append(GsonUtils.toJson(configRequestVo));
        Logger.error("准备发：wifi:" + wifi);
        view.showMessage(configJson.toString());
        bufferedWriter.write(configJson.toString());
        // The request ends with a line break and is flushed at once, because the method then
        // blocks reading replies line by line.
        bufferedWriter.newLine();
        bufferedWriter.flush();
        // Blocks on readLine each round. The loop ends only on a line containing "mac" or when an
        // IOException is thrown.
        while (true) {
            String responseJson = null;
            Logger.error("服务器数据>>>");
            responseJson = bufferedReader.readLine();
            Logger.error("服务器数据>>>" + responseJson);
            Logger.error("发送过>>>wifi:" + wifi);
            // A plain substring test on the raw reply line; the JSON is not parsed.
            if (responseJson.contains("mac")) {
                bufferedWriter.close();
                bufferedReader.close();
                socket.close();
                view.showMessage(responseJson);
                Logger.error("wifi:" + wifi);
                Logger.error("passwords:" + (TextUtils.isEmpty(password) ? "" : "******"));
                // Uses the security type from the scanned network info and a callback bound to
                // that same scan info.
                WifiManager2.getInstance()
                        .connectWithListener(wifi, getSubScanInfo().getSecurityType(), password,
                                getCallback().setScanInfo(getSubScanInfo()));
                return;
            }
            if (!TextUtils.isEmpty(responseJson)) {
                // Empty replies are skipped. Others are added on a new line, so the view shows the
                // request followed by every reply so far.
                configJson.append("\n").append(responseJson);
                view.showMessage(configJson.toString());
            }
            Logger.error("<<<" + responseJson);
        }
    }

}
