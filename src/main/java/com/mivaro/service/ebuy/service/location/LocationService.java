/*
 * Keeps the app's current delivery address (province, city, district) in memory and in
 * preferences, copies it into public request cookies, and tells registered watchers when it
 * changes. Region lists are fetched by task objects, either from the server or through the
 * database helper. Results come back through onResult, which routes them by task id to the
 * callback stored as the task's tag. Province queries are instead batched in a shared callback
 * list that is emptied on the first result. An address missing any of its codes is repaired
 * asynchronously, by looking up the city by name or by taking the first city or district from
 * local lists, and the repaired address then goes through the same cookie, save and notify path.
 * The constructor already loads the saved address and writes cookies, but onApplicationCreate must
 * run before any local query because it sets the context and the database helper.
 */
package com.mivaro.service.ebuy.service.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.UrlStringCodec;
import com.mivaro.mobile.services.ServiceMarker;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;
import com.mivaro.service.ebuy.service.location.task.AllCityTask;
import com.mivaro.service.ebuy.service.location.task.CityTask;
import com.mivaro.service.ebuy.service.location.task.DistrictTask;
import com.mivaro.service.ebuy.service.location.task.ProvinceTask;
import com.mivaro.service.ebuy.service.location.task.StoreTask;
import com.mivaro.service.ebuy.service.location.task.TownTask;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the result listener for every task it creates and as an app-level service that
 * receives lifecycle calls from ServiceFacade.
 */
public class LocationService implements SuningNetTask.OnResultListener, SuningService {

    /**
     * Task ids set on each task and switched on in onResult; TASK_QUERY_PROVINCE is also the only
     * message code mHandler acts on.
     */
    private static final int TASK_QUERY_PROVINCE = 1;
    private static final int TASK_QUERY_CITY = 2;
    private static final int TASK_QUERY_DISTRICT = 3;
    private static final int TASK_QUERY_TOWN = 4;
    private static final int TASK_QUERY_STORE = 5;
    /**
     * Shared by all three AllCityTask uses (lookup by code, lookup by name, full update); onResult
     * tells them apart only by the type of the tag.
     */
    private static final int TASK_QUERY_ALL_CITY = 6;

    /**
     * Preference key holding the last address as JSON, written by saveAddress and read back by
     * getLatestAddress at construction.
     */
    private static final String KEY_LATEST_ADDRESS_V2 = "latest_address_v2";
    /**
     * Preference key for the city data version; its value is passed to every task that calls
     * setVersion and is compared in updateAllCity, with an empty string when nothing has been
     * stored.
     */
    private static final String KEY_LATEST_ADDRESS_VERSION = "latest_address_version";

    /**
     * Null until onApplicationCreate, so AllCityTask instances built before that receive a null
     * context.
     */
    private Context mContext;

