/*
 * Robolectric tests of the HubDao and DeviceZoneDao tables in the application's database. They
 * check that rows are kept apart by user email and hub, and what is returned when nothing matches.
 */
package com.GARLATO.db;

import com.GARLATO.bean.HubBean;
import com.GARLATO.bean.ZoneBean;
import com.GARLATO.db.dao.DeviceZoneDao;
import com.GARLATO.db.dao.HubDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	/**
	 * Builds a hub bean with only its id, alias and password set.
	 */
	private static HubBean hub(String id, String alias, String pwd) {
		HubBean hub = new HubBean();
		hub.setHub_id(id);
		hub.setHub_alias(alias);
		hub.setPassword(pwd);
		return hub;
	}

	@Test
	public void hubsAndCurrentHubArePerUser() {
		HubDao dao = new HubDao(RuntimeEnvironment.getApplication());
		dao.add("a@x", hub("H1", "One", "1111"));
		dao.add("a@x", hub("H2", "Two", "2222"));
		// The same hub id under another email is a separate row with its own password.
		dao.add("b@x", hub("H1", "Other", "9999"));
		assertEquals("2222", dao.getPwd("a@x", "H2"));
		assertEquals("9999", dao.getPwd("b@x", "H1"));
		// Lookups that match nothing return an empty string, not null.
		assertEquals("", dao.getPwd("a@x", "H3"));

		assertEquals("", dao.getHubId("a@x"));
		// updateHubId changes nothing until addHubId has created the user's current-hub row.
		dao.updateHubId("a@x", "H1");
		assertEquals("", dao.getHubId("a@x"));
		dao.addHubId("a@x", "H1");
		dao.addHubId("b@x", "H1");
		dao.updateHubId("a@x", "H2");
		assertEquals("H2", dao.getHubId("a@x"));
		assertEquals("H1", dao.getHubId("b@x"));

		dao.updateHub("Renamed", "3333", "a@x", "H2");
		HubBean renamed = dao.select("a@x", "H2");
		assertEquals("Renamed", renamed.getHub_alias());
		assertEquals("3333", renamed.getPassword());
		dao.delete("a@x", "H2");
		assertNull(dao.select("a@x", "H2"));
		// After the delete, select by email alone returns the user's remaining hub.
		assertEquals("H1", dao.select("a@x").getHub_id());
		// deleteHubId clears only a@x's current hub, leaving b@x's in place.
		dao.deleteHubId("a@x");
		assertEquals("", dao.getHubId("a@x"));
		assertEquals("H1", dao.getHubId("b@x"));
	}

	@Test
	public void zonesGetIdsAndHoldDevices() {
		DeviceZoneDao dao = new DeviceZoneDao(RuntimeEnvironment.getApplication());
		// addZone returns the new row id as a long. Ids grow with each insert, and the last one is
		// the hub's max zone id.
		int first = (int) dao.addZone("a@x", "H1", "Hall", true);
		int second = (int) dao.addZone("a@x", "H1", "Garden", false);
		dao.addZone("a@x", "H2", "Elsewhere", false);
		assertTrue(second > first);
		assertEquals(second, dao.selectMaxZoneId("a@x", "H1"));
		// Zones are listed per email and hub, so H2's zone is left out. They come back in insert
		// order, with the first flag as given.
		List<ZoneBean> zones = dao.selectZones("a@x", "H1");
		assertEquals(2, zones.size());
		assertTrue(zones.get(0).isFirst());
		assertFalse(zones.get(1).isFirst());

		dao.updateZone("a@x", "H1", second, "Yard", "yard.png");
		assertEquals("Yard", dao.selectZones("a@x", "H1").get(1).getZoneName());

		dao.addDevice(first, "101");
		dao.addDevice(first, "102");
		dao.addDevice(second, "103");
		assertEquals(Arrays.asList("101", "102"), dao.selectDevices(first));
		dao.deleteDevice(first, "101");
		// deleteDevice with a String removes that device from any zone. With an int zone and a
		// device it removes that one pair, and with only an int it empties the zone.
		dao.deleteDevice("103");
		assertEquals(Arrays.asList("102"), dao.selectAllAddedDevices());
		dao.deleteDevice(first);
		assertTrue(dao.selectDevices(first).isEmpty());

		dao.deleteZone("a@x", "H1", first);
		assertEquals(1, dao.selectZones("a@x", "H1").size());
	}
}
