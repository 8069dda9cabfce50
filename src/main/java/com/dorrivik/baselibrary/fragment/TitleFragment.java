package com.dorrivik.baselibrary.fragment;

import android.content.Context;
import android.view.View;

import java.util.List;

import androidx.fragment.app.Fragment;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.utils.SharePrefUtil;

/**
 * A screen shown by TitleFragAct under its title bar. The fields are set in onAttach, before
 * onCreateView.
 */
public abstract class TitleFragment extends Fragment {

    protected View rootView;
    protected TitleFragAct act;
    protected Context mContext;
    /**
     * Null when no user id is stored.
     */
    protected String userId;
    protected OkHttpHelper mOkHttpHelper;
    /**
     * Last stored location, Beijing when none is stored yet; always a numeric string.
     */
    protected String lat;
    protected String lng;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (TitleFragAct) context;
        mContext = context;
        userId = SharePrefUtil.getString(context, AppConsts.UID, null);
        mOkHttpHelper = OkHttpHelper.getInstance();
        lat = SharePrefUtil.getString(context, AppConsts.LAT, AppConsts.DEFAULTLAT);
        lng = SharePrefUtil.getString(context, AppConsts.LNG, AppConsts.DEFAULTLNG);
    }

    /**
     * The title the host shows when the fragment is added.
     */
    public abstract String getTitleName();

    /**
     * Replaces the shown title right away.
     */
    public void setTitleName(String titleName) {
        act.setTitleName(titleName);
    }

    /**
     * EasyPermissions' granted callback for subclasses that implement PermissionCallbacks without
     * it: the annotated method re-runs through @AfterPermissionGranted.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
}
