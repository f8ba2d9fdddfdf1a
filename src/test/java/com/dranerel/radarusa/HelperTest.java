/*
 * Plain JUnit checks of the region and radar-product lookups. Rows from getRegionArrays are fed
 * back into the lookups either whole or as the names getRegionName takes from them, so both forms
 * are pinned. The radar tests map every listed name to its code in list order.
 */
package com.dranerel.radarusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.dranerel.radarusa.helper.RadarHelper;
import com.dranerel.radarusa.helper.RegionHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** RegionHelper and RadarHelper, plain Java. */
public class HelperTest {

    @Test
    public void regionLookupsTakeRowsOrPlainNamesAndGiveNullOrNoneForUnknownOnes() {
        String[] rows = RegionHelper.getRegionArrays();
        assertEquals("Lower 48 States", RegionHelper.getRegion(1));
        // A row carries more than its display name, yet getStation and getDataproduct below take
        // the whole row as readily as a bare name.
        assertNotEquals(rows[1], RegionHelper.getRegion(1));
        assertEquals("latest_radaronly", RegionHelper.getStation(rows[1]));
        assertEquals("MOSAIC", RegionHelper.getDataproduct(rows[1]));
        assertEquals(RegionHelper.SINGLE, RegionHelper.getType("Lower 48 States"));
        assertEquals(RegionHelper.HEADER, RegionHelper.getType("Alabama"));
        assertEquals("okx", RegionHelper.getStation("New York City"));
        // A known region with no product gives the empty string, unlike the null an unknown name
        // gives.
        assertEquals("", RegionHelper.getDataproduct("New York City"));
        assertEquals(RegionHelper.MULTI, RegionHelper.getType("New York City"));

        // rows.length is one past the last index, so the upper edge gives null rather than an
        // exception.
        assertNull(RegionHelper.getRegion(rows.length));
        assertNull(RegionHelper.getStation("Atlantis"));
        assertNull(RegionHelper.getDataproduct(null));
        assertEquals(RegionHelper.NONE, RegionHelper.getType("Atlantis"));
    }

    @Test
    public void regionSearchKeepsMatchingRegionRowsOnly() {
        List<String> found = new ArrayList<>();
        // The query is upper case and the names are mixed case, so matching ignores case; the
        // Alabama header row is left out.
        for (String row : RegionHelper.getRegionArrays("ALABAMA")) {
            found.add(RegionHelper.getRegionName(row));
        }
        assertEquals(List.of("E. Alabama", "Nrn. Alabama"), found);

        // Counts the non-header rows; an empty or null query must give exactly that many, so a
        // blank search drops only headers.
        int regions = 0;
        for (String row : RegionHelper.getRegionArrays()) {
            regions += RegionHelper.getType(row) == RegionHelper.HEADER ? 0 : 1;
        }
        assertEquals(regions, RegionHelper.getRegionArrays("").length);
        assertEquals(regions, RegionHelper.getRegionArrays(null).length);
    }

    @Test
    public void aCityInTwoStatesKeepsEachRowsStationAndAStateHeaderStaysAHeader() {
        List<String> stations = new ArrayList<>();
        // Each city matches one row in each of two states; the expected codes show each row
        // resolves to its own station, in list order.
        for (String city : new String[] {"PORTLAND", "WILMINGTON", "CHARLESTON"}) {
            for (String row : RegionHelper.getRegionArrays(city)) {
                stations.add(RegionHelper.getStation(RegionHelper.getRegionName(row)));
            }
        }
        assertEquals(List.of("gyx", "rtx", "ltx", "iln", "clx", "rlx"), stations);
        assertEquals(RegionHelper.HEADER, RegionHelper.getType("Washington"));
    }

    @Test
    public void radarNamesMapToTheirCodesAndTheLoopSetIsItsOwn() {
        List<String> codes = new ArrayList<>();
        for (String name : RadarHelper.getRadarArrays()) {
            codes.add(RadarHelper.getRadarDataproduct(name));
        }
        assertEquals(List.of("N0R", "N0Z", "NCR", "N0V", "N0S", "N1P", "NTP", "Warnings"), codes);
        assertNull(RadarHelper.getRadarDataproduct("Base Reflectivity"));

        codes.clear();
        for (String name : RadarHelper.getRadarLoopArrays()) {
            codes.add(RadarHelper.getRadarLoopDataproduct(name));
        }
        // The loop list has its own order and adds NVL and NET; a name it does not hold gives
        // null.
        assertEquals(List.of("N0R", "NCR", "N0V", "N0S", "N1P", "NTP", "N0Z", "NVL", "NET"), codes);
        assertNull(RadarHelper.getRadarLoopDataproduct("Short-Range Reflectivity"));
    }
}
