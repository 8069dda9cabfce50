/*
 * Shows one user's profile and, when it is the signed-in user's own, lets them edit it. initView
 * reads the "uid" and "otherUser" arguments and loads the profile over HTTP. It then either wires
 * edit handlers (own profile) or hides the edit arrows and account rows (another user's). Each
 * edit goes out as its own POST, and a successful sex, nickname, description or avatar update
 * posts a UserInfoEvent on the default EventBus. An avatar change runs in this order: permission
 * check, image picker, onActivityResult, file upload, then profile update. The VIP flag in
 * AppConsts is refreshed on every resume and gates the "more" page for other users, while Alipay
 * authorization builds a signed string, runs it on a worker thread and hands the result back
 * through mHandler.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.BaseCallback;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.imageloader.GlideEngine;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.EditContentDialog;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.dialog.SelectSexDialog;
import com.dalbenix.arttraining.entry.AlipayAuthBean;
import com.dalbenix.arttraining.entry.PayResult;
import com.dalbenix.arttraining.entry.UploadFileBean;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.event.UserInfoEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户信息修改详情页面
 */
public class UserInfoDetailFra extends TitleFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Message.what value that marks an Alipay authorization result posted to mHandler by the auth
     * worker thread; handleMessage ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private CircleImageView ivUserHeader;
    private TextView tvUserNickname;
    private TextView tvUserId;
    private TextView tvUserSex;
    private TextView tvUserPhone;
    private TextView tvUserDescribe;
    private LinearLayout llUserinfoSex;
    private LinearLayout llUserinfoPhone;
    private LinearLayout llUserDescribe;
    private LinearLayout llUserAlipay;
    private TextView tvUserAlipay;
    private ImageView ivBindAlipay;
    private LinearLayout llUserMore;
    /**
     * Profile being shown, taken from the "uid" argument; the update requests send the inherited
     * userId instead, which equals this value whenever editing is enabled.
     */
    private String mUid;
    /**
     * Empty or null means edit mode for the signed-in user; any non-empty text means a read-only
     * view of another user. initView clears it whenever mUid matches userId, so the owner's own
     * profile is editable whatever was passed.
     */
    private String otherUser;
    private ImageView mIvUserHeaderRight;
    private ImageView mIvUserNicknameRight;

    @Override
    public String getTitleName() {
        return "信息修改";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_info_detail, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // Both keys are read from the arguments; "uid" must be present, because it is dereferenced
        // in the comparison on the next line.
        mUid = getArguments().getString("uid");
        otherUser = getArguments().getString("otherUser");
        if (mUid.equals(userId)){
            otherUser = "";
        }else {
            setTitleName("用户信息");
        }
        ivUserHeader = rootView.findViewById(R.id.iv_user_header);
        tvUserNickname = rootView.findViewById(R.id.tv_user_nickname);
        tvUserId = rootView.findViewById(R.id.tv_user_id);
        tvUserSex = rootView.findViewById(R.id.tv_user_sex);
        tvUserPhone = rootView.findViewById(R.id.tv_user_phone);
        tvUserDescribe = rootView.findViewById(R.id.tv_user_describe);
        llUserinfoSex = rootView.findViewById(R.id.ll_userinfo_sex);
        llUserinfoPhone = rootView.findViewById(R.id.ll_user_phone);
        llUserDescribe = rootView.findViewById(R.id.ll_user_describe);
        llUserAlipay = rootView.findViewById(R.id.ll_user_alipay);
        tvUserAlipay = rootView.findViewById(R.id.tv_user_alipay);
        ivBindAlipay = rootView.findViewById(R.id.iv_bind_alipay);
        llUserMore = rootView.findViewById(R.id.ll_user_more);
        mIvUserHeaderRight = rootView.findViewById(R.id.iv_user_header_right);
        mIvUserNicknameRight = rootView.findViewById(R.id.iv_user_nickname_right);


        // Shows the raw uid until initUserInfo's response replaces it with the server's showid.
        tvUserId.setText(mUid);
        //用户信息
        initUserInfo();

        // Edit handlers are attached only in own-profile mode; in the other branch these views get
        // no click listeners, and the arrows and account rows are hidden.
        if (TextUtils.isEmpty(otherUser)){
            //修改用户头像
            ivUserHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requiresPermission();
                }
            });
            //选择性别
            llUserinfoSex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is created on each tap and shown through the child fragment
                    // manager, so it belongs to this fragment.
                    SelectSexDialog dialog = new SelectSexDialog();
                    dialog.show(getChildFragmentManager(),"select");
                    dialog.setOnSexSelectListener(new SelectSexDialog.onSexSelectListener() {
                        @Override
                        public void onSexSelect(String sex) {
                            tvUserSex.setText(sex);
                            // The label is set before the request is sent, so it shows the chosen
                            // value whether or not updateSex succeeds.
                            updateSex(sex);
                        }
                    });
                }
            });
            //修改用户昵称
            tvUserNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the nickname TextView and a title; updateNickName runs
                    // with whatever text the dialog reports.
                    EditContentDialog dialog = new EditContentDialog(getActivity(),tvUserNickname,"修改昵称");
                    dialog.show();
                    dialog.setOnTextInputListener(new EditContentDialog.onTextInputListener() {
                        @Override
                        public void onTextInput(String text) {
                            updateNickName(text);
                        }
                    });
                }
            });
            //修改描述信息
            llUserDescribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditContentDialog dialog = new EditContentDialog(getActivity(),tvUserDescribe,"修改描述");
                    dialog.show();
                    dialog.setOnTextInputListener(new EditContentDialog.onTextInputListener() {
                        @Override
                        public void onTextInput(String text) {
                            updateDescribe(text);
                        }
                    });
                }
            });
            //绑定支付宝
            llUserAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bound account appears on this page through AppConsts.USER_ALIPAYUSER,
                    // which onResume reads.
                    ActivitySwitcher.startFragment(getActivity(), BindAlipayFra.class);
                }
            });
        }else {
            // For another user, the avatar and nickname arrows, the Alipay row and its icon, and
            // the phone row are all hidden.
            mIvUserHeaderRight.setVisibility(View.GONE);
            mIvUserNicknameRight.setVisibility(View.GONE);
            ivBindAlipay.setVisibility(View.GONE);
            llUserAlipay.setVisibility(View.GONE);
            llUserinfoPhone.setVisibility(View.GONE);
        }
        //查看更多
        llUserMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the own profile the "more" page opens directly; for another user it depends
                // on the VIP flag, which onResume refreshes through initUser.
                if (TextUtils.isEmpty(otherUser)){
                    Bundle bundle = new Bundle();
                    bundle.putString("uid",mUid);
                    ActivitySwitcher.startFragment(getActivity(),MoreUserInfoFra.class,bundle);
                }else {
                    // Only the exact string "1" counts as VIP; any other value leads to the
                    // upgrade prompt.
                    if (AppConsts.USER_ISVIP.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", mUid);
                        bundle.putString("otherUser","otherUser");
                        ActivitySwitcher.startFragment(getActivity(), MoreUserInfoFra.class, bundle);
                    } else {
                        // The right button opens the recharge screen; the left button's handler is
                        // empty.
                        new HintDialog(mContext, "VIP可以查看更多信息，是否开通", "取消", "去开通", new HintDialog.OnClick() {
                            @Override
                            public void onRightClickListener() {
                                ActivitySwitcher.start(getActivity(),ChongzhiActivity.class);
                            }

                            @Override
                            public void onLeftClickListener() {

                            }
                        }).show();
                    }
                }
            }
        });

    }

    /**
     *用户信息
     */
    private void initUserInfo() {
        // Fetches the record for mUid rather than userId, so the same request serves both own and
        // other profiles.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid",mUid);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERINFO, map, new SpotsCallBack<UserInfoBean>(getActivity()) {
            // Fills every visible field from the response and replaces the raw uid in tvUserId
            // with the server's showid.
            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                //头像
                GlideUtil.setImag(mContext, userInfoBean.getHeadimg(), ivUserHeader);
                //昵称
                tvUserNickname.setText(userInfoBean.getNickname());
                //手机号
                tvUserPhone.setText(userInfoBean.getPhone());
                //描述
                tvUserDescribe.setText(userInfoBean.getJianjie());
                //性别
                tvUserSex.setText(userInfoBean.getSex());
                //id
                tvUserId.setText(userInfoBean.getShowid());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }
    /**
     *用户信息
     */
    private void initUser() {
        HashMap<String, Object> map = new HashMap<>();
        // Queries the signed-in user (userId), not the profile on screen, and keeps only the VIP
        // flag from the response.
        map.put("uid",userId);
        OkHttpHelper.getInstance().post_json(getContext(), Url.URL_USERINFO, map, new BaseCallback<UserInfoBean>() {


            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                // Written to the shared AppConsts field that the "more" click handler reads.
                AppConsts.USER_ISVIP = userInfoBean.getIfVip();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 修改性别
     */
    private void updateSex(String sex) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid",userId);
        // Generic column/value update: "column" names the profile field, here "sex", and "value"
        // carries the text chosen in SelectSexDialog.
        map.put("column","sex");
        map.put("value",sex);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_UPDATESEX, map, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // Posted only on success, so subscribers reload profile data only after the server
                // accepted the change.
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment; handleMessage runs there for messages sent from the auth thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000时取出 auth_code
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String auth_code = "";
                        // resultInfo is an &-separated list of key=value pairs, and the loop keeps
                        // the last piece that starts with "auth_code". For example,
                        // "success=true&auth_code=A1&result_code=200" leaves auth_code as
                        // "auth_code=A1". If no piece matches, it stays "".
                        String[] split = resultInfo.split("&");
                        for (String str : split) {
                            if (str.startsWith("auth_code")) {
                                auth_code = str;
                            }
                        }
                        // Splitting on "=" turns "auth_code=A1" into ["auth_code", "A1"]; an empty
                        // auth_code gives a one-element array [""].
                        String[] split1 = auth_code.split("=");
                    } else {
                        // Any status other than 9000 is reported to the user as a cancelled
                        // binding.
                        ToastUtil.show("取消绑定！");
                    }
                    break;
                }

            }
        }
    };


    /**
     * 支付宝授权
     */
    private void alipayAuth() {
        // The request body is empty; the server returns the authorization fields and a ready
        // signature.
        HashMap<String, Object> map = new HashMap<>();
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GETALIPAYAUTHINFO, map, new SpotsCallBack<AlipayAuthBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, final AlipayAuthBean alipayAuthBean) {
                Map<String, String> stringStringMap = new HashMap<>();
                AlipayAuthBean.DataBean authInfo = alipayAuthBean.getData();
                stringStringMap.put("app_id", authInfo.getApp_id());
                stringStringMap.put("pid", authInfo.getPid());
                stringStringMap.put("apiname", authInfo.getApiname());
                stringStringMap.put("methodname", authInfo.getMethodname());
                stringStringMap.put("app_name", authInfo.getApp_name());
                // These five values are fixed here; every other entry comes from the server
                // response.
                stringStringMap.put("biz_type", "openservice");
                stringStringMap.put("product_id", "APP_FAST_LOGIN");
                stringStringMap.put("scope", "kuaijie");
                stringStringMap.put("target_id", authInfo.getTarget_id());
                stringStringMap.put("auth_type", "AUTHACCOUNT");
                stringStringMap.put("sign_type", authInfo.getSign_type());

                // buildOrderParam URL-encodes and &-joins the parameters, then the server's
                // signature is appended after one more "&" without encoding.
                final String authInfoStr = buildOrderParam(stringStringMap) + "&" + alipayAuthBean.getSign();

                // authV2 is synchronous and waits for the authorization flow to finish, so it runs
                // on a new thread instead of inside this network callback; its second argument
                // asks the SDK to show its loading indicator.
                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(getActivity());
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(authInfoStr, true);


                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;
                        // The result goes back through mHandler, so the parsing and the toast
                        // happen on the handler's thread, not on this worker.
                        mHandler.sendMessage(msg);

                    }
                };
                // 在子线程中调用
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    /**
     * 构造授权参数列表  支付宝用
     */
    public static String buildOrderParam(Map<String, String> map) {
        // Keys come in the map's iteration order; for the HashMap built in alipayAuth, that is not
        // insertion order. The map must be non-empty, because with zero keys the tail lookup calls
        // keys.get(-1), which throws IndexOutOfBoundsException.
        List<String> keys = new ArrayList<String>(map.keySet());

        StringBuilder sb = new StringBuilder();
        // Every key except the last is followed by "&"; the last is appended alone so the result
        // has no trailing separator. For example, iterating {a=1, b="x y"} yields "a=1&b=x+y".
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = map.get(key);
            sb.append(buildKeyValue(key, value, true));
            sb.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        String tailValue = map.get(tailKey);
        sb.append(buildKeyValue(tailKey, tailValue, true));

        return sb.toString();
    }

    /**
     * 拼接键值对
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        // Builds key=value with only the value encoded; the key is appended as is.
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                // URLEncoder turns a space into "+" and reserved characters into %XX, so "a b&c"
                // becomes "a+b%26c". A null value makes encode throw NullPointerException.
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The Java platform must support UTF-8, so this raw-value fallback is not reached
                // in practice.
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * 修改昵称
     */
    private void updateNickName(String nickname) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid",userId);
        // Sent exactly as the dialog reported it; nothing here trims it or rejects an empty value.
        map.put("nickname",nickname);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_UPDATENICKNAME, map, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                ToastUtil.show("修改成功");
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 修改描述
     */
    private void updateDescribe(String describe) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid",userId);
        // The description travels under the server field "jianjie", the same field initUserInfo
        // reads back with getJianjie.
        map.put("jianjie",describe);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_UPDATEDESCRIBE, map, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                ToastUtil.show("修改成功");
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 权限验证
     */
    @AfterPermissionGranted(1005)
    private void requiresPermission() {
        // Camera covers the picker's capture option (isCamera), and the two storage permissions
        // cover reading and writing images.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If all three permissions are already granted, the picker opens at once. Otherwise, once
        // the user grants all of them, EasyPermissions calls this method again through the 1005
        // annotation.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            selectImage();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "使用此功能需要存储和照相机权限，是否请求权限？",
                    1005, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted re-call and
        // the granted/denied callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted; requiresPermission (@AfterPermissionGranted(1005))
        // opens the picker once every permission is granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Runs when any requested permission is refused; the picker stays closed until the avatar
        // is tapped again.
        ToastUtil.show("请同意相关权限，否则功能无法使用");
    }

    /**
     * 选择头像
     */
    private void selectImage() {
        // act is inherited. The picker allows one image and returns right after the pick
        // (isSingleDirectReturn), offering a camera option, free-form crop and compression.
        // Request code 0 here is the value onActivityResult checks.
        PictureSelector.create(act)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .isSingleDirectReturn(true)
                .imageSpanCount(3)
                .isCamera(true)
                .sizeMultiplier(0.5F)
                .compress(true)
                .hideBottomControls(true)
                .minimumCompressSize(100)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .synOrAsy(true)
                .forResult(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before anything else, so a null intent never reaches obtainMultipleResult.
        if (data == null) {
            return;
        }
        // 0 matches forResult(0) in selectImage; any other request code that reaches this fragment
        // is ignored here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> localMedialist = PictureSelector.obtainMultipleResult(data); //图片
            // Only the first entry is used, since the picker allows a single image: its compressed
            // file, else its cropped one, else the original.
            LocalMedia media = localMedialist.get(0);
            uploadUrl(media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.getRealPath());
        }
    }

    /**
     * 上传头像图片
     */
    private void uploadUrl(String path) {
        // Wraps the single image in a List under the "file" key, the shape passed to uploadFile
        // here.
        File file = new File(path);
        List<File> files = new ArrayList<>();
        files.add(file);
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", files);
        OkHttpHelper.getInstance().uploadFile(getActivity(), Url.URL_UPLOADFILE, params, new SpotsCallBack<UploadFileBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UploadFileBean uploadFileBean) {
                // Shows the uploaded URL right away, then uploadHeader stores it on the profile;
                // the avatar on screen changes even if that second request fails.
                GlideUtil.setHeadImag(getContext(),uploadFileBean.getObject(), ivUserHeader);
                uploadHeader(uploadFileBean.getObject());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the Alipay account only on the own profile and only when the shared AppConsts
        // value is non-empty. The check runs on every resume, so a value set while this page was
        // in the background appears on return.
        if (!TextUtils.isEmpty(AppConsts.USER_ALIPAYUSER)&&TextUtils.isEmpty(otherUser)){
            tvUserAlipay.setText(AppConsts.USER_ALIPAYUSER);
            ivBindAlipay.setVisibility(View.VISIBLE);
        }
        // Refreshes AppConsts.USER_ISVIP on each resume, so coming back from the recharge screen
        // updates the VIP gate without reopening this page.
        initUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 修改头像
     */
    private void uploadHeader(String url) {
        HashMap<String, Object> map = new HashMap<>();
        // Second step of an avatar change: stores the URL that uploadFile returned on the
        // signed-in user's profile.
        map.put("uid",userId);
        map.put("headimg",url);
        String requestUrl = Url.URL_UPDATEPIC;
        OkHttpHelper.getInstance().post_json(getActivity(), requestUrl, map, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // On success it broadcasts a UserInfoEvent, as the other profile updates do.
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

}
