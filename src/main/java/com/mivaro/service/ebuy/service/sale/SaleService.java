/*
 * Holds per-session sale context (a one-level source, store id, channel type and trace id) and
 * turns the trace id into a JSON promotion payload. Callers set the values through the setters and
 * read them back or ask for the payload. Setting a non-empty source always clears the store id, so
 * the store id must be set after the source. As a SuningService it takes no actions and ignores
 * every application lifecycle callback.
 */
package com.mivaro.service.ebuy.service.sale;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.services.ServiceMarker;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.base.SuningService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleService implements SuningService{

	 private String oneLevelSource = "";
	 private String storeId = "";
	 private String channelType = "";
	 private String traceId;
	  
	  /**
	   * Empty or null input is rejected and only logged, which leaves both the old source and the
	   * store id unchanged. A non-empty source replaces the old one and resets storeId to "",
	   * because the stored store id belongs to the previous source.
	   */
	  public void setOneLevelSource(String oneLevelSource)
	  {
	    if (!TextUtils.isEmpty(oneLevelSource))
	    {
	      SuningLog.d("setOneLevelSource", this.oneLevelSource + " set to " + oneLevelSource);
	      this.oneLevelSource = oneLevelSource;
	      this.storeId = "";
	    }
	    else
	    {
	      SuningLog.e("setOneLevelSource", "oneLevelSource can not be null.");
	    }
	  }
	  
	  /**
	   * Any value is accepted, including null, but a later successful setOneLevelSource call wipes
	   * it.
	   */
	  public void setStoreId(String storeId)
	  {
	    this.storeId = storeId;
	  }
	  
	  public String getOneLevelSource()
	  {
	    return this.oneLevelSource;
	  }
	  
	  public String getStoreId()
	  {
	    return this.storeId;
	  }
	  
	  public void setChannelType(String channelType)
	  {
	    this.channelType = channelType;
	  }
	  
	  public String getChannelType()
	  {
	    return this.channelType;
	  }
	  
	  public void setTraceId(String Id)
	  {
	    this.traceId = Id;
	  }
	  
	  public String getTraceId()
	  {
	    return this.traceId;
	  }
	  
	  /**
	   * Returns "" when traceId is null or empty. Otherwise it returns a one-element array: for
	   * traceId "abc" the result is [{"alliancePromotionType":"","alliancePromotionFlag":"abc"}].
	   * A JSONException is only logged, and the array is still built around whatever the object
	   * holds.
	   */
	  public String getAlliancePromoJson()
	  {
	    String jsonString = "";
	    if (!TextUtils.isEmpty(this.traceId))
	    {
	      JSONObject json0 = new JSONObject();
	      try
	      {
	        json0.put("alliancePromotionType", "");
	        json0.put("alliancePromotionFlag", this.traceId);
	      }
	      catch (JSONException e)
	      {
	        SuningLog.i(this, e.toString());
	      }
	      JSONArray jsonArrayIds = new JSONArray();
	      jsonArrayIds.put(json0);
	      jsonString = jsonArrayIds.toString();
	    }
	    return jsonString;
	  }

	/**
	 * Both serve overloads decline every action by returning false, and the three lifecycle
	 * callbacks below have empty bodies.
	 */
	@Override
	public boolean serve(Context context, String action,
			Bundle bundle) {
		return false;
	}

	@Override
	public boolean serve(Context context, String action,
			Bundle bundle, ServiceMarker marker) {
		return false;
	}

	@Override
	public void onApplicationExit(ServiceFacade facade) {
		
	}

	@Override
	public void onApplicationDestroy(ServiceFacade facade) {
		
	}

	@Override
	public void onApplicationCreate(ServiceFacade facade) {
		
	}
}
