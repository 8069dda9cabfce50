/*
 * Retrofit endpoint that fetches whatever absolute URL is passed in and returns the raw response
 * body.
 */
package com.dalbenix.arttraining.upload;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 文件下载
 */
public interface DownLoadService {

    @GET
    Call<ResponseBody> download(@Url String url);
}
