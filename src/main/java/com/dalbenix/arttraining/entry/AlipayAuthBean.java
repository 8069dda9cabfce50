/*
 * Pairs a DataBean of string parameters with a separate sign string, all read only through
 * getters.
 */
package com.dalbenix.arttraining.entry;

/**
 * 支付宝授权参数
 */
public class AlipayAuthBean {
    private DataBean data;
    /**
     * Held beside data rather than inside it, so readers fetch the parameters and the signature
     * separately.
     */
    private String sign;

    public DataBean getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public static class DataBean {
        private String app_id;
        private String pid;
        private String apiname;
        private String methodname;
        private String app_name;
        private String target_id;
        /**
         * Field names keep underscores, so the getters are named getApp_id, getSign_type and so
         * on.
         */
        private String sign_type;

        public String getApp_id() {
            return app_id;
        }

        public String getPid() {
            return pid;
        }

        public String getApiname() {
            return apiname;
        }

        public String getMethodname() {
            return methodname;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getTarget_id() {
            return target_id;
        }

        public String getSign_type() {
            return sign_type;
        }
    }
}
