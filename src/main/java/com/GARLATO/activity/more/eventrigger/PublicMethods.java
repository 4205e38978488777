package com.GARLATO.activity.more.eventrigger;

import com.GARLATO.bean.DeviceBean;

import java.util.List;

/**
 * Looks up the hub's devices by dev_id for the if-then screens.
 */
public class PublicMethods {
	private List<DeviceBean> deviceL;

	public PublicMethods(List<DeviceBean> deviceL) {
		this.deviceL = deviceL;
	}

	private DeviceBean find(String id) {
		if (deviceL != null) {
			for (DeviceBean bean : deviceL) {
				if (id.equals(bean.getDev_id())) {
					return bean;
				}
			}
		}
		return null;
	}

	/** The device's dev_type; 0 (no type the screens know) when no device has that id. */
	public int getSensorOrDeviceType(String id) {
		DeviceBean bean = find(id);
		return bean == null ? 0 : bean.getDev_type();
	}

	/** The device's dev_name; "" when no device has that id. */
	public String getSensorOrDeviceName(String id) {
		DeviceBean bean = find(id);
		return bean == null ? "" : bean.getDev_name();
	}
}
