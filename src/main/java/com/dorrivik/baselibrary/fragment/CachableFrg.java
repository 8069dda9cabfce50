package com.dorrivik.baselibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.utils.SharePrefUtil;

/**
 * Inflates its view once and hands the same view back whenever the view is created again (as
 * ViewPager pages are), so initView runs once per instance.
 */
public abstract class CachableFrg extends Fragment {

    protected View rootView;
    protected Context mContext;
    /**
     * Null when no user id is stored.
     */
    protected String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        userId = SharePrefUtil.getString(context, AppConsts.UID, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(rootLayout(), container, false);
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract int rootLayout();

    protected abstract void initView();
}
