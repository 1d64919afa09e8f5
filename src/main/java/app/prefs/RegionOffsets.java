/*
 * Builds a set of read-only lookup tables once, when the class loads. Most tables map place names
 * to hour offsets, including fractional ones such as 5.5 and 5.75, and the last maps country names
 * to two-letter codes. Every key goes through normalizeKey, which trims it and upper-cases it with
 * Locale.ROOT, so a lookup must use the same normalized form: a raw "india" will not match the
 * stored "INDIA". The static block fills a builder map for each table through the put helpers,
 * then freezes it with MapsKt.build. The order of the put calls matters only when two names
 * normalize to the same key, because the later value replaces the earlier one.
 */
package app.prefs;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;
import java.util.Map;

/**
 * Every member is static, so the class acts as a holder; being abstract, it cannot be instantiated
 * directly.
 */
public abstract class RegionOffsets {
    /**
     * Raw Map keyed by normalized name, with Double values autoboxed from the double passed to
     * putCountry. Besides countries it also holds sub-national names as their own entries, such as
     * HAWAII, NEWFOUNDLAND, WESTERN AUSTRALIA, CENTRAL AUSTRALIA and MOSCOW.
     */
    public static final Map countryOffsets;
    public static final Map usStateOffsets;
    public static final Map australianStateOffsets;
    public static final Map canadianProvinceOffsets;
    public static final Map russianRegionOffsets;
    public static final Map brazilianStateOffsets;
    public static final Map mexicanStateOffsets;
    /**
     * Values are code strings, and several names can share one code: ENGLAND, SCOTLAND and WALES
     * all map to "GB". Each key of countryOffsets has a code here except NEWFOUNDLAND, so a name
     * with an offset can still have no code.
     */
    public static final Map countryCodesByName;

