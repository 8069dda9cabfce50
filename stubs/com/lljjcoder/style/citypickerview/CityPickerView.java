/*
 * Stand-in for citypicker's CityPickerView: a bottom dialog with province, city and district
 * wheels over the small table below (Hong Kong, Macau and Taiwan only when the config's showGAT is
 * set); confirm reports the three beans, cancel calls onCancel. Built on the WheelPicker stand-in's
 * popup and wheel (cn.qqtheme.framework).
 */
package com.lljjcoder.style.citypickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

public class CityPickerView {

    /** Each row: province, then "city:district,district,..." per city. */
    private static final String[][] MAINLAND = {
            {"北京市", "北京市:东城区,西城区,朝阳区,海淀区"},
            {"上海市", "上海市:黄浦区,徐汇区,静安区,浦东新区"},
            {"广东省", "广州市:越秀区,天河区,海珠区", "深圳市:福田区,南山区,宝安区"},
            {"浙江省", "杭州市:上城区,西湖区,滨江区", "宁波市:海曙区,江北区,鄞州区"},
            {"四川省", "成都市:锦江区,青羊区,武侯区", "绵阳市:涪城区,游仙区"},
    };
    private static final String[][] GAT = {
            {"香港特别行政区", "香港岛:中西区,湾仔区,东区", "九龙:油尖旺区,深水埗区"},
            {"澳门特别行政区", "澳门半岛:花地玛堂区,大堂区"},
            {"台湾省", "台北市:中正区,大安区,信义区"},
    };

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private List<ProvinceBean> mainland;
    private List<ProvinceBean> gat;

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Parses only the two built-in tables. The library's init loads its nationwide province, city
     * and district data from a JSON file bundled in its assets.
     */
    public void init(Context context) {
        this.context = context;
        mainland = parse(MAINLAND);
        gat = parse(GAT);
    }

    private static List<ProvinceBean> parse(String[][] table) {
        List<ProvinceBean> provinces = new ArrayList<>();
        for (String[] row : table) {
            List<CityBean> cities = new ArrayList<>();
            for (int i = 1; i < row.length; i++) {
                String[] city = row[i].split(":");
                List<DistrictBean> districts = new ArrayList<>();
                for (String district : city[1].split(",")) {
                    districts.add(new DistrictBean(district));
                }
                cities.add(new CityBean(city[0], districts));
            }
            provinces.add(new ProvinceBean(row[0], cities));
        }
        return provinces;
    }

    public void showCityPicker() {
        List<ProvinceBean> provinces = new ArrayList<>(mainland);
        if (config.isShowGAT()) {
            provinces.addAll(gat);
        }
        CityPopup popup = new CityPopup(provinces);
        popup.setTitleText(config.getTitle());
        popup.setSubmitTextColor(Color.parseColor(config.getConfirmTextColorStr()));
        popup.show();
    }

    private class CityPopup extends ConfirmPopup {
        private final List<ProvinceBean> provinces;
        private final WheelView provinceView;
        private final WheelView cityView;
        private final WheelView districtView;

        CityPopup(List<ProvinceBean> provinces) {
            super(CityPickerView.this.context);
            this.provinces = provinces;
            provinceView = new WheelView(context);
            cityView = new WheelView(context);
            districtView = new WheelView(context);
            List<String> names = new ArrayList<>();
            for (ProvinceBean province : provinces) {
                names.add(province.getName());
            }
            provinceView.setItems(names, 0);
            fillCities();
            provinceView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    fillCities();
                }
            });
            cityView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    fillDistricts();
                }
            });
        }

        private ProvinceBean province() {
            return provinces.get(provinceView.getSelectedIndex());
        }

        private CityBean city() {
            return province().getCityList().get(cityView.getSelectedIndex());
        }

        private void fillCities() {
            List<String> names = new ArrayList<>();
            for (CityBean city : province().getCityList()) {
                names.add(city.getName());
            }
            cityView.setItems(names, 0);
            fillDistricts();
        }

        private void fillDistricts() {
            List<String> names = new ArrayList<>();
            for (DistrictBean district : city().getDistrictList()) {
                names.add(district.getName());
            }
            districtView.setItems(names, 0);
        }

        @Override
        protected View makeCenterView() {
            LinearLayout layout = new LinearLayout(context);
            for (WheelView wheel : new WheelView[]{provinceView, cityView, districtView}) {
                layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return layout;
        }

        @Override
        protected void onSubmit() {
            if (listener != null) {
                CityBean city = city();
                listener.onSelected(province(), city, city.getDistrictList().get(districtView.getSelectedIndex()));
            }
        }

        @Override
        protected void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
