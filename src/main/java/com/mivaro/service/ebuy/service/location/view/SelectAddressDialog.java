/*
 * Bottom-anchored dialog that lets the user pick a saved receiver address or choose an area, and
 * hands the result to the external listeners. It hosts the views of two fragments in a
 * ViewSwitcher: child 0 is the saved-address list and child 1 is the area picker. It creates the
 * fragments, calls their init and onCreateView directly, and forwards onStart to the area fragment
 * instead of adding them through a FragmentManager. Fragment callbacks arrive here, go on to the
 * listeners set through Builder, and then the dialog dismisses itself. Builder packs the options
 * into the arguments Bundle, which both fragments receive unchanged.
 */
package com.mivaro.service.ebuy.service.location.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

/**
 * 说明 :
 * - 提供 {@link Builder} 给外部创建使用
 */
public class SelectAddressDialog extends DialogFragment implements  SelectAddressFragment.OnAddressSelectedListener,
        SelectAddressFragment.SelectOtherAddressListener,SelectAreaFragment.OnAreaSelectedListener,
        SelectAreaFragment.OnBtnShipClickListener{

    /**
     * Level values stored under KEY_AREA_TYPE through Builder.setAreaType.
     */
    public static final int TYPE_CITY = 1 ;  //城市
    public static final int TYPE_DISTRICT = 2 ; //区县
    public static final int TYPE_TOWN = 3; //镇级别
    public static final int TYPE_STORE = 4; //店内自取地址

    /**
     * The keys below name entries in the arguments Bundle that is passed to both child fragments
     * in init.
     */
    public static final String KEY_AREA_TYPE = "area_type" ; //进入列表层级

    public static final String KEY_SNADDRESS = "sn_address" ;
    /**
     * Same string as SelectAddressFragment.KEY_SNRECEIVER, so a receiver set through Builder is
     * the one the address list highlights.
     */
    public static final String KEY_SNRECEIVER = "sn_receiver" ;
    public static final  String KEY_SUPPORT_CSHOP = "support_cshop" ; //是否支持O2O
    public static final String KEY_SELECT_FROM_START = "select_from_start" ; //是否从头开始选择
    public static final String KEY_DISPLAY_TITLE = "display_title" ; //对话框标题

    /**
     * Used both as the log tag and as the fragment tag when Builder.show adds the dialog.
     */
    private static final String NAME = "SelectAddressDialog" ;

    //V
    private TextView tvTitle ;
    private ViewSwitcher mViewSwitcher ; //在选择地址和选择省市区界面间切换

    private View mBackButton ; //默认不显示，用于返回到第一个Fragment

    //Controller
    private SelectAddressFragment mSelectAddressFragment ;
    private SelectAreaFragment mSelectAreaFragment ;


    //提供给外部处理的回调类
    private OnAddressSelectedListener mAddressSelectedListener ;
    private OnAreaSelectedListener mAreaSelectedListener ;
    private OnBtnShipClickListener mOnBtnShipClickListener ;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cpt_dialog_select_address, container, false);
        tvTitle = (TextView) root.findViewById(R.id.tv_dsa_title) ;
        mBackButton = root.findViewById(R.id.iv_dsa_back);
        // Starts hidden because child 0, the address list, is shown first and there is nothing to
        // go back to.
        mBackButton.setVisibility(View.INVISIBLE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts on page 1. The left-in and right-out animations make the page slide
                // the opposite way from the forward switch.
                if(mViewSwitcher.getDisplayedChild() == 1){
                    mBackButton.setVisibility(View.INVISIBLE);
                    mViewSwitcher.setInAnimation(getActivity(), R.anim.cpt_slide_left_in);
                    mViewSwitcher.setOutAnimation(getActivity(), R.anim.cpt_slide_right_out);
                    mViewSwitcher.showPrevious();  //隐藏当前，显示前面一页
                }
            }
        });

        View iv_dsa_close = root.findViewById(R.id.iv_dsa_close);
        iv_dsa_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loss-tolerant dismiss avoids an exception if the activity has already saved
                // its state.
                dismissAllowingStateLoss();
            }
        });

        // Assigned after the back listener is set; that is fine because the listener reads it only
        // when clicked.
        mViewSwitcher = (ViewSwitcher) root.findViewById(R.id.vs_dsa) ;

        //第一次初始化切换列表, 成为第一页
        mSelectAddressFragment = new SelectAddressFragment() ;
        // The add order decides the child index: this view becomes child 0. Both fragments share
        // the same arguments Bundle.
        mSelectAddressFragment.init(getActivity(),getArguments());
        mSelectAddressFragment.setSeletOtherAddressListener(this);  //选择其他地址监听
        mSelectAddressFragment.setOnAddressSelectedListener(this);  //地址选择监听
        View root1 = mSelectAddressFragment.onCreateView(inflater,container,savedInstanceState) ;
        mViewSwitcher.addView(root1,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        //第二次需要初始化第二个fragment,成为第二页
        mSelectAreaFragment = new SelectAreaFragment() ;
        // The area picker is added second, so it becomes child 1, the page selectOtherAddress and
        // the back button switch between.
        mSelectAreaFragment.init(getActivity(),getArguments());
        mSelectAreaFragment.setOnAreaSelectedListener(this);
        mSelectAreaFragment.setOnBtnShipClickListener(this);

        View root2 = mSelectAreaFragment.onCreateView(inflater,container,savedInstanceState) ;
        mViewSwitcher.addView(root2,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        // Expects arguments to be set, as Builder.create always does.
        initTitle();
        return root;
    }

    /**
     * 检查标题
     */
    private void initTitle(){
        // An empty or missing title leaves the text from the layout in place.
        String title = getArguments().getString(KEY_DISPLAY_TITLE,"") ;
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super builds the dialog, or it would not apply.
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.cpt_dialog_float_up);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //标准向上弹出位置
        setBgTranslucent();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        window.getAttributes().width =  metrics.widthPixels;
        // Full screen width and three quarters of the height; for example a 1920 px tall screen
        // gives a 1440 px dialog, anchored to the bottom.
        window.getAttributes().height = metrics.heightPixels * 3 / 4;
        window.setGravity(Gravity.BOTTOM);

        // The area fragment is never attached through a FragmentManager, so its onStart is called
        // here by hand.
        mSelectAreaFragment.onStart();
    }

    private void setBgTranslucent(){
        if(getDialog() != null && getDialog().getWindow() != null){
            // A fully transparent background so only the layout's own drawing shows around the
            // content.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void onAreaSelected(SNAddress address) {
        //第一种监听
        if(mAreaSelectedListener != null){
            // The dialog dismisses after the call whether or not a listener is set.
            mAreaSelectedListener.onAreaSelected(address);
        }
        //关闭自己
        dismissAllowingStateLoss();
    }

    @Override
    public void onBtnShipClicked() {
        // Same pattern as onAreaSelected: forward if there is a listener, then always dismiss.
        if(mOnBtnShipClickListener != null){
            mOnBtnShipClickListener.onBtnShipClicked();
        }
        dismissAllowingStateLoss();
    }

    /**
     * 从列表中选择地址
     * @param receiver
     */
    @Override
    public void onAddressSelected(SNReceiver receiver) {
        // With an address listener set, it receives the receiver and the dialog closes. Without
        // one, the receiver's SNAddress goes through onAreaSelected, which notifies the area
        // listener and dismisses.
        SuningLog.d(NAME,"select ---> " + receiver.getTotalAddress());
        if(mAddressSelectedListener != null){
            //第二种监听
            mAddressSelectedListener.onAddressSelected(receiver);

            //关闭自己
            dismissAllowingStateLoss();
        }else{
            //将数据交给下面层级进一步处理
            SNAddress address = receiver.getAddress();
            onAreaSelected(address);
        }
    }

    /**
     * 选择其他地址
     * 默认切换到选择省市区界面
     */
    @Override
    public void selectOtherAddress(boolean showEmptyView) {
        // Only switches from page 0, so repeated calls, such as a failed query after the user
        // already moved on, do nothing.
        if(mViewSwitcher.getDisplayedChild() == 0){
            // An empty list gives no page to return to, so the back button stays hidden. No
            // animations are set in this branch, so the switch uses whatever the switcher already
            // has.
            if(showEmptyView){
                mBackButton.setVisibility(View.INVISIBLE);
            }else{
                mBackButton.setVisibility(View.VISIBLE);
                mViewSwitcher.setInAnimation(getActivity(), R.anim.cpt_slide_right_in);
                mViewSwitcher.setOutAnimation(getActivity(), R.anim.cpt_slide_left_out);
            }
            // Called before the area page becomes visible.
            mSelectAreaFragment.correctSelectLine();
            mViewSwitcher.showNext(); //隐藏当前，显示下一页
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener){
        this.mAddressSelectedListener = listener ;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener){
        this.mAreaSelectedListener = listener ;
    }

    public void setOnBtnShipClickListener(OnBtnShipClickListener listener){
        this.mOnBtnShipClickListener = listener ;
    }


    /**
     * 配置启动参数，提供给外部调用端使用
     */
    public static class Builder{
        /**
         * Becomes the dialog's arguments; every create call from one Builder hands over this same
         * Bundle instance.
         */
        private Bundle mmBundle = new Bundle() ;
        private OnAddressSelectedListener mmOnAddressSelectedListener ;
        private OnAreaSelectedListener mmOnAreaSelectedListener ;
        private OnBtnShipClickListener mmOnBtnShipClickListener ;

        /** 设置启动的层级，int类型 {@link #TYPE_CITY}、 {@link #TYPE_DISTRICT}、 {@link #TYPE_TOWN}、 {@link #TYPE_STORE}  */
        public Builder setAreaType(int type){
            // Expected to be one of the TYPE_ constants.
            mmBundle.putInt(KEY_AREA_TYPE,type);
            return this;
        }

        /**
         * 设置是否从头开始选择
         *
         * @param fromStart
         * */
        public Builder setSelectFromStart(boolean fromStart){
            mmBundle.putBoolean(KEY_SELECT_FROM_START,fromStart);
            return this;
        }

        /** 设置勾选的地址 */
        public Builder setAddress(SNAddress address){
            mmBundle.putParcelable(KEY_SNADDRESS, address);
            return this ;
        }

        /** 设置勾选的地址 */
        public Builder setReceiver(SNReceiver receiver){
            mmBundle.putParcelable(KEY_SNRECEIVER,receiver) ;
            return this ;
        }

        /** 设置是否支持O2O */
        public Builder setStoreSupportCShop(boolean support){
            mmBundle.putBoolean(KEY_SUPPORT_CSHOP,support);
            return this ;
        }

        public Builder setDisplayTitle(String title){
            mmBundle.putString(KEY_DISPLAY_TITLE,title);
            return this ;
        }

        public Builder setOnAddressSelectedListener(OnAddressSelectedListener listener){
            this.mmOnAddressSelectedListener = listener ;
            return this ;
        }

        public Builder setOnAreaSelectedListener(OnAreaSelectedListener listener){
            this.mmOnAreaSelectedListener = listener ;
            return this ;
        }

        public Builder setOnBtnShipClickListener(OnBtnShipClickListener listener){
            this.mmOnBtnShipClickListener = listener ;
            return this ;
        }

        /**
         * Listeners are passed through setters rather than the Bundle, because they are not
         * parcelable values.
         */
        public SelectAddressDialog create(){
            SelectAddressDialog dialog = new SelectAddressDialog();
            dialog.setArguments(mmBundle);
            dialog.setOnAddressSelectedListener(mmOnAddressSelectedListener);
            dialog.setOnAreaSelectedListener(mmOnAreaSelectedListener);
            dialog.setOnBtnShipClickListener(mmOnBtnShipClickListener);
            return dialog ;
        }

        public void show(FragmentManager manager){
            // A null manager is logged and nothing is created or shown.
            if(manager == null){
                SuningLog.e(NAME,"show error : fragment manager is null.");
                return ;
            }
            SelectAddressDialog dialog = create() ;
            SuningLog.d(NAME,"show.");
            // Shown under the NAME tag, so every dialog from this class uses the same tag.
            dialog.show(manager,dialog.getName());
        }
    }

    /**
     * 从已有的收获地址列表中选择地址的监听类
     */
    public interface OnAddressSelectedListener{
        /**
         * 选中地址
         * @param receiver
         */
        void onAddressSelected(SNReceiver receiver) ;
    }

    /**
     * 选区服务时的监听类
     */
    public interface OnAreaSelectedListener{
        /**
         * 区域选择监听
         * @param address
         */
        void onAreaSelected(SNAddress address);
    }

    /**
     * Notified when the ship button in the area picker is pressed; the dialog dismisses right
     * after.
     */
    public interface OnBtnShipClickListener{
        /**
         * 用户点击了送货上门按钮
         */
        void onBtnShipClicked();
    }

    /**
     * Returns the constant used as the show tag.
     */
    public String getName() { return NAME; }
}