    static {
        // createMapBuilder returns a mutable map that the put helpers write into. Once
        // MapsKt.build has run, the result is read-only and any further put throws, so all puts
        // for a table must come before its build call.
        Map countryMap = MapsKt.createMapBuilder();
        putCountry(countryMap, -10.0d, "Hawaii");
        putCountry(countryMap, -9.0d, "Alaska");
        putCountry(countryMap, -5.0d, "Canada");
        // Four aliases share one offset: "United States" becomes key "UNITED STATES", "USA" stays
        // "USA", and all four hold -5.0.
        putCountry(countryMap, -5.0d, "United States", "USA", "US", "America");
        putCountry(countryMap, -5.0d, "Cuba");
        putCountry(countryMap, -5.0d, "Colombia");
        putCountry(countryMap, -5.0d, "Peru");
        putCountry(countryMap, -5.0d, "Ecuador");
        putCountry(countryMap, -4.0d, "Venezuela");
        putCountry(countryMap, -6.0d, "Mexico", "México");
        putCountry(countryMap, -4.0d, "Bolivia");
        putCountry(countryMap, -4.0d, "Chile");
        putCountry(countryMap, -3.0d, "Brazil", "Brasil");
        putCountry(countryMap, -3.0d, "Argentina");
        putCountry(countryMap, -3.0d, "Uruguay");
        putCountry(countryMap, -3.0d, "Paraguay");
        // A half-hour offset: -3.5 is three hours and thirty minutes behind.
        putCountry(countryMap, -3.5d, "Newfoundland");
        putCountry(countryMap, 0.0d, "United Kingdom", "UK", "England", "Scotland", "Wales", "Northern Ireland", "Ireland", "Great Britain");
        putCountry(countryMap, 0.0d, "Portugal");
        putCountry(countryMap, 0.0d, "Iceland");
        putCountry(countryMap, 0.0d, "Morocco");
        putCountry(countryMap, 0.0d, "Ghana");
        putCountry(countryMap, 0.0d, "Senegal");
        putCountry(countryMap, 1.0d, "Spain");
        putCountry(countryMap, 1.0d, "France");
        putCountry(countryMap, 1.0d, "Germany");
        putCountry(countryMap, 1.0d, "Italy");
        putCountry(countryMap, 1.0d, "Netherlands", "Holland");
        putCountry(countryMap, 1.0d, "Belgium");
        putCountry(countryMap, 1.0d, "Switzerland");
        putCountry(countryMap, 1.0d, "Austria");
        putCountry(countryMap, 1.0d, "Poland");
        putCountry(countryMap, 1.0d, "Sweden");
        putCountry(countryMap, 1.0d, "Norway");
        putCountry(countryMap, 1.0d, "Denmark");
        putCountry(countryMap, 1.0d, "Czech Republic", "Czechia");
        putCountry(countryMap, 1.0d, "Slovakia");
        putCountry(countryMap, 1.0d, "Hungary");
        putCountry(countryMap, 1.0d, "Croatia");
        putCountry(countryMap, 1.0d, "Nigeria");
        putCountry(countryMap, 1.0d, "Algeria");
        putCountry(countryMap, 1.0d, "Tunisia");
        putCountry(countryMap, 2.0d, "Finland");
        putCountry(countryMap, 2.0d, "Greece");
        putCountry(countryMap, 2.0d, "Romania");
        putCountry(countryMap, 2.0d, "Bulgaria");
        putCountry(countryMap, 2.0d, "Ukraine");
        putCountry(countryMap, 2.0d, "Israel");
        putCountry(countryMap, 2.0d, "Egypt");
        putCountry(countryMap, 2.0d, "South Africa");
        // "Moscow" is also a key in russianRegionOffsets with the same 3.0. The tables are
        // separate maps, so the two entries never replace each other.
        putCountry(countryMap, 3.0d, "Russia", "Moscow");
        putCountry(countryMap, 3.0d, "Turkey", "Turkiye");
        putCountry(countryMap, 3.0d, "Saudi Arabia");
        putCountry(countryMap, 3.0d, "Kenya");
        putCountry(countryMap, 3.0d, "Iraq");
        putCountry(countryMap, 3.0d, "Qatar");
        putCountry(countryMap, 3.0d, "Kuwait");
        putCountry(countryMap, 3.5d, "Iran");
        putCountry(countryMap, 4.0d, "United Arab Emirates", "UAE");
        putCountry(countryMap, 4.0d, "Oman");
        putCountry(countryMap, 4.0d, "Armenia");
        putCountry(countryMap, 4.0d, "Azerbaijan");
        putCountry(countryMap, 4.5d, "Afghanistan");
        putCountry(countryMap, 5.0d, "Pakistan");
        putCountry(countryMap, 5.0d, "Kazakhstan");
        putCountry(countryMap, 5.0d, "Uzbekistan");
        putCountry(countryMap, 5.5d, "India");
        putCountry(countryMap, 5.5d, "Sri Lanka");
        // 5.75 hours is 345 minutes, since 5.75 × 60 = 345; code that converts to minutes has to
        // keep the fraction rather than truncate it.
        putCountry(countryMap, 5.75d, "Nepal");
        putCountry(countryMap, 6.0d, "Bangladesh");
        putCountry(countryMap, 6.0d, "Kyrgyzstan");
        putCountry(countryMap, 6.5d, "Myanmar", "Burma");
        putCountry(countryMap, 7.0d, "Thailand");
        putCountry(countryMap, 7.0d, "Vietnam");
        putCountry(countryMap, 7.0d, "Cambodia");
        putCountry(countryMap, 7.0d, "Laos");
        putCountry(countryMap, 8.0d, "Malaysia");
        putCountry(countryMap, 8.0d, "Singapore");
        putCountry(countryMap, 8.0d, "Philippines");
        putCountry(countryMap, 8.0d, "China");
        putCountry(countryMap, 8.0d, "Taiwan");
        putCountry(countryMap, 8.0d, "Hong Kong");
        putCountry(countryMap, 8.0d, "Brunei");
        putCountry(countryMap, 8.0d, "Mongolia");
        // The same key, WESTERN AUSTRALIA, is stored in australianStateOffsets with the same 8.0.
        putCountry(countryMap, 8.0d, "Western Australia");
        putCountry(countryMap, 9.0d, "Japan");
        putCountry(countryMap, 9.0d, "South Korea", "Korea");
        putCountry(countryMap, 9.0d, "North Korea");
        // CENTRAL AUSTRALIA is a name in this table only; the state table instead lists Northern
        // Territory and South Australia at 9.5.
        putCountry(countryMap, 9.5d, "Central Australia");
        putCountry(countryMap, 10.0d, "Australia");
        putCountry(countryMap, 10.0d, "Papua New Guinea");
        putCountry(countryMap, 10.0d, "Guam");
        putCountry(countryMap, 11.0d, "Solomon Islands");
        putCountry(countryMap, 11.0d, "New Caledonia");
        putCountry(countryMap, 12.0d, "New Zealand");
        putCountry(countryMap, 12.0d, "Fiji");
        // Freezes the country table; countryMap must not be written to after this point.
        countryOffsets = MapsKt.build(countryMap);

        Map usStateMap = MapsKt.createMapBuilder();
        // None of these names repeats another call for this map, so the order of the groups does
        // not change any value.
        putUsState(usStateMap, -5.0d, "New York", "New Jersey", "Florida", "Georgia", "Virginia", "North Carolina", "South Carolina", "Massachusetts", "Pennsylvania", "Ohio", "Michigan", "Maryland", "Connecticut", "Maine", "Vermont", "New Hampshire", "Rhode Island", "Delaware", "West Virginia", "Kentucky", "Indiana", "Tennessee");
        putUsState(usStateMap, -6.0d, "Texas", "Illinois", "Wisconsin", "Minnesota", "Missouri", "Alabama", "Mississippi", "Louisiana", "Arkansas", "Oklahoma", "Iowa", "Kansas", "Nebraska", "South Dakota", "North Dakota");
        putUsState(usStateMap, -7.0d, "Colorado", "Arizona", "Utah", "New Mexico", "Wyoming", "Montana", "Idaho");
        putUsState(usStateMap, -8.0d, "California", "Washington", "Oregon", "Nevada");
        // Alaska and Hawaii also appear in countryOffsets, at the same -9.0 and -10.0.
        putUsState(usStateMap, -9.0d, "Alaska");
        putUsState(usStateMap, -10.0d, "Hawaii");
        usStateOffsets = MapsKt.build(usStateMap);

        Map australianStateMap = MapsKt.createMapBuilder();
        putAustralianState(australianStateMap, 8.0d, "Western Australia");
        putAustralianState(australianStateMap, 9.5d, "Northern Territory", "South Australia");
        putAustralianState(australianStateMap, 10.0d, "New South Wales", "Victoria", "Queensland", "Tasmania", "Australian Capital Territory");
        australianStateOffsets = MapsKt.build(australianStateMap);

        Map canadianProvinceMap = MapsKt.createMapBuilder();
        // Both the full name and the short form are stored, because normalizeKey only trims and
        // upper-cases: "Newfoundland" would never match "NEWFOUNDLAND AND LABRADOR".
        putCanadianProvince(canadianProvinceMap, -3.5d, "Newfoundland and Labrador", "Newfoundland");
        putCanadianProvince(canadianProvinceMap, -4.0d, "Nova Scotia", "New Brunswick", "Prince Edward Island");
        putCanadianProvince(canadianProvinceMap, -5.0d, "Ontario", "Quebec");
        putCanadianProvince(canadianProvinceMap, -6.0d, "Manitoba", "Saskatchewan");
        putCanadianProvince(canadianProvinceMap, -7.0d, "Alberta");
        putCanadianProvince(canadianProvinceMap, -8.0d, "British Columbia", "Yukon");
        // This -7.0 group comes after the -8.0 one, but no key repeats within this map, so the
        // order has no effect.
        putCanadianProvince(canadianProvinceMap, -7.0d, "Northwest Territories");
        putCanadianProvince(canadianProvinceMap, -5.0d, "Nunavut");
        canadianProvinceOffsets = MapsKt.build(canadianProvinceMap);

        Map russianRegionMap = MapsKt.createMapBuilder();
        putRussianRegion(russianRegionMap, 2.0d, "Kaliningrad");
        // Punctuation is kept by normalizeKey, so "St. Petersburg" normalizes to "ST. PETERSBURG"
        // and matches neither alias listed here.
        putRussianRegion(russianRegionMap, 3.0d, "Moscow", "Saint Petersburg", "St Petersburg", "Leningrad");
        putRussianRegion(russianRegionMap, 4.0d, "Samara", "Udmurtia");
        putRussianRegion(russianRegionMap, 5.0d, "Yekaterinburg", "Sverdlovsk", "Chelyabinsk", "Tyumen", "Bashkortostan");
        putRussianRegion(russianRegionMap, 6.0d, "Omsk");
        putRussianRegion(russianRegionMap, 7.0d, "Novosibirsk", "Krasnoyarsk", "Kemerovo", "Tomsk", "Altai");
        putRussianRegion(russianRegionMap, 8.0d, "Irkutsk", "Buryatia");
        putRussianRegion(russianRegionMap, 9.0d, "Yakutia", "Sakha", "Chita", "Zabaykalsky");
        putRussianRegion(russianRegionMap, 10.0d, "Vladivostok", "Primorsky");
        putRussianRegion(russianRegionMap, 11.0d, "Sakhalin", "Magadan");
        putRussianRegion(russianRegionMap, 12.0d, "Kamchatka", "Chukotka");
        russianRegionOffsets = MapsKt.build(russianRegionMap);

        Map brazilianStateMap = MapsKt.createMapBuilder();
        putBrazilianState(brazilianStateMap, -2.0d, "Fernando de Noronha");
        // Accented and plain spellings are both listed because upper-casing keeps diacritics. "São
        // Paulo" becomes "SÃO PAULO", a different key from "SAO PAULO", and both hold -3.0.
        putBrazilianState(brazilianStateMap, -3.0d, "Sao Paulo", "São Paulo", "Rio de Janeiro", "Minas Gerais", "Bahia", "Parana", "Paraná", "Rio Grande do Sul", "Santa Catarina", "Espirito Santo", "Espírito Santo", "Distrito Federal", "Goias", "Goiás", "Pernambuco", "Ceara", "Ceará", "Maranhao", "Maranhão", "Piaui", "Piauí", "Paraiba", "Paraíba", "Rio Grande do Norte", "Alagoas", "Sergipe", "Tocantins");
        putBrazilianState(brazilianStateMap, -4.0d, "Amazonas", "Mato Grosso", "Mato Grosso do Sul", "Rondonia", "Rondônia", "Roraima");
        putBrazilianState(brazilianStateMap, -5.0d, "Acre");
        brazilianStateOffsets = MapsKt.build(brazilianStateMap);

        Map mexicanStateMap = MapsKt.createMapBuilder();
        putMexicanState(mexicanStateMap, -8.0d, "Baja California");
        putMexicanState(mexicanStateMap, -7.0d, "Baja California Sur", "Sinaloa", "Sonora", "Nayarit", "Chihuahua");
        // As with the Brazilian table, "Nuevo León" and "Nuevo Leon" are stored as two separate
        // keys, "NUEVO LEÓN" and "NUEVO LEON".
        putMexicanState(mexicanStateMap, -6.0d, "Mexico City", "Ciudad de Mexico", "Jalisco", "Nuevo Leon", "Nuevo León", "Puebla", "Guanajuato", "Veracruz", "Yucatan", "Yucatán");
        putMexicanState(mexicanStateMap, -5.0d, "Quintana Roo");
        mexicanStateOffsets = MapsKt.build(mexicanStateMap);

        // Unlike the offset tables, the values here are plain strings. A country present in
        // countryOffsets but absent here yields null from get.
        Map codes = MapsKt.createMapBuilder();
        putCountryCode(codes, "HI", "Hawaii");
        putCountryCode(codes, "AK", "Alaska");
        putCountryCode(codes, "CA", "Canada");
        putCountryCode(codes, "US", "United States", "USA", "US", "America");
        putCountryCode(codes, "CU", "Cuba");
        putCountryCode(codes, "CO", "Colombia");
        putCountryCode(codes, "PE", "Peru");
        putCountryCode(codes, "EC", "Ecuador");
        putCountryCode(codes, "VE", "Venezuela");
        putCountryCode(codes, "MX", "Mexico", "México");
        putCountryCode(codes, "BO", "Bolivia");
        putCountryCode(codes, "CL", "Chile");
        putCountryCode(codes, "BR", "Brazil", "Brasil");
        putCountryCode(codes, "AR", "Argentina");
        putCountryCode(codes, "UY", "Uruguay");
        putCountryCode(codes, "PY", "Paraguay");
        // Ireland shares the 0.0 offset group with the United Kingdom in countryOffsets, but here
        // it gets its own code on the next line.
        putCountryCode(codes, "GB", "United Kingdom", "UK", "England", "Scotland", "Wales", "Northern Ireland", "Great Britain");
        putCountryCode(codes, "IE", "Ireland");
        putCountryCode(codes, "PT", "Portugal");
        putCountryCode(codes, "IS", "Iceland");
        putCountryCode(codes, "MA", "Morocco");
        putCountryCode(codes, "GH", "Ghana");
        putCountryCode(codes, "SN", "Senegal");
        putCountryCode(codes, "ES", "Spain");
        putCountryCode(codes, "FR", "France");
        putCountryCode(codes, "DE", "Germany");
        putCountryCode(codes, "IT", "Italy");
        putCountryCode(codes, "NL", "Netherlands", "Holland");
        putCountryCode(codes, "BE", "Belgium");
        putCountryCode(codes, "CH", "Switzerland");
        putCountryCode(codes, "AT", "Austria");
        putCountryCode(codes, "PL", "Poland");
        putCountryCode(codes, "SE", "Sweden");
        putCountryCode(codes, "NO", "Norway");
        putCountryCode(codes, "DK", "Denmark");
        putCountryCode(codes, "CZ", "Czech Republic", "Czechia");
        putCountryCode(codes, "SK", "Slovakia");
        putCountryCode(codes, "HU", "Hungary");
        putCountryCode(codes, "HR", "Croatia");
        putCountryCode(codes, "NG", "Nigeria");
        putCountryCode(codes, "DZ", "Algeria");
        putCountryCode(codes, "TN", "Tunisia");
        putCountryCode(codes, "FI", "Finland");
        putCountryCode(codes, "GR", "Greece");
        putCountryCode(codes, "RO", "Romania");
        putCountryCode(codes, "BG", "Bulgaria");
        putCountryCode(codes, "UA", "Ukraine");
        putCountryCode(codes, "IL", "Israel");
        putCountryCode(codes, "EG", "Egypt");
        putCountryCode(codes, "ZA", "South Africa");
        putCountryCode(codes, "RU", "Russia", "Moscow");
        putCountryCode(codes, "TR", "Turkey", "Turkiye");
        putCountryCode(codes, "SA", "Saudi Arabia");
        putCountryCode(codes, "KE", "Kenya");
        putCountryCode(codes, "IQ", "Iraq");
        putCountryCode(codes, "QA", "Qatar");
        putCountryCode(codes, "KW", "Kuwait");
        putCountryCode(codes, "IR", "Iran");
        putCountryCode(codes, "AE", "United Arab Emirates", "UAE");
        putCountryCode(codes, "OM", "Oman");
        putCountryCode(codes, "AM", "Armenia");
        putCountryCode(codes, "AZ", "Azerbaijan");
        putCountryCode(codes, "AF", "Afghanistan");
        putCountryCode(codes, "PK", "Pakistan");
        putCountryCode(codes, "KZ", "Kazakhstan");
        putCountryCode(codes, "UZ", "Uzbekistan");
        putCountryCode(codes, "IN", "India");
        putCountryCode(codes, "LK", "Sri Lanka");
        putCountryCode(codes, "NP", "Nepal");
        putCountryCode(codes, "BD", "Bangladesh");
        putCountryCode(codes, "KG", "Kyrgyzstan");
        putCountryCode(codes, "MM", "Myanmar", "Burma");
        putCountryCode(codes, "TH", "Thailand");
        putCountryCode(codes, "VN", "Vietnam");
        putCountryCode(codes, "KH", "Cambodia");
        putCountryCode(codes, "LA", "Laos");
        putCountryCode(codes, "MY", "Malaysia");
        putCountryCode(codes, "SG", "Singapore");
        putCountryCode(codes, "PH", "Philippines");
        putCountryCode(codes, "CN", "China");
        putCountryCode(codes, "TW", "Taiwan");
        putCountryCode(codes, "HK", "Hong Kong");
        putCountryCode(codes, "BN", "Brunei");
        putCountryCode(codes, "MN", "Mongolia");
        putCountryCode(codes, "JP", "Japan");
        putCountryCode(codes, "KR", "South Korea", "Korea");
        putCountryCode(codes, "KP", "North Korea");
        // The three Australia names that have separate offsets (10.0, 8.0 and 9.5) all collapse to
        // one code.
        putCountryCode(codes, "AU", "Australia", "Western Australia", "Central Australia");
        putCountryCode(codes, "PG", "Papua New Guinea");
        putCountryCode(codes, "GU", "Guam");
        putCountryCode(codes, "SB", "Solomon Islands");
        putCountryCode(codes, "NC", "New Caledonia");
        putCountryCode(codes, "NZ", "New Zealand");
        putCountryCode(codes, "FJ", "Fiji");
        countryCodesByName = MapsKt.build(codes);
    }

