/*
 * Lists the user's saved receiver addresses, drops the ones flagged illegal or self-pick, and
 * highlights the receiver passed in the arguments. init must run before onCreateView: it stores
 * the activity and gets the UserService from an Application that implements ServiceFacade. Picking
 * a row reports the receiver to the address listener. An empty or failed query, a list emptied by
 * filtering, or the "select other" button all notify SelectOtherAddressListener through a runnable
 * posted on the view.
 */
package com.mivaro.service.ebuy.service.location.view;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.R;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用场景 :
 * - 1. 先选择列表中的地址进行服务
 * - 2. 如果没有列表地址，进入设置其他地址页面 {@link SelectAreaFragment}
 */
public class SelectAddressFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Same string as SelectAddressDialog.KEY_SNRECEIVER, so the dialog's arguments can be passed
     * straight through.
     */
    public static final String KEY_SNRECEIVER = "sn_receiver";

    private Activity mActivity ;
    private SNReceiver mSelectReceiver ;  //当前高亮选中的地址
    private SelectOtherAddressListener mSelectOtherListener ;
    private OnAddressSelectedListener mAddressSelectedListener ;
    private AddressAdapter mAdapter ;

    private View mView ;
    private UserService userService;


    protected void init(Activity activity, Bundle bundle){
        // Fails at once rather than later, when the adapter and the service lookup would need the
        // activity.
        if(activity == null){
            throw new IllegalStateException("activity can not be null.") ;
        }

        mActivity = activity ;
        Application application = mActivity.getApplication();
        // The application must implement ServiceFacade; the instanceof check also rejects null.
        if(application != null && (application instanceof ServiceFacade)){
            userService = ServiceFacade.class.cast(application).getUserService() ;
        }else{
            throw new IllegalStateException("the application should implements SNApplication.") ;
        }
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.cpt_fragment_select_address,container,false);
        mView.findViewById(R.id.btn_dsa_select_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false tells the dialog the list is not empty, so it shows the back button and
                // animates the switch.
                seletOtherAddress(false) ;
            }
        });

        mAdapter = new AddressAdapter(mActivity);
        ListView listView = (ListView) mView.findViewById(R.id.lv_dialog_select_address);
        listView.setOnItemClickListener(this);
        // The empty view shows whenever the adapter has no rows, including before the query
        // returns.
        listView.setEmptyView(mView.findViewById(R.id.view_dsa_empty));
        listView.setAdapter(mAdapter);

        // Runs after the adapter is attached, because the query callback fills mAdapter.
        initData();

        return mView ;
    }

    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // With no arguments or no receiver, mSelectReceiver stays null and notify adds the
            // list without a highlight.
            mSelectReceiver = bundle.getParcelable(KEY_SNRECEIVER);
        }

        userService.queryReceiverList(false, new UserService.QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
                // Drops the result if the fragment is detached or init never ran.
                if(hasDetached()){
                    return ;
                }

                if(receiverList != null && !receiverList.isEmpty()){
                    //地址有效性清理
                    List<SNReceiver> displayList = new ArrayList<SNReceiver>();
                    for(SNReceiver receiver : receiverList){
                        // Example: three receivers, one of them self-pick, leave two rows in the
                        // list.
                        if(!receiver.isIllegal() && !receiver.isSelfPick()){
                            displayList.add(receiver) ;
                        }
                    }
                    // A list emptied by filtering is treated the same as an empty query result.
                    if(displayList.isEmpty()){
                        seletOtherAddress(true);
                    }else{
                        mAdapter.notify(displayList,mSelectReceiver);
                    }
                }else{
                    //查询地址为空
                    seletOtherAddress(true);
                }
            }

            @Override
            public void onQueryFail(int errorCode, String errorMessage) {
                //查询地址错误
                seletOtherAddress(true);
            }
        });
    }

    /**
     * 选择其他地址按钮操作
     * @param showEmptyView  true 表示地址列表为空，隐藏后退按钮
     */
    private void seletOtherAddress(final boolean showEmptyView){
        // The click event is recorded on every call, including the automatic ones for an empty or
        // failed query.
        StatisticsTools.setClickEvent("14000510");
        if(mSelectOtherListener != null){
            // Posting defers the listener until after the current call chain, for example until
            // the dialog has built its second page, even if the query result arrives during
            // onCreateView.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSelectOtherListener.selectOtherAddress(showEmptyView);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener, row clicks are ignored.
        if(mAddressSelectedListener != null){
            SNReceiver receiver = mAdapter.getItem(position);
            mAddressSelectedListener.onAddressSelected(receiver);
        }
    }


    /**
     * 选择其他地址。后退、空列表等操作，通知外部进入"选择其他地址"界面操作
     */
    public void setSeletOtherAddressListener(SelectOtherAddressListener listener){
        this.mSelectOtherListener = listener ;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener){
        this.mAddressSelectedListener = listener ;
    }

    private boolean hasDetached(){
        // A null activity means init has not run.
        return isDetached() || mActivity == null;
    }

    /**
     * 选择已有地址，获取地址后交给外部
     */
    public interface OnAddressSelectedListener{
        /**
         * 选中地址
         * @param receiver
         */
        void onAddressSelected(SNReceiver receiver);
    }

    public interface SelectOtherAddressListener{
        /**
         * 选择其他地址，通知外部
         * @param showEmptyView  true 空地址，false 非空地址
         */
        void selectOtherAddress(boolean showEmptyView);
    }
}
