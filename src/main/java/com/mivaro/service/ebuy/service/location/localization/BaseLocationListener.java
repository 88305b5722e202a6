package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

import java.util.ArrayList;

/**
 * Shared by the localizers: the cached location data and the fetch of the distances to the stores
 * of the located city.
 */
public abstract class BaseLocationListener {

    /**
     * Set by the subclass; it must be non-null before a fetch succeeds, because the result
     * listener writes the list into it.
     */
    protected LocationDataDelivery mDataDelivery;

    /**
     * Fetches the stores of the city (by its PD code) and keeps their distances from the point;
     * doOnGetStoreDistanceListCallback is told whether that worked.
     */
    protected void postStoreDistanceList(String cityCodePd, double latitude, double longitude) {
        GetStoreDistanceListTask task = new GetStoreDistanceListTask(cityCodePd, latitude, longitude);
        task.setLoadingType(0);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // The list is stored only on success, so a failed fetch keeps whatever list was
                // stored before.
                if (result.isSuccess()) {
                    mDataDelivery.putStoreDistanceList((ArrayList<StoreAndDistance>) result.getData());
                }
                // Runs after the list is stored, so the callback can already read it; it also runs
                // on failure, with false.
                doOnGetStoreDistanceListCallback(result.isSuccess());
            }
        });
        task.execute();
    }

    protected abstract void doOnGetStoreDistanceListCallback(boolean isSuccess);
}
