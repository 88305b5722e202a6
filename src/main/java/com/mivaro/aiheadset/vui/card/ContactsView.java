/*
 * Shows up to four contacts from a voice response. Each row has a name, a number and a photo
 * looked up in the device contacts. Tapping a row places a call to that contact once the
 * CALL_PHONE permission is held. setContactsViewData stores the list and fills the fixed rows in
 * order, making each row and the divider above it visible. onClick saves the tapped row's view id
 * in clickedId, and permissionCallback later maps that id back to a list index and dials. Calls
 * are only attempted when the context is a VUIActivity, which is also used to request the
 * permission and forward its result.
 */
package com.mivaro.aiheadset.vui.card;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIActivity;
import com.mivaro.aiheadset.utils.CallUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.ContactsResponseItem;

import com.mivaro.mobile.commonview.CircleImageView;

import java.io.InputStream;
import java.util.List;

public class ContactsView extends RelativeLayout implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    private Context context;

    /**
     * Four fixed rows from the layout. List entries past the fourth are logged but never shown.
     */
    private LinearLayout firstItem;
    private LinearLayout secondItem;
    private LinearLayout thirdItem;
    private LinearLayout fourthItem;
    /**
     * Dividers between rows. Line N becomes visible together with row N+1, so a single contact
     * shows no divider.
     */
    private View firstLine;
    private View secondLine;
    private View thirdLine;

    /**
     * 卡片图标
     */
    private CircleImageView firstAvatar;
    /**
     * 联系人名
     */
    private TextView firstName;
    /**
     * 联系人号码
     */
    private TextView firstNumber;

    private CircleImageView secondAvatar;
    private TextView secondName;
    private TextView secondNumber;

    private CircleImageView thirdAvatar;
    private TextView thirdName;
    private TextView thirdNumber;

    private CircleImageView fourthAvatar;
    private TextView fourthName;
    private TextView fourthNumber;
    /**
     * View id of the last tapped row. It is kept in a field because a permission grant may arrive
     * after onClick has returned.
     */
    private int clickedId;

    /**
     * The list from the latest setContactsViewData call; permissionCallback indexes into it by
     * row.
     */
    private List<ContactsResponseItem> contacts;


    public ContactsView(Context context) {
        this(context, null);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * 设置item的联系人数据
     */
    public void setContactsViewData(List<ContactsResponseItem> contactArr) {
        for (ContactsResponseItem entry : contactArr) {
            LogUtils.debug("联系人号码  " + entry.getNumbers());
        }
        contacts = contactArr;
        // Each row is filled only when the list is long enough. For two contacts, rows 0 and 1 and
        // divider 0 are made visible, and rows 2 and 3 keep their previous state.
        if (contactArr.size() > 0) {
            firstItem.setVisibility(VISIBLE);
            firstName.setText(contactArr.get(0).getName());
            String number = contactArr.get(0).getNumbers();
            firstNumber.setText(number);

            // The photo lookup runs synchronously on the calling thread, with one content query
            // per row. If no photo is found, the avatar keeps whatever image it already had.
            Bitmap contactsHeadImage = loadContactPhoto(number);
            Log.d("contactsHeadImage ", " " + contactsHeadImage);
            if (number != null && !"".equals(number) && contactsHeadImage != null) {
                firstAvatar.setImageBitmap(contactsHeadImage);
            }
        }
        if (contactArr.size() > 1) {
            secondItem.setVisibility(VISIBLE);
            firstLine.setVisibility(VISIBLE);
            secondName.setText(contactArr.get(1).getName());
            String number = contactArr.get(1).getNumbers();
            secondNumber.setText(number);
            Bitmap contactsHeadImage = loadContactPhoto(number);
            if (number != null && !"".equals(number) && contactsHeadImage != null) {
                secondAvatar.setImageBitmap(contactsHeadImage);
            }
        }
        if (contactArr.size() > 2) {
            thirdItem.setVisibility(VISIBLE);
            secondLine.setVisibility(VISIBLE);
            thirdName.setText(contactArr.get(2).getName());
            String number = contactArr.get(2).getNumbers();
            thirdNumber.setText(number);
            Bitmap contactsHeadImage = loadContactPhoto(number);
            if (number != null && !"".equals(number) && contactsHeadImage != null) {
                thirdAvatar.setImageBitmap(contactsHeadImage);
            }
        }
        if (contactArr.size() > 3) {
            fourthItem.setVisibility(VISIBLE);
            thirdLine.setVisibility(VISIBLE);
            fourthName.setText(contactArr.get(3).getName());
            String number = contactArr.get(3).getNumbers();
            fourthNumber.setText(number);
            Bitmap contactsHeadImage = loadContactPhoto(number);
            if (number != null && !"".equals(number) && contactsHeadImage != null) {
                fourthAvatar.setImageBitmap(contactsHeadImage);
            }
        }
    }

    private void init() {
        // The rows share child ids, so each row's widgets are looked up inside that row. A lookup
        // on this view would return the first matching row's children.
        LayoutInflater.from(context).inflate(R.layout.layout_contacts_view, this);
        firstItem = (LinearLayout) findViewById(R.id.contacts_item0);
        secondItem = (LinearLayout) findViewById(R.id.contacts_item1);
        thirdItem = (LinearLayout) findViewById(R.id.contacts_item2);
        fourthItem = (LinearLayout) findViewById(R.id.contacts_item3);
        firstLine = findViewById(R.id.line0);
        secondLine = findViewById(R.id.line1);
        thirdLine = findViewById(R.id.line2);
        firstAvatar = (CircleImageView) firstItem.findViewById(R.id.contacts_img);
        firstName = (TextView) firstItem.findViewById(R.id.contacts_name);
        firstNumber = (TextView) firstItem.findViewById(R.id.contacts_number);

        secondAvatar = (CircleImageView) secondItem.findViewById(R.id.contacts_img);
        secondName = (TextView) secondItem.findViewById(R.id.contacts_name);
        secondNumber = (TextView) secondItem.findViewById(R.id.contacts_number);

        thirdAvatar = (CircleImageView) thirdItem.findViewById(R.id.contacts_img);
        thirdName = (TextView) thirdItem.findViewById(R.id.contacts_name);
        thirdNumber = (TextView) thirdItem.findViewById(R.id.contacts_number);

        fourthAvatar = (CircleImageView) fourthItem.findViewById(R.id.contacts_img);
        fourthName = (TextView) fourthItem.findViewById(R.id.contacts_name);
        fourthNumber = (TextView) fourthItem.findViewById(R.id.contacts_number);

        // All four rows share this view as their listener; onClick tells them apart by view id.
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        fourthItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Saved before the permission check so that permissionCallback knows which row to dial,
        // whether it runs now or after the request.
        clickedId = v.getId();
        // With any other context, a tap does nothing, because the request and the result
        // forwarding both cast context to VUIActivity.
        if (context instanceof VUIActivity) {
            LogUtils.debug("onClick  requestPermisssion");
            requestCallPermission();
        }
    }

    /**
     * 根据电话号码来获取联系人头像
     */
    public Bitmap loadContactPhoto(String number) {
        //调用ContentResolver得到cursor对象
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(uri, null, null, null, null);
        Bitmap temp = null;
        // Only the first matching row is used. If a number matches two contacts, only the first
        // row's contact photo is decoded.
        if (c.getCount() > 0) {
            c.moveToFirst();
            long id = c.getLong(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            Uri contacturi = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            // For a contact with no photo this stream is null, and BitmapFactory.decodeStream then
            // returns null, so the method returns null.
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contacturi);
            //生成bitmap
            temp = BitmapFactory.decodeStream(input);
        }
        // The cursor is closed on both the found and not-found paths before returning.
        c.close();
        return temp;
    }

    /**
     * 请求拨打电话权限
     */
    private void requestCallPermission() {
        String[] permission = {Manifest.permission.CALL_PHONE};
        // There are three outcomes. If the permission is already granted, the call happens at
        // once. If HeadsetPrefs records an earlier refusal, a toast appears and nothing is
        // requested. Otherwise PermissionManager requests it with code 904 and the shared
        // callback.
        if (PermissionManager.getInstance().checkAllGranted(context, permission)) {
            permissionCallback.onAllGranted();
        } else {
            if (HeadsetPrefs.isRefuseCallPhone(context)) {
                ToastUtils.showToastRes(context, R.string.request_permission_phone);
            } else {
                PermissionManager.getInstance().requestPermissions((VUIActivity) context, permission,
                        904, permissionCallback);
            }
        }
    }

    /**
     * Shared by the immediate path and the PermissionManager request path. It maps the saved row
     * id to list index 0 to 3 and calls that contact's number.
     */
    PermissionManager.PermissionResultCallback permissionCallback = new PermissionManager.PermissionResultCallback() {
        @Override
        public void onAllGranted() {
            switch (clickedId) {
                case R.id.contacts_item0:
                    CallUtils.callPhone(context, contacts.get(0).getNumbers());
                    break;
                case R.id.contacts_item1:
                    CallUtils.callPhone(context, contacts.get(1).getNumbers());
                    break;
                case R.id.contacts_item2:
                    CallUtils.callPhone(context, contacts.get(2).getNumbers());
                    break;
                case R.id.contacts_item3:
                    CallUtils.callPhone(context, contacts.get(3).getNumbers());
                    break;
            }
        }

        @Override
        public void onDenied() {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionManager with the context cast to VUIActivity, the
        // same assumption onClick checks before requesting.
        PermissionManager.getInstance().onRequestPermissionsResult((VUIActivity) context, requestCode, permissions, grantResults);
    }
}
