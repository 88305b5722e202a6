/*
 * Drives a tabbed, level-by-level picker for province, city, district and then town or store,
 * shown as a row of radio tabs over one list. Checking a tab asks the location service for the
 * children of the area chosen on the tab to its left, and the callback fills the shared adapter.
 * Tapping a list item stores the chosen area as that tab's tag, then either checks the next
 * visible tab or reports an address to the listener. The tabs' tags are the shared selection state
 * that every step reads and clears. init must run before the view is created, since it sets the
 * activity and location service that onCreateView and the queries use.
 */
package com.mivaro.service.ebuy.service.location.view;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mivaro.mobile.R;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.Area;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the picker; the area type read from the arguments sets how deep the selection goes, and a
 * hidden tab ends both the reset chain and the item-click chain at the deepest visible level.
 */
public class SelectAreaFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Deepest level the picker goes to, passed under KEY_AREA_TYPE; TYPE_CITY hides the district
     * and last tabs, TYPE_DISTRICT hides only the last tab, and any other value shows all four.
     */
    public static final int TYPE_CITY = 1;
    public static final int TYPE_DISTRICT = 2;
    public static final int TYPE_TOWN = 3;
    public static final int TYPE_STORE = 4;

    private boolean isDirectLeaded;// 省的下一级只有一个市时，自动跳转。

    private static final String NAME = "SelectAreaDialog";

    /**
     * Argument keys read by initArea and onCheckedChanged; select_from_start set to true ignores
     * any passed address and starts at the province tab.
     */
    public static final String KEY_AREA_TYPE = "area_type";
    public static final String KEY_SELECT_FROM_START = "select_from_start";
    public static final String KEY_SUPPORT_CSHOP = "support_cshop";
    public static final String KEY_SNADDRESS = "sn_address";
    public static final String KEY_DISPLAY_TITLE = "display_title";


    /**
     * Both listeners may stay null; then item picks and ship-button taps are simply not reported.
     */
    private OnAreaSelectedListener mAreaSelectedListener;
    private OnBtnShipClickListener mOnBtnShipClickListener;
    private LocationService locationService;

    private Activity mActivity;

    private RelativeLayout selectedLine;
    private View llEmptyStore;
    private ListView lvArea;
    private RadioButton rbProvince;
    private RadioButton rbCity;
    private RadioButton rbDistrict;
    private RadioButton rbTownOrStore;
    private AreaAdapter mAdapter;
    private Button btnShip;
    /**
     * Set from the arguments in initArea, defaulting to TYPE_CITY when there are no arguments or
     * no value under the key.
     */
    private int mAreaType;
    /**
     * Address passed in to prefill the tabs; null unless given in the arguments.
     */
    private SNAddress mSelectAddress;

    /**
     * Must be called before the view is created and before the fragment is added, because it
     * stores the bundle with setArguments; throws if the activity is null or its application is
     * not a ServiceFacade.
     */
    protected void init(Activity activity, Bundle bundle) {
        if (activity == null) {
            throw new IllegalStateException("activity can not be null.");
        }

        mActivity = activity;

        final Application app = mActivity.getApplication();
        if (app == null || !(app instanceof ServiceFacade)) {
            throw new IllegalStateException("the application should implements SNApplication.");
        }

        locationService = ((ServiceFacade) app).getLocationService();
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cpt_fragment_select_area, container, false);


        selectedLine = view.findViewById(R.id.view_dialog_sa_selector);
        llEmptyStore = view.findViewById(R.id.ll_store_empty);

        btnShip = view.findViewById(R.id.btn_ship);
        // The ship button only forwards to its listener; it neither reads nor changes the
        // selection.
        btnShip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnBtnShipClickListener != null) {
                    mOnBtnShipClickListener.onBtnShipClicked();
                }
            }
        });

        RadioGroup rgArea = view.findViewById(R.id.rg_dialog_select_area);
        // Tab changes drive all loading, so the listener is set before initArea checks a tab.
        rgArea.setOnCheckedChangeListener(this);
        rbProvince = rgArea.findViewById(R.id.rb_dialog_sa_province);
        rbCity = rgArea.findViewById(R.id.rb_dialog_sa_city);
        rbDistrict = rgArea.findViewById(R.id.rb_dialog_sa_district);
        rbTownOrStore = rgArea.findViewById(R.id.rb_dialog_sa_town_or_store);

        mAdapter = new AreaAdapter(mActivity);
        lvArea = view.findViewById(R.id.lv_dialog_select_area);
        lvArea.setOnItemClickListener(this);
        lvArea.setEmptyView(view.findViewById(R.id.view_dialog_sa_empty));
        lvArea.setAdapter(mAdapter);

        // Runs after all views are bound, because it sets tab texts, tags and visibility.
        initArea();
        return view;
    }

    /**
     * Reads the arguments, prefills the tabs from the passed address, then checks the deepest
     * visible tab so that its list loads with the earlier choice highlighted. Example:
     * TYPE_DISTRICT with an address fills the province and city tabs, tags the district tab with a
     * District built from the address and checks it. onCheckedChanged then sees a non-null
     * district tag and keeps it, and selectDistrict marks the list row whose name matches.
     */
    private void initArea() {
        Bundle data = getArguments();

        mAreaType = TYPE_CITY;
        mSelectAddress = null;
        boolean isNewFetchArea = false;
        if (data != null) {
            mAreaType = data.getInt(KEY_AREA_TYPE, TYPE_CITY);
            isNewFetchArea = data.getBoolean(KEY_SELECT_FROM_START, false);
            mSelectAddress = data.getParcelable(KEY_SNADDRESS);
        }

        if (mAreaType == TYPE_CITY) {
            rbDistrict.setVisibility(View.GONE);
            rbTownOrStore.setVisibility(View.GONE);
            // Without an address, or when starting fresh, no tab gets a tag, so the province tab
            // is the first that loads.
            if (!isNewFetchArea && mSelectAddress != null) {
                rbProvince.setText(mSelectAddress.getProvinceName());
                Province province = getProvince(mSelectAddress);
                rbProvince.setTag(province);
                rbCity.setTag(getCity(province, mSelectAddress));
                check(rbCity, true);
            } else {
                check(rbProvince, true);
            }

        } else if (mAreaType == TYPE_DISTRICT) {
            rbTownOrStore.setVisibility(View.GONE);
            if (!isNewFetchArea && mSelectAddress != null) {
                rbProvince.setText(mSelectAddress.getProvinceName());
                Province province = getProvince(mSelectAddress);
                rbProvince.setTag(province);
                setCityText(mSelectAddress.getCityName());
                City city = getCity(province, mSelectAddress);
                rbCity.setTag(city);
                rbDistrict.setTag(getDistrict(city, mSelectAddress));
                check(rbDistrict, true);
            } else {
                check(rbProvince, true);
            }

        } else {
            if (mAreaType == TYPE_STORE) {
                // Only store mode relabels the last tab; town mode keeps the label from the
                // layout.
                setTownOrStoreText(mActivity.getString(R.string.cpt_store));
            }
            if (!isNewFetchArea && mSelectAddress != null) {
                rbProvince.setText(mSelectAddress.getProvinceName());
                Province province = getProvince(mSelectAddress);
                rbProvince.setTag(province);
                setCityText(mSelectAddress.getCityName());
                City city = getCity(province, mSelectAddress);
                rbCity.setTag(city);
                setDistrictText(mSelectAddress.getDistrictName());
                rbDistrict.setTag(getDistrict(city, mSelectAddress));
                check(rbTownOrStore, true);
            } else {
                check(rbProvince, true);
            }
        }
    }

    /**
     * Posts the change instead of applying it at once, so onCheckedChanged runs after the current
     * code has finished setting tags, for example after onItemClick has tagged the parent tab; a
     * null button is ignored.
     */
    private void check(final RadioButton button, final boolean checked) {
        if (button == null) {
            return;
        }
        button.post(new Runnable() {
            public void run() {
                button.setChecked(checked);
            }
        });
    }

    /**
     * Builds a Province from the address codes, with the current time as the last constructor
     * argument; getCity and getDistrict chain onto it in the same way.
     */
    private Province getProvince(SNAddress address) {
        return new Province(address.getProvinceName(),
                address.getProvinceB2CCode(),
                address.getProvincePDCode(),
                address.getProvinceMDMCode(),
                System.currentTimeMillis());

    }

    private City getCity(Province province, SNAddress address) {
        return new City(province,
                address.getCityName(),
                address.getCityB2CCode(),
                address.getCityPDCode(),
                address.getCityMDMCode(),
                System.currentTimeMillis());
    }

    private District getDistrict(City city, SNAddress address) {
        return new District(city,
                address.getDistrictName(),
                address.getDistrictB2CCode(),
                address.getDistrictPDCode(),
                address.getDistrictMDMCode(),
                System.currentTimeMillis());
    }


    @Override
    public void onStart() {
        // The indicator under the tabs is one tab wide: the screen width minus 10dp, split by the
        // visible tab count. Example: a 1080px screen at density 3 with TYPE_DISTRICT gives (1080
        // - 30) / 3 = 350px.
        int row = 4;
        if (mAreaType == TYPE_CITY) {
            row = 2;

        } else if (mAreaType == TYPE_DISTRICT) {
            row = 3;
        }

        selectedLine.getLayoutParams().width = (mActivity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dip2px(mActivity, 10)) / row;
    }

    /**
     * 校正选择线，避免被错位。
     */
    protected void correctSelectLine() {
        // Posted so it runs after layout; it works out the tab index from whichever tab is checked
        // and moves the indicator there, staying at 0 when no tab is checked.
        selectedLine.post(new Runnable() {
            @Override
            public void run() {
                int type = 0;
                if (rbProvince.isChecked()) {
                    type = 0;
                } else if (rbCity.isChecked()) {
                    type = 1;
                } else if (rbDistrict.isChecked()) {
                    type = 2;
                } else if (rbTownOrStore.isChecked()) {
                    type = 3;
                }

                updateSelectedLine(type);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses only the adapter item at position, so selectCity can call this with null views to
        // auto-pick a lone city.
        Area area = mAdapter.getItem(position);
        // The area's type, 1 to 5, says which level was tapped; any other type is ignored.
        switch (area.getType()) {
            case 1: //适用省-->县
                rbProvince.setText(area.getName());
                Province oldProvince = (Province) rbProvince.getTag();
                // A different province drops the city and deeper tags; picking the same name again
                // keeps them, so later tabs still show the old choices.
                if (oldProvince != null && !LocationUtil.isAddressNameEquals(oldProvince.getName(), area.getName())) {
                    clearSelectedData(2);
                }

                // The tag is set before the posted check fires, so the city tab's handler finds
                // this province.
                rbProvince.setTag(area);
                // If the next tab is hidden, this is the deepest level, so the choice is reported
                // instead.
                if (isShow(rbCity)) {
                    check(rbCity, true);
                } else {
                    if (mAreaSelectedListener != null) {
                        SNAddress address = new SNAddress((Province) area);
                        mAreaSelectedListener.onAreaSelected(address);
                    }
                }
                break;

            case 2: //适用省-->县
                setCityText(area.getName());
                City oldCity = (City) rbCity.getTag();
                // A different city drops the district and last-tab tags.
                if (oldCity != null && !LocationUtil.isAddressNameEquals(oldCity.getName(), area.getName())) {
                    clearSelectedData(3);
                }

                rbCity.setTag(area);
                if (isShow(rbDistrict)) {
                    check(rbDistrict, true);
                } else {
                    if (mAreaSelectedListener != null) {
                        SNAddress address = new SNAddress((City) area);
                        mAreaSelectedListener.onAreaSelected(address);
                    }
                }
                break;

            case 3: //适用省-->县
                setDistrictText(area.getName());
                District oldDistrict = (District) rbDistrict.getTag();
                // Level 4 clears only the last tab's tag.
                if (oldDistrict != null && !LocationUtil.isAddressNameEquals(oldDistrict.getName(), area.getName())) {
                    clearSelectedData(4);
                }

                rbDistrict.setTag(area);
                if (isShow(rbTownOrStore)) {
                    check(rbTownOrStore, true);
                } else {
                    if (mAreaSelectedListener != null) {
                        SNAddress address = new SNAddress((District) area);
                        mAreaSelectedListener.onAreaSelected(address);
                    }
                }
                break;

            case 4: //适用乡
                // Town and store are always the last level, so they are reported at once and
                // stored on no tag.
                if (mAreaSelectedListener != null) {
                    SNAddress address = new SNAddress((Town) area);
                    mAreaSelectedListener.onAreaSelected(address);
                }
                break;

            case 5: //适用门店
                if (mAreaSelectedListener != null) {
                    SNAddress address = new SNAddress((Store) area);
                    mAreaSelectedListener.onAreaSelected(address);
                }
                break;

            default:
                break;
        }
    }

    /**
     * ***************** 地址选择 ************************
     */

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch hides the no-store view and needs the parent tab's tag; when that tag is
        // missing it only logs and returns, leaving the list as it was.
        if (checkedId == R.id.rb_dialog_sa_province) {
            llEmptyStore.setVisibility(View.GONE);
            // With no complete selection for the current mode, opening a tab drops its own tag and
            // the deeper ones. Once the deepest tag is set, moving between tabs keeps the earlier
            // picks so they can be highlighted.
            if (isReselected()) {
                clearSelectedData(1);
            }
            selectProvince();

        } else if (checkedId == R.id.rb_dialog_sa_city) {
            llEmptyStore.setVisibility(View.GONE);
            Province province = (Province) rbProvince.getTag();
            if (province == null) {
                SuningLog.e("selectCity", "province is null.");
                return;
            }

            if (isReselected()) {
                clearSelectedData(2);
            }
            selectCity(province);

        } else if (checkedId == R.id.rb_dialog_sa_district) {
            llEmptyStore.setVisibility(View.GONE);
            City city = (City) rbCity.getTag();
            if (city == null) {
                SuningLog.e("selectDistrict", "City is null.");
                return;
            }

            if (isReselected()) {
                clearSelectedData(3);
            }
            selectDistrict(city);

        } else if (checkedId == R.id.rb_dialog_sa_town_or_store) {
            llEmptyStore.setVisibility(View.GONE);
            District district = (District) rbDistrict.getTag();
            if (district == null) {
                SuningLog.e("selectStoreOrTown", "district is null.");
                return;
            }

            if (isReselected()) {
                clearSelectedData(4);
            }
            if (mAreaType == TYPE_STORE) {
                Bundle args = getArguments();
                // Read on every store query, defaulting to false when there are no arguments.
                boolean supportCshop = (args != null ? args.getBoolean(KEY_SUPPORT_CSHOP, false) : false);
                selectStore(district, supportCshop);
            } else {
                selectTown(district);
            }
        }
    }

    /**
     * Relabels all tabs from their tags, moves the indicator to the first tab and passes null to
     * the adapter before the asynchronous query; the callback then supplies the new list.
     */
    private void selectProvince() {
        resetProvinceButton((Province) rbProvince.getTag());
        updateSelectedLine(0);
        mAdapter.notify(null);

        locationService.queryProvinceList(false, new LocationService.QueryProvinceCallback() {
            @Override
            public void onQueryResult(List<Province> provinceList) {
                // Drops the result if the fragment is gone or if the user moved to another tab
                // while the query ran.
                if (hasDetached() || !rbProvince.isChecked()) {
                    return;
                }

                // A null or empty province list leaves the list as it is.
                if (provinceList != null && !provinceList.isEmpty()) {
                    Province oldData = (Province) rbProvince.getTag();
                    String oldName = oldData == null ? "" : oldData.getName();
                    final boolean hasSelected = !TextUtils.isEmpty(oldName);
                    List<Area> areaList = new ArrayList<Area>();
                    int position = -1;
                    for (int i = 0, size = provinceList.size(); i < size; i++) {
                        Province item = provinceList.get(i);
                        areaList.add(item);
                        // Only the first row whose name matches the stored province, as judged by
                        // LocationUtil, is marked; with no stored name nothing is marked.
                        if (hasSelected && position == -1 && LocationUtil.isAddressNameEquals(item.getName(), oldName)) {
                            position = i;
                        }
                    }
                    mAdapter.notify(areaList);
                    lvArea.setAdapter(mAdapter);

                    if (position > -1) {
                        mAdapter.setSelectPosition(position);
                        final int finalPosition = position;
                        // Scrolling is posted so that it runs after the list has taken the new
                        // data.
                        lvArea.post(new Runnable() {
                            @Override
                            public void run() {
                                lvArea.smoothScrollToPosition(finalPosition);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Refreshes labels from the tags down the chain: each reset sets its own tag and text, then
     * calls the next level, stopping at the first hidden tab. A null province shows the choose
     * prompt.
     */
    private void resetProvinceButton(Province province) {
        if (!isShow(rbProvince)) {
            return;
        }

        rbProvince.setTag(province);
        if (province == null) {
            rbProvince.setText(R.string.cpt_choose);
        } else {
            rbProvince.setText(province.getName());
        }

        resetCityButton((City) rbCity.getTag());
    }

    /**
     * Works like selectProvince for the city level, but the callback also checks that the province
     * has not changed since the query started.
     */
    private void selectCity(Province province) {
        resetCityButton((City) rbCity.getTag());
        updateSelectedLine(1);
        mAdapter.notify(null);

        final String provinceCode = province.getB2cCode();
        locationService.queryCityList(province, false, new LocationService.QueryCityCallback() {
            @Override
            public void onQueryResult(List<City> cityList) {

                // Compares the province code captured at query time with the current province tag;
                // a mismatch means a newer province was chosen, so this older list is dropped. The
                // check is skipped when the tag is null or the code is empty.
                Province sp = (Province) rbProvince.getTag();
                if (sp != null && !TextUtils.isEmpty(provinceCode)) {
                    if (!provinceCode.equals(sp.getB2cCode())) {
                        return;
                    }
                }

                if (hasDetached() || !rbCity.isChecked()) {
                    return;
                }

                if (cityList != null && !cityList.isEmpty()) {
                    City oldData = (City) rbCity.getTag();
                    String oldName = oldData == null ? "" : oldData.getName();
                    final boolean hasSelected = !TextUtils.isEmpty(oldName);
                    List<Area> areaList = new ArrayList<Area>();
                    int position = -1;
                    for (int i = 0, size = cityList.size(); i < size; i++) {
                        City area = cityList.get(i);
                        areaList.add(area);
                        if (hasSelected && position == -1 && LocationUtil.isAddressNameEquals(area.getName(), oldName)) {
                            position = i;
                        }
                    }
                    mAdapter.notify(areaList);
                    lvArea.setAdapter(mAdapter);
                    if (position > -1) {
                        mAdapter.setSelectPosition(position);
                        final int finalPosition = position;
                        lvArea.post(new Runnable() {
                            @Override
                            public void run() {
                                lvArea.smoothScrollToPosition(finalPosition);
                            }
                        });
                    }

                    // 只有一个市时，自动选中并进入下一级
                    if (cityList.size() == 1) {
                        // The flag is kept for selectDistrict; the auto-pick goes through
                        // onItemClick at position 0, which tags the city and checks the district
                        // tab.
                        isDirectLeaded = true;
                        if (isShow(rbDistrict)) {
                            onItemClick(null, null, 0, -1);
                        }
                    } else {
                        isDirectLeaded = false;
                    }
                } else {
                    // With no cities, checking the province tab right away runs onCheckedChanged
                    // again and reloads the provinces.
                    SuningToaster.showMessage(mActivity, mActivity.getString(R.string.cpt_cityChoose_noCity));
                    rbProvince.setChecked(true);
                }
            }
        });
    }

    /**
     * A null city shows the choose prompt only while its tab is checked; an unchecked tab gets
     * empty text, which setCityText turns into a disabled tab.
     */
    private void resetCityButton(City city) {
        if (!isShow(rbCity)) {
            return;
        }

        rbCity.setTag(city);
        if (city == null) {
            if (rbCity.isChecked()) {
                setCityText(mActivity.getString(R.string.cpt_choose));
            } else {
                setCityText("");
            }
        } else {
            setCityText(city.getName());
        }

        resetDistrictButton((District) rbDistrict.getTag());
    }

    /**
     * Empty text disables the tab, so a level can't be opened before a parent pick or a prefill
     * fills its label.
     */
    private void setCityText(String text) {
        if (TextUtils.isEmpty(text)) {
            rbCity.setEnabled(false);
            rbCity.setText("");
        } else {
            rbCity.setEnabled(true);
            rbCity.setText(text);
        }
    }

    /**
     * District counterpart of selectCity, with the same check that drops a result whose city code
     * no longer matches the city tag.
     */
    private void selectDistrict(City city) {
        resetDistrictButton((District) rbDistrict.getTag());
        updateSelectedLine(2);
        mAdapter.notify(null);

        final String cityCode = city.getB2cCode();
        locationService.queryDistrictList(city, false, new LocationService.QueryDistrictCallback() {
            @Override
            public void onQueryResult(List<District> districtList) {

                City sc = (City) rbCity.getTag();
                if (sc != null && !TextUtils.isEmpty(cityCode)) {
                    if (!cityCode.equals(sc.getB2cCode())) {
                        return;
                    }
                }

                if (hasDetached() || !rbDistrict.isChecked()) {
                    return;
                }

                if (districtList != null && !districtList.isEmpty()) {
                    District oldData = (District) rbDistrict.getTag();
                    String oldName = oldData == null ? "" : oldData.getName();
                    final boolean hasSelected = !TextUtils.isEmpty(oldName);
                    List<Area> areaList = new ArrayList<Area>();
                    int position = -1;
                    for (int i = 0, size = districtList.size(); i < size; i++) {
                        District area = districtList.get(i);
                        areaList.add(area);
                        if (hasSelected && position == -1 && LocationUtil.isAddressNameEquals(area.getName(), oldName)) {
                            position = i;
                        }
                    }
                    mAdapter.notify(areaList);
                    lvArea.setAdapter(mAdapter);
                    if (position > -1) {
                        mAdapter.setSelectPosition(position);

                        final int finalPosition = position;
                        lvArea.post(new Runnable() {
                            @Override
                            public void run() {
                                lvArea.smoothScrollToPosition(finalPosition);
                            }
                        });
                    }
                } else {
                    SuningToaster.showMessage(mActivity, mActivity.getString(R.string.cpt_cityChoose_noDistrict));
                    // With one city auto-picked, going back to the city tab would list that single
                    // city and advance here again, so the picker stays on the district tab
                    // instead.
                    if (!isDirectLeaded) {
                        rbCity.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Follows the same rules as resetCityButton one level down, and ends the chain at the last
     * tab.
     */
    private void resetDistrictButton(District district) {
        if (!isShow(rbDistrict)) {
            return;
        }

        rbDistrict.setTag(district);
        if (district == null) {
            if (rbDistrict.isChecked()) {
                setDistrictText(mActivity.getString(R.string.cpt_choose));
            } else {
                setDistrictText("");
            }
        } else {
            setDistrictText(district.getName());
        }

        resetTownOrStoreButton();
    }

    private void setDistrictText(String text) {
        if (TextUtils.isEmpty(text)) {
            rbDistrict.setEnabled(false);
            rbDistrict.setText("");
        } else {
            rbDistrict.setEnabled(true);
            rbDistrict.setText(text);
        }
    }


    /**
     * Loads towns for the district; unlike the upper levels it highlights no earlier choice, since
     * the last tab stores no tag.
     */
    private void selectTown(District district) {
        resetTownOrStoreButton();
        updateSelectedLine(3);
        mAdapter.notify(null);

        final String districtCode = district.getB2cCode();
        locationService.queryTownList(district, new LocationService.QueryTownCallback() {
            @Override
            public void onQueryResult(List<Town> townList) {
                District sd = (District) rbDistrict.getTag();
                if (sd != null && !TextUtils.isEmpty(districtCode)) {
                    if (!districtCode.equals(sd.getB2cCode())) {
                        return;
                    }
                }

                if (hasDetached() || !rbTownOrStore.isChecked()) {
                    return;
                }

                // A null or empty result shows a toast and sends the user back to the district
                // tab.
                if (townList != null && !townList.isEmpty()) {
                    List<Area> areaList = new ArrayList<Area>();
                    for (Town area : townList) {
                        areaList.add(area);
                    }

                    mAdapter.notify(areaList);
                    lvArea.setAdapter(mAdapter);

                } else {
                    SuningToaster.showMessage(mActivity, mActivity.getString(R.string.cpt_cityChoose_noTown));
                    rbDistrict.setChecked(true);
                }
            }
        });
    }

    /**
     * Store counterpart of selectTown; supportCshop is passed unchanged to the service query.
     */
    private void selectStore(District district, final boolean supportCshop) {
        resetTownOrStoreButton();
        updateSelectedLine(3);
        mAdapter.notify(null);

        final String districtCode = district.getB2cCode();
        locationService.queryStoreList(district, supportCshop, new LocationService.QueryStoreCallback() {
            @Override
            public void onQueryResult(List<Store> storeList) {
                District sd = (District) rbDistrict.getTag();
                if (sd != null && !TextUtils.isEmpty(districtCode)) {
                    if (!districtCode.equals(sd.getB2cCode())) {

                        return;
                    }
                }

                if (hasDetached() || !rbTownOrStore.isChecked()) {

                    return;
                }
                // 空列表显示“无门店”视图；列表为 null 时提示并回到区选择
                if (storeList != null) {
                    if (storeList.isEmpty()) {
                        // The no-store view stays up until the next tab change hides it in
                        // onCheckedChanged.
                        llEmptyStore.setVisibility(View.VISIBLE);
                        return;
                    }
                    List<Area> areaList = new ArrayList<Area>();
                    for (Store store : storeList) {
                        areaList.add(store);
                    }

                    mAdapter.notify(areaList);
                    lvArea.setAdapter(mAdapter);

                } else {
                    SuningToaster.showMessage(mActivity, mActivity.getString(R.string.cpt_cityChoose_noStore));
                    rbDistrict.setChecked(true);
                }
            }
        });
    }

    /**
     * Reads no tag: the label is the choose prompt while this tab is checked, otherwise empty,
     * which disables the tab; in store mode this replaces the label set in initArea.
     */
    private void resetTownOrStoreButton() {
        if (!isShow(rbTownOrStore)) {
            return;
        }

        if (rbTownOrStore.isChecked()) {
            setTownOrStoreText(mActivity.getString(R.string.cpt_choose));
        } else {
            setTownOrStoreText("");
        }
    }

    private void setTownOrStoreText(String text) {
        if (TextUtils.isEmpty(text)) {
            rbTownOrStore.setEnabled(false);
            rbTownOrStore.setText("");
        } else {
            rbTownOrStore.setEnabled(true);
            rbTownOrStore.setText(text);
        }
    }

    /**
     * Clears the tag of the given level and of every deeper one: 1 clears all four, 2 clears from
     * the city down, 3 from the district down, and 4 or any other value only the last tab. Labels
     * are not touched here; the reset chain updates them later.
     */
    private void clearSelectedData(int level) {
        if (level == 1) {
            rbProvince.setTag(null);
            rbCity.setTag(null);
            rbDistrict.setTag(null);
            rbTownOrStore.setTag(null);

        } else if (level == 2) {
            rbCity.setTag(null);
            rbDistrict.setTag(null);
            rbTownOrStore.setTag(null);

        } else if (level == 3) {
            rbDistrict.setTag(null);
            rbTownOrStore.setTag(null);

        } else {
            rbTownOrStore.setTag(null);
        }
    }

    /**
     * True while the deepest tag for the mode is still null, meaning no complete selection exists;
     * any other mode value returns true.
     */
    private boolean isReselected() {
        if (mAreaType == TYPE_CITY) {
            return rbCity.getTag() == null;

        } else if (mAreaType == TYPE_DISTRICT) {
            return rbDistrict.getTag() == null;

        } else if (mAreaType == TYPE_TOWN || mAreaType == TYPE_STORE) {
            return rbTownOrStore.getTag() == null;

        } else {
            return true;
        }
    }

    /**
     * Slides the indicator to tab index 0 to 3 over 200ms; for example, index 2 with a 350px
     * indicator ends at x = 700.
     */
    private void updateSelectedLine(int position) {
        selectedLine.animate().translationX(selectedLine.getWidth() * position).setDuration(200L).start();
    }

    /**
     * True once the fragment is detached or when init never set the activity; the callbacks use it
     * to skip touching views.
     */
    private boolean hasDetached() {
        return isDetached() || mActivity == null;
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE tabs end the chains.
     */
    private boolean isShow(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * ***************** 四级联动回调接口 ************************
     */

    public interface OnAreaSelectedListener {

        /**
         * Receives an address built from the deepest area picked, called from list-click handling
         * on the UI thread.
         */
        public void onAreaSelected(SNAddress address);
    }


    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        mAreaSelectedListener = listener;
    }


    public void setOnBtnShipClickListener(OnBtnShipClickListener listener) {
        mOnBtnShipClickListener = listener;
    }

    public interface OnBtnShipClickListener {

        /**
         * Called on each ship-button tap, with no selection data.
         */
        public void onBtnShipClicked();
    }


}
