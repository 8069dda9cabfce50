/* Stand-in for citypicker's CityConfig: title, confirm colour and whether 港澳台 are offered. */
package com.lljjcoder.citywheel;

public class CityConfig {

    /** Province, city and district wheels: the only kind this stand-in shows. */
    public enum WheelType {
        PRO_CITY_DIS
    }

    public static class Builder {
        public Builder setCityWheelType(WheelType wheelType) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig();
        }
    }

    private String title = "选择地区";
    private String confirmTextColorStr = "#000000";
    private boolean showGAT;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConfirmTextColorStr() {
        return confirmTextColorStr;
    }

    public void setConfirmTextColorStr(String confirmTextColorStr) {
        this.confirmTextColorStr = confirmTextColorStr;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    public void setShowGAT(boolean showGAT) {
        this.showGAT = showGAT;
    }
}
