/*
 * Mutable holder of one contact's name, number, email and image URI strings.
 */
package com.dalbenix.arttraining.entry;

/**
 * 通讯录联系人
 */
public class PhoneBean {
    public String name;
    public String phoneNumber;
    public String mobileEmail;
    public String imgUri;
}
