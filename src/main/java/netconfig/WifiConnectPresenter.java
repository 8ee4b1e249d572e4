/*
 * Base for the gateway Wi-Fi setup screens. It holds the scan info of the current network, the
 * scan info of the network to configure and the MQTT config, all read from the launching Intent,
 * plus two flags that subclasses set as setup progresses. Subclasses implement connect to exchange
 * data with the gateway, then ask WifiManager2 to switch networks and pass the shared
 * WifiConnectCallback. That callback reports progress to the view and calls onConnected only when
 * the SSID of its scan info equals the config's SSID.
 */
package netconfig;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;

import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.iot.wifi.info.WiFiScanInfo;

import app.util.Logger;
import app.wifi.WifiManager2;

import base.ActivityPresenter;
import base.ActivityView;

import app.wifi.callback.WiFiConnectCallback;

public abstract class WifiConnectPresenter extends ActivityPresenter<WifiConnectPresenter.WifiConnectView>{
	/**
	 * One instance per presenter, reused for every connection attempt; setScanInfo reconfigures it
	 * before each use.
	 */
	private WifiConnectCallback callback = new WifiConnectCallback();
	private MqttWifiConfigVo mqttConfig;
	private WiFiScanInfo scanInfo;
	private WiFiScanInfo subScanInfo;
	private boolean canActivateGateway;
	private boolean canRegister;
	
	public WifiConnectPresenter(WifiConnectView view,Intent intent) {
		super(view);
		if(intent!=null) {
			// With a null Intent the view is finished and all three fields stay null, so their
			// getters return null.
			scanInfo=intent.getParcelableExtra("extra_key_data");
			subScanInfo=intent.getParcelableExtra("extra_key_sub_data");
			mqttConfig=intent.getParcelableExtra("extra_key_sub_data2");
		}else {
			view.finish();
		}
	}
	
	public WifiConnectCallback getCallback() {
		return callback;
	}
	public void connectToWifi() {

        // Above Android P the network is joined by SSID, cipher and password from the scan info.
        // On P and below, the saved WifiConfiguration of the current network is reconnected
        // instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        	WiFiScanInfo connectInfo =getScanInfo();
                String wifiPassword =connectInfo.getPassword();
                
                WifiManager2.getInstance().connectWithListener(connectInfo.getScanResult().SSID,
                		connectInfo.getWifiCipher(),wifiPassword, getCallback().setScanInfo(getScanInfo()));
              
        } else {
        	
        	WifiManager2.getInstance()
                    .connectSavedWithListener(getScanInfo().getWifiConfiguration(),
                    		getCallback().setScanInfo(getScanInfo()));
        }
    }
	
	public WiFiScanInfo getScanInfo() {
		return scanInfo;
	}
	public WiFiScanInfo getSubScanInfo() {
		return subScanInfo;
	}

	public MqttWifiConfigVo getMqttConfig() {
		return mqttConfig;
	}

	public void resetConnectState() {
		// Requires subScanInfo, which comes from the Intent.
		view.showSsid(subScanInfo.getScanResult().SSID);
		view.setRetryEnabled(false);
		view.setNextEnabled(false);
		view.setCancelEnabled(false);
	}

	public boolean isCanActivateGateway() {
		return canActivateGateway;
	}

	/**
	 * Subclasses write this from io-scheduler threads once the gateway reply has been checked.
	 */
	public void setCanActivateGateway(boolean canActivateGateway) {
		this.canActivateGateway = canActivateGateway;
	}

	public void finishSetup() {
		view.closePage();
	}

	public boolean isCanRegister() {
		return canRegister;
	}

	public void setCanRegister(boolean canRegister) {
		this.canRegister = canRegister;
	}

	/**
	 * Calls the presenter makes on its screen; showMessage receives the growing transcript of the
	 * exchange.
	 */
	public interface WifiConnectView extends ActivityView{
		String getSsid();
		
		String getPassword();
		
		void setNextEnabled(boolean enabled);
		
		void setRetryEnabled(boolean enabled);

		void setCancelEnabled(boolean enabled);
		
		void showMqttConfig(MqttWifiConfigVo vo);

		void closePage();
		
		void showMessage(String msg) ;

		void showSsid(String ssid);

		void finish();

	}
	public class WifiConnectCallback implements WiFiConnectCallback {
		private WiFiScanInfo wifiInfo;
		
		/**
		 * Returns this so the callback can be configured inline as an argument. The last call
		 * wins, since the same instance serves every attempt.
		 */
		public WifiConnectCallback setScanInfo(WiFiScanInfo info) {
			wifiInfo=info;
			return this;
		}

		@Override
		public void onStart() {
			view.showToast(wifiInfo.getScanResult().SSID+"连接中...");
		}

		@Override
		public void onResult(int type) {
			Logger.debug("type:" + type);
			if (type == WiFiConnectCallback.RESULT_CONNECTED) {
				view.showToast(wifiInfo.getScanResult().SSID+"已连接");
				view.showMessage(wifiInfo.getScanResult().SSID+"已连接");
				
				
				// Compares the SSID of the scan info set on the callback, not a value from the
				// result, with the config's SSID. For any other network only the messages are
				// shown.
				if(wifiInfo.getScanResult().SSID.equals(mqttConfig.getSsid())) {
					onConnected();
				}
				
			} else {
				
				// Any result type other than RESULT_CONNECTED is treated as failure;
				// onConnectFailed is not called here.
				view.showMessage(wifiInfo.getScanResult().SSID+"连接失败,请重新连接wifi,手动点\"2.激活网关\"");
				view.showToast(wifiInfo.getScanResult().SSID+"连接失败,请重新连接wifi,手动点 激活网关 q0q");
			}

		}
		@Override
		public void onConfigured(WifiConfiguration config) {
			Logger.debug("configuration:" + config);
			Logger.debug("configuration:" + config.SSID);
		}
	}
	/**
	 * Starts the gateway exchange with the given credentials and gateway address. Both
	 * implementations shown return at once and do the work on an io thread.
	 */
	public abstract void connect(String wifi,String password,String ip,String port);

	public abstract void onConnected();
	public abstract void onConnectFailed();
	public abstract void onFinish();

	/**
	 * Shows the gateway's MQTT configuration; only the gateway activation has one to show.
	 */
	public void showConfig() {
	}
}
