/*
 * Builds a new PhoneBean list of all device contacts in provider order, with name, photo URI and a
 * phone number with dashes and spaces removed. Each contact gets its own phone query by contact
 * ID, whether or not it has a number.
 */
package com.dalbenix.arttraining.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dalbenix.arttraining.entry.PhoneBean;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    public static List<PhoneBean> getAllContacts(Context context) {
        List<PhoneBean> phoneBeans = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);


        while (cursor.moveToNext()) {
            PhoneBean phoneBean = new PhoneBean();
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String imgUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            phoneBean.name = displayName;
            Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            // Each row overwrites phoneNumber, so only the last number stays. If there are no
            // rows, this loop leaves phoneNumber untouched.
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                // For example, "555-123 4567" becomes "5551234567".
                phoneBean.phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
            }
            phoneBean.imgUri = imgUri;
            phoneBeans.add(phoneBean);
            phoneCursor.close();
        }
        cursor.close();
        return phoneBeans;
    }
}
