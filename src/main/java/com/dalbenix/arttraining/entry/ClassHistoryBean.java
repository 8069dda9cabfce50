/*
 * Each field maps to one column of the table built by ClassHistoryBeanDao.createTable: id to the
 * INTEGER primary key _id, and the rest to TEXT columns in declaration order.
 */
package com.dalbenix.arttraining.entry;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课程浏览记录（greenDAO实体，表见ClassHistoryBeanDao）
 */
@Entity
public class ClassHistoryBean {
    /**
     * Null until inserted: the DAO's updateKeyAfterInsert writes the new row id here, and hasKey
     * treats null as not yet stored.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * classId is separate from id: id is the local row key, while classId is just a stored string.
     */
    private String classId;
    private String title;
    private String content;
    private String img;
    /**
     * followNum and playNum are stored as strings, matching their TEXT columns.
     */
    private String followNum;
    private String link;
    private String playNum;
    private String isFree;

    public Long getId() {
        return id;
    }

    /**
     * Setters are required because ClassHistoryBeanDao.readEntity fills a freshly constructed
     * instance through them.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }
}
