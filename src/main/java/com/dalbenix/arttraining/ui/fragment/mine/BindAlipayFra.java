/*
 * Binds an Alipay account to the user: both the name and account fields must be non-empty before
 * commitBind posts them with the user id. On success the values are also stored in static
 * AppConsts fields, a UserInfoEvent is posted and the screen closes. On failure nothing here
 * changes and the form stays open.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.LoginBean;
import com.dalbenix.arttraining.event.UserInfoEvent;

import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/*
绑定支付宝页面
 */
public class BindAlipayFra extends TitleFragment {
    private EditText editBindAlipayName, editBindAlipayUser;
    private TextView tvCommit;

    @Override
    public String getTitleName() {
        return "绑定支付宝账号";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bind_alipay, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        editBindAlipayName = rootView.findViewById(R.id.edit_bind_alipay_name);
        editBindAlipayUser = rootView.findViewById(R.id.edit_bind_alipay_user);
        tvCommit = rootView.findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editBindAlipayName.getText().toString();
                String user = editBindAlipayUser.getText().toString();
                // Checked in order, so an empty name is reported before an empty account;
                // whitespace-only text passes, since TextUtils.isEmpty only tests for null or zero
                // length.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(user)) {
                    ToastUtil.show("请输入支付宝账号");
                    return;
                }
                commitBind(name, user);
            }
        });
    }

    /**
     * Parameters are final because the anonymous callback captures them.
     */
    public void commitBind(final String nickName, final String user) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("aliName", nickName);
        map.put("aliNumber", user);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_BINDALIPAY, map,
                new SpotsCallBack<LoginBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, LoginBean loginBean) {
                        // Written to app-wide static fields, so any code reading AppConsts sees
                        // the new binding at once.
                        AppConsts.USER_ALIPAYNAME = nickName;
                        AppConsts.USER_ALIPAYUSER = user;
                        EventBus.getDefault().post(new UserInfoEvent());
                        act.finishSelf();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                });
    }
}