    /**
     * Each name is stored under its normalized form with value hours. A name that is already present,
     * after normalization, is overwritten. An empty names adds nothing.
     */
    public static final void putAustralianState(Map map, double hours, String... names) {
        // Example: putAustralianState(map, 9.5, "Northern Territory", "South Australia") stores
        // "NORTHERN TERRITORY"→9.5 and "SOUTH AUSTRALIA"→9.5. Writing to a map that has already
        // been built throws.
        for (String name : names) {
            map.put(normalizeKey(name), hours);
        }
    }

    /**
     * Same loop as putAustralianState; the static block uses it to fill brazilianStateOffsets,
     * where the accented and plain spellings each become their own key.
     */
    public static final void putBrazilianState(Map map, double hours, String... names) {
        for (String name : names) {
            map.put(normalizeKey(name), hours);
        }
    }

    /**
     * Same loop as putAustralianState; the static block uses it to fill canadianProvinceOffsets.
     */
    public static final void putCanadianProvince(Map map, double hours, String... names) {
        for (String name : names) {
            map.put(normalizeKey(name), hours);
        }
    }

    /**
     * Same behaviour as the other put helpers, except that the stored value is the code rather
     * than an offset.
     */
    public static final void putCountryCode(Map map, String code, String... names) {
        for (String name : names) {
            // The code is stored unchanged and is not normalized, so lookups return it exactly as
            // the static block passes it, for example "GB".
            map.put(normalizeKey(name), code);
        }
    }

