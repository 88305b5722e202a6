/*
 * Shows an area or store picker as a dialog fragment pinned to the bottom of the screen, full
 * width and three quarters of the height. The Builder puts the picker options into the arguments
 * Bundle and hands its listeners straight to the instance it creates. onCreateView then builds a
 * SelectAreaFragment by hand, passes it those arguments and embeds its view, and onStart forwards
 * to it. A selection or a press of the ship button goes to the caller's listener and then closes
 * the dialog, and tearing down the view reports the close to the dismiss listener.
 */
package com.mivaro.service.ebuy.service.location.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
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

import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

/**
 * 选择地址dialog
 */
public class SelectAreaDialog extends DialogFragment
    implements SelectAreaFragment.OnAreaSelectedListener,
               SelectAreaFragment.OnBtnShipClickListener {

    /**
     * Keys of the arguments Bundle filled by Builder; the whole Bundle is handed to
     * SelectAreaFragment.init, and this class itself reads only the area type and display title.
     */
    public static final String KEY_AREA_TYPE = "area_type";
    public static final String KEY_SELECT_FROM_START = "select_from_start";
    public static final String KEY_SNADDRESS = "sn_address";
    public static final String KEY_SUPPORT_CSHOP = "support_cshop";
    public static final String KEY_DISPLAY_TITLE = "display_title"; // 自定义标题

    /**
     * 省、市
     */
    public static final int TYPE_CITY = 1;
    /**
     * 市、区
     */
    public static final int TYPE_DISTRICT = 2;
    /**
     * 区、街道/镇
     */
    public static final int TYPE_TOWN = 3;
    /**
     * 门店列表
     */
    public static final int TYPE_STORE = 4;

    /**
     * Serves both as the log tag and as the fragment tag passed to show.
     */
    private static final String NAME = "SelectAreaDialog";

    /**
     * Created afresh in each onCreateView and driven by hand rather than added through a
     * FragmentManager here, so onStart must run after onCreateView has set it.
     */
    private SelectAreaFragment mSelectAreaFragment;

    /**
     * Listeners are kept only in fields, not in the arguments, so an instance the system recreates
     * from its arguments has none and the null checks below skip the callbacks.
     */
    private OnAreaSelectedListener mAreaSelectedListener;

    private OnBtnShipClickListener mOnBtnShipClickListener;

    private OnDismissListener mOnDismissListener;

    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.cpt_dialog_select_area, container, false);

        tvTitle = (TextView)contentView.findViewById(R.id.tv_dialog_sa_title);

        mSelectAreaFragment = new SelectAreaFragment();
        mSelectAreaFragment.init(getActivity(), getArguments());
        mSelectAreaFragment.setOnAreaSelectedListener(this);
        mSelectAreaFragment.setOnBtnShipClickListener(this);
        View view = mSelectAreaFragment.onCreateView(inflater, container, savedInstanceState);
        FrameLayout flSelectArea = (FrameLayout)contentView.findViewById(R.id.fl_select_area);
        flSelectArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The close icon notifies neither selection listener; only the dismiss listener hears of
        // it, through onDestroyView.
        contentView.findViewById(R.id.iv_dialog_sa_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        initTitle();
        return contentView;
    }

    /**
     * Store type gets the store string, and every other type, including a missing one read as
     * TYPE_CITY, gets the area string; a non-empty custom title overrides both. Expects arguments
     * to be set, as Builder.create does.
     */
    private void initTitle() {
        int title = R.string.cpt_chooseArea;
        Bundle bundle = getArguments();
        int areaType = bundle.getInt(KEY_AREA_TYPE, TYPE_CITY);
        if (areaType == TYPE_STORE) {
            title = R.string.cpt_chooseStore;
        }
        tvTitle.setText(title);
        String cusTitle = bundle.getString(KEY_DISPLAY_TITLE,"");
        if(!TextUtils.isEmpty(cusTitle)){
            tvTitle.setText(cusTitle);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle has to run before super.onCreateDialog builds the dialog, or the frameless
        // floating style is not applied.
        setStyle(STYLE_NO_FRAME, R.style.cpt_dialog_float_up);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getDialog().setCanceledOnTouchOutside(true);
        Window win = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        win.getAttributes().width = dm.widthPixels;
        // Integer math, multiplying first: a 1920 px tall screen gives 1920 * 3 / 4 = 1440 px.
        win.getAttributes().height = dm.heightPixels * 3 / 4;
        win.setGravity(Gravity.BOTTOM);

        mSelectAreaFragment.onStart();
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        mAreaSelectedListener = listener;
    }

    /**
     * The picked address reaches the caller before the dialog is closed.
     */
    @Override
    public void onAreaSelected(SNAddress address) {
        if (mAreaSelectedListener != null) {
            mAreaSelectedListener.onAreaSelected(address);
        }

        // dismissAllowingStateLoss avoids the exception plain dismiss throws once the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    public void setOnBtnShipClickListener(OnBtnShipClickListener listener) {
        mOnBtnShipClickListener = listener;
    }

    @Override
    public void onBtnShipClicked() {
        if (mOnBtnShipClickListener != null) {
            mOnBtnShipClickListener.onBtnShipClicked();
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDialogDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public String getName() {
        return NAME;
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(SNAddress address);
    }

    public interface OnDismissListener{
        void onDialogDismiss();
    }

    public interface OnBtnShipClickListener {
        void onBtnShipClicked();
    }

    /**
     * Options go into one Bundle and listeners into fields, and each setter returns the builder
     * for chaining; every dialog made by create is given that same Bundle instance.
     */
    public static class Builder {
        private OnAreaSelectedListener mmOnAreaSelectedListener;

        private OnBtnShipClickListener mmOnBtnShipClickListener;

        private OnDismissListener mmOnDismissListener;

        private Bundle mmBundle = new Bundle();

        public Builder setAreaType(int areaType) {
            mmBundle.putInt(KEY_AREA_TYPE, areaType);
            return this;
        }

        /**
         * select area from which level.
         */
        public Builder setSelectFromStart(boolean selectFromStart) {
            mmBundle.putBoolean(KEY_SELECT_FROM_START, selectFromStart);
            return this;
        }

        /**
         * select area from "address".
         */
        public Builder setAddress(SNAddress address) {
            // putParcelable requires SNAddress to be Parcelable.
            mmBundle.putParcelable(KEY_SNADDRESS, address);
            return this;
        }

        /**
         * Whether the store list supports cshop.
         */
        public Builder setStoreSupportCShop(boolean support) {
            mmBundle.putBoolean(KEY_SUPPORT_CSHOP, support);
            return this;
        }

        /**
         * Set custom title.
         */
        public Builder setDisplayTitle(String title) {
            mmBundle.putString(KEY_DISPLAY_TITLE, title);
            return this;
        }

        public Builder setOnAreaSelectedListener(OnAreaSelectedListener listener) {
            mmOnAreaSelectedListener = listener;
            return this;
        }

        public Builder setOnBtnShipClickListener(OnBtnShipClickListener listener) {
            mmOnBtnShipClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            mmOnDismissListener = listener;
            return this;
        }

        public SelectAreaDialog create() {
            SelectAreaDialog dialog = new SelectAreaDialog();
            dialog.setArguments(mmBundle);
            dialog.setOnAreaSelectedListener(mmOnAreaSelectedListener);
            dialog.setOnBtnShipClickListener(mmOnBtnShipClickListener);
            dialog.setOnDismissListener(mmOnDismissListener);

            return dialog;
        }

        /**
         * A null manager is logged, and nothing is created or shown.
         */
        public void show(FragmentManager fm) {
            if (fm == null) {
                SuningLog.e(NAME, "show error : fragment manager is null.");
                return;
            }

            SelectAreaDialog dialog = create();
            SuningLog.d(NAME, "show.");
            dialog.show(fm, dialog.getName());
        }
    }
}
