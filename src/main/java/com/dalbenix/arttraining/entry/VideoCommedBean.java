/*
 * Holds one page of top-level video comments plus page and comment totals; each comment carries
 * its own nested ItemsBean rows in items. Every field is read through a getter. The only writable
 * values are the ifDianzan flags on comments and nested rows, so a loaded list can be updated in
 * place without replacing rows.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 短视频评论
 */
public class VideoCommedBean {
    private List<DataListBean> dataList;
    private int totalPage;
    /**
     * totalCount is a separate total from totalPage. Pages times a page size overstates it on a
     * partial last page: 3 pages of 10 give 30, while totalCount could be 23.
     */
    private int totalCount;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class DataListBean {
        private String id;
        private String memberId;
        private String headimg;
        private String nickname;
        private String content;
        private String createDate;
        private String ifDianzan;
        /**
         * items is this comment's nested list of ItemsBean rows and is null if never set, so check
         * it before iterating.
         */
        private List<ItemsBean> items;

        public String getId() {
            return id;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getIfDianzan() {
            return ifDianzan;
        }

        public void setIfDianzan(String ifDianzan) {
            this.ifDianzan = ifDianzan;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String id;
            private String memberId;
            private String headimg;
            private String nickname;
            private String otherNickname;
            private String content;
            private String createDate;
            private String ifDianzan;

            public String getId() {
                return id;
            }

            public String getMemberId() {
                return memberId;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOtherNickname() {
                return otherNickname;
            }

            public String getContent() {
                return content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getIfDianzan() {
                return ifDianzan;
            }

            /**
             * Setting this flag changes only this nested row; the parent comment's own ifDianzan
             * is separate.
             */
            public void setIfDianzan(String ifDianzan) {
                this.ifDianzan = ifDianzan;
            }
        }
    }
}
