/*
 * A single string result with only a getter, so it is read-only here.
 */
package com.dalbenix.arttraining.entry;

/**
 * 上传文件结果，object为文件地址
 */
public class UploadFileBean {
    private String object;

    public String getObject() {
        return object;
    }
}
