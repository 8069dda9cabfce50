/*
 * Loads a user's profile fields from URL_USERINFO into text views and edit texts, lets them be
 * changed through dialogs and pickers, and posts them back to URL_FINISHINFOMATION. onCreateView
 * runs initView first, so the views exist and userId is taken from the arguments, and then
 * initData fills them from the server. When the otherUser argument is non-empty the screen is
 * read-only: the edit texts are disabled, the save button is hidden and initListener is never
 * called, so no picker can open. A successful save sends a UserInfoEvent on EventBus and then
 * closes the host.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.SelectSexDialog;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.event.UserInfoEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MoreUserInfoFra extends TitleFragment {
    private TextView tvUserSex, tvUserXingzuo, tvUserHome, tvUserBirthday, tvUserAge;
    private EditText etUserHeight, etUserZhiye, etUserShcool, etUserShouru;
    private TextView tvMineSave;
    /**
     * Holds the age worked out from the last picked birthday; the save handler reads the age from
     * tvUserAge instead.
     */
    private int age;
    CityConfig cityConfig;
    CityPickerView mPicker;
    /**
     * A non-empty value switches the screen to read-only mode.
     */
    private String otherUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_info_more, container, false);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        // Replaces userId with the uid argument, so both the load and the save target that user;
        // getArguments() must not be null or this line throws.
        userId = getArguments().getString("uid");
        otherUser = getArguments().getString("otherUser");
        tvUserSex = rootView.findViewById(R.id.tv_user_sex);
        etUserHeight = rootView.findViewById(R.id.et_user_height);
        etUserZhiye = rootView.findViewById(R.id.et_user_zhiye);
        etUserShcool = rootView.findViewById(R.id.et_user_shcool);
        tvUserXingzuo = rootView.findViewById(R.id.tv_user_xingzuo);
        etUserShouru = rootView.findViewById(R.id.et_user_shouru);
        tvUserHome = rootView.findViewById(R.id.tv_user_home);
        tvUserBirthday = rootView.findViewById(R.id.tv_user_birthday);
        tvUserAge = rootView.findViewById(R.id.tv_user_age);
        tvMineSave = rootView.findViewById(R.id.tv_mine_save);
        mPicker = new CityPickerView();
        // Three wheels, for province, city and district, which is why onSelected receives all
        // three beans.
        cityConfig = new CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS).build();
        cityConfig.setTitle("选择城市");
        cityConfig.setConfirmTextColorStr("#B91397");
        cityConfig.setShowGAT(true);
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Stored as the three names joined by single spaces; that string is what save
                // later sends.
                tvUserHome.setText(province.getName() + " " + city.getName() + " " + district.getName());
            }

            @Override
            public void onCancel() {

            }
        });
        // The picker must be initialised here before the home-region click can call
        // showCityPicker.
        mPicker.init(mContext);
        if (TextUtils.isEmpty(otherUser)) {
            initListener();
        } else {
            // Both clickable and enabled are cleared, so the fields take no input while viewing
            // another user.
            etUserHeight.setClickable(false);
            etUserHeight.setEnabled(false);
            etUserShcool.setClickable(false);
            etUserShcool.setEnabled(false);
            etUserShouru.setClickable(false);
            etUserShouru.setEnabled(false);
            etUserZhiye.setClickable(false);
            etUserZhiye.setEnabled(false);
            tvMineSave.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        tvUserSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click; its listener is set right after show, and
                // the chosen text replaces the sex view.
                SelectSexDialog selectSexDialog = new SelectSexDialog();
                selectSexDialog.show(getChildFragmentManager(), "select");
                selectSexDialog.setOnSexSelectListener(new SelectSexDialog.onSexSelectListener() {
                    @Override
                    public void onSexSelect(String sex) {
                        tvUserSex.setText(sex);
                    }
                });


            }
        });

        tvUserXingzuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConstellationPicker(tvUserXingzuo);
            }
        });

        tvUserHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.showCityPicker();
            }
        });

        tvUserBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePicker picker = new DatePicker(getActivity());
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(ConvertUtils.toPx(getActivity(), 10));
                // The selectable range and the default selection are fixed here; the picked parts
                // arrive as strings.
                picker.setRangeEnd(2022, 11, 11);
                picker.setRangeStart(1950, 8, 29);
                picker.setSelectedItem(2000, 1, 1);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        tvUserBirthday.setText(year + "-" + month + "-" + day);
                        // Age is the current year minus the picked year only; month and day do not
                        // enter it, e.g. a year 20 back from the current one gives 20 whatever the
                        // day.
                        age = getYear() - Integer.parseInt(year);
                        tvUserAge.setText(age + "");
                    }
                });
                picker.show();
            }
        });

        tvMineSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String height = etUserHeight.getText().toString();
                String zhiye = etUserZhiye.getText().toString();
                String school = etUserShcool.getText().toString();
                String xingzuo = tvUserXingzuo.getText().toString();
                String shouru = etUserShouru.getText().toString();
                String jiaxiang = tvUserHome.getText().toString();
                String birthday = tvUserBirthday.getText().toString();
                // This local shadows the age field; the value sent is the text on screen, which
                // comes either from the server or from the date picker.
                String age = tvUserAge.getText().toString();
                // Checks run in this order and stop at the first empty field with a toast. Sex and
                // age are not checked; commit sends the shown sex too.
                if (TextUtils.isEmpty(height)) {
                    ToastUtil.show("请输入身高");
                    return;
                }
                if (TextUtils.isEmpty(zhiye)) {
                    ToastUtil.show("请输入职业");
                    return;
                }
                if (TextUtils.isEmpty(school)) {
                    ToastUtil.show("请输入学校");
                    return;
                }
                if (TextUtils.isEmpty(xingzuo)) {
                    ToastUtil.show("请选择星座");
                    return;
                }
                if (TextUtils.isEmpty(shouru)) {
                    ToastUtil.show("请输入收入");
                    return;
                }
                if (TextUtils.isEmpty(jiaxiang)) {
                    ToastUtil.show("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtil.show("请选择出生日期");
                    return;
                }
                // Reached only when every checked field has text.
                commit(height, zhiye, school, xingzuo, shouru, jiaxiang, birthday, age);
            }
        });
    }

    /**
     * The year comes from the device's default Calendar and is used only for the age difference.
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return year;
    }

    private void commit(String height, String zhiye, String school, String xingzuo, String shouru,
                        String jiaxiang, String birthday, String age) {
        Map<String, Object> param = new HashMap<>();
        // Keys are the server's field names; each value is the raw string from its view, with no
        // trimming or number parsing.
        param.put("uid", userId);
        param.put("shengao", height);
        param.put("zhiye", zhiye);
        param.put("xuexiao", school);
        param.put("xingzuo", xingzuo);
        param.put("yueshouru", shouru);
        param.put("jiaxiang", jiaxiang);
        param.put("birthday", birthday);
        param.put("age", age);
        // Sex is whatever the server returned or the dialog last set, and it is sent even when
        // empty.
        param.put("sex", tvUserSex.getText().toString());
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_FINISHINFOMATION, param, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                ToastUtil.show("保存成功");
                // Subscribers to UserInfoEvent can refresh their copy of the profile; the event is
                // posted before the host is closed.
                EventBus.getDefault().post(new UserInfoEvent());
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void initData() {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", userId);
        // Runs once per view creation; the response overwrites whatever the fields hold when it
        // arrives, including edits made while it was in flight.
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERINFO, param, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                tvUserSex.setText(userInfoBean.getSex());
                etUserHeight.setText(userInfoBean.getShengao());
                etUserZhiye.setText(userInfoBean.getZhiye());
                etUserShcool.setText(userInfoBean.getXuexiao());
                tvUserXingzuo.setText(userInfoBean.getXingzuo());
                etUserShouru.setText(userInfoBean.getYueshouru());
                tvUserHome.setText(userInfoBean.getJiaxiang());
                tvUserBirthday.setText(userInfoBean.getBirthday());
                tvUserAge.setText(userInfoBean.getAge());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    public void onConstellationPicker(final TextView view) {
        // Chinese names are used when the display name of the default language contains the
        // checked characters, and the English list is used otherwise. Both arrays hold the same
        // twelve entries in the same order.
        boolean isCN = Locale.getDefault().getDisplayLanguage().contains("中文");
        final String[] items = isCN ? new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"} : new String[]{"Aquarius", "Pisces", "Aries", "Taurus",
                "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn"};
        OptionPicker picker = new OptionPicker(getActivity(), items);
        // Passing false leaves cycling on, so the wheel wraps from the last item to the first.
        picker.setCycleDisable(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(30);
        picker.setTopLineColor(0xFFEE0000);
        picker.setTopLineHeight(1);
        picker.setTitleText(isCN ? "请选择" : "Please pick");
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF000000);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF000000);
        picker.setSubmitTextSize(13);
        picker.setTextColor(0xFFEE0000, 0xFF999999);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFFEE0000);
        config.setAlpha(140);
        // The divider ratio is 1/8, i.e. 0.125, computed in double and cast to float.
        config.setRatio((float) (1.0 / 8.0));
        picker.setDividerConfig(config);
        picker.setBackgroundColor(0xFFE1E1E1);
        // Index 7 preselects the eighth entry of whichever list was chosen.
        picker.setSelectedIndex(7);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The picked text, in the chosen language, is written into the given view and is
                // what save later sends.
                view.setText(item);
            }
        });
        picker.show();
    }

    @Override
    public String getTitleName() {
        return "更多信息";
    }
}
