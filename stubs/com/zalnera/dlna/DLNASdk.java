package com.zalnera.dlna;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native (JNI) DLNA stack, which is not in the tree. The UPnP renderers "on the
 * LAN" are the entries of {@code <dataDir>/dlna_renderers.json} ([{"uuid":..,"name":..}]); each
 * one keeps its own transport state (URI, state, position, volume, mute). Events go back to the
 * service's receiver as ACTION_CALLBACK broadcasts, with the keys DLNASdkUIReceiver reads.
 */
public class DLNASdk {

	/** The service that owns the SDK; it receives the device events. */
	public interface Device {
	}

	/** Callback holder handed to init. */
	public interface IdsHolder {
	}

	private static class Renderer {
		String uuid;
		String name;
		String uri;
		String state = "NO_MEDIA_PRESENT";
		long position;
		long duration;
		long volume = 50;
		boolean mute;
	}

	private Context context;
	private String dataDir;
	private final Map<String, Renderer> renderers = new LinkedHashMap<String, Renderer>();
	private final Map<String, AppInfo2> transports = new HashMap<String, AppInfo2>();
	private boolean rendererControler;
	private boolean serverControler;
	private int httpPort;

	public boolean init(String dataDir, String logPath, Device device, IdsHolder holder, Object extra) {
		if (!(device instanceof Context))
			return false;
		this.context = (Context) device;
		this.dataDir = dataDir;
		return true;
	}

	public void UnInit() {
		renderers.clear();
		transports.clear();
		rendererControler = false;
		serverControler = false;
	}

	public String GetVersion() {
		return "stand-in 1.0";
	}

	public void EnableRendererControler(boolean enable) {
		rendererControler = enable;
	}

	public void EnableServerControler(boolean enable) {
		serverControler = enable;
	}

