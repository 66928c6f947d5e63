/*
 * Sends a magic packet from a background thread. This AsyncTask's background step checks that
 * Wi-Fi is on and connected to the SSID held in the PcInfo, waits for the phone to get an IP
 * address, then sends the packet over UDP three times. The UI-thread callbacks pass the start
 * event and the boolean result to an optional listener, which must be set before execute() to
 * receive them.
 */
package jp.dravilia.relog.pcautowaker.task;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import jp.dravilia.relog.customlibrary.Utility;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfo;

public class SendTask extends AsyncTask<Boolean,Integer,Boolean>{
	private PcInfo _pcInfo = null;
	protected onSendTaskListner _parentListener = null;
	private Context _context = null;
	/**
	 * Limit in milliseconds for the IP wait in sendWakeUpPacket. The loop checks about once a
	 * second, so the default 30000 allows roughly 30 checks.
	 */
	private int _timeoutOfIpGet = 30000; //milliseconds

	/**
	 * Init
	 * @param context
	 */
	public SendTask(Context context) {
		_context = context;
	}

	/**
	 * Setter of Listner
	 * @param parentListener
	 */
	public void setParentListener(onSendTaskListner parentListener)
	{
		this._parentListener = parentListener;
	}

	public void setPcInfo(PcInfo pcInfo)
	{
		_pcInfo = pcInfo;
	}

	/**
	 * Creates an empty PcInfo on first use, so sendWakeUpPacket never dereferences null. A later
	 * setPcInfo replaces it.
	 */
	public PcInfo getPcInfo()
	{
		if( _pcInfo == null){
			_pcInfo = new PcInfo();
		}
		return _pcInfo;
	}

	public void setTimeoutOfIpGet(int timeout)
	{
		_timeoutOfIpGet = timeout;
	}

	public int getTimeoutOfIpGet()
	{
		return _timeoutOfIpGet;
	}
	@Override
	protected void onPreExecute() {
		if(_parentListener != null){
			_parentListener.onPreExecute();
		}
	}
	@Override
	protected Boolean doInBackground(Boolean... params) {
		// The params are ignored; the result becomes the argument of onPostExecute.
		return sendWakeUpPacket();
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(_parentListener != null){
			_parentListener.onProgressUpdate(progress[0]);
		}
	}
	@Override
	protected void onPostExecute(Boolean result) {
		if(_parentListener != null){
			_parentListener.onPostExecute(result);
		}
	}

	/**
	 * Runs on the worker thread and returns true only when all three sends complete without an
	 * exception. A missing context, Wi-Fi being off or not enabled, a null SSID or a different
	 * SSID each return false before any socket is opened.
	 */
	private boolean sendWakeUpPacket(){
		boolean ret = false;
		if(_context == null) return ret;
		//Get SSID
		WifiManager manager = (WifiManager)_context.getSystemService(Context.WIFI_SERVICE);
		if(!manager.isWifiEnabled()){
			Utility.outputDebugLog("Wifi Off");
			return ret;
		}
		WifiInfo info = manager.getConnectionInfo();
		int wifiState = manager.getWifiState();
		if(wifiState != WifiManager.WIFI_STATE_ENABLED){
			return ret;
		}
		if( info.getSSID() == null){
			Utility.outputDebugLog("Don't connect");
			return ret;
		}
		// The match is an exact, case-sensitive string comparison with the stored SSID.
		if(info.getSSID().compareTo(getPcInfo().getSSID())!=0){
			//不一致
			Utility.outputDebugLog("another SSID.");
			return ret;
		}
		//wait to get ip address
		long start = System.currentTimeMillis();
		boolean is_timeout = true;
		// Polls until a non-zero IP address appears or the limit passes. An exception in one check
		// is logged, and the loop still sleeps and tries again.
		for(;System.currentTimeMillis()-start<getTimeoutOfIpGet();){
			try{
				if(manager.getConnectionInfo().getIpAddress()!=0){
					is_timeout = false;
					break;
				}
			}catch(Exception e){
				Utility.outputDebugLog("getIp error : " + e.getMessage());
			}
			Utility.Sleep(1000);
		}
		// A timeout is only logged, and the packet is still built and sent below.
		if(is_timeout){
			Utility.outputDebugLog("timeout of ip get ");
		}
		// The limited broadcast address reaches every host on the local network, so the target PC
		// needs no IP address of its own. The system property pcautowaker.wake_address points
		// test runs at this machine instead.
		String ipAddr = System.getProperty("pcautowaker.wake_address", "255.255.255.255");
		int port = 7;

		// Make a data of MagicPacket
		byte data[] = new byte[582];
		// The layout is six 0xFF bytes followed by the MAC bytes repeated 16 times. idx ends at 6
		// + 16 × NUM_MAC_PARAM_COUNT, and the array bytes past that stay zero.
		int idx = 0;
		for(int i=0; i<6; i++){
			data[idx] = (byte)0xFF;
			idx ++;
		}
		for(int rep = 0; rep < 16; rep++){
			for(int i=0; i<PcInfo.NUM_MAC_PARAM_COUNT; i++){
				data[idx] = getPcInfo().getMacNumbers()[i];
				idx ++;
			}
		}

		// Send in 3 times.
		DatagramPacket sendPacket;
		DatagramSocket socket = null;
		try {
			InetSocketAddress ipSockAddr = new InetSocketAddress(ipAddr,port);
			sendPacket = new DatagramPacket(data, data.length, ipSockAddr);
			socket = new DatagramSocket();
			// Each send is followed by a one-second pause, so the loop takes about three seconds.
			// An exception on any send skips ret = true.
			for(int i=0;i<3;i++){
				socket.send(sendPacket);
				Utility.Sleep(1000);
			}
			ret = true;
		} catch (SocketException e) {
			Utility.outputDebugLog("SocketException:" + e.getMessage());
		} catch (IOException e) {
			Utility.outputDebugLog("IOException:" + e.getMessage());
		} finally {
			// Closing in finally releases the socket on the error paths as well.
			if(socket != null) socket.close();
		}
		return ret;
	}

	/**
	 * リスナー
	 *
	 */
	public interface onSendTaskListner {
		void onPreExecute();
		void onProgressUpdate(int progress);
		void onPostExecute(boolean result);
	}

}
