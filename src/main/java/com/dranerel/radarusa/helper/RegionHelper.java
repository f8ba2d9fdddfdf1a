/*
 * Builds a static catalog of radar regions: an ordered list of display rows, in which group
 * headers stand unindented and other rows carry an indenting prefix, plus three maps from the
 * plain name to a station, a data product and a row type. create fills them, and the two
 * getRegionArrays methods call it when the list is empty. getRegion, getStation, getDataproduct
 * and getType read the collections as they stand, returning null or NONE until create has run.
 * Each lookup strips the prefix first, so callers may pass either the display row or the plain
 * name.
 */
package com.dranerel.radarusa.helper;

import java.util.ArrayList;
import java.util.HashMap;

public class RegionHelper {
    /**
     * Default result of getType for a name with no entry in typeMap; rows of this type are also
     * dropped from search results.
     */
    public final static int NONE = 0;
    /**
     * Header rows are stored without the prefix and are left out of the filtered array.
     */
    public final static int HEADER = 1;
    /**
     * In create, SINGLE rows carry the product "MOSAIC" and MULTI rows an empty product; otherwise
     * this class treats the two alike, prefixing both and keeping both in search results.
     */
    public final static int SINGLE = 2;
    public final static int MULTI = 3;

    /**
     * Two spaces and one non-ASCII mark, prepended to non-header rows to indent them;
     * getRegionName strips it again before any map lookup.
     */
    private static String prefix = "  \u318d";
    /**
     * Display order of all rows, headers included, so an index into the array from
     * getRegionArrays() is the same position getRegion expects.
     */
    private static ArrayList<String> regionList = new ArrayList<>();
    /**
     * A header's station is its own name with the spaces removed, for example "New York" maps to
     * "NewYork".
     */
    private static HashMap<String, String> stationMap = new HashMap<>();
    private static HashMap<String, String> dataproductMap = new HashMap<>();
    /**
     * Holds the type of every row, headers included, which is what lets the search filter
     * recognise and skip headers.
     */
    private static HashMap<String, Integer> typeMap = new HashMap<>();

    /**
     * toArray builds a new array on each call, so changing the returned array does not alter
     * regionList.
     */
    public static String[] getRegionArrays() {
        if (regionList.size() == 0) {
            create();
        }

        return regionList.toArray(new String[0]);
    }

    /**
     * Matching is a case-insensitive substring test on the display row. For search "port", the
     * rows for "Portland, ME", "Portland, OR" and "Shreveport" pass and "Oregon" does not; a null
     * or empty search returns every non-header row.
     */
    public static String[] getRegionArrays(String search) {
        if (regionList.size() == 0) {
            create();
        }

        ArrayList<String> filteredList = new ArrayList<>();
        for (String str : regionList) {
            // getType strips the prefix itself, so the display row can be passed as it is.
            if (getType(str) == HEADER) {
                continue;
            }

            // Skips any row that was given type NONE through the public add.
            if (getType(str) == NONE) {
                continue;
            }

            // The display row still includes the prefix here, so a search of a single space
            // matches every remaining row.
            if (search == null || "".equals(search) || str.toUpperCase().indexOf(search.toUpperCase()) >= 0) {
                filteredList.add(str);
            }
        }

        return filteredList.toArray(new String[0]);
    }

    /**
     * Removes every occurrence of the prefix, not only the leading one, and returns other names
     * unchanged: the indented Boston row becomes "Boston" and the header "Texas" stays "Texas". A
     * null value throws here, and the lookups below catch that and return null.
     */
    public static String getRegionName(String value) {
        if (value.startsWith(prefix)) {
            value = value.replace(prefix, "");
        }

        return value;
    }