	/** Reads the renderers found "on the LAN" and reports each new one (key 101, device type 1). */
	public void RefreshDeviceList() {
		if (!rendererControler || dataDir == null)
			return;
		File file = new File(dataDir, "dlna_renderers.json");
		if (!file.isFile())
			return;
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) break;
				n += r;
			}
			in.close();
			JSONArray array = new JSONArray(new String(data, 0, n, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				String uuid = o.getString("uuid");
				if (renderers.containsKey(uuid))
					continue;
				Renderer r = new Renderer();
				r.uuid = uuid;
				r.name = o.optString("name", uuid);
				r.duration = o.optLong("duration", 0);
				renderers.put(uuid, r);
				SortableEntry entry = new SortableEntry();
				entry.name = uuid;
				entry.path = r.name;
				DLNASdkService.deviceList.add(entry);
				DLNASdkService.rendererList.add(entry);
				Bundle b = new Bundle();
				b.putString("uuid", uuid);
				b.putInt("devicetype", 1);
				callback(101, b);
			}
		} catch (Exception e) {
			android.util.Log.e("DLNASdk", "RefreshDeviceList", e);
		}
	}

	private void callback(int key, Bundle value) {
		Intent i = new Intent("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK");
		i.setClass(context, DLNASdkUIReceiver.class);
		i.putExtra("key", key);
		i.putExtra("value", value);
		context.sendBroadcast(i);
	}

	private Bundle uuidBundle(String uuid) {
		Bundle b = new Bundle();
		b.putString("uuid", uuid);
		return b;
	}

	private void setState(Renderer r, String state) {
		r.state = state;
		Bundle b = uuidBundle(r.uuid);
		b.putString("state", state);
		callback(144, b);
	}

	// controller side: commands to a renderer

	public void SetURI(String uuid, String uri) {
		Renderer r = renderers.get(uuid);
		Bundle b = uuidBundle(uuid);
		b.putInt("error", r == null ? 1 : 0);
		if (r != null) {
			r.uri = uri;
			r.position = 0;
			setState(r, "STOPPED");
		}
		callback(149, b);
		if (r != null) {
			Bundle u = uuidBundle(uuid);
			u.putString("uri", uri);
			callback(145, u);
		}
	}

	public void Play(String uuid) {
		Renderer r = renderers.get(uuid);
		if (r != null && r.uri != null)
			setState(r, "PLAYING");
	}

	public void Pause(String uuid) {
		Renderer r = renderers.get(uuid);
		if (r != null && "PLAYING".equals(r.state))
			setState(r, "PAUSED_PLAYBACK");
	}

	public void Stop(String uuid) {
		Renderer r = renderers.get(uuid);
		if (r != null && r.uri != null) {
			r.position = 0;
			setState(r, "STOPPED");
		}
	}

	public void Seek(String uuid, long position) {
		Renderer r = renderers.get(uuid);
		if (r != null)
			r.position = position;
	}

	public void SetVolume(String uuid, long volume) {
		Renderer r = renderers.get(uuid);
		if (r == null)
			return;
		r.volume = volume;
		Bundle b = uuidBundle(uuid);
		b.putLong("volume", volume);
		callback(142, b);
	}

	public void SetMute(String uuid, boolean mute) {
		Renderer r = renderers.get(uuid);
		if (r == null)
			return;
		r.mute = mute;
		Bundle b = uuidBundle(uuid);
		b.putBoolean("mute", mute);
		callback(143, b);
	}

	public long GetPosition(String uuid) {
		Renderer r = renderers.get(uuid);
		return r == null ? 0 : r.position;
	}

	public long GetTotalTime(String uuid) {
		Renderer r = renderers.get(uuid);
		return r == null ? 0 : r.duration;
	}

	public String GetTransportState(String uuid) {
		Renderer r = renderers.get(uuid);
		return r == null ? null : r.state;
	}

	public long GetVolume(String uuid) {
		Renderer r = renderers.get(uuid);
		return r == null ? 0 : r.volume;
	}

	public boolean GetMute(String uuid) {
		Renderer r = renderers.get(uuid);
		return r != null && r.mute;
	}

	public void GetDeviceCaps(String uuid) {
		if (!renderers.containsKey(uuid))
			return;
		Bundle b = uuidBundle(uuid);
		b.putString("caps", "Play,Pause,Stop,Seek,SetVolume,SetMute");
		callback(148, b);
	}

	// renderer side: this device as a renderer, driven from the UI

	private boolean renderer;

	public void EnableRenderer(boolean enable, String friendName, String uuid, String logoPath, String caps) {
		renderer = enable;
	}

	public void Play() {
		if (renderer) callback(103, new Bundle());
	}

	public void Pause() {
		if (renderer) callback(104, new Bundle());
	}

	public void Stop() {
		if (renderer) callback(105, new Bundle());
	}

	public void Seek(long position) {
		Bundle b = new Bundle();
		b.putLong("position", position);
		if (renderer) callback(106, b);
	}

	public void SetVolume(long volume) {
		Bundle b = new Bundle();
		b.putLong("volume", volume);
		if (renderer) callback(107, b);
	}

	public void SetMute(boolean mute) {
		Bundle b = new Bundle();
		b.putBoolean("mute", mute);
		if (renderer) callback(108, b);
	}

	public void SetTotalTime(long duration) {
	}

	// media shaker (file transport)

	public void EnableMediaShaker(boolean enable, String friendName, String uuid, String logoPath) {
	}

	public void Connect(String uuid) {
	}

	public void DisConnect(String uuid) {
	}

	public void AddTransportFile(String uuid, String fileUUID, String filePath, String fileName,
			String thumbnailFilePath, boolean isFilePath) {
		AppInfo2 info = new AppInfo2();
		File f = new File(filePath);
		info.totalSize = String.valueOf(f.length());
		info.receiveSize = "0";
		info.speed = "0";
		transports.put(fileUUID, info);
	}

	public void RemoveTransportFile(String uuid, String fileUUID) {
		transports.remove(fileUUID);
	}

	public AppInfo2 GetTransportFileInfo(String uuid, String fileUUID) {
		return transports.get(fileUUID);
	}

	public void UpdateTransportInfo(String fileUUID, AppInfo2 info) {
		transports.put(fileUUID, info);
	}

	// media server

	public void EnableServer(boolean enable, String friendName, String uuid, String logoPath) {
	}

	public void AddVirtualPath(String path) {
	}

	public String GetVirtualPathUrl(String path) {
		return GetServerFileUrl(path);
	}

	public void RemoveVirtualFath(String path) {
	}

	public void StartHttpServer(int port) {
		httpPort = port;
	}

	public void StopHttpServer() {
		httpPort = 0;
	}

	public String GetServerFileUrl(String filePath) {
		if (httpPort == 0 || filePath == null)
			return null;
		return "http://127.0.0.1:" + httpPort + "/" + new File(filePath).getName();
	}

	public void Browse(String uuid, String objectId, long startIndex, long count, boolean full) {
		Bundle b = uuidBundle(uuid);
		b.putString("objectid", objectId);
		b.putLong("count", 0);
		b.putLong("total", 0);
		b.putBoolean("success", serverControler);
		b.putString("filelistjson", "[]");
		callback(181, b);
	}
}
