/*
 * Shows a three-level province, city and district picker. Three header TextViews show the current
 * choice, and one shared ListView lists the areas of the level being picked, filled from the
 * location service through asynchronous callbacks. Clicking a header opens the panel and loads its
 * level; picking a row stores it, tags its header with its code and posts a click on the next
 * header, so control walks province, city, district through onClick and onItemClick. The header
 * tags and the mProvince, mCity and mDistrict fields are shared state: each load resets its own
 * and lower levels first, and the city and district queries read mProvince and mCity. A finished
 * pick sends all three levels to the host's listener and hides the panel, while a tap outside the
 * panel sends three nulls.
 */
package com.mivaro.mobile.selfpick;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseFragment;
import com.mivaro.mobile.components.view.VerticalImageSpan;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.Area;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.view.AreaAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelfPickAddressFragment extends SuningBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Panel holding the header row and list; shown and hidden together with bottomEmptyView by
     * showArea and hideArea.
     */
    private View areaLayout;
    /**
     * Blank area outside the panel; a click on it dismisses the picker without a choice (see
     * onClick).
     */
    private View bottomEmptyView;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private AreaAdapter areaAdapter;
    private ListView lv_select_area;
    /**
     * Current choice at each level, set by row clicks, single-entry auto-picks or the public
     * setters, and cleared by the reset methods.
     */
    private Province mProvince;
    private City mCity;
    private District mDistrict;
    private OnAreaSelectedListener areaSelectedListener;
    /**
     * Stays null unless, at view creation, the host activity was live and its application was a
     * ServiceFacade.
     */
    private LocationService locationService;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the three headers and the blank area to onClick and the list to onItemClick; while
        // the adapter has no rows the ListView shows its empty view instead.
        View view = inflater.inflate(R.layout.cpt_fragment_picksite_select_area, container, false);
        areaLayout = view.findViewById(R.id.fl_address_area);
        bottomEmptyView = view.findViewById(R.id.v_address_bottom_empty);
        bottomEmptyView.setOnClickListener(this);

        provinceView = (TextView) view.findViewById(R.id.tv_fragment_sa_province);
        provinceView.setOnClickListener(this);
        cityView = (TextView) view.findViewById(R.id.tv_fragment_sa_city);
        cityView.setOnClickListener(this);
        districtView = (TextView) view.findViewById(R.id.tv_fragment_sa_district);
        districtView.setOnClickListener(this);

        areaAdapter = new AreaAdapter(getActivity());
        lv_select_area = (ListView) view.findViewById(R.id.lv_fragment_select_area);
        lv_select_area.setOnItemClickListener(this);
        lv_select_area.setEmptyView(view.findViewById(R.id.view_fragment_sa_empty));
        lv_select_area.setAdapter(areaAdapter);

        mActivity = getActivity();
        if (mActivity != null && !mActivity.isFinishing() && mActivity.getApplication() != null
                && mActivity.getApplication() instanceof ServiceFacade) {
            locationService = ((ServiceFacade) mActivity.getApplication()).getLocationService();
        }
        return view;
    }

    /**
     * The setters only store values; this renders them. With all three levels set, the headers get
     * names and codes, and refreshLast true then hides the panel, while false reopens it on the
     * stored level's list. With any level missing, the headers are reset and a posted click on the
     * province header opens the panel on the province list. Nothing happens while the fragment is
     * detached or being removed.
     */
    public void restoreSelection(boolean refreshLast) {
        if (!isDetached() && !isRemoving()) {
            if (mProvince != null && mCity != null && mDistrict != null) {
                setAreaText(0, mProvince.getName(), false);
                provinceView.setTag(mProvince.getPdCode());
                setAreaText(1, mCity.getName(), false);
                cityView.setTag(mCity.getPdCode());
                setAreaText(2, mDistrict.getName(), false);
                districtView.setTag(mDistrict.getLesCode());
                if (refreshLast) {
                    hideArea();
                } else {
                    showArea();
                    // Loads the deepest level whose header tag holds a String code, so the stored
                    // city's districts are listed when its code is a String.
                    if (cityView.getTag() instanceof String) {
                        loadDistricts((String) cityView.getTag());
                    } else if (provinceView.getTag() instanceof String) {
                        loadCities((String) provinceView.getTag());
                    } else {
                        loadProvinces();
                    }
                }
            } else {
                //选择省
                clickView(provinceView);
                // Runs before the posted click fires, so the headers already show the prompt texts
                // when the province list is requested.
                resetProvince();
            }
        }
    }

    /**
     * Posts performClick to the view's message queue instead of calling it directly, so the click
     * and the load it starts in onClick run after the current handler returns. A null view is
     * ignored.
     */
    private void clickView(final TextView tv_area) {
        if (tv_area == null) {
            return;
        }
        tv_area.post(new Runnable() {
            public void run() {
                tv_area.performClick();
            }
        });
    }

    /**
     * Area type 1, 2 or 3 marks a province, city or district row, matching the casts; other types
     * do nothing. Province and city picks move on through a posted click on the next header; a
     * district pick finishes the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Area area = areaAdapter.getItem(position);
        switch (area.getType()) {
            case 1:
                //选择省的点击事件，设置城市信息，跳转到市
                mProvince = (Province) area;
                provinceView.setTag(mProvince.getPdCode());
                setAreaText(0, area.getName(), false);
                clickView(cityView);
                break;
            case 2:
                //选择市的点击事件，设置城市信息，跳转到区
                mCity = (City) area;
                cityView.setTag(mCity.getPdCode());
                setAreaText(1, area.getName(), false);
                clickView(districtView);
                break;
            case 3:
                //选择区的点击事件，设置城市信息，收起选择城市面板
                mDistrict = (District) area;
                districtView.setTag(mDistrict.getLesCode());
                setAreaText(2, area.getName(), false);
                // Reports and hides the panel only when a listener is set; without one the panel
                // stays open on the district list.
                if (areaSelectedListener != null) {
                    areaSelectedListener.onAreaSelected(mProvince, mCity, mDistrict);
                    hideArea();
                }
                break;
        }
    }

    //加载省
    private void loadProvinces() {
        // Resets all three levels first (when their headers are visible), so a new province pick
        // starts from empty city and district prompts.
        resetProvince();
        areaAdapter.notify(null);
        locationService.queryProvinceList(false, new LocationService.QueryProvinceCallback() {
            @Override
            public void onQueryResult(List<Province> list) {
                // Empty results, and results arriving after detach or without an activity, are
                // dropped before any view is touched.
                if (list == null || list.isEmpty() || isUnavailable()) {
                    return;
                }
                // Setting the adapter again makes the ListView rebuild its rows and start from the
                // top.
                lv_select_area.setAdapter(areaAdapter);
                int size = list.size();
                // A List<Province> is not a List<Area> in Java generics, so the entries are copied
                // into a list of the common supertype.
                List<Area> areas = new ArrayList<Area>();
                for (int i = 0; i < size; i++) {
                    areas.add(list.get(i));
                }
                areaAdapter.notify(areas);
            }
        });
    }

    /**
     * Clears the province tag, text and field, then cascades to city and district. If the province
     * header is not VISIBLE, the whole cascade is skipped, fields included.
     */
    private void resetProvince() {
        if (!isShown(provinceView)) {
            return;
        }
        provinceView.setTag(null);
        setAreaText(0, getString(R.string.cpt_req_chooseProvince), true);
        mProvince = null;
        resetCity();
    }

    //加载市
    private void loadCities(String provinceCode) {
        // The query is made for mProvince, so that field must already hold the chosen province.
        resetCity();
        areaAdapter.notify(null);
        locationService.queryCityList(mProvince, false, new LocationService.QueryCityCallback() {

            @Override
            public void onQueryResult(List<City> list) {
                if (isUnavailable()) {
                    return;
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                // A single city is chosen automatically and the posted district click goes
                // straight on, e.g. a province with one city lists its districts next. Disabling
                // the city header stops clicks on it; a result with several cities enables it
                // again.
                if (list.size() == 1) {
                    cityView.setEnabled(false);
                    mCity = list.get(0);
                    setAreaText(1, mCity.getName(), false);
                    cityView.setTag(mCity.getPdCode());
                    clickView(districtView);
                } else {
                    cityView.setEnabled(true);
                    lv_select_area.setAdapter(areaAdapter);
                    List<Area> areas = new ArrayList<Area>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        areas.add(list.get(i));
                    }
                    areaAdapter.notify(areas);
                }
            }
        });

    }

    /**
     * Same as resetProvince one level down: clears the city state and cascades to district, unless
     * the city header is not VISIBLE.
     */
    private void resetCity() {
        if (!isShown(cityView)) {
            return;
        }
        cityView.setTag(null);
        setAreaText(1, getString(R.string.cpt_req_chooseCity), true);
        mCity = null;
        resetDistrict();
    }

    //加载区
    private void loadDistricts(String cityCode) {
        // The query is made for mCity, so that field must already hold the chosen city.
        resetDistrict();
        areaAdapter.notify(null);

        locationService.queryDistrictList(mCity, false, new LocationService.QueryDistrictCallback() {

            @Override
            public void onQueryResult(List<District> list) {
                if (isUnavailable()) {
                    return;
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                // A single district finishes the selection at once, as a district row click does,
                // so the listener gets all three levels without the user picking a district.
                if (list.size() == 1) {
                    mDistrict = list.get(0);
                    districtView.setTag(mDistrict.getLesCode());
                    setAreaText(2, mDistrict.getName(), false);
                    if (areaSelectedListener != null) {
                        areaSelectedListener.onAreaSelected(mProvince, mCity, mDistrict);
                        hideArea();
                    }
                } else {
                    lv_select_area.setAdapter(areaAdapter);
                    List<Area> areas = new ArrayList<Area>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        areas.add(list.get(i));
                    }
                    areaAdapter.notify(areas);
                }
            }
        });

    }

    /**
     * Clears only the district level; skipped when the district header is not VISIBLE.
     */
    private void resetDistrict() {
        if (!isShown(districtView)) {
            return;
        }
        districtView.setTag(null);
        setAreaText(2, getString(R.string.cpt_req_chooseDistrict), true);
        mDistrict = null;
    }

    /**
     * 设置文字和图标
     */
    private void setAreaText(int type, String area, boolean shouldClear) {
        // Type 0, 1 or 2 picks the province, city or district header; any other type or an empty
        // name leaves the header unchanged. The text is the name, two spaces and a placeholder
        // character that an image span replaces with the icon: a 7-character name gives a
        // 10-character string whose span covers indexes 9 to 10. shouldClear true, used for the
        // choose prompts, takes the sel icon and the ff6600 color; false takes the nor icon and
        // the area color.
        TextView textView = null;
        switch (type) {
            case 0:
                textView = provinceView;
                break;
            case 1:
                textView = cityView;
                break;
            case 2:
                textView = districtView;
                break;
        }
        if (textView == null || TextUtils.isEmpty(area)) {
            return;
        }
        textView.setText("");
        String ww = "#";
        String addrss = area + "  " + ww;
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString address1 = new SpannableString(addrss);
        Drawable drawable;
        if (shouldClear) {
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.cpt_self_pick_address_sel);
        } else {
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.cpt_self_pick_address_nor);
        }
        // An ImageSpan sizes the image from the drawable's bounds, so they are set to its
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        VerticalImageSpan betterImageSpan = new VerticalImageSpan(drawable);
        address1.setSpan(betterImageSpan, area.length() + 2, addrss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.append(address1);
        textView.setText(span);
        if (shouldClear) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.cpt_self_text_ff6600));
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.cpt_self_text_area_color));
        }
    }

    /**
     * Guard for the location callbacks, so a result that arrives after detach or without an
     * activity touches no views.
     */
    private boolean isUnavailable() {
        return isDetached() || getActivity() == null;
    }

    @Override
    public void onClick(View v) {
        // The city and district headers need the parent level's code in the header tag; without it
        // the picker falls back to the province list and logs an error.
        final int vId = v.getId();
        if (vId == R.id.tv_fragment_sa_province) {
            // 选择省份
            showArea();
            loadProvinces();
        } else if (vId == R.id.tv_fragment_sa_city) {
            // 选择城市
            showArea();
            if (provinceView.getTag() instanceof String) {
                loadCities((String) provinceView.getTag());
            } else {
                loadProvinces();
                SuningLog.e("selectCity", "province is null.");
            }
        } else if (vId == R.id.tv_fragment_sa_district) {
            // 选择地区
            showArea();
            if (cityView.getTag() instanceof String) {
                loadDistricts((String) cityView.getTag());
            } else {
                loadProvinces();
                SuningLog.e("selectDistrict", "City is null.");
            }
        } else if (vId == R.id.v_address_bottom_empty) {
            //区域外的空
            if (areaSelectedListener != null) {
                // Three nulls mean the picker was dismissed; the list screen then restores its
                // saved address. With no listener set, the tap does nothing.
                areaSelectedListener.onAreaSelected(null, null, null);
                hideArea();
            }
        }
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE headers both stop the reset cascade.
     */
    private boolean isShown(View shouldEnabled) {
        return shouldEnabled.getVisibility() == View.VISIBLE;
    }

    /**
     * Each view changes only from VISIBLE to GONE here and from GONE to VISIBLE in showArea, so a
     * view set INVISIBLE elsewhere is left as it is by both.
     */
    private void hideArea() {
        if (bottomEmptyView.getVisibility() == View.VISIBLE) {
            bottomEmptyView.setVisibility(View.GONE);
        }
        if (areaLayout.getVisibility() == View.VISIBLE) {
            areaLayout.setVisibility(View.GONE);
        }
    }

    private void showArea() {
        if (bottomEmptyView.getVisibility() == View.GONE) {
            bottomEmptyView.setVisibility(View.VISIBLE);
        }
        if (areaLayout.getVisibility() == View.GONE) {
            areaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the three chosen levels, or three nulls when the picker is dismissed without a choice.
     */
    public interface OnAreaSelectedListener {
        void onAreaSelected(Province province, City city, District district);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener mOnAreaSelectedListener) {
        areaSelectedListener = mOnAreaSelectedListener;
    }

    /**
     * Stores only; restoreSelection renders the stored levels.
     */
    public void setProvince(Province mProvince) {
        this.mProvince = mProvince;
    }

    public void setCity(City mCity) {
        this.mCity = mCity;
    }

    public void setDistrict(District mDistrict) {
        this.mDistrict = mDistrict;
    }
}
