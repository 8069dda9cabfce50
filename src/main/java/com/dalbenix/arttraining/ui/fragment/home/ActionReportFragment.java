/*
 * Reads the activity id from the fragment arguments, checks the entered name and phone, then posts
 * them with the user id to the sign-up URL. On success it broadcasts an ActivityEvent, which
 * HomeActivityFra answers by reloading its first page. It then starts RecordedActivity with the
 * same id and calls act.finishSelf().
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.StringUtils;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.event.ActivityEvent;

import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-up form of an activity ("activity_id"). Once signed up the recorder opens for the entry,
 * as the detail screen does for members already signed up.
 */
public class ActionReportFragment extends TitleFragment {
    private EditText etReportName;
    private EditText etReportPhone;
    private TextView tvReportCommit;
    /**
     * Set in initView from the "activity_id" argument and sent later as huodongId.
     */
    private String activity_id;

    @Override
    public String getTitleName() {
        return "活动报名";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_action_report, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // getArguments() must be non-null here: a fragment started without arguments throws
        // NullPointerException, and a missing key leaves activity_id null.
        activity_id = getArguments().getString("activity_id");
        etReportName = rootView.findViewById(R.id.et_report_name);
        etReportPhone = rootView.findViewById(R.id.et_report_phone);
        tvReportCommit = rootView.findViewById(R.id.tv_report_commit);

        tvReportCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed first, so whitespace-only text counts as empty and the
                // values sent have no edge spaces.
                String name = etReportName.getText().toString().trim();
                String phone = etReportPhone.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                // Checks run in order: empty name, empty phone, then format. The first failure
                // shows its toast and stops, so an empty name with a bad phone reports only the
                // name.
                if (!StringUtils.isMobile(phone)) {
                    ToastUtil.show("输入的手机号格式不正确");
                    return;
                }
                signUp(name, phone);
            }
        });
    }

    private void signUp(String name, String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("huodongId", activity_id);
        params.put("name", name);
        params.put("phone", phone);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_ACTIVITYSIGNUP, params, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                ToastUtil.show("报名成功");
                // Posted before the recorder starts; HomeActivityFra handles this event by
                // resetting to page 1 and reloading.
                EventBus.getDefault().post(new ActivityEvent());
                Intent intent = new Intent(getActivity(), RecordedActivity.class);
                // The recorder gets the activity id under "id", not "activity_id", the key this
                // fragment reads.
                intent.putExtra("id", activity_id);
                startActivity(intent);
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