    /**
     * Same loop as putAustralianState; the static block uses it to fill countryOffsets. Within
     * that table, a name that repeats across calls would take the value of the last call.
     */
    public static final void putCountry(Map map, double hours, String... names) {
        for (String name : names) {
            map.put(normalizeKey(name), hours);
        }
    }

    /**
     * Same loop as putAustralianState; the static block uses it to fill mexicanStateOffsets.
     */
    public static final void putMexicanState(Map map, double hours, String... names) {
        for (String name : names) {
            map.put(normalizeKey(name), hours);
        }
    }

    /**
     * Same loop as putAustralianState; the static block uses it to fill russianRegionOffsets.
     */
    public static final void putRussianRegion(Map map, double hours, String... names) {
        for (String name : names) {
            map.put(normalizeKey(name), hours);
        }
    }

    /**
     * Same loop as putAustralianState; the static block uses it to fill usStateOffsets.
     */
    public static final void putUsState(Map map, double hours, String... names) {
        for (String name : names) {
            map.put(normalizeKey(name), hours);
        }
    }

    /**
     * Every key passes through here, so changing it changes the keys of all tables at once; any
     * lookup code must then normalize in the same way.
     */
    public static String normalizeKey(String key) {
        // Trimming removes only leading and trailing whitespace, so "  new york " becomes "NEW
        // YORK" while inner spaces stay. Locale.ROOT keeps the casing independent of the device
        // locale, so "Turkiye" always becomes "TURKIYE", with a dotted capital I.
        String upperCase = StringsKt.trim(key).toString().toUpperCase(Locale.ROOT);
        // Throws only if the upper-cased value is null, which String.toUpperCase does not return,
        // so the check always passes here.
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        return upperCase;
    }
}
