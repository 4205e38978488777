/*
 * Serializable holder for one zone's id, name, photo address and a first flag.
 */
package com.GARLATO.bean;

import java.io.Serializable;

/**
 * A zone of a hub as stored in the zones table.
 */
public class ZoneBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int zoneId;
	private String zoneName;
	private String zonePhotoAddress;
	/**
	 * false until setFirst(true) is called.
	 */
	private boolean first;

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getZonePhotoAddress() {
		return zonePhotoAddress;
	}

	public void setZonePhotoAddress(String zonePhotoAddress) {
		this.zonePhotoAddress = zonePhotoAddress;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
}