    /**
     * Also set only in onApplicationCreate; every local query (fromServer false) and every
     * AllCityTask passes this helper on.
     */
    private DatabaseHelper mDBHelper;
    /**
     * Registered with the helper in onApplicationCreate. It creates the five region tables, and on
     * any schema version change it drops and recreates them, so locally cached region data is
     * discarded.
     */
    private DatabaseCallback mDBWatcher = new DatabaseCallback() {

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, Province.class);
                TableUtils.createTable(connectionSource, City.class);
                TableUtils.createTable(connectionSource, District.class);
                TableUtils.createTable(connectionSource, Town.class);
                TableUtils.createTable(connectionSource, Store.class);
            } catch (SQLException e) {
                // The exception is only logged, not rethrown, so database opening continues even
                // if a table could not be created.
                SuningLog.e(this, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // The third argument is ORMLite's ignoreErrors flag, so a table that does not
                // exist does not stop the remaining drops.
                TableUtils.dropTable(connectionSource, Province.class, true);
                TableUtils.dropTable(connectionSource, City.class, true);
                TableUtils.dropTable(connectionSource, District.class, true);
                TableUtils.dropTable(connectionSource, Town.class, true);
                TableUtils.dropTable(connectionSource, Store.class, true);
                // Recreates the now-removed tables with the current schema through the same code
                // used on first creation.
                onCreate(db, connectionSource);
            } catch (SQLException e) {
                SuningLog.e(this, e);
            }
        }
    };

    /**
     * Callbacks waiting on the one province query in flight; a non-empty list means a query is
     * running. Access is guarded by synchronizing on the list itself.
     */
    private List<QueryProvinceCallback> mQueryProvinceCallbacks;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. It is handed to local
     * database task runs, and msg.obj is expected to hold the province list.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TASK_QUERY_PROVINCE:
                    List<Province> result = (List<Province>) msg.obj;
                    LocationService.this.callQueryProvinceResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Current address. It is never null after the constructor: initAddress falls back to the
     * default, and every later assignment uses a non-null value.
     */
    private SNAddress mAddress;
    /**
     * Last location passed to updateLocation; it may be null, which getLongitude and getLatitude
     * turn into 0.
     */
    private EBuyLocation mLocation;

    /**
     * Created lazily by addCityChangedListener and null until the first watcher is added.
     */
    private ArrayList<CityWatcher> mCityListeners;

    /**
     * Listeners waiting for the first-entry location; created lazily and cleared once they have
     * been notified.
     */
    private ArrayList<EnterAppLocationListener> mLocationListeners;
    /**
     * Once true, new listeners are called at once with mLocation instead of being queued.
     */
    private boolean isEnterAppLocationCompleted = false;

    /**
     * True when the address came from storage or from any non-null updateAddress call, and false
     * only while the built-in default is in use. It decides whether queryAddressNotDefault looks
     * up the located city and whether onApplicationCreate checks the stored address.
     */
    private boolean hasUpdate;

    /**
     * Builds a fixed fallback address from hard-coded province, city and district entries, all
     * stamped with the current time. Each call returns a new instance.
     */
    public final static SNAddress getDefaultAddress() {

        long time = System.currentTimeMillis();
        Province province = new Province("江苏", "100", "", "", time);
        City city = new City(province, "南京", "9173", "025", "1000173", time);
        District district = new District(city, "玄武区", "11365", "0250199", "", time);

        return new SNAddress(district);
    }

    /**
     * Loads the saved address, or the default when none can be read, and marks hasUpdate to match.
     * Cookies are written in both cases, so the first requests already carry city and district
     * ids.
     */
    private void initAddress() {
        mAddress = getLatestAddress();
        if (mAddress == null) {
            mAddress = LocationService.getDefaultAddress();
            hasUpdate = false;
        } else {
            hasUpdate = true;
        }

        synchronizeCookie(mAddress);
    }

    /**
     * Runs before onApplicationCreate, so loading the address relies only on preference storage,
     * never on the database.
     */
    public LocationService() {
        initAddress();

        mQueryProvinceCallbacks = new ArrayList<>();
    }

    @Override
    public void onApplicationCreate(ServiceFacade serviceFacade) {
        mContext = serviceFacade.getApplication();
        mDBHelper = serviceFacade.getDatabase();
        mDBHelper.addListener(mDBWatcher);

        // Only a stored address is checked, since the default is built complete. The repair needs
        // mDBHelper for local city and district lookups, so it can only start here, after the
        // helper has been assigned.
        if (hasUpdate && isIllegalAddress(mAddress)) {
            correctAddress(mAddress);
        }
    }

    public void onApplicationDestroy(ServiceFacade serviceFacade) {
        // Saves the current address once more at shutdown; it was also saved after every change by
        // sendCityChanged.
        saveAddress(mAddress);
    }

    public void onApplicationExit(ServiceFacade serviceFacade) {

    }

    /**
     * Results of canceled tasks are dropped silently, so their callbacks never fire. For city,
     * district, town and store queries, the callback travels as the task tag, and a null tag or
     * one of the wrong type discards the result.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task.isCanceled()) {
            return;
        }

        switch (task.getId()) {
            case TASK_QUERY_PROVINCE: {
                // Province results go to every queued callback rather than to a tag, matching how
                // queryProvinceList coalesces callers.
                List<Province> data = (List<Province>) result.getData();
                callQueryProvinceResult(data);
                break;
            }
            case TASK_QUERY_CITY: {
                List<City> data = (List<City>) result.getData();
                if (task.getTag() != null) {
                    if (task.getTag() instanceof QueryCityCallback) {
                        ((QueryCityCallback) task.getTag()).onQueryResult(data);
                    }
                }
                break;
            }
            case TASK_QUERY_DISTRICT: {
                List<District> data = (List<District>) result.getData();
                if (task.getTag() != null) {
                    if (task.getTag() instanceof QueryDistrictCallback) {
                        ((QueryDistrictCallback) task.getTag()).onQueryResult(data);
                    }
                }
                break;
            }
            case TASK_QUERY_TOWN: {
                List<Town> data = (List<Town>) result.getData();
                if (task.getTag() != null) {
                    if (task.getTag() instanceof QueryTownCallback) {
                        ((QueryTownCallback) task.getTag()).onQueryResult(data);
                    }
                }
                break;
            }
            case TASK_QUERY_STORE: {
                List<Store> data = (List<Store>) result.getData();
                if (task.getTag() != null) {
                    if (task.getTag() instanceof QueryStoreCallback) {
                        ((QueryStoreCallback) task.getTag()).onQueryResult(data);
                    }
                }
                break;
            }
            case TASK_QUERY_ALL_CITY: {
                // Tasks started by updateAllCity carry a String version tag, so they pass the
                // instanceof check below without calling anything. Only lookups tagged with a
                // QueryAddressCallback report back.
                if (task.getTag() == null) {
                    return;
                }

                Object obj = result.getData();
                if (task.getTag() instanceof QueryAddressCallback) {
                    QueryAddressCallback callback = (QueryAddressCallback) task.getTag();
                    // Any payload other than a City, including null, is reported as null; a City
                    // is wrapped in a new SNAddress built from that city.
                    if (obj == null || !(obj instanceof City)) {
                        callback.onQueryResult(null);
                    } else {
                        City city = (City) obj;
                        callback.onQueryResult(new SNAddress(city));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**************************
     * 查询省列表
     */
    public interface QueryProvinceCallback {
        void onQueryResult(List<Province> result);
    }

    /**
     * 查询省列表
     *
     * @param fromServer true：服务器获取 false：本地获取
     */
    public synchronized void queryProvinceList(boolean fromServer,
                                               QueryProvinceCallback callback) {
        // Coalesces concurrent requests: while callbacks are pending, a new caller is only queued,
        // no second task starts, and all queued callbacks receive the single result. With a null
        // callback and an empty queue the task still runs but the list stays empty, so a later
        // call starts another task.
        if (!mQueryProvinceCallbacks.isEmpty()) {
            addQueryProvinceCallback(callback);
            SuningLog.i("queryProvinceList", "query province list, on querying...");
            return;
        }

        addQueryProvinceCallback(callback);

        SuningLog.d("queryProvinceList", "start to query province list...");
        ProvinceTask task = new ProvinceTask();
        task.setId(TASK_QUERY_PROVINCE);
        task.setOnResultListener(this);
        if (fromServer) {
            task.execute();
        } else {
            // The local path passes mDBHelper and mHandler, so it needs onApplicationCreate to
            // have run first.
            task.execute(mDBHelper, mHandler);
        }
    }

    /**
     * Ignores null callbacks and skips callbacks already queued, as judged by List.contains
     * (equals).
     */
    private void addQueryProvinceCallback(QueryProvinceCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mQueryProvinceCallbacks) {
            if (!mQueryProvinceCallbacks.contains(callback)) {
                mQueryProvinceCallbacks.add(callback);
            }
        }
    }

    /**
     * Called from onResult and from mHandler. Each pending callback gets the same list, and
     * clearing the queue afterwards lets the next queryProvinceList start a fresh task.
     */
    private void callQueryProvinceResult(List<Province> result) {
        synchronized (mQueryProvinceCallbacks) {
            if (mQueryProvinceCallbacks.isEmpty()) {
                return;
            }
            for (QueryProvinceCallback callback : mQueryProvinceCallbacks) {
                callback.onQueryResult(result);
            }
            mQueryProvinceCallbacks.clear();
        }
    }

    /**************************
     * 查询城市列表
     */
    public interface QueryCityCallback {
        void onQueryResult(List<City> result);
    }

    /**
     * 查询城市列表
     *
     * @param fromServer true：服务器获取 false：本地获取
     */
    public void queryCityList(Province province, boolean fromServer,
                              QueryCityCallback callback) {
        // Unlike provinces, each call starts its own task; the callback is stored as the tag and
        // invoked by onResult.
        SuningLog.d("queryCityList", "start to query city list...");
        CityTask task = new CityTask(province);
        task.setId(TASK_QUERY_CITY);
        task.setOnResultListener(this);
        // Sends the stored data version, or an empty string if updateAllCity has never stored one.
        task.setVersion(SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, ""));
        task.setTag(callback);
        if (fromServer) {
            task.execute();
        } else {
            task.execute(mDBHelper, mHandler);
        }
    }

    /**************************
     * 查询区县列表
     */
    public interface QueryDistrictCallback {
        void onQueryResult(List<District> result);
    }

    /**
     * 查询区县列表
     *
     * @param fromServer true：服务器获取 false：本地获取
     */
    public void queryDistrictList(City city, boolean fromServer,
                                  QueryDistrictCallback callback) {
        // Same pattern as queryCityList. Both correction paths call it with fromServer false,
        // which reads from the local database.
        SuningLog.d("queryDistrictList", "start to query district list...");
        DistrictTask task = new DistrictTask(city);
        task.setId(TASK_QUERY_DISTRICT);
        task.setOnResultListener(this);
        task.setVersion(SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, ""));
        task.setTag(callback);
        if (fromServer) {
            task.execute();
        } else {
            task.execute(mDBHelper, mHandler);
        }
    }

    /**************************
     * 查询街道列表
     */
    public interface QueryTownCallback {
        void onQueryResult(List<Town> result);
    }

    /**
     * 查询街道列表
     */
    public void queryTownList(District district,
                              QueryTownCallback callback) {
        // There is no local option here: town lists are always requested with a plain execute.
        SuningLog.d("queryTownList", "start to query town list...");
        TownTask task = new TownTask(district);
        task.setId(TASK_QUERY_TOWN);
        task.setOnResultListener(this);
        task.setVersion(SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, ""));
        task.setTag(callback);
        task.execute();
    }

    /**************************
     * 查询门店列表
     */
    public interface QueryStoreCallback {
        void onQueryResult(List<Store> result);
    }

    /**
     * 查询门店列表
     */
    public void queryStoreList(District district, boolean fromServer,
                               QueryStoreCallback callback) {
        SuningLog.d("queryStoreList", "start to query store list...");
        // fromServer is passed into the StoreTask constructor instead of choosing an execute
        // overload, and execute is always called without the helper or the handler.
        StoreTask task = new StoreTask(district, fromServer);
        task.setId(TASK_QUERY_STORE);
        task.setOnResultListener(this);
        task.setTag(callback);
        task.execute();
    }

    /**************************
     * 定位
     */

    /**
     * 更新定位信息
     */
    public void updateLocation(EBuyLocation location) {
        // Only stores the location; no cookies, persistence or watcher calls follow.
        mLocation = location;
    }

    /**************************
     * 更新当前默认地址<br>
     * 此方法会通知其它地址监听对象，更新cookie等
     */
    public void updateAddress(SNAddress address) {
        // Logs the address being replaced. A null address leaves all state untouched. A complete
        // address becomes current at once and goes through sendCityChanged; an incomplete one is
        // handed to correctAddress, which replaces mAddress later only if the repair finds data.
        if (mAddress != null) {
            SuningLog.i("updateAddress", "current success : " + mAddress.toString());
        }
        if (address == null) {
            SuningLog.e("updateAddress", "update address fail : address is null.");
            return;
        }
        // Set before the validity check, so even an incomplete address marks the address as chosen
        // and stops queryAddressNotDefault from looking up the located city.
        if (!hasUpdate) {
            hasUpdate = true;
        }

        if (isIllegalAddress(address)) {
            correctAddress(address);
            return;
        }

        SNAddress preAddress = mAddress;
        mAddress = address;

        sendCityChanged(mAddress, preAddress);

        SuningLog.d("updateAddress", "update address success : " + mAddress.toString());
    }

    public void updateAddressExclude(SNAddress address, final CityWatcher excludeWatcher) {
        // Same as updateAddress, except that the given watcher is skipped. An incomplete address
        // is repaired only through the name-based correctAddress, which needs both a city name and
        // a district name.
        if (mAddress != null) {
            SuningLog.i("updateAddressInPrivate", "current success : " + mAddress.toString());
        }
        if (address == null) {
            SuningLog.e("updateAddressInPrivate", "update address fail : address is null.");
            return;
        }
        if (!hasUpdate) {
            hasUpdate = true;
        }

        if (isIllegalAddress(address)) {
            correctAddress(address, new QueryAddressCallback() {

                @Override
                public void onQueryResult(SNAddress result) {
                    // Repair succeeded: the found address becomes current and all watchers except
                    // excludeWatcher are told. On null, the previous address stays and only a
                    // warning is logged.
                    if (result != null) {
                        SNAddress preAddress = mAddress;
                        mAddress = result;
                        sendCityChangedExclude(mAddress, preAddress, excludeWatcher);
                    } else {
                        SuningLog.w("updateAddressInPrivate", "correct address fail.");
                    }
                }
            });
            return;
        }

        SNAddress preAddress = mAddress;
        mAddress = address;

        sendCityChangedExclude(mAddress, preAddress, excludeWatcher);

        SuningLog.d("updateAddressInPrivate", "update address success : " + mAddress.toString());
    }

    /**
     * 添加、更新cookie
     */
    private void synchronizeCookie(SNAddress address) {
        // A null address writes no cookies.
        if (address == null) {
            return;
        }

        URI uri = null;
        try {
            // The cookie domain comes from the host of the site URL constant; if that constant
            // cannot be parsed, the error is logged and no cookies are written.
            uri = new URI(SuningUrl.WWW_SUNING_COM);
        } catch (URISyntaxException e) {
            SuningLog.e("setLoginCookie", e);
            return;
        }
        String domain = UrlStringCodec.toCookieDomain(uri.getHost());
        SuningCaller.getInstance().addPublicCookie("cityId", address.getCityB2CCode(), domain);
        SuningCaller.getInstance().addPublicCookie("districtId", address.getDistrictB2CCode(), domain);

        // Joins three city codes with underscores in PD, MDM, B2C order; for example, codes "A",
        // "B" and "C" give "A_B_C".
        StringBuffer sbCode = new StringBuffer(address.getCityPDCode()).append("_")
                .append(address.getCityMDMCode()).append("_").append(address.getCityB2CCode());
        SuningCaller.getInstance().addPublicCookie("newCity", sbCode.toString(), domain);

        SuningCaller.getInstance()
                .addPublicCookie("district_pd_code", address.getDistrictPDCode(), domain);
    }

    /**
     * An address counts as incomplete if any of these four codes is empty; TextUtils.isEmpty
     * treats null and "" alike. Names are not checked here.
     */
    private boolean isIllegalAddress(SNAddress address) {
        return TextUtils.isEmpty(address.getProvinceB2CCode())
                || TextUtils.isEmpty(address.getCityB2CCode())
                || TextUtils.isEmpty(address.getDistrictB2CCode())
                || TextUtils.isEmpty(address.getDistrictlesCode());
    }

    /**
     * Chooses one repair by the first missing code: without a province code, the full lookup by
     * city and district name runs; without a city code, the first local city of the province is
     * taken and its district repaired; otherwise only the district is repaired. If all codes are
     * present, nothing happens.
     */
    private void correctAddress(SNAddress address) {
        // 1、省code为空时
        if (TextUtils.isEmpty(address.getProvinceB2CCode())) {
            correctAddress(address, new QueryAddressCallback() {

                @Override
                public void onQueryResult(SNAddress result) {
                    if (result != null) {
                        SNAddress preAddress = mAddress;
                        mAddress = result;
                        sendCityChanged(mAddress, preAddress);

                        SuningLog.d("updateAddress",
                                "correct address with no province b2c code success.");
                    } else {
                        SuningLog.e("updateAddress",
                                "correct address with no province b2c code fail.");
                    }
                }

            });
        }
        // 2、市code为空时
        else if (TextUtils.isEmpty(address.getCityB2CCode())) {
            SuningLog.e("updateAddress", "city b2c code is empty, set first city of province.");

            // The province is rebuilt from the address's own province fields so that the local
            // city query can be keyed on it.
            Province province = new Province(address.getProvinceName(),
                    address.getProvinceB2CCode(), address.getProvincePDCode(), address
                    .getProvinceMDMCode(),
                    System.currentTimeMillis());

            // Snapshot of the current address, not of the one being repaired. If mAddress changes
            // before the query returns, the result is dropped so it cannot overwrite a newer
            // choice.
            final SNAddress latestAddress = mAddress;

            queryCityList(province, false, new QueryCityCallback() {

                @Override
                public void onQueryResult(List<City> result) {
                    if (!latestAddress.equals(mAddress)) {
                        return;
                    }
                    if (result != null && !result.isEmpty()) {
                        SuningLog.d("updateAddress", "correct city success.");
                        // Takes the first city of the province. No watcher is told at this point;
                        // correctDistrict notifies them once it has found a district for that
                        // city.
                        SNAddress addr = new SNAddress(result.get(0));
                        correctDistrict(addr);
                    } else {
                        SuningLog.e("updateAddress", "correct city fail.");
                    }
                }

            });

        }
        // 3、区县code、街道code
        else if (TextUtils.isEmpty(address.getDistrictB2CCode())
                || TextUtils.isEmpty(address.getDistrictlesCode())) {
            // Province and city codes are present, so only the district part is filled in.
            correctDistrict(address);
        }
    }

    public void correctAddress(SNAddress address, QueryAddressCallback callback) {
        // A two-step lookup: it finds the city by name through AllCityTask, then matches the
        // district of that city by name. If either name is missing, it reports null at once. The
        // callback may be null.
        if (!TextUtils.isEmpty(address.getCityName())
                && !TextUtils.isEmpty(address.getDistrictName())) {
            final String districtName = address.getDistrictName();
            queryAddressByCityName(address.getCityName(), new QueryAddressCallback() {

                @Override
                public void onQueryResult(SNAddress result) {
                    // Hands the found city address and the remembered district name to the
                    // overload that matches the district.
                    correctAddress(result, districtName, callback);
                }
            });
        } else {
            if (callback != null) {
                callback.onQueryResult(null);
            }
        }
    }

    private void correctAddress(SNAddress result, final String districtName,
                                final QueryAddressCallback callback) {
        if (result == null || TextUtils.isEmpty(districtName)) {
            return;
        }

        long time = System.currentTimeMillis();
        // Province and city objects are rebuilt from the looked-up address to key the local
        // district query.
        Province province = new Province(result.getProvinceName(), result.getProvinceB2CCode(),
                result.getProvincePDCode(), result.getProvinceMDMCode(), time);
        City city = new City(province, result.getCityName(), result.getCityB2CCode(),
                result.getCityPDCode(), result.getCityMDMCode(), time);
        queryDistrictList(city, false, new QueryDistrictCallback() {

            @Override
            public void onQueryResult(List<District> result) {
                boolean isFind = false;
                if (result != null && !result.isEmpty()) {
                    for (District district : result) {
                        // Names are compared with LocationUtil.isAddressNameEquals rather than
                        // equals. The first matching district wins and the rest are not checked.
                        if (LocationUtil.isAddressNameEquals(district.getName(), districtName)) {
                            isFind = true;

                            if (callback != null) {
                                callback.onQueryResult(new SNAddress(district));
                            }

                            break;
                        }
                    }
                }
                // An empty list or no matching name reports null, once.
                if (!isFind) {
                    if (callback != null) {
                        callback.onQueryResult(null);
                    }
                }
            }
        });

    }

    /**
     * 修正区县
     */
    private void correctDistrict(SNAddress address) {
        // Needs province and city codes, then fills the address with the first district of its
        // city from the local database. The result is applied only if mAddress is unchanged since
        // the query started; watchers then get the snapshot as the old address.
        if (TextUtils.isEmpty(address.getProvinceB2CCode())
                || TextUtils.isEmpty(address.getCityB2CCode())) {
            SuningLog
                    .e("correctDistrict", "province b2c code & city b2c code are empty, correct fail.");
            return;
        }

        SuningLog.e("updateAddress", "district b2c code is empty, set first district of city.");

        long time = System.currentTimeMillis();
        Province province = new Province(address.getProvinceName(), address.getProvinceB2CCode(),
                address.getProvincePDCode(), address.getProvinceMDMCode(), time);
        City city = new City(province, address.getCityName(), address.getCityB2CCode(),
                address.getCityPDCode(), address.getCityMDMCode(), time);

        final SNAddress latestAddress = mAddress;

        queryDistrictList(city, false, new QueryDistrictCallback() {

            @Override
            public void onQueryResult(List<District> result) {
                if (!latestAddress.equals(mAddress)) {
                    return;
                }
                if (result != null && !result.isEmpty()) {
                    SuningLog.d("updateAddress", "correct district success.");
                    // The whole address is replaced by one built from that district. An empty
                    // result leaves the address unchanged without logging.
                    mAddress = new SNAddress(result.get(0));
                    sendCityChanged(mAddress, latestAddress);
                }
            }
        });
    }

    /**************************
     * 查询当前默认地址<br>
     */
    public SNAddress getAddress() {
        // Never null; see mAddress.
        return mAddress;
    }

    /**************************
     * 查询当前非默认地址<br>
     */
    public interface QueryAddressCallback {
        void onQueryResult(SNAddress result);
    }

    public void queryAddressNotDefault(QueryAddressCallback callback) {
        // With a null callback nothing runs.
        if (callback == null) {
            return;
        }

        // An address that was stored or set is returned directly. Otherwise the city at the
        // current location is looked up by name and reported, possibly as null, and the default is
        // returned when there is no location. The lookup result is not applied to mAddress.
        if (hasUpdate) {
            callback.onQueryResult(mAddress);
            return;
        }

        if (mLocation != null) {
            queryAddressByCityName(mLocation.cityName, callback);
        } else {
            callback.onQueryResult(mAddress);
        }
    }

    public void queryAddressByCityCode(String code, QueryAddressCallback callback) {
        // Looks up a full address by city code; onResult delivers a City wrapped in an SNAddress,
        // or null. mContext and mDBHelper must already be set.
        SuningLog.d("queryAddressByCityCode", "start to query target address..." + code);
        AllCityTask task = new AllCityTask(mContext, mDBHelper);
        task.setId(TASK_QUERY_ALL_CITY);
        task.setOnResultListener(this);
        task.setVersion(SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, ""));
        task.setTag(callback);
        task.executeCityCode(code, mHandler);
    }

    /**
     * 按城市名查询目标地址
     */
    public void queryAddressByCityName(String name, QueryAddressCallback callback) {
        // Same as the lookup by code, but by name; it is used by correctAddress and
        // queryAddressNotDefault.
        SuningLog.d("queryAddressByCityName", "start to query target address..." + name);
        AllCityTask task = new AllCityTask(mContext, mDBHelper);
        task.setId(TASK_QUERY_ALL_CITY);
        task.setOnResultListener(this);
        task.setVersion(SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, ""));
        task.setTag(callback);
        task.executeCityName(name, mHandler);
    }

    /**************************
     * 更新完整的城市数据
     */
    public void updateAllCity(String newVersion) {
        // Starts a full city data refresh only when the new version is non-empty and differs from
        // the stored one. For example, stored "3" and new "3" do nothing, while stored "" and new
        // "3" store "3" and run the task.
        if (TextUtils.isEmpty(newVersion)) {
            return;
        }

        String currentVersion = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION,
                "");

        if (!TextUtils.isEmpty(currentVersion) && currentVersion.equals(newVersion)) {
            // 数据已是最新版本
            return;
        }

        // The new version is stored before the task runs, so tasks started afterwards already send
        // it.
        SuningSP.getInstance().putPreferencesVal(KEY_LATEST_ADDRESS_VERSION, newVersion);
        SuningLog.d("updateAllCity", "start to update all city...");

        AllCityTask task = new AllCityTask(mContext, mDBHelper);
        task.setId(TASK_QUERY_ALL_CITY);
        task.setOnResultListener(this);
        task.setVersion(newVersion);
        // A String tag means onResult notifies no one when this task finishes.
        task.setTag(newVersion);
        task.execute();
    }

    /**********************************
     * 进入应用定位用
     */
    public interface EnterAppLocationListener {
        void onEnterAppLocationCompleted(EBuyLocation location);
    }

    public void onEnterAppLocationCompleted(boolean isLocationUpdated, EBuyLocation location) {
        // Locks on the class object, which is shared by all instances. Queued listeners each get
        // the location passed in here once, and the queue is then cleared; listeners added later
        // receive mLocation instead.
        synchronized (LocationService.class) {
            isEnterAppLocationCompleted = true;
            if (mLocationListeners == null) {
                return;
            }
            for (EnterAppLocationListener l : mLocationListeners) {
                l.onEnterAppLocationCompleted(location);
            }
            mLocationListeners.clear();
        }
    }

    /**
     * 添加监听
     */
    public void addEnterAppLocationListener(EnterAppLocationListener l) {
        // Checked and queued under the same class lock as onEnterAppLocationCompleted, so a
        // listener is either queued before the queue is emptied or called directly.
        synchronized (LocationService.class) {
            if (isEnterAppLocationCompleted) {
                if (l != null) {
                    l.onEnterAppLocationCompleted(mLocation);
                }
                return;
            }
            if (mLocationListeners == null) {
                mLocationListeners = new ArrayList<EnterAppLocationListener>();
            }
            mLocationListeners.add(l);
        }
    }

    /**********************************
     * 定位变更接口
     */
    public interface CityWatcher {
        /**
         * newAddr is the address that just became current; oldAddr is the one it replaced.
         */
        void onCityChanged(SNAddress newAddr, SNAddress oldAddr);
    }

    /**********************************
     * 管理器接口
     */
    public void addCityChangedListener(CityWatcher watcher) {
        // Duplicates are allowed: a watcher added twice is notified twice.
        if (mCityListeners == null) {
            mCityListeners = new ArrayList<CityWatcher>();
        }

        mCityListeners.add(watcher);
    }

    public void removeCityChangedListener(CityWatcher watcher) {
        if (mCityListeners == null) {
            return;
        }
        // Removes only the first occurrence, found by equals.
        int index = mCityListeners.indexOf(watcher);
        if (index >= 0) {
            mCityListeners.remove(index);
        }
    }

    /**
     * 触发监听
     */
    private void sendCityChanged(SNAddress newAddress, SNAddress oldAddress) {
        // Cookies are written first and the address saved next, so watchers already see both
        // updated. The loop runs over a copy, so watchers may add or remove listeners during their
        // callback without disturbing iteration.
        synchronizeCookie(newAddress);

        saveAddress(newAddress);

        if (mCityListeners != null) {
            ArrayList<CityWatcher> watchers = new ArrayList<CityWatcher>(this.mCityListeners);

            CityWatcher watcher = null;
            int size = watchers.size();
            for (int i = 0; i < size; i++) {
                watcher = watchers.get(i);
                watcher.onCityChanged(newAddress, oldAddress);
            }
        }

    }

    /**
     * 触发监听
     */
    private void sendCityChangedExclude(SNAddress newAddress, SNAddress oldAddress,
                                        CityWatcher excludeWatcher) {
        synchronizeCookie(newAddress);

        saveAddress(newAddress);

        if (mCityListeners != null) {
            ArrayList<CityWatcher> watchers = new ArrayList<CityWatcher>(this.mCityListeners);

            CityWatcher watcher = null;
            int size = watchers.size();
            for (int i = 0; i < size; i++) {
                watcher = watchers.get(i);
                // Compared by identity, so only that exact watcher instance is skipped.
                if (watcher != excludeWatcher)
                    watcher.onCityChanged(newAddress, oldAddress);
            }
        }

    }

    /**
     * This service handles no actions, so both serve overloads always return false.
     */
    public boolean serve(Context context, String action, Bundle params) {
        return false;
    }

    public boolean serve(Context context, String action, Bundle params, ServiceMarker marker) {
        return false;
    }

    /**
     * 保存最后的地址信息
     */
    private void saveAddress(SNAddress address) {
        // A null address leaves the stored value as it was; otherwise the address is stored as its
        // JSON form.
        if (address == null) {
            return;
        }

        SuningSP.getInstance().putPreferencesVal(KEY_LATEST_ADDRESS_V2, address.toJSONString());
    }

    /**
     * 读取最后的地址信息
     */
    private SNAddress getLatestAddress() {
        SNAddress addr = null;

        String json = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_V2, "");
        // initAddress treats a null result from this parse as no saved address.
        addr = SNAddress.getSNAddress(json);

        return addr;
    }

    /**********************************
     * 定位信息
     */
    public String getProvinceB2CCode() {
        // These getters read straight from mAddress, which is never null after construction.
        return mAddress.getProvinceB2CCode();
    }

    public String getProvinceName() {
        return mAddress.getProvinceName();
    }

    public String getCityB2CCode() {
        return mAddress.getCityB2CCode();
    }

    public String getCityPDCode() {
        return mAddress.getCityPDCode();
    }

    public String getCityMDMCode() {
        return mAddress.getCityMDMCode();
    }

    public String getCityName() {
        return mAddress.getCityName();
    }

    public String getDistrictB2CCode() {
        return mAddress.getDistrictB2CCode();
    }

    public String getDistrictPDCode() {
        return mAddress.getDistrictPDCode();
    }

    public String getDistrictName() {
        return mAddress.getDistrictName();
    }

    public String getDistrictlesCode() {
        return mAddress.getDistrictlesCode();
    }

    public String getDistrictstreetCode() {
        return mAddress.getDistrictstreetCode();
    }

    public EBuyLocation getLocation() {
        return mLocation;
    }

    public double getLongitude() {
        // Returns 0 when no location has been set; getLatitude does the same.
        return mLocation != null ? mLocation.longitude : 0;
    }

    public double getLatitude() {
        return mLocation != null ? mLocation.latitude : 0;
    }
}
