/*
 * One public row type serves both uses, so a row may carry null in the fields of the other use.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 充值套餐/通讯录注册情况，DataList也作请求参数
 */
public class ResutBean {
    public List<DataList> dataList;

    public static class DataList {
        public String money;
        public String androidDou;
        /**
         * A primitive boolean, so it is false until a caller sets it.
         */
        public boolean check;
        public String name;
        public String phone;
        public String ifRegister;
    }
}
