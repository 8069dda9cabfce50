/*
 * Reads every device contact, ordered by display name with localized ascending collation, into
 * PhoneBean objects. For each contact whose HAS_PHONE_NUMBER is above zero, a second query over
 * that contact's phone rows fills the number fields. The rows overwrite each other, so the last
 * row's number is the one kept.
 */
package com.dalbenix.arttraining.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dalbenix.arttraining.entry.PhoneBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ContactType {
    private final Context context;

    public ContactType(Context context) {
        this.context = context;
    }

    /**
     * Reused across calls: getInformation clears it and then returns this same list, so a list
     * returned earlier changes on the next call.
     */
    private List<PhoneBean> phoneBeans = new ArrayList<>();

    public List<PhoneBean> getInformation() throws JSONException {
        phoneBeans.clear();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        // moveToFirst is false when there are no contacts, so nothing is added and the cleared,
        // empty list is returned.
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int displayNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            do {
                PhoneBean phoneBean = new PhoneBean();
                String contactId = cursor.getString(idIndex);
                String displayName = cursor.getString(displayNameIndex);
                // 联系人是否有电话号码
                int hasPhoneNumber = cursor.getInt(
                        cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                phoneBean.name = displayName;
                // 依照联系人的id号查找对应的电话号码
                if (hasPhoneNumber > 0) {
                    Cursor phones = context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null, null);
                    // 一个联系人可能有多个号码，需要遍历
                    if (phones.moveToFirst()) {
                        do {
                            // Both mobileEmail and phoneNumber get the same DATA1 value. Each
                            // phone row overwrites them, so a contact with three numbers ends up
                            // holding the third.
                            phoneBean.mobileEmail =
                                    phones.getString(phones.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.DATA1));// 得到手机号码
                            phoneBean.phoneNumber = phones.getString(
                                    phones.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.DATA1));// 得到手机号码
                        } while (phones.moveToNext());
                    }
                    phones.close();
                }
                // Contacts without a phone number are still added, carrying only the name.
                phoneBeans.add(phoneBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return phoneBeans;
    }
}
