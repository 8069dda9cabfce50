/* Stand-in for the AMap 3D map's UI settings (see MapView): the blank map draws no controls. */
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
