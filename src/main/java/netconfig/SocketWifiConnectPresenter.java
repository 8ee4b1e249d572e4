/*
 * Sends a gateway the Wi-Fi credentials over a TCP connection and, once the gateway answers with
 * its MAC, asks the phone to join that Wi-Fi. connect hands off to startSocketConnect, which runs
 * connectBySocket on an RxJava io thread. connectBySocket opens the socket and calls
 * sendConfigOverSocket, which writes the shared MQTT config as one JSON line and reads reply lines
 * until one mentions gatewayMac. Each reply line is appended to a transcript shown in the view.
 * The outcome is recorded through setCanRegister: true after a usable MAC, false after an I/O
 * failure or any error that reaches onError.
 */
package netconfig;

import android.content.Intent;
import android.text.TextUtils;

import app.util.GsonUtils;
import app.util.Logger;
import app.util.SafeParser;
import app.wifi.WifiManager2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import model.Wifi433ConfigRespVo;

public class SocketWifiConnectPresenter extends WifiConnectPresenter {
	
	public SocketWifiConnectPresenter(WifiConnectView view, Intent intent) {
		super(view, intent);
	}

	/**
	 * Receives any Throwable that escapes connectBySocket, including non-IO exceptions, and leaves
	 * registration disabled.
	 */
	private void onError(Throwable ex) throws Throwable {
        Logger.debug(ex);
        
		setCanRegister(false);
    }

    private void connectBySocket(final String host, final String port, final String ssid, final String pwd, Integer integer) throws Throwable {
        // Declared outside the try so the finally block can close it even when
        // sendConfigOverSocket throws.
        Socket socket = null;
        Logger.debug("开始mCurrentConnectInfo：" + getScanInfo());
        Logger.debug("开始mReadyConnectInfo：" + getSubScanInfo());

        try {
            // The port arrives as text and is parsed with SafeParser before the socket is opened.
            socket = new Socket(host, SafeParser.safeParseInt(port));
            sendConfigOverSocket(socket,socket.getInputStream(),socket.getOutputStream(),ssid,pwd);

            // This is reached only after the exchange finished without an IOException, so with a
            // usable gatewayMac.
            setCanRegister(true);
        } catch (IOException e) {
        	// A failed connect or read ends here, and so does a reply whose gatewayMac is empty,
        	// because sendConfigOverSocket throws an IOException for it.
        	setCanRegister(false);
        } finally {
            if (socket != null) {
                try {
                    // sendConfigOverSocket may already have closed the socket on success; closing
                    // an already closed Socket again has no effect.
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startSocketConnect(String ssid,String pwd,String ip,String port) {
    	

        // The single item only triggers the work. subscribeOn moves the blocking socket calls onto
        // the io scheduler. The success consumer is empty because connectBySocket reports its own
        // results.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(integer -> connectBySocket(ip,port,ssid,pwd, integer))
                .subscribe(integer -> {
                }, ex -> onError(ex));//异常处理
    }
    
    @Override
	public void connect(String wifi, String password, String ip, String port) {
		startSocketConnect(wifi, password, ip, port);
	}
    
    public void sendConfigOverSocket(Socket socket,InputStream inputStream,
    		OutputStream outputStream,String ssid,String pwd) throws IOException {
    	BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

        // The ssid and password go into the shared MQTT config first, so the JSON sent and the
        // callback's later SSID comparison see the same values.
        getMqttConfig().setSsid(ssid);
        getMqttConfig().setPassword(pwd);
        
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(GsonUtils.toJson(getMqttConfig()));
        
        Logger.debug("准备发：wifi:" + ssid);
        view.showMessage(strBuilder.toString());
        
        // The trailing newline ends the request, matching the line-by-line reading of replies
        // below.
        writer.write(strBuilder.toString());
        writer.newLine();
        writer.flush();
        
       // Loops until a line containing gatewayMac arrives. Other lines are only added to the
       // transcript, and readLine blocks while it waits for the next one.
       while (true) {
            Logger.debug("服务器数据>>>");
            String serverDataString = reader.readLine();
            Logger.debug("服务器数据>>>" + serverDataString);
            Logger.debug("发送过>>>wifi:" + ssid);
            // A line counts as the final reply as soon as it contains the text gatewayMac
            // anywhere. It is then parsed as JSON to check that the value is not empty.
            if(serverDataString.contains("gatewayMac")) {
            	
            	Wifi433ConfigRespVo wifi433ConfigRespVo = GsonUtils.fromJsonString(serverDataString, Wifi433ConfigRespVo.class);
                if (wifi433ConfigRespVo != null && !TextUtils.isEmpty(wifi433ConfigRespVo.getGatewayMac())) {
                    // The streams and socket are closed before asking the phone to join the target
                    // Wi-Fi.
                    writer.close();
                    reader.close();
                    socket.close();

                    strBuilder.append("\n");
                    strBuilder.append(serverDataString);
                    view.showMessage(strBuilder.toString());

                    Logger.debug("wifi:" + ssid);
                    // Only a masked form of the password is logged.
                    Logger.debug("passwords:" + (TextUtils.isEmpty(pwd) ? "" : "******"));
                    // The callback is given the sub scan info, so on a connected result
                    // onConnected runs only if that network's SSID equals the ssid sent to the
                    // gateway.
                    WifiManager2.getInstance().connectWithListener(ssid,
                            getSubScanInfo().getWifiCipher(), pwd, getCallback().setScanInfo(getSubScanInfo()));
                } else {
                    // Thrown so that connectBySocket's IOException handler records the failure.
                    throw new IOException("no usable gatewayMac: " + serverDataString);
                }
                
            	break;
            }
            if (!TextUtils.isEmpty(serverDataString)) {
                strBuilder.append("\n");
                strBuilder.append(serverDataString);


                view.showMessage(strBuilder.toString());
            }
            
            Logger.debug("<<<"+ serverDataString);
            
        }
       
    }

	/**
	 * The base callback calls this once the configured SSID reports connected; this presenter
	 * takes no further step.
	 */
	@Override
	public void onConnected() {
	}

	@Override
	public void onConnectFailed() {
	}

	@Override
	public void onFinish() {
	}
	
}
