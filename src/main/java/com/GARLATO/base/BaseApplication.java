/*
 * Application-wide in-memory holder for the signed-in user, the selected hub, that hub's device
 * list and the current camera wheel position. Screens read and write these through the getters and
 * setters. Nothing here is saved, so all of it resets when the process restarts.
 */
package com.GARLATO.base;

import android.app.Application;

import com.GARLATO.bean.DeviceBean;
import com.GARLATO.bean.HubBean;
import com.GARLATO.bean.UserBean;

import java.util.List;

/**
 * Holds the signed-in user, the current hub, its device list and the camera wheel position.
 */
public class BaseApplication extends Application {
    /**
     * Null until setUser is called, so getUserBean callers such as sign-in code depend on that
     * call having run.
     */
    private UserBean user;
    private HubBean hubBean;
    private List<DeviceBean> deviceL;
    /**
     * Starts at 0 until a screen sets it.
     */
    private int currentItem;

    public UserBean getUserBean() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public HubBean getHubBean() {
        return hubBean;
    }

    public void setHubBean(HubBean hubBean) {
        this.hubBean = hubBean;
    }

    public List<DeviceBean> getDeviceL() {
        return deviceL;
    }

    public void setDeviceL(List<DeviceBean> deviceL) {
        this.deviceL = deviceL;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }
}
