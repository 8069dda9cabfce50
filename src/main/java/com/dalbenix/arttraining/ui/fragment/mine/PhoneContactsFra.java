package com.dalbenix.arttraining.ui.fragment.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dorrivik.baselibrary.view.LoadingDialog;
import com.dorrivik.baselibrary.view.NormalDialog;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.PhoneBean;
import com.dalbenix.arttraining.entry.ResutBean;
import com.dalbenix.arttraining.ui.adapter.LianxirenAdapter;
import com.dalbenix.arttraining.util.ContactType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Response;

import org.json.JSONException;

/**
 * 手机联系人
 */
public class PhoneContactsFra extends TitleFragment implements View.OnClickListener {

    private static final String TAG = "PhoneContactsFra";
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<ResutBean.DataList> listBeans = new ArrayList<>();
    /**
     * Contacts that have a number, sent to the server to check which are registered.
     */
    private List<ResutBean.DataList> phoneList = new ArrayList<>();
    private LianxirenAdapter lianxirenAdapter;
    private LoadingDialog mDialog;
    private TextView tvNoData;
    private ImageView ivNoData;
    private String mInviteCode;
    LinearLayout llNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView =rootView.findViewById(R.id.recyclerView);
        ivNoData = rootView.findViewById(R.id.ivNoData);
        tvNoData = rootView.findViewById(R.id.tvNoData);
        llNoData = rootView.findViewById(R.id.llNoData);
        initView();
        return rootView;
    }

    private void initView() {
        mDialog = new LoadingDialog(getContext());
        // The fragment must be started with arguments, because getArguments() is dereferenced
        // directly. The code is used in the SMS invite text.
        mInviteCode = getArguments().getString("mInviteCode");
        // Placeholder shown until the contact check finishes.
        tvNoData.setText("请稍后");
        lianxirenAdapter = new LianxirenAdapter(getContext(), listBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(lianxirenAdapter);
        lianxirenAdapter.setOnItemClickListener(new LianxirenAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position) {

                // Only contacts the server marks "0" open an SMS invite; tapping other rows does
                // nothing. ifRegister must be non-null here.
                if(listBeans.get(position).ifRegister.equals("0")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+listBeans.get(position).phone));
                    intent.putExtra("sms_body","嗨，我正在使用艺起秀APP展示才艺，我的邀请码:"+mInviteCode+"，给我的视频点个赞吧！"+Url.URLSHAREINVATE+mInviteCode);
                    startActivity(intent);
                }
            }
        });


        // Request code 1004 links this request to pmsSuccess and pmsFail, so all three must change
        // together. Contacts are read only after the permission is granted.
        PermissionGen.with(this)
                .addRequestCode(1004)
                .permissions(
                        Manifest.permission.READ_CONTACTS)
                .request();
    }

    private void getContactsInfo(List<ResutBean.DataList> phoneList) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("infos",phoneList);

        mOkHttpHelper.post_json(getContext(), Url.URL_CHECKPHONE, map,
                new SpotsCallBack<ResutBean>(getContext()) {
                    @Override
                    public void onSuccess(Response response, ResutBean resutBean) {
                        // Clearing and refilling keeps the adapter's list reference valid for
                        // notifyDataSetChanged.
                        listBeans.clear();
                        listBeans.addAll(resutBean.dataList);
                        lianxirenAdapter.notifyDataSetChanged();
                        // An empty server result swaps the list for the no-data view.
                        if(listBeans.size() == 0){
                            llNoData.setVisibility(View.VISIBLE);
                            tvNoData.setText("暂无数据");
                            recyclerView.setVisibility(View.GONE);
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }
                });

    }

    /**
     * Any exception from show or dismiss is swallowed, so these can be called whatever state the
     * dialog is in.
     */
    public void showDialog() {
        try {
            mDialog.show();
        } catch (Exception e) {
        }

    }

    public void dismissDialog() {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
        }

    }


    @PermissionSuccess(requestCode = 1004)
    public void pmsSuccess() {
        // Contacts are read off the main thread; the results are handled in onPostExecute.
        new DownTask().execute();
    }

    public class DownTask extends AsyncTask<Void, Void, List<PhoneBean>> {
        @Override
        protected List<PhoneBean> doInBackground(Void... params) {
            ContactType contactType = new ContactType(getContext());
            List<PhoneBean> phoneBeanList = new ArrayList<>();
            try {
                // If getInformation throws a JSONException, the empty list is returned and the
                // screen shows "暂无联系人".
                phoneBeanList = contactType.getInformation();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return phoneBeanList;
        }

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected void onPostExecute(List<PhoneBean> phoneBeanList) {
            super.onPostExecute(phoneBeanList);

            phoneList.clear();
            for (int i = 0; i < phoneBeanList.size(); i++) {
                // Contacts with an empty number are dropped. Spaces are stripped from the rest,
                // e.g. "123 456" becomes "123456".
                if (!StringUtil.isEmpty(phoneBeanList.get(i).phoneNumber)) {
                    ResutBean.DataList dataList = new ResutBean.DataList();
                    dataList.phone = phoneBeanList.get(i).phoneNumber.replaceAll(" ", "");
                    dataList.name = phoneBeanList.get(i).name;
                    phoneList.add(dataList);
                }
            }

            if (phoneList.size() != 0) {
                dismissDialog();
                getContactsInfo(phoneList);
            }else{
                // With no usable numbers, no request is sent and only the text changes.
                tvNoData.setText("暂无联系人");
                dismissDialog();
            }
            dismissDialog();
        }
    }


    @PermissionFail(requestCode = 1004)
    public void pmsFail() {
        NormalDialog normalDialog = new NormalDialog(mContext, "提示", "权限未开启，请在系统设置应用管理中开启", "去开启", "取消", true);
        normalDialog.setOnButtonClickListener(new NormalDialog.OnButtonClick() {
            @Override
            public void OnLeftClick() {
            }

            @Override
            public void OnRightClick() {
                Intent intent = new Intent();
                // This flag lets the intent be started from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 9 the app-details settings screen is opened for this package. The else
                // branch covers API 8 and below.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                }
                mContext.startActivity(intent);
            }
        });
        normalDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionGen needs this callback to dispatch the result to pmsSuccess or pmsFail for
        // code 1004.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getTitleName() {
        return "发现好友";
    }

    @Override
    public void onClick(View v) {

    }
}
