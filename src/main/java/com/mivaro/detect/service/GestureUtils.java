package com.mivaro.detect.service;

import android.util.Log;

import com.mivaro.detect.util.DHEncrypt;
import com.mivaro.detect.util.MD5Utils;
import com.mivaro.detect.util.ThreeDes;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class GestureUtils {
	
	private static GestureUtils instance = null;
	private static DHEncrypt encrypt = new DHEncrypt();
	private Queue<ClickEvent> cevents = new ArrayBlockingQueue<ClickEvent>(20);
	private Queue<MoveEvent> mevents = new ArrayBlockingQueue<MoveEvent>(10);	

	
	private GestureUtils() {
	}
	
	public static GestureUtils getInstance() {
		if (instance == null) {
			instance = new GestureUtils();
		}
		return instance;
	}
	
	public Queue<ClickEvent> getCevents () {
		return cevents;
	}
	
	public void setCevents(Queue<ClickEvent> t) {
		cevents = t;
	}
	
	public Queue<MoveEvent> getMevents () {
		return mevents;
	}
	
	public void setMevents(Queue<MoveEvent> t) {
		mevents = t;
	}
	
	public synchronized void addClick (ClickEvent e) {
		if (cevents.contains(e)) {
			return;
		}else if(cevents.size()>=10){
			cevents.poll();
		}
		cevents.offer(e);		
	}
	
	public synchronized void addMove (MoveEvent e) {
		if (mevents.contains(e)) {
			return;
		}else if(mevents.size()>=5){
			mevents.poll();
		}
		mevents.offer(e);		
	}
	
	public static boolean checkStatus(){
		boolean status = true;
		if(DeviceParams.token == null){
			status = false;
		}else if(DeviceParams.token.equals("")||DeviceParams.token.equals("999")){
			status = false;
		}
		return status;
	}
	public static String getParam(){
		StringBuffer param = new StringBuffer();
		try {
			if(instance != null){
				Iterator iterator = getInstance().getCevents().iterator();
				while(iterator.hasNext()){
					param.append("^" + iterator.next());
				}
				iterator = getInstance().getMevents().iterator();
				while(iterator.hasNext()){
					param.append("^" + iterator.next());
				}
			}
			if(param.length() ==0){
				return "0_0_0";
			}else {
				
				String s = param.substring(1);
				// 补齐到8的倍数长度
				if(s.length()%8 != 0){
					int nMod = s.length()/8 +1 ;
					int append = nMod*8 - s.length();
					StringBuffer ap = new StringBuffer();
					for(int i=0;i<append;i++){
						ap.append("0");
					}
					s += ap.toString();
				}
				BigInteger primarySecret = encrypt.randomInteger();
		        BigInteger publicKey_b = encrypt.exchangeB(primarySecret, DeviceParams.base);
		        BigInteger sessionKey = encrypt.encryptKey(DeviceParams.pow, primarySecret,Integer.valueOf(DeviceParams.base));
		        
		        String encrypt = ThreeDes.encrypt(sessionKey, s,1);
		        String signature = MD5Utils.getMD5(encrypt + "detect");	
		        
				String ret = new StringBuilder(String.valueOf(DeviceParams.token)).append("_").append(publicKey_b).append("_")
					.append(encrypt).append(signature.toUpperCase()).toString();
				return ret;
			}
		}catch(Exception e){
			Log.e("getParam", e.toString());
		}

		return param.substring(1);

	}


}
