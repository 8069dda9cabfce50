/*
 * Shows four privacy check boxes and keeps each one in line with the server. initData loads the
 * user's info and sets each box from one state field. Tapping a box posts "1" if it is now
 * checked, or "2" if not, to that box's own endpoint. Each success calls initData again, so the
 * boxes show the values the server holds. The failure and error callbacks here are empty, so after
 * a failed request the box keeps its toggled state.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.BaseCallback;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.UserInfoBean;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Describe:隐私设置
 */
public class YinsiFra extends TitleFragment implements View.OnClickListener {


    /**
     * The boxes are looked up in onCreateView before initView runs, because initView attaches
     * listeners and initData's callback writes to them.
     */
    private CheckBox cbGuanzhu, cbFensi, cbliwu, cbXihuan;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_yinsi, container, false);
        cbGuanzhu = rootView.findViewById(R.id.cbGuanzhu);
        cbFensi = rootView.findViewById(R.id.cbFensi);
        cbliwu = rootView.findViewById(R.id.cbliwu);
        cbXihuan = rootView.findViewById(R.id.cbXihuan);
        initView();
        return rootView;

    }

    private void initView() {
        // The current state is loaded first. The listeners below react only to user clicks,
        // because setChecked called from code does not fire an OnClickListener, so this load sends
        // nothing back.
        initData();
        cbGuanzhu.setOnClickListener(this);
        cbFensi.setOnClickListener(this);
        cbliwu.setOnClickListener(this);
        cbXihuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked already gives the
        // new state. Turning a box on sends "1", and turning it off sends "2".
        switch (v.getId()) {
            case R.id.cbGuanzhu:
                if (cbGuanzhu.isChecked()) {
                    initGuanzhu("1");
                } else {
                    initGuanzhu("2");
                }
                break;
            case R.id.cbFensi:
                if (cbFensi.isChecked()) {
                    initFensi("1");
                } else {
                    initFensi("2");
                }
                break;
            case R.id.cbliwu:
                if (cbliwu.isChecked()) {
                    initLiwu("1");
                } else {
                    initLiwu("2");
                }
                break;
            case R.id.cbXihuan:
                if (cbXihuan.isChecked()) {
                    initXihuan("1");
                } else {
                    initXihuan("2");
                }
                break;
        }
    }

    /**
     * Posts uid and state to URL_GUANZHU. Unlike initData it uses a plain BaseCallback: only
     * onSuccess has a body, and it reloads all four boxes from the server.
     */
    private void initGuanzhu(String state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("state",state);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GUANZHU, map, new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(Response response, BaseBean data) {
                initData();
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * Same flow as initGuanzhu for cbFensi, posting to URL_FENSI.
     */
    private void initFensi( String state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("state",state);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_FENSI, map, new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(Response response, BaseBean data) {
                initData();
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * Same flow as initGuanzhu for cbliwu, posting to URL_LIWU.
     */
    private void initLiwu( String state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("state",state);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_LIWU, map, new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(Response response, BaseBean data) {
                initData();
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * Same flow as initGuanzhu for cbXihuan, posting to URL_XIHUAN.
     */
    private void initXihuan(String state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("state",state);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_XIHUAN, map, new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(Response response, BaseBean data) {
                initData();
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * Reads the user's info and maps one state field to each box: zuopinState to cbGuanzhu,
     * kechengState to cbFensi, giftState to cbliwu and likeState to cbXihuan. Only the exact value
     * "1" checks a box; any other value unchecks it. Its onError is empty, so the boxes keep their
     * last values.
     */
    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERINFO, map, new SpotsCallBack<UserInfoBean>(getActivity()) {

            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                if(userInfoBean.zuopinState.equals("1")){
                    cbGuanzhu.setChecked(true);
                }else {
                    cbGuanzhu.setChecked(false);
                }
                if(userInfoBean.kechengState.equals("1")){
                    cbFensi.setChecked(true);
                }else {
                    cbFensi.setChecked(false);
                }
                if(userInfoBean.giftState.equals("1")){
                    cbliwu.setChecked(true);
                }else {
                    cbliwu.setChecked(false);
                }
                if(userInfoBean.likeState.equals("1")){
                    cbXihuan.setChecked(true);
                }else {
                    cbXihuan.setChecked(false);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getTitleName() {
        return "隐私设置";
    }
}