    /**
     * Position indexes the full list, headers included: 0 gives "National", 1 "Lower 48 States"
     * and 2 "Sectors". An index outside the list, or any index before create has run, throws
     * IndexOutOfBoundsException, which is caught so the method returns null.
     */
    public static String getRegion(int position) {
        String result = null;

        try {
            result = getRegionName(regionList.get(position));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the station for a display row or plain name: "Boston" gives "box", the header
     * "Alabama" gives "Alabama" and an unknown name gives null.
     */
    public static String getStation(String value) {
        String result = null;

        try {
            value = getRegionName(value);

            result = stationMap.get(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Gives "MOSAIC" for the national and sector rows, an empty string for headers and state rows,
     * and null for an unknown name.
     */
    public static String getDataproduct(String value) {
        String result = null;

        try {
            value = getRegionName(value);

            result = dataproductMap.get(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * For an unknown name the Integer lookup returns null. Unboxing it throws, the exception is
     * caught, and the result stays NONE.
     */
    public static int getType(String value) {
        // Starts at NONE so that any failed lookup, including one on a null value, leaves NONE as
        // the answer.
        int result = NONE;

        try {
            value = getRegionName(value);

            result = typeMap.get(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The maps are keyed by the plain name, so a name added twice would keep only its last station,
     * product and type, while the list shows both rows. A city found in two states, or sharing a
     * header's name, therefore carries its state, as in "Portland, ME" and "Portland, OR".
     */
    public static void add(String name, String station, String dataproduct, int type) {
        // Every type but HEADER gets the prefix.
        if (type == HEADER) {
            // main category
            regionList.add(name);
        } else {
            // region
            regionList.add(prefix + name);
        }

        // Headers are stored in the maps as well, so getType reports HEADER for them and
        // getStation returns their own station value.
        stationMap.put(name, station);
        dataproductMap.put(name, dataproduct);
        typeMap.put(name, type);
    }

    /**
     * Appends rows in display order, each header followed by its entries. It does not check for
     * rows already present, so a second call appends every row to the list again while each map
     * keeps a single entry per name.
     */
    public static void create() {
        add("National", "National", "", HEADER);
        // The entries under the National and Sectors headers are the only SINGLE rows, each with
        // product "MOSAIC".
        add("Lower 48 States", "latest_radaronly", "MOSAIC", SINGLE);
        add("Sectors", "Sectors", "", HEADER);
        add("Northeast", "northeast_radaronly", "MOSAIC", SINGLE);
        add("Southeast", "southeast_radaronly", "MOSAIC", SINGLE);
        add("Central Great Lakes", "centgrtlakes_radaronly", "MOSAIC", SINGLE);
        add("Lower Mississippi Valley", "southmissvly_radaronly", "MOSAIC", SINGLE);
        add("Upper Mississippi Valley", "uppermissvly_radaronly", "MOSAIC", SINGLE);
        add("Southern Plains", "southplains_radaronly", "MOSAIC", SINGLE);
        add("Northern Rockies", "northrockies_radaronly", "MOSAIC", SINGLE);
        add("Southern Rockies", "southrockies_radaronly", "MOSAIC", SINGLE);
        add("Pacific Northwest", "pacnorthwest_radaronly", "MOSAIC", SINGLE);
        add("Pacific Southwest", "pacsouthwest_radaronly", "MOSAIC", SINGLE);

        // From here on, each state or territory header is followed by MULTI rows with an empty
        // product.
        add("Alabama", "Alabama", "", HEADER);
        add("Birmingham", "bmx", "", MULTI);
        add("E. Alabama", "mxx", "", MULTI);
        add("Fort Rucker", "eox", "", MULTI);
        add("Mobile", "mob", "", MULTI);
        add("Nrn. Alabama", "htx", "", MULTI);

        add("Alaska", "Alaska", "", HEADER);
        add("Bethel", "abc", "", MULTI);
        add("Biorka Is.", "acg", "", MULTI);
        add("Fairbanks", "apd", "", MULTI);
        add("Kenai", "ahg", "", MULTI);
        add("King Salmon", "akc", "", MULTI);
        add("Middleton Is.", "aih", "", MULTI);
        add("Nome", "aec", "", MULTI);
        // Pedro Dome shares station "apd" with Fairbanks, and Sitka shares "acg" with Biorka Is.,
        // so getStation gives the same value for either name of each pair.
        add("Pedro Dome", "apd", "", MULTI);
        add("Sitka", "acg", "", MULTI);

        add("Arizona", "Arizona", "", HEADER);
        add("Flagstaff", "fsx", "", MULTI);
        add("Phoenix", "iwa", "", MULTI);
        add("Tucson", "emx", "", MULTI);
        add("Yuma", "yux", "", MULTI);

        add("Arkansas", "Arkansas", "", HEADER);
        add("Little Rock", "lzk", "", MULTI);
        add("W. Ark./Ft. Smith", "srx", "", MULTI);

        add("California", "California", "", HEADER);
        add("Beale AFB", "bbx", "", MULTI);
        add("Edwards AFB", "eyx", "", MULTI);
        add("Eureka", "bhx", "", MULTI);
        add("Hanford", "hnx", "", MULTI);
        add("Los Angeles", "vtx", "", MULTI);
        add("Sacramento", "dax", "", MULTI);
        add("San Diego", "nkx", "", MULTI);
        add("San Francisco", "mux", "", MULTI);
        // San Joaquin Vly. and Hanford both map to "hnx".
        add("San Joaquin Vly.", "hnx", "", MULTI);
        add("Santa Ana Mtns", "sox", "", MULTI);
        add("Vandenberg AFB", "vbx", "", MULTI);

        add("Colorado", "Colorado", "", HEADER);
        add("Denver/Boulder", "ftg", "", MULTI);
        add("Grand Junction", "gjx", "", MULTI);
        add("Pueblo", "pux", "", MULTI);

        add("Delaware", "Delaware", "", HEADER);
        add("Dover AFB", "dox", "", MULTI);

        add("Florida", "Florida", "", HEADER);
        add("Eglin AFB", "evx", "", MULTI);
        add("Jacksonville", "jax", "", MULTI);
        add("Key West", "byx", "", MULTI);
        add("Melbourne", "mlb", "", MULTI);
        add("Miami", "amx", "", MULTI);
        add("NW Florida", "evx", "", MULTI);
        add("Tallahassee", "tlh", "", MULTI);
        add("Tampa Bay Area", "tbw", "", MULTI);

        add("Georgia", "Georgia", "", HEADER);
        add("Atlanta", "ffc", "", MULTI);
        add("Moody AFB", "vax", "", MULTI);
        // Peachtree City and Atlanta share "ffc".
        add("Peachtree City", "ffc", "", MULTI);
        add("Robins AFB", "jgx", "", MULTI);

        add("Guam", "Guam", "", HEADER);
        add("Andersen AFB", "gua", "", MULTI);

        add("Hawaii", "Hawaii", "", HEADER);
        add("Kauai", "hki", "", MULTI);
        add("Kohala", "hkm", "", MULTI);
        add("Molokai", "hmo", "", MULTI);
        add("South Shore", "hwa", "", MULTI);

        add("Idaho", "Idaho", "", HEADER);
        add("Boise", "cbx", "", MULTI);
        add("Pocatello", "sfx", "", MULTI);

        add("Illinois", "Illinois", "", HEADER);
        add("Central IL", "ilx", "", MULTI);
        add("Chicago", "lot", "", MULTI);

        add("Indiana", "Indiana", "", HEADER);
        add("Evansville", "vwx", "", MULTI);
        add("Indianapolis", "ind", "", MULTI);
        add("Nrn. Indiana", "iwx", "", MULTI);

        add("Iowa", "Iowa", "", HEADER);
        add("Des Moines", "dmx", "", MULTI);
        add("Quad Cities", "dvn", "", MULTI);

        add("Kansas", "Kansas", "", HEADER);
        add("Dodge City", "ddc", "", MULTI);
        add("Goodland", "gld", "", MULTI);
        add("Topeka", "twx", "", MULTI);
        add("Wichita", "ict", "", MULTI);

        add("Kentucky", "Kentucky", "", HEADER);
        add("Fort Cambell", "hpx", "", MULTI);
        add("Jackson", "jkl", "", MULTI);
        add("Louisville", "lvx", "", MULTI);
        add("Paducah", "pah", "", MULTI);

        add("Louisiana", "Louisiana", "", HEADER);
        add("Fort Polk", "poe", "", MULTI);
        add("Lake Charles", "lch", "", MULTI);
        add("New Orleans", "lix", "", MULTI);
        add("Shreveport", "shv", "", MULTI);

        add("Maine", "Maine", "", HEADER);
        add("Caribou", "cbw", "", MULTI);
        add("Portland, ME", "gyx", "", MULTI);

        add("Maryland", "Maryland", "", HEADER);
        add("Baltimore", "lwx", "", MULTI);

        add("Massachusetts", "Massachusetts", "", HEADER);
        add("Boston", "box", "", MULTI);

        add("Michigan", "Michigan", "", HEADER);
        add("Detroit", "dtx", "", MULTI);
        add("Gaylord", "apx", "", MULTI);
        add("Grand Rapids", "grr", "", MULTI);
        add("Marquette", "mqt", "", MULTI);

        add("Minnesota", "Minnesota", "", HEADER);
        add("Duluth", "dlh", "", MULTI);
        add("Minneapolis", "mpx", "", MULTI);

        add("Mississippi", "Mississippi", "", HEADER);
        add("Columbus AFB", "gwx", "", MULTI);
        add("Jackson/Brandon", "dgx", "", MULTI);

        add("Missouri", "Missouri", "", HEADER);
        add("Kansas City", "eax", "", MULTI);
        add("Springfield", "sgf", "", MULTI);
        add("St. Louis", "lsx", "", MULTI);

        add("Montana", "Montana", "", HEADER);
        add("Billings", "blx", "", MULTI);
        add("Glasgow", "ggw", "", MULTI);
        add("Great Falls", "tfx", "", MULTI);
        add("Missoula", "msx", "", MULTI);

        add("Nebraska", "Nebraska", "", HEADER);
        add("Hastings", "uex", "", MULTI);
        add("North Platte", "lnx", "", MULTI);
        add("Omaha", "oax", "", MULTI);

        add("Nevada", "Nevada", "", HEADER);
        add("Elko", "lrx", "", MULTI);
        add("Las Vegas", "esx", "", MULTI);
        add("Reno", "rgx", "", MULTI);

        // This is the first header with a multi-word name; its station drops the space, as all
        // later multi-word headers do.
        add("New Jersey", "NewJersey", "", HEADER);
        add("Mt. Holly", "dix", "", MULTI);

        add("New Mexico", "NewMexico", "", HEADER);
        add("Albuquerque", "abx", "", MULTI);
        add("Cannon AFB", "fdx", "", MULTI);
        add("Holloman AFB", "hdx", "", MULTI);

        add("New York", "NewYork", "", HEADER);
        add("Albany", "enx", "", MULTI);
        add("Binghamton", "bgm", "", MULTI);
        add("Buffalo", "buf", "", MULTI);
        add("Montague", "tyx", "", MULTI);
        add("New York City", "okx", "", MULTI);
        // Upton and New York City both resolve to "okx".
        add("Upton", "okx", "", MULTI);

        add("North Carolina", "NorthCarolina", "", HEADER);
        add("Durham", "rax", "", MULTI);
        add("Morehead City", "mhx", "", MULTI);
        add("Raleigh", "rax", "", MULTI);
        add("Wilmington, NC", "ltx", "", MULTI);

        add("North Dakota", "NorthDakota", "", HEADER);
        add("Bismarck", "bis", "", MULTI);
        add("Grand Forks", "mvx", "", MULTI);
        add("Minot AFB", "mbx", "", MULTI);

        add("Ohio", "Ohio", "", HEADER);
        add("Cincinnati", "iln", "", MULTI);
        add("Cleveland", "cle", "", MULTI);
        add("Dayton", "iln", "", MULTI);
        // Cincinnati, Dayton and Wilmington, OH all share "iln".
        add("Wilmington, OH", "iln", "", MULTI);

        add("Oklahoma", "Oklahoma", "", HEADER);
        add("Frederick", "fdr", "", MULTI);
        add("Oklahoma City", "tlx", "", MULTI);
        add("Tulsa", "inx", "", MULTI);
        add("Vance AFB", "vnx", "", MULTI);

        add("Oregon", "Oregon", "", HEADER);
        add("Medford", "max", "", MULTI);
        add("Pendleton", "pdt", "", MULTI);
        add("Portland, OR", "rtx", "", MULTI);

        add("Pennsylvania", "Pennsylvania", "", HEADER);
        // Philadelphia shares "dix" with Mt. Holly under New Jersey.
        add("Philadelphia", "dix", "", MULTI);
        add("Pittsburgh", "pbz", "", MULTI);
        add("State College", "ccx", "", MULTI);


        add("Puerto Rico", "PuertoRico", "", HEADER);
        add("Puerto Rico/V.I.", "jua", "", MULTI);

        add("South Carolina", "SouthCarolina", "", HEADER);
        add("Charleston, SC", "clx", "", MULTI);
        add("Columbia", "cae", "", MULTI);
        add("Greenville", "gsp", "", MULTI);
        add("Spartanburg", "gsp", "", MULTI);
        // Greenville, Spartanburg and Greer all resolve to "gsp".
        add("Greer", "gsp", "", MULTI);

        add("South Dakota", "SouthDakota", "", HEADER);
        add("Aberdeen", "abr", "", MULTI);
        add("Rapid City", "udx", "", MULTI);
        add("Sioux falls", "fsd", "", MULTI);

        add("Tennessee", "Tennessee", "", HEADER);
        add("Knoxville", "mrx", "", MULTI);
        add("Memphis", "nqa", "", MULTI);
        add("Morristown", "mrx", "", MULTI);
        add("Nashville", "ohx", "", MULTI);
        add("Tri Cities", "mrx", "", MULTI);

        add("Texas", "Texas", "", HEADER);
        add("Amarillo", "ama", "", MULTI);
        add("Austin", "ewx", "", MULTI);
        add("Brownsville", "bro", "", MULTI);
        add("Central Texas", "grk", "", MULTI);
        add("Corpus Christi", "crp", "", MULTI);
        add("Dallas", "fws", "", MULTI);
        add("Dyess AFB", "dyx", "", MULTI);
        add("El Paso", "epz", "", MULTI);
        add("Fort Worth", "fws", "", MULTI);
        add("Galveston", "hgx", "", MULTI);
        // Galveston and Houston share "hgx", Dallas and Fort Worth share "fws", and Austin and San
        // Antonio share "ewx".
        add("Houston", "hgx", "", MULTI);
        add("Laughlin AFB", "dfx", "", MULTI);
        add("Lubbock", "lbb", "", MULTI);
        add("Midland/Odessa", "maf", "", MULTI);
        add("San Angelo", "sjt", "", MULTI);
        add("San Antonio", "ewx", "", MULTI);

        add("Utah", "Utah", "", HEADER);
        add("Cedar City", "icx", "", MULTI);
        add("Salt Lake City", "mtx", "", MULTI);

        add("Vermont", "Vermont", "", HEADER);
        add("Burlington", "cxx", "", MULTI);

        add("Virginia", "Virginia", "", HEADER);
        add("Blacksburg", "fcx", "", MULTI);
        add("Norfolk", "akq", "", MULTI);
        add("Richmond", "akq", "", MULTI);
        add("Roanoke", "fcx", "", MULTI);
        // Sterling shares "lwx" with Baltimore and with the Washington, DC row.
        add("Sterling", "lwx", "", MULTI);
        add("Wakefield", "akq", "", MULTI);

        add("Washington", "Washington", "", HEADER);
        add("Seattle", "atx", "", MULTI);
        add("Spokane", "otx", "", MULTI);
        add("Tacoma", "atx", "", MULTI);

        add("Washington DC", "WashingtonDC", "", HEADER);
        // The comma keeps this key distinct from the header "Washington DC" and from the header
        // "Washington", both of which are also keys in the same maps.
        add("Washington, DC", "lwx", "", MULTI);

        add("West Virginia", "WestVirginia", "", HEADER);
        add("Charleston, WV", "rlx", "", MULTI);

        add("Wisconsin", "Wisconsin", "", HEADER);
        add("Green Bay", "grb", "", MULTI);
        add("La Crosse", "arx", "", MULTI);
        add("Milwaukee", "mkx", "", MULTI);

        // This is the last header, so its entries end the list and the highest valid getRegion
        // position returns "Riverton".
        add("Wyoming", "Wyoming", "", HEADER);
        add("Cheyenne", "cys", "", MULTI);
        add("Riverton", "riw", "", MULTI);
    }
}
