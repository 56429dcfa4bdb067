/*
 * Builds one process-wide contact list from the phone's contacts provider and from the SIM
 * contacts provider, keeping only entries whose number passes CheckPhoneNumber.isPhone.
 * getAllContacts fills the static list on its first call and does nothing afterwards, and
 * getContactList hands out that list, so it returns null until getAllContacts has run. Phone
 * entries come first with flag 0 and SIM entries follow with flag 1; a number stored in both
 * places appears twice.
 */
package com.renrobex.jukebox.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.renrobex.jukebox.model.Contact;
import com.renrobex.jukebox.utils.CheckPhoneNumber;
import com.renrobex.jukebox.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Service类
 *
 */

public class ContactService {

    private Context context;

    /**
     * Static, so the list built by one instance is seen by every instance and by the static
     * getter; nothing here resets it once created.
     */
    private static List<Contact> contactList = null;

    /**
     * The column order fixes the two index constants below: display_name at 0 and the number
     * column data1 at 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{"display_name", "data1"};

    /**
     * 联系人显示名称
     **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /**
     * 电话号码
     **/
    private static final int PHONES_NUMBER_INDEX = 1;

    private final String tag = "ContactService";

    public ContactService(Context context) {
        super();
        this.context = context;
    }

    public static List<Contact> getContactList() {
        return contactList;
    }

    public void getAllContacts() {
        if (contactList == null) {
            // Assigned before either query runs, so any later call skips loading entirely, even
            // when both queries returned nothing.
            contactList = new ArrayList<Contact>();
            List<Contact> plist = getPhoneContacts();
            if (plist != null) {
                contactList.addAll(plist);
                LogManager.show(tag, "找到本机号码个数:" + plist.size(),
                        LogManager.INFO);
            }
            List<Contact> slist = getSIMContacts();
            if (slist != null) {
                contactList.addAll(slist);
                LogManager
                        .show(tag, "找到SIM号码个数:" + slist.size(), LogManager.INFO);
            }
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private List<Contact> getPhoneContacts() {

        List<Contact> list = null;

        ContentResolver resolver = context.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);

        // list stays null when the provider returns no cursor or no rows, and getAllContacts then
        // adds nothing for this source.
        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            list = new ArrayList<Contact>();
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber)
                        || !CheckPhoneNumber.isPhone(phoneNumber))
                    continue;
                // A number that is not exactly 11 characters long loses its first character; for
                // example, a 12-character number is cut to 11.
                if (phoneNumber.length() != 11) {
                    phoneNumber = phoneNumber.substring(1);
                }
                Contact contact = new Contact();
                contact.setNumber(phoneNumber);

                // 得到联系人名称
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);
                contact.setName(contactName);
                contact.setFlag(0);
                list.add(contact);
            }
        }
        // Closed outside the row check, so an empty but non-null cursor is released as well.
        if (phoneCursor != null) {
            phoneCursor.close();
        }

        return list;
    }

    /**
     * 得到手机SIM卡联系人人信息
     **/
    private List<Contact> getSIMContacts() {

        List<Contact> list = null;

        ContentResolver resolver = context.getContentResolver();

        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        // Same projection and filtering as getPhoneContacts, but read from the icc/adn content
        // URI, and each contact is marked with flag 1 instead of 0.
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);

        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            list = new ArrayList<Contact>();
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空或者为空字段 跳过当前循环

                if (TextUtils.isEmpty(phoneNumber)
                        || !CheckPhoneNumber.isPhone(phoneNumber))
                    continue;
                if (phoneNumber.length() != 11) {
                    phoneNumber = phoneNumber.substring(1);
                }
                Contact contact = new Contact();
                contact.setNumber(phoneNumber);

                // 得到联系人名称
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);
                contact.setName(contactName);
                contact.setFlag(1);
                list.add(contact);

            }
        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }

        return list;
    }

}
