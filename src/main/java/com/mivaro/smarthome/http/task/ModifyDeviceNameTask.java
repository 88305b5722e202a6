/*
 * Renames a device by posting its id, new alias, model id and model type to modifyMcName.do under
 * httpToCloudfix. The two-argument constructor leaves both model fields null. getRequestBody then
 * fills blank model fields from the device record that DbSingleton finds by mcId, while values
 * given to the four-argument constructor are kept. The parameters also carry the signed-in user id
 * and a deviceId from PushManager.
 */
package com.mivaro.smarthome.http.task;

import com.mivaro.cloud.push.pushservice.PushManager;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.smarthome.commonlib.task.SmartBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.sqlite.DbSingleton;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;
import com.mivaro.smarthome.utils.AppContextHolder;
import com.mivaro.smarthome.utils.LogX;
import com.mivaro.smarthome.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改设备名称
 */
public class ModifyDeviceNameTask extends SmartHomeBaseJsonTask {
  private static final String TAG = "ModifyDeviceNameTask";
  private String mcId;
  private String nickName;
  /**
   * Filled in by the first getRequestBody call when blank, and reused unchanged by any later call.
   */
  private String modelId;
  /**
   * Follows the same fill rule as modelId, taken from the record's model type.
   */
  private String modelType;

  public ModifyDeviceNameTask(String deviceMcId, String deviceName) {
    this.mcId = deviceMcId;
    this.nickName = deviceName;
  }

  public ModifyDeviceNameTask(String deviceMcId, String deviceName, String modelId, String modelType) {
    this.mcId = deviceMcId;
    this.nickName = deviceName;
    this.modelId = modelId;
    this.modelType = modelType;
  }

  @Override
  public int getMethod() {
    return 1;
  }

  @Override
  public String getUrl() {
		String url = SmartHomeConfig.getInstance().httpToCloudfix + "modifyMcName.do";
    LogX.d(TAG, "getUrl():url=" + url);
    return url;
  }

  @Override
  public List<NameValuePair> getRequestBody() {
    try {
      // If no record matches mcId, blank model fields keep their current value, possibly null, and
      // are sent that way.
      SmartDeviceInfo info = DbSingleton.getSingleton().getSmartDeviceInfoByDeviceId(mcId);
      if (info != null) {
        // Only blank values are replaced, so a caller-supplied model id wins over the stored
        // device category.
        if (StringUtil.isBlank(modelId)) {
          modelId = info.getDeviceCategory();
        }
        if (StringUtil.isBlank(modelType)) {
          modelType = info.getModelType();
        }
      }
    } catch (Exception e) {
      // Any exception during the lookup sets both fields to empty strings, discarding
      // caller-supplied values as well.
      modelId = "";
      modelType = "";
    }
    List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
    // The user id is the signed-in member's (login's user id, the customer number).
    paramsPairs.add(new BasicNameValuePair("userId", LoginManager.getInstance().getUserId()));
    paramsPairs.add(new BasicNameValuePair("mcId", mcId));
    paramsPairs.add(new BasicNameValuePair("mcAlias", nickName));
    paramsPairs.add(new BasicNameValuePair("modelId", modelId));
    paramsPairs.add(new BasicNameValuePair("modelType", modelType));
    // deviceId comes from PushManager using the application context and is separate from mcId,
    // which identifies the device being renamed.
    paramsPairs.add(new BasicNameValuePair("deviceId", PushManager.getDeviceID(AppContextHolder.getInstance().getContext())));
    return paramsPairs;
  }

  @Override
  public SuningNetResult onNetResponse(JSONObject json) {
    String strResp = json.toString();
    LogX.d(TAG, "onNetResponse():resp=" + strResp);
    // Success here means only that a JSON reply arrived; the server's own result code stays in the
    // text for the caller.
    return new SmartBasicNetResult(true, strResp);
  }

  @Override
  public SuningNetResult onNetErrorResponse(SuningNetError error) {
    LogX.d(TAG, "onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
    return new SmartBasicNetResult(false);
  }

}
