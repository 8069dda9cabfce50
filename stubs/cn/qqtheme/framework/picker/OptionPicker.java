/*
 * Stand-in for WheelPicker 1.5's OptionPicker: a bottom dialog with one wheel of the given options;
 * submit reports the option under the divider lines.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

public class OptionPicker extends ConfirmPopup {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final List<String> items;
    private final WheelView wheel;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = Arrays.asList(items);
        wheel = new WheelView(activity);
        wheel.setItems(this.items, 0);
    }

    public void setCycleDisable(boolean cycleDisable) {
        wheel.setCycleDisable(cycleDisable);
    }

    public void setTextColor(int focusColor, int normalColor) {
        wheel.setTextColor(focusColor, normalColor);
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        wheel.setDividerConfig(config);
    }

    public void setSelectedIndex(int index) {
        wheel.setItems(items, index);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        return wheel;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onOptionPicked(wheel.getSelectedIndex(), wheel.getSelectedItem());
        }
    }
}
