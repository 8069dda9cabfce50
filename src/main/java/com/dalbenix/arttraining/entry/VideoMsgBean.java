/*
 * Holds one page of video message rows plus the total page count. Each row links a message to a
 * video by videoId and to a comment by pinglunId. Only ifDianzan can change after load, through
 * its setter.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 视频消息
 */
public class VideoMsgBean {
    private List<DataListBean> dataList;
    private int totalPage;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataListBean {
        /**
         * type is free text here; nothing in this class checks or limits its values, so rows of
         * every type share the same fields.
         */
        private String type;
        private String otherId;
        private String headimg;
        private String nickname;
        private String videoId;
        private String videoImg;
        private String content;
        private String createDate;
        private String pinglunId;
        private String ifDianzan;

        public String getType() {
            return type;
        }

        public String getOtherId() {
            return otherId;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getPinglunId() {
            return pinglunId;
        }

        public String getIfDianzan() {
            return ifDianzan;
        }

        public void setIfDianzan(String ifDianzan) {
            this.ifDianzan = ifDianzan;
        }
    }
}
