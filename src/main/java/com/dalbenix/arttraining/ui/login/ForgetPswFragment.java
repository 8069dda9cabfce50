/*
 * Password-reset screen where the user enters a phone number, an SMS code and a new password
 * twice. One onClick routes four views by id. The two eye icons each toggle whether their password
 * field shows plain text, the get-code button requests an SMS code, and the submit button
 * validates the form. If validation passes it posts phone, code and password to Url.URL_FORGETPSW,
 * and on success it shows a toast and finishes the host activity.
 */
package com.dalbenix.arttraining.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.StringUtils;
import com.dorrivik.baselibrary.utils.TimerUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class ForgetPswFragment extends TitleFragment implements View.OnClickListener {
    private EditText editForgetInputPhone;
    private EditText editForgetInputVertry;
    private TextView tvForgetGetCode;
    private EditText editForgetInputPsw;
    private ImageView ivCheckPsw;
    private EditText editForgetInputSurePsw;
    private ImageView ivCheckSurePsw;
    private TextView tvForgetCommit;
    /**
     * True while the first password field shows plain text. Each tap on ivCheckPsw flips it, and
     * it starts false.
     */
    private boolean isCheckPsw = false;
    /**
     * Same toggle state for the confirm field, kept separately so each eye icon works on its own.
     */
    private boolean isCheckSurePsw = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_psw, container, false);
        initView();





        return rootView;
    }

    private void initView() {


        editForgetInputPhone = rootView.findViewById(R.id.edit_forget_input_phone);
        editForgetInputVertry = rootView.findViewById(R.id.edit_forget_input_vertry);
        tvForgetGetCode = rootView.findViewById(R.id.tv_forget_get_code);
        editForgetInputPsw = rootView.findViewById(R.id.edit_forget_input_psw);
        ivCheckPsw = rootView.findViewById(R.id.iv_check_psw);
        editForgetInputSurePsw = rootView.findViewById(R.id.edit_forget_input_sure_psw);
        ivCheckSurePsw = rootView.findViewById(R.id.iv_check_sure_psw);
        tvForgetCommit = rootView.findViewById(R.id.tv_forget_commit);

        // Listeners are attached only after every view has been found, because initListener
        // dereferences all four.
        initListener();

    }

    private void initListener() {
        ivCheckPsw.setOnClickListener(this);
        ivCheckSurePsw.setOnClickListener(this);
        tvForgetCommit.setOnClickListener(this);
        tvForgetGetCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_check_psw:
                // Traced from the start: the first tap finds false, switches to the
                // visible-password type with the "show" icon and sets true. The next tap restores
                // the hidden password type and the plain icon, and sets false again.
                if (isCheckPsw) {
                    editForgetInputPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivCheckPsw.setImageResource(R.mipmap.icon_login_psw_check);
                    isCheckPsw = false;
                } else {
                    editForgetInputPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivCheckPsw.setImageResource(R.mipmap.icon_login_psw_show_check);
                    isCheckPsw = true;
                }
                // Changing the input type can move the cursor. This puts it back after the last
                // character so typing continues at the end.
                refreshSelection(editForgetInputPsw);
                break;

            case R.id.iv_check_sure_psw:
                if (isCheckSurePsw) {
                    editForgetInputSurePsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivCheckSurePsw.setImageResource(R.mipmap.icon_login_psw_check);
                    isCheckSurePsw = false;
                } else {
                    editForgetInputSurePsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivCheckSurePsw.setImageResource(R.mipmap.icon_login_psw_show_check);
                    isCheckSurePsw = true;
                }
                refreshSelection(editForgetInputSurePsw);
                break;


            // The checks run in order and the first failure shows its toast and returns, so each
            // tap gives one message. For example, a filled phone with an empty code shows only
            // "验证码不能为空".
            case R.id.tv_forget_commit:
                String phone = editForgetInputPhone.getText().toString();
                String code = editForgetInputVertry.getText().toString();
                String psw = editForgetInputPsw.getText().toString();
                String surePsw = editForgetInputSurePsw.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号不能为空");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.show("密码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(surePsw)) {
                    ToastUtil.show("请确认密码");
                    return;
                }

                // The comparison is exact and untrimmed, so "abc" and "abc " count as different
                // and block submission.
                if (!psw.equals(surePsw)) {
                    ToastUtil.show("两次输入的密码不一致");
                    return;
                }
                // Reached only when all five checks pass. The password is sent as typed, with no
                // trimming.
                commit(phone,code,psw);



                break;


            case R.id.tv_forget_get_code:
                getCode();
                break;
        }
    }

    /**
     * Builds the JSON body from the three validated values and posts it through the OkHttpHelper
     * singleton.
     */
    private void commit(String phone, String code, String psw) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", psw);



        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_FORGETPSW, params, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean bean) {
                ToastUtil.show("修改成功");
                // Closes the host activity right after the success toast, returning to whatever
                // screen opened it.
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Same request flow as the bind screen: the trimmed number must be non-empty and pass
     * StringUtils.isMobile before a code is requested.
     */
    private void getCode() {
        final String strMobile = editForgetInputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(strMobile)) {
            ToastUtil.show("请输入手机号");
            return;
        }

        if (!StringUtils.isMobile(strMobile)) {
            ToastUtil.show("输入的手机号格式不正确");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("phone", strMobile);

        mOkHttpHelper.post_json(getActivity(), Url.URL_SENDSMS, params, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                //开启定时任务
                // The countdown starts only after the send succeeds. On failure a generic
                // network-error toast is shown.
                new TimerUtil(tvForgetGetCode).timers();
                ToastUtil.show("验证码已发送，请注意查收");
            }

            @Override
            public void onError(Response response, int errorNum, Exception e) {
                ToastUtil.show(getString(R.string.httperror));
            }
        });

    }
    /**
     * Moves the cursor to the end of the field's text. For "abc12" the selection becomes 5, and
     * for empty text it becomes 0.
     */
    public void refreshSelection(EditText editText) {
        editText.setSelection(editText.getText().toString().length());
    }

    @Override
    public String getTitleName() {
        // Title shown by TitleFragment for this screen.
        return "忘记密码";
    }
}
