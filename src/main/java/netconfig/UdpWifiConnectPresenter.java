/*
 * Sends the gateway the Wi-Fi credentials in one UDP datagram and waits briefly for a JSON reply
 * carrying the gateway MAC. startUdpSearch builds the RxJava chain: queryUdp does one send/receive
 * round on an io thread, RetryWithDelay decides whether a failed round is repeated, and a good
 * round emits after one second into onUdpSuccess. onUdpSuccess then switches the phone to the
 * configured Wi-Fi. The socket lives in a field, so closeUdpSocket can release it from the query,
 * from disposal or from onUdpError. Results are recorded through setCanActivateGateway,
 * setCanRegister and the time of the last success.
 */
package netconfig;

import android.content.Intent;
import android.text.TextUtils;

import app.util.GsonUtils;
import app.util.Logger;
import app.util.SafeParser;
import app.util.ToastUtils;
import app.wifi.WifiManager2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.schedulers.Schedulers;

import model.Wifi433ConfigRespVo;

import retry.RetryWithDelay;

public abstract class UdpWifiConnectPresenter extends WifiConnectPresenter {
	private DatagramSocket udpSocket;
	/**
	 * Wall-clock milliseconds of the latest round that got a non-empty gatewayMac; zero until
	 * then.
	 */
	private long lastSuccessTime;
	
	public UdpWifiConnectPresenter(WifiConnectView view, Intent intent) {
		super(view, intent);
	}

	/**
	 * Prefers a saved WifiConfiguration for the sub network. Without one, it connects by the SSID
	 * and password stored in the MQTT config, using the sub scan info's cipher.
	 */
	private void onUdpSuccess(Long aLong) throws Throwable {
        Logger.debug("mInfo.scanResult:" + getSubScanInfo().getScanResult());
        if (getSubScanInfo().getWifiConfiguration() != null) {
        	WifiManager2.getInstance().connectSavedWithListener(
        			getSubScanInfo().getWifiConfiguration(),
        			getCallback().setScanInfo(getSubScanInfo()));
        	
        } else {
        	WifiManager2.getInstance().connectWithListener(getMqttConfig().getSsid(),getSubScanInfo().getWifiCipher(),
        			getMqttConfig().getPassword(),getCallback().setScanInfo(getSubScanInfo()));
        }

    }

    /**
     * Reached when the chain ends in an error, for example once retries stop. It shows the error
     * message as a toast and disables registration.
     */
    private void onUdpError(Throwable ex) throws Throwable {
        closeUdpSocket();
        ToastUtils.showShort(Objects.requireNonNull(ex.getMessage()));
        Logger.debug(ex);
        setCanRegister(false);
    }

    /**
     * The null check, plus nulling the field after closing, lets the query and the dispose hook
     * both call this while the socket is closed only once.
     */
    private void closeUdpSocket() {

        Logger.debug("disposeUdp");
        if (udpSocket != null) {
            udpSocket.disconnect();
            udpSocket.close();
            udpSocket = null;
        }
    }

    private ObservableSource<Long> queryUdp(String ssid,String pwd,String host,String port,Integer in) throws Throwable {

        Logger.debug("Thread.currentThread().getName() :" + Thread.currentThread().getName());
        Logger.debug("mWifi433ConfigVo.getMac():" + getMqttConfig().getMac());

        // The credentials are stored in the shared config before it is serialized, so
        // toCommandString carries them and onUdpSuccess can reuse them.
        getMqttConfig().setSsid(ssid);
        getMqttConfig().setPassword(pwd);

        udpSocket = new DatagramSocket();
        // receive waits at most 190 ms. On timeout it throws, and the exception leaves queryUdp
        // like the error returned below, so it is also handed to the retry.
        udpSocket.setSoTimeout(190);
        InetAddress addr = InetAddress.getByName(host);
        InetSocketAddress inetSocketAddress = new InetSocketAddress(addr, SafeParser.safeParseInt(port));
        // Connecting limits the socket to datagrams from the gateway's address and port.
        udpSocket.connect(inetSocketAddress);
        byte[] outData;

        outData = getMqttConfig().toCommandString().getBytes();
        DatagramPacket outPacket = new DatagramPacket(outData, outData.length, inetSocketAddress);
        udpSocket.send(outPacket);
        Logger.debug("准备发：wifi:" + ssid);
        view.showMessage(getMqttConfig().toCommandString());

        // 创建接收数据的 packet
        byte[] inData = new byte[1024];
        DatagramPacket inPacket = new DatagramPacket(inData, inData.length);
        // Blocks until one datagram arrives or the timeout expires; a reply longer than the
        // 1024-byte buffer is cut to that length.
        udpSocket.receive(inPacket);
        String resultInfo = new String(inPacket.getData(), inPacket.getOffset(), inPacket.getLength(), StandardCharsets.UTF_8);
        Logger.debug("resp:" + resultInfo);
        boolean flag = false;
        // An empty datagram leaves flag false and the stored MAC unchanged.
        if (resultInfo.length() > 0) {
            Wifi433ConfigRespVo wifi433ConfigRespVo = GsonUtils.fromJsonString(resultInfo, Wifi433ConfigRespVo.class);
            flag = !TextUtils.isEmpty(wifi433ConfigRespVo.getGatewayMac());
            
            // Stored whether empty or not, so the config holds the MAC from the latest non-empty
            // reply.
            getMqttConfig().setMac(wifi433ConfigRespVo.getGatewayMac());
            view.showMessage(resultInfo);
        }
        // Written on every round that receives a datagram, before the socket is closed.
        setCanActivateGateway(flag);
        Logger.debug("flag:" + flag);
        //关闭并且置空udp
        closeUdpSocket();
        if (flag) {
        	lastSuccessTime=System.currentTimeMillis();

            // The timer's single item reaches onUdpSuccess one second after a good reply.
            return Observable.timer(1L, TimeUnit.SECONDS);
        } else {
            // The error goes to retryWhen, which may run the whole round again with a new socket.
            return Observable.error(new Throwable("数据获取失败！！"));
        }
    }
    @Override
	public void connect(String wifi, String password, String ip, String port) {
    	startUdpSearch(wifi, password, ip, port);
	}
    public void startUdpSearch(String wifi,String password,String ip,String port) {
    	
        // retryWhen resubscribes upstream, so each retry emits 0 again and repeats queryUdp from
        // scratch. doOnDispose closes any socket still open when the chain is cancelled.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .flatMap(in -> queryUdp(wifi, password, ip, port, in))
                .retryWhen(new RetryWithDelay(10, 1000))
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .doOnDispose(()->closeUdpSocket())
                .doOnNext(aLong -> onUdpSuccess(aLong))
                .subscribe(aLong -> {
                }, ex -> onUdpError(ex));//异常处理
    }

    public long getLastSuccessTime() {
		return lastSuccessTime;
	}

	@Override
	public void onFinish() {
	}
}
