/*
 * Lists the pickup sites of one district, with the area picker fragment above the list for
 * changing the district. On creation it reads the saved address from the location service, turns
 * it into province, city and district objects for the fragment and requests the sites of its
 * district. A full pick from the fragment replaces the current district and queries again; a
 * dismissed pick puts the saved address back. Each successful result fills the site adapter, or
 * shows the empty view when it holds no sites.
 */
package com.mivaro.mobile.selfpick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import java.util.ArrayList;
import java.util.List;

public class SelfPickAddressListActivity extends SuningBaseActivity implements SelfPickSiteAdapter.OnSelectSiteListener {
    private View emptyView;
    private ListView listView;
    private SelfPickAddressFragment addressFragment;
    private Province province;
    private City city;
    private District district;
    private SNAddress address;
    private LocationService locationService;
    private SelfPickSiteAdapter siteAdapter;
    private List<SelfPickSite> sites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithHeader(R.layout.activity_cpt_self_pick_sites_list, true);
        initViews();
        initData();
    }

    private void initViews() {
        setActionViewVisible(false);
        setTitleResId(R.string.cpt_self_new_pick_address);
        listView = (ListView) findViewById(R.id.lv_self_pick_address);
        emptyView = findViewById(R.id.ll_store_empty);
        emptyView.setVisibility(View.GONE);
        // The ship button only closes this screen.
        findViewById(R.id.btn_ship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // The list, the fragment wiring and the first query all depend on the location service, so
        // all are skipped unless the application is a ServiceFacade.
        if (getApplication() != null && getApplication() instanceof ServiceFacade) {
            locationService = ((ServiceFacade) getApplication()).getLocationService();
            address = locationService.getAddress();

            // An empty selected code means no row is highlighted.
            siteAdapter = new SelfPickSiteAdapter(this, "");
            siteAdapter.setOnSelectSiteListener(this);
            listView.setAdapter(siteAdapter);
            initAddressFragment();
            refreshList();
        }
    }

    private void initAddressFragment() {
        // The fragment comes from the layout; the saved address is pushed into it before the
        // listener is attached, so that first render reports nothing.
        addressFragment = (SelfPickAddressFragment) getFragmentManager().findFragmentById(R.id.cpt_pick_address_fragment);
        restoreSavedAddress();
        addressFragment.setOnAreaSelectedListener(new SelfPickAddressFragment.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(Province province, City city, District district) {
                // A complete triple is a new choice; anything else comes from the dismiss path and
                // falls back to the saved address.
                if (province != null && city != null && district != null) {
                    //存储后刷新列表
                    SelfPickAddressListActivity.this.province = province;
                    SelfPickAddressListActivity.this.city = city;
                    SelfPickAddressListActivity.this.district = district;
                    refreshList();
                } else {
                    restoreSavedAddress();
                }
            }
        });
    }

    /**
     * Rebuilds the three levels from the saved address, with empty strings for the other
     * constructor arguments and the current time, and hands them to the fragment; refreshLast true
     * then shows them with the panel closed. With no saved address the fragment keeps its own
     * fields, so on first use it resets and opens on the province list.
     */
    private void restoreSavedAddress() {
        if (address != null) {
            province = new Province(address.getProvinceName(), "", address.getProvincePDCode(), "", System.currentTimeMillis());
            city = new City(province, address.getCityName(), "", address.getCityPDCode(), "", System.currentTimeMillis());
            district = new District(city, address.getDistrictName(), "", address.getDistrictlesCode(), "", System.currentTimeMillis());
            addressFragment.setProvince(province);
            addressFragment.setCity(city);
            addressFragment.setDistrict(district);
        }
        addressFragment.restoreSelection(true);
    }

    private void refreshList() {
        // query with the currently selected district, initially the one of the saved address
        String districtCode = district != null ? district.getLesCode() : null;
        // No request is made while no district, or a district with an empty code, is set.
        if (TextUtils.isEmpty(districtCode)) {
            return;
        }
        SelfPickSiteTask siteTask = new SelfPickSiteTask(districtCode);
        siteTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // Failed results and results arriving after finish are ignored, so the previous
                // list stays on screen.
                if (result.isSuccess() && !SelfPickAddressListActivity.this.isFinishing()) {
                    // parseSites stores a List<SelfPickSite> as the result data, which this
                    // unchecked cast relies on.
                    sites = (List<SelfPickSite>) result.getData();
                    showSites();
                }
            }
        });
        siteTask.execute();
    }

    private void showSites() {
        // A null or empty result shows the empty view and gives the adapter a new empty list, so
        // its getCount never reads null.
        if (sites == null || sites.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            siteAdapter.setSites(new ArrayList<SelfPickSite>());
        } else {
            emptyView.setVisibility(View.GONE);
            siteAdapter.setSites(sites);
        }
    }

    @Override
    public void onSiteSelected(SelfPickSite site) {
        // Choosing a site only shows its address in a toast.
        SuningToaster.showMessage(this, site.address);
    }

    @Override
    public String getStatisticsPageName() {
        return "";
    }
}
