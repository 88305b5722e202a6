/*
 * Runs the DLNA SDK inside an Android service and keeps one static DLNASdk instance, which other
 * classes reach through getSdk(). onCreate initialises the SDK, aborts creation if that fails, and
 * otherwise holds a partial wake lock until onDestroy. onStartCommand reads an integer "key" and a
 * "value" bundle from ACTION_CMD intents and calls the matching SDK method. Private boolean flags
 * gate each command on whether that role (renderer controller, renderer, server controller,
 * server, media shaker) is on. Query commands send their answers back as ACTION_CALLBACK
 * broadcasts to DLNASdkUIReceiver. The static helpers read the context captured in onCreate, so
 * they only work once the service has been created.
 */
package com.zalnera.dlna;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.zalnera.dlna.database.DlnaDeviceStore;
import com.zalnera.sdk.MediaSdkConfig;
import com.zalnera.videoplayer.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DLNASdk.Device and passes itself to sdk.init, together with a SdkServiceCallback
 * built around this service.
 */
public class DLNASdkService extends Service implements
		com.zalnera.dlna.DLNASdk.Device {
	private final static String TAG = DLNASdkService.class.getSimpleName();
	/**
	 * Set in onCreate and read by the static helpers below; it stays null until the service has
	 * been created.
	 */
	private static Context appContext;
	
	/**
	 * The entry lists are public and static, so they are shared with any class in the process;
	 * onDestroy and command key 191 clear all four at once.
	 */
	public static List<SortableEntry> deviceList = new ArrayList<SortableEntry>();
	public static List<SortableEntry> rendererList = new ArrayList<SortableEntry>();
	/**
	 * Holds EntryExtra values rather than SortableEntry, so sortDevices does not reorder these
	 * lists.
	 */
	public static List<EntryExtra> serverList = new ArrayList<EntryExtra>();
	public static List<EntryExtra> controllerList = new ArrayList<EntryExtra>();

	/**
	 * Null before onCreate, after a failed init and after onDestroy; callers of getSdk() must
	 * handle null.
	 */
	private static DLNASdk sdk = null;

	public static DLNASdk getSdk() {
		return sdk;
	}

	/**
	 * Each flag records whether the matching SDK role has been switched on, so that enable and
	 * disable commands are sent only once. Restart and onDestroy reset all of them together.
	 */
	private boolean rendererControllerEnabled = false;
	private boolean serverControllerEnabled = false;
	private boolean rendererEnabled = false;
	private boolean serverEnabled = false;
	private boolean mediaShakerEnabled = false;
	/**
	 * Set only from the return value of sdk.init in initSdk.
	 */
	private boolean sdkInitialized = false;

	/**
	 * Acquired in onCreate only after a successful init and released in onDestroy, so the CPU
	 * stays awake for as long as the service lives.
	 */
	private PowerManager.WakeLock wakeLock = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; clients drive it only through startService
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.logError("DLNASdkService oncreate");
		super.onCreate();
		// The SDK object must exist before initSdk runs, because initSdk does nothing when sdk is
		// null.
		sdk = new DLNASdk();
		appContext = getApplicationContext();
		initSdk();
		// A failed init clears the static sdk and throws, so service creation fails instead of
		// leaving a half-initialised SDK behind.
		if (!sdkInitialized) {
			sdk = null;
			throw new IllegalArgumentException("load dlna jni failed");
		} else {
			if (wakeLock == null) {
				// "power" is the value of Context.POWER_SERVICE; a partial wake lock keeps the CPU
				// running but lets the screen turn off.
				wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
				if (wakeLock != null)
					wakeLock.acquire();
			}
		}
	}
	
	/**
	 * Writes the current time in milliseconds as "lastconnectdate" for the row whose uuid matches,
	 * then re-sorts deviceList so it reflects the new timestamp.
	 */
	public static void updateLastConnectedDate (String uuid, String type) {
		LogUtil.logError("updateDeviceLastConnectedDate uuid=" + uuid);
		// A type of "NONE" skips the database write, but the list is still re-sorted.
		if (!"NONE".equals(type)) {
		    ContentValues values = new ContentValues();
		    values.put("lastconnectdate", System.currentTimeMillis());
		    DlnaDeviceStore.getInstance(appContext).update(values, "uuid=?",
		        new String[] {uuid});
		}

		sortDevices ();
	}
	
	/**
	 * Turns a JSON array of file objects into MediaItem values, one array slot per JSON element.
	 * For example, "[{...},{...}]" gives an array of length 2. Each required key (objectId,
	 * parentObjectId, titleName, isDirectory, fileSize, downloadUrl) throws JSONException if it is
	 * missing, and an element that is not an object fails at the cast.
	 */
	public static MediaItem[] parseFileList(String jsonFileList) throws JSONException {
	    JSONArray jsonArray = new JSONArray(jsonFileList);
	    
	    // Sized to the JSON length up front, so a slot keeps null when its element is skipped by
	    // the null check.
	    MediaItem[] items = new MediaItem[jsonArray.length()];
	    
	    for (int i = 0; i < jsonArray.length(); i++) {
	    	JSONObject jsonObject = (JSONObject) jsonArray.get(i);
	    	if (jsonObject != null) {
	    		MediaItem item = new MediaItem();
	    		item.objectId = jsonObject.getString("objectId");
	    		item.parentId = jsonObject.getString("parentObjectId");
	    		item.title = jsonObject.getString("titleName");
	    		item.isContainer = jsonObject.getBoolean("isDirectory");
	    		item.size = jsonObject.getLong("fileSize");
	    		item.url = jsonObject.getString("downloadUrl");
	    		items[i] = item;
	    	}
	    }
	    
	    return items;
	}
	
	/**
	 * Copies each device's stored last-connect time into its entry, then sorts deviceList in place
	 * by SortableEntry's natural order.
	 */
	public static void sortDevices () {
		LogUtil.logError("sortDevices mDMRList.size=" + (null == deviceList ? "0" : String.valueOf(deviceList.size())));
		if (null == deviceList) return;

		// load the last connect date of every device from the device store
		for (int i = 0; i < deviceList.size(); i++) {
			SortableEntry entry = deviceList.get(i);
			
	    	// Looks up the device row by entry.name, which this code uses as the uuid key of
	    	// DlnaDeviceStore.
	    	DlnaDeviceStore store = DlnaDeviceStore.getInstance(appContext);
	        Cursor cursor = store.query(null, "uuid=?", 
	        		new String[]{entry.name}, null);
	        if (cursor != null) cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The timestamp is stored in the entry's size field, which the sort then reads; if
				// several rows match, the last row wins.
				entry.size = cursor.getLong(cursor.getColumnIndexOrThrow("lastconnectdate"));
				cursor.moveToNext();
			}
			cursor.close();			
		}
		

		for (int i = 0; i < deviceList.size(); i++) {
			LogUtil.logError("unsort list:" + deviceList.get(i).path + ",last date=" + deviceList.get(i).size);
		}
		// The order comes from SortableEntry's compareTo; list positions change, so indexes held
		// elsewhere become stale.
		Collections.sort(deviceList);
		
		for (int i = 0; i < deviceList.size(); i++) {
			LogUtil.logError("sorted list:" + deviceList.get(i).path + ",last date=" + deviceList.get(i).size);
		}
	}

	/**
	 * Initialises the native SDK with the configured data directory and a log file named dlna.log
	 * in the log directory. On success it switches the renderer controller on at once, so
	 * discovery of renderers starts by default.
	 */
	private void initSdk() {
		if (sdk != null) {
			sdkInitialized = sdk.init(MediaSdkConfig.dataDir, MediaSdkConfig.logDir
					+ File.separatorChar + "dlna.log", this,
					new SdkServiceCallback(this), null);
			LogUtil.logError("DLNA Init=" + sdkInitialized);
			if (sdkInitialized) {
				sdk.EnableRendererControler(true);
				LogUtil.logError("GetVersion=" + sdk.GetVersion());
				rendererControllerEnabled = true;
			}
		}
	}

	@Override
	public void onDestroy() {
		// The wake lock is released before SDK teardown, whether or not init succeeded.
		super.onDestroy();

		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		// UnInit is called only on an SDK that reported a successful init; the flags are cleared
		// so nothing else treats a role as still active.
		if (sdk != null && sdkInitialized) {
			sdk.UnInit();
			rendererControllerEnabled = false;
			serverControllerEnabled = false;
			rendererEnabled = false;
			serverEnabled = false;
			mediaShakerEnabled = false;
			sdk = null;
			sdkInitialized = false;
		}
		sdk = null;

		// Cached device entries are dropped so that a later service instance starts with empty
		// lists.
		rendererList.clear();
		deviceList.clear();
		serverList.clear();
		controllerList.clear();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every path returns this base value unchanged, so the early returns inside the cases only
		// skip later steps such as list clearing.
		int result = super.onStartCommand(intent, flags, startId);
		// Intents are ignored while sdk is null, for example after onDestroy, or when the service
		// is restarted with a null intent.
		if (sdk != null && intent != null) {
			String action = intent.getAction();
			if ("com.zalnera.dlna.DLNASdkService.ACTION_CMD".equals(action)) {
				// Unknown or missing keys default to -1 and fall to the default branch; bundle may
				// be null for keys that carry no arguments.
				int key = intent.getIntExtra(
						"key", -1);
				Bundle bundle = intent
						.getBundleExtra("value");
				switch (key) {
				// Restarts the SDK only when a client role (renderer controller, server controller
				// or media shaker) is on. Re-init turns the renderer controller back on but leaves
				// renderer, server and media shaker off until their enable commands are sent
				// again.
				case 194: {
					if (rendererControllerEnabled || serverControllerEnabled
							|| mediaShakerEnabled) {
						LogUtil.logError("DLNA sdk restart");
						// UnInit comes before initSdk so that the native layer is fully torn down
						// before it is initialised again.
						sdk.UnInit();
						rendererControllerEnabled = false;
						serverControllerEnabled = false;
						rendererEnabled = false;
						serverEnabled = false;
						mediaShakerEnabled = false;
						initSdk();
						sdk.RefreshDeviceList();
					} else {
						return result;
					}
					break;
				}
				// Clears the cached lists without telling the SDK, so entries reappear only
				// through later discovery callbacks.
				case 191: {
					// drop every cached device list
					rendererList.clear();
					deviceList.clear();
					serverList.clear();
					controllerList.clear();
					break;
				}
				// Discovery refresh needs at least one client role to be on; otherwise the command
				// is dropped.
				case 2: {
					if (rendererControllerEnabled || serverControllerEnabled
							|| mediaShakerEnabled) {
						sdk.RefreshDeviceList();
					} else {
						return result;
					}
					break;
				}
				// Re-enabling needs a successful earlier init, because the controller cannot run
				// on an SDK that failed to initialise.
				case 41: {
					if (!rendererControllerEnabled) {
						LogUtil.logError("DLNA Init=" + sdkInitialized);
						if (sdkInitialized) {
							sdk.EnableRendererControler(true);
							rendererControllerEnabled = true;
						} else {
							return result;
						}
					}
					break;
				}
				case 42: {
					if (rendererControllerEnabled) {
						sdk.EnableRendererControler(false);
						rendererControllerEnabled = false;
					} else {
						return result;
					}
					// Reached only when the controller was actually turned off, so the cached
					// renderers it found are discarded with it.
					deviceList.clear();
					break;
				}
				// Reads friendName, uuid, logoPath and caps from the bundle to publish this device
				// as a renderer; a second enable while already on is ignored.
				case 3: {
					if (!rendererEnabled) {
						sdk.EnableRenderer(true,
								bundle.getString("friendName"),
								bundle.getString("uuid"),
								bundle.getString("logoPath"),
								bundle.getString("caps"));
						rendererEnabled = true;
					}
					break;
				}
				case 4: {
					if (rendererEnabled) {
						sdk.EnableRenderer(false, "", "", "", "");
						rendererEnabled = false;
					} else {
						return result;
					}
					break;
				}
				// local renderer playback control
				case 6: {
					// Local playback commands (keys 6 to 12) are silently ignored while the local
					// renderer is off; they take no uuid because they act on this device.
					if (rendererEnabled) {
						sdk.Play();
					}
					break;
				}
				case 7: {
					if (rendererEnabled) {
						sdk.Pause();
					}
					break;
				}
				case 8: {
					if (rendererEnabled) {
						sdk.Stop();
					}
					break;
				}
				case 9: {
					if (rendererEnabled) {
						sdk.Seek(bundle.getLong("position"));
					}
					break;
				}
				case 10: {
					if (rendererEnabled) {
						sdk.SetVolume(bundle.getLong("volume"));
					}
					break;
				}
				case 11: {
					if (rendererEnabled) {
						sdk.SetMute(bundle.getBoolean("mute"));
					}
					break;
				}
				case 12: {
					if (rendererEnabled) {
						sdk.SetTotalTime(bundle.getLong("duration"));
					}
					break;
				}
				// Starts the media shaker role with the given identity; its peers are listed in
				// controllerList, which key 22 clears.
				case 21: {
					if (!mediaShakerEnabled) {
						sdk.EnableMediaShaker(true, bundle.getString("friendName"),
								bundle.getString("uuid"), bundle.getString("logoPath"));
						mediaShakerEnabled = true;
					} else {
						return result;
					}
					break;
				}
				case 22: {
					if (mediaShakerEnabled) {
						sdk.EnableMediaShaker(false, "", "", "");
						mediaShakerEnabled = false;
					} else {
						return result;
					}
					controllerList.clear();
					break;
				}
				case 23: {
					if (mediaShakerEnabled) {
						String uuid = bundle.getString("uuid");
						sdk.Connect(uuid);
					} else {
						return result;
					}
					break;
				}
				case 24: {
					if (mediaShakerEnabled) {
						String uuid = bundle.getString("uuid");
						sdk.DisConnect(uuid);
					} else {
						return result;
					}
					break;
				}
				// Queues a file for transfer to the peer uuid under transportId; isfilepath tells
				// the SDK how to interpret filepath.
				case 25: {
					if (mediaShakerEnabled) {
						String uuid = bundle.getString("uuid");
						String fileUUID = bundle.getString("transportId");
						String filePath = bundle.getString("filepath");
						String fileName = bundle.getString("filename");
						String thumbnailFilePath = bundle.getString("thumbfilepath");
						boolean isFilePath = bundle.getBoolean("isfilepath");
						sdk.AddTransportFile(uuid, fileUUID, filePath, fileName, thumbnailFilePath, isFilePath);
					} else {
						return result;
					}
					break;
				}
				case 26: {
					if (mediaShakerEnabled) {
						String uuid = bundle.getString("uuid");
						String fileUUID = bundle.getString("transportId");
						sdk.RemoveTransportFile(uuid, fileUUID);
					} else {
						return result;
					}
					break;
				}
				// Reads the transfer progress and sends it back as callback key 124. Nothing is
				// broadcast when the SDK returns no info for that uuid and transportId.
				case 27: {
					if (mediaShakerEnabled) {
						String uuid = bundle.getString("uuid");
						String fileUUID = bundle.getString("transportId");
						AppInfo2 info = sdk.GetTransportFileInfo(uuid, fileUUID);
						if (info != null) {
							Intent i = new Intent("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK");
							i.setClass(this, DLNASdkUIReceiver.class);
							i.putExtra("key", 124);
							Bundle b = new Bundle();
							b.putString("uuid", uuid);
							b.putString("transportId", fileUUID);
							b.putInt("TransportState", info.state);
							b.putString("TransportSpeed", info.speed);
							b.putString("TransportTotalSize", info.totalSize);
							b.putString("TransportReceiveSize", info.receiveSize);
							i.putExtra("value", b);
							sendBroadcast(i);
						}
					} else {
						return result;
					}
					break;
				}
				// Pushes state, speed and sizes supplied by the caller into the SDK's record for
				// transportId, the reverse direction of key 27.
				case 28: {
					if (mediaShakerEnabled) {
						String fileUUID = bundle.getString("transportId");
						int state = bundle.getInt("TransportState");
						String speed = bundle.getString("TransportSpeed");
						String size = bundle.getString("TransportTotalSize");
						String receiveSize = bundle.getString("TransportReceiveSize");
						AppInfo2 info = new AppInfo2();
						info.state = state;
						info.speed = speed;
						info.totalSize = size;
						info.receiveSize = receiveSize;
						sdk.UpdateTransportInfo(fileUUID, info);
					} else {
						return result;
					}
					break;
				}
				// Unlike the other per-device commands, this one sets the media URI without
				// checking rendererControllerEnabled.
				case 43: {
					String uuid = bundle.getString("uuid");
					String uri = bundle.getString("uri");
					sdk.SetURI(uuid, uri);
					break;
				}
				// Keys 44 to 49 control a remote renderer picked by uuid and are dropped while the
				// renderer controller is off.
				case 44: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						sdk.Play(uuid);
					} else {
						return result;
					}
					break;
				}
				case 45: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						sdk.Pause(uuid);
					} else {
						return result;
					}
					break;
				}
				case 46: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						sdk.Stop(uuid);
					} else {
						return result;
					}
					break;
				}
				case 47: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						long position = bundle.getLong("position");
						sdk.Seek(uuid, position);
					} else {
						return result;
					}
					break;
				}
				case 48: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						long volume = bundle.getLong("volume");
						sdk.SetVolume(uuid, volume);
					} else {
						return result;
					}
					break;
				}
				case 49: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						boolean mute = bundle.getBoolean("mute");
						sdk.SetMute(uuid, mute);
					} else {
						return result;
					}
					break;
				}
				// Reads position and total time from the remote renderer and returns both under
				// callback key 147 in a single bundle.
				case 51: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						long position = sdk.GetPosition(uuid);
						long totalTime = sdk.GetTotalTime(uuid);
						Bundle b = new Bundle();
						b.putString("uuid", uuid);
						b.putLong("position", position);
						b.putLong("duration", totalTime);

						Intent i = new Intent("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK");
						i.setClass(this, DLNASdkUIReceiver.class);
						i.putExtra("key", 147);
						i.putExtra("value", b);
						sendBroadcast(i);
					} else {
						return result;
					}
					break;
				}
				// Callback keys 144, 142 and 143 carry transport state, volume and mute; each
				// reply echoes the uuid so the receiver can match it to its request.
				case 52: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						String state = sdk.GetTransportState(uuid);
						Bundle b = new Bundle();
						b.putString("uuid", uuid);
						b.putString("state", state);

						Intent i = new Intent("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK");
						i.setClass(this, DLNASdkUIReceiver.class);
						i.putExtra("key", 144);
						i.putExtra("value", b);
						sendBroadcast(i);
					} else {
						return result;
					}
					break;
				}
				case 53: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						long volume = sdk.GetVolume(uuid);

						Bundle b = new Bundle();
						b.putString("uuid", uuid);
						b.putLong("volume", volume);

						Intent i = new Intent("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK");
						i.setClass(this, DLNASdkUIReceiver.class);
						i.putExtra("key", 142);
						i.putExtra("value", b);
						sendBroadcast(i);
					} else {
						return result;
					}
					break;
				}
				case 54: {
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						boolean mute = sdk.GetMute(uuid);

						Bundle b = new Bundle();
						b.putString("uuid", uuid);
						b.putBoolean("mute", mute);

						Intent i = new Intent("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK");
						i.setClass(this, DLNASdkUIReceiver.class);
						i.putExtra("key", 143);
						i.putExtra("value", b);
						sendBroadcast(i);
					} else {
						return result;
					}
					break;
				}
				case 55: {
					// Only asks the SDK for the device capabilities; nothing is broadcast from
					// here.
					if (rendererControllerEnabled) {
						String uuid = bundle.getString("uuid");
						sdk.GetDeviceCaps(uuid);
					} else {
						return result;
					}
					break;
				}
				// Turns on browsing of media servers; the servers it finds populate serverList,
				// which key 171 clears.
				case 170: {
					if (!serverControllerEnabled) {
						sdk.EnableServerControler(true);
						serverControllerEnabled = true;
					} else {
						return result;
					}
					break;
				}
				case 171: {
					if (serverControllerEnabled) {
						sdk.EnableServerControler(false);
						serverControllerEnabled = false;
					} else {
						return result;
					}
					serverList.clear();
					break;
				}
				// Publishes this device as a media server; paths are then shared through keys 72
				// and 73.
				case 70: {
					if (!serverEnabled) {
						sdk.EnableServer(true,
								bundle.getString("friendName"),
								bundle.getString("uuid"),
								bundle.getString("logoPath"));
						serverEnabled = true;
					} else {
						return result;
					}
					break;
				}
				case 71: {
					if (serverEnabled) {
						sdk.EnableServer(false, "", "", "");
						serverEnabled = false;
					} else {
						return result;
					}
					break;
				}
				case 72: {
					if (serverEnabled) {
						String path = bundle.getString("path");
						sdk.AddVirtualPath(path);
						String url = sdk.GetVirtualPathUrl(path);
						Log.i(TAG, "path=" + path +", url=" + url);
					} else {
						return result;
					}
					break;
				}
				case 73: {
					if (serverEnabled) {
						String path = bundle.getString("path");
						sdk.RemoveVirtualFath(path);
					} else {
						return result;
					}
					break;
				}
				// The HTTP server uses the same serverEnabled flag as the media server, so while
				// either one is running the other cannot be started. The port arrives as a long
				// and is narrowed to int.
				case 161: {
					if (!serverEnabled) {
						long port = bundle.getLong("port");
						sdk.StartHttpServer((int)port);
						serverEnabled = true;
					} else {
						return result;
					}
					break;
				}
				case 162: {
					if (serverEnabled) {
						sdk.StopHttpServer();
						serverEnabled = false;
					} else {
						return result;
					}
					break;
				}
				// Resolves the URL at which the server exposes a local file and returns it, with
				// the original path, as callback key 113.
				case 163: {
					if (serverEnabled) {
						String filePath = bundle.getString("filepath");
						String fileUrl = sdk.GetServerFileUrl(bundle
								.getString("filepath"));
						Bundle b = new Bundle();
						b.putString("fileurl", fileUrl);
						b.putString("filepath", filePath);

						Intent i = new Intent("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK");
						i.setClass(this, DLNASdkUIReceiver.class);
						i.putExtra("key", 113);
						i.putExtra("value", b);
						sendBroadcast(i);
					} else {
						return result;
					}
					break;
				}
				// Browses one container (objectid) on server uuid, one page at a time: index is
				// the first entry and count is the page size. The enforce value is passed through
				// as the SDK's last argument.
				case 172: {
					if (serverControllerEnabled) {
						String uuid = bundle.getString("uuid");
						String objectId = bundle.getString("objectid");
						long startindex = bundle.getLong("index");
						long count = bundle.getLong("count");
						boolean isfull = bundle.getBoolean("enforce");
						sdk.Browse(uuid, objectId, startindex, count, isfull);
					} else {
						return result;
					}
					break;
				}
				// Unknown keys are only logged, and the service keeps running.
				default:
					LogUtil.logError("onStartCommand: unknown key=" + key);
					break;
				}
			}
		}
		// The base class's default start mode is returned for handled, ignored and unknown
		// commands alike.
		return result;
	}
}
