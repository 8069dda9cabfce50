package com.dorrivik.baselibrary.bean;

import java.io.Serializable;

/**
 * The fields every server reply carries: code "0" means success, otherwise msg tells why not.
 */
public class BaseBean implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
