/*
 * Maps free-form Indonesian place names to provinces and provinces to time zones, using lookup
 * tables built once in the static initializer. Every key passes through normalizeKabupaten, so
 * lookups compare uppercase names with single spaces and no leading KAB., KABUPATEN or KOTA.
 * findProvince resolves a kabupaten or city name by exact key and then by substring, while
 * findProvinceAlias resolves a province name or abbreviation. The province names both return are
 * already in normalized form, so they can key provinceTimezones directly.
 */
package app.prefs;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public abstract class RegionMap {
    /**
     * Maps a normalized kabupaten or city name to an uppercase province name, built by the
     * putKabupatens calls below.
     */
    public static final Map kabupatenProvinces;
    /**
     * Maps a normalized province name or abbreviation to its canonical province name.
     */
    public static final Map provinceAliases;
    /**
     * Maps normalized short city names to full kabupaten names in display case, e.g. JAKSEL to
     * Jakarta Selatan. The values are unnormalized, so they still need normalizeKabupaten or
     * findProvince before use as keys.
     */
    public static final Map cityAliases;
    /**
     * Maps a normalized province name to a Pair of zone label and whole-hour UTC offset, e.g. BALI
     * to (WITA, 8).
     */
    public static final Map provinceTimezones;

    static {
        // createMapBuilder keeps insertion order, which decides which key the substring scan in
        // findProvince reaches first. A later put on the same normalized name overwrites an
        // earlier one, so BANJAR, listed under JAWA BARAT and again under KALIMANTAN SELATAN, ends
        // up mapped to KALIMANTAN SELATAN.
        Map kabupatenMap = MapsKt.createMapBuilder();
        putKabupatens(kabupatenMap, "ACEH", "Banda Aceh", "Aceh Besar", "Aceh Utara", "Lhokseumawe", "Langsa", "Aceh Barat", "Aceh Tengah", "Bireuen", "Sabang");
        putKabupatens(kabupatenMap, "SUMATERA UTARA", "Medan", "Deli Serdang", "Binjai", "Pematangsiantar", "Tebing Tinggi", "Simalungun", "Karo", "Tapanuli Utara", "Tapanuli Selatan", "Nias", "Labuhanbatu", "Padang Sidempuan", "Asahan");
        putKabupatens(kabupatenMap, "SUMATERA BARAT", "Padang", "Bukittinggi", "Payakumbuh", "Padang Panjang", "Solok", "Pariaman", "Agam", "Tanah Datar", "Pesisir Selatan", "Dharmasraya");
        putKabupatens(kabupatenMap, "RIAU", "Pekanbaru", "Dumai", "Kampar", "Bengkalis", "Indragiri Hulu", "Indragiri Hilir", "Rokan Hulu", "Rokan Hilir", "Siak", "Pelalawan", "Kuantan Singingi", "Kepulauan Meranti");
        putKabupatens(kabupatenMap, "KEPULAUAN RIAU", "Batam", "Tanjungpinang", "Bintan", "Karimun", "Natuna", "Lingga", "Kepulauan Anambas");
        // Kota Jambi normalizes to JAMBI, so this city entry is stored under the same key as the
        // province's own name.
        putKabupatens(kabupatenMap, "JAMBI", "Kota Jambi", "Muaro Jambi", "Batanghari", "Bungo", "Tebo", "Merangin", "Sarolangun", "Kerinci", "Sungai Penuh", "Tanjung Jabung Barat", "Tanjung Jabung Timur");
        putKabupatens(kabupatenMap, "SUMATERA SELATAN", "Palembang", "Prabumulih", "Lubuklinggau", "Pagar Alam", "Ogan Komering Ilir", "Ogan Komering Ulu", "Muara Enim", "Musi Banyuasin", "Musi Rawas", "Banyuasin", "Lahat");
        putKabupatens(kabupatenMap, "BANGKA BELITUNG", "Pangkalpinang", "Bangka", "Bangka Barat", "Bangka Tengah", "Bangka Selatan", "Belitung", "Belitung Timur");
        putKabupatens(kabupatenMap, "BENGKULU", "Kota Bengkulu", "Bengkulu Utara", "Bengkulu Selatan", "Bengkulu Tengah", "Rejang Lebong", "Kepahiang", "Seluma", "Kaur", "Mukomuko", "Lebong");
        putKabupatens(kabupatenMap, "LAMPUNG", "Bandar Lampung", "Metro", "Lampung Selatan", "Lampung Tengah", "Lampung Utara", "Lampung Timur", "Lampung Barat", "Tanggamus", "Tulang Bawang", "Way Kanan", "Pesawaran", "Pringsewu");
        putKabupatens(kabupatenMap, "DKI JAKARTA", "Jakarta", "Jakarta Pusat", "Jakarta Utara", "Jakarta Barat", "Jakarta Selatan", "Jakarta Timur", "Kepulauan Seribu");
        putKabupatens(kabupatenMap, "JAWA BARAT", "Bandung", "Bekasi", "Bogor", "Depok", "Cimahi", "Sukabumi", "Cirebon", "Tasikmalaya", "Banjar", "Garut", "Karawang", "Purwakarta", "Subang", "Sumedang", "Indramayu", "Majalengka", "Kuningan", "Ciamis", "Cianjur", "Pangandaran");
        putKabupatens(kabupatenMap, "JAWA TENGAH", "Semarang", "Surakarta", "Solo", "Salatiga", "Pekalongan", "Tegal", "Magelang", "Kudus", "Pati", "Jepara", "Rembang", "Blora", "Grobogan", "Demak", "Kendal", "Batang", "Pemalang", "Brebes", "Banyumas", "Purbalingga", "Cilacap", "Banjarnegara", "Kebumen", "Purworejo", "Wonosobo", "Klaten", "Boyolali", "Sragen", "Sukoharjo", "Karanganyar", "Wonogiri", "Temanggung");
        putKabupatens(kabupatenMap, "DI YOGYAKARTA", "Yogyakarta", "Sleman", "Bantul", "Kulon Progo", "Gunungkidul");
        putKabupatens(kabupatenMap, "JAWA TIMUR", "Surabaya", "Malang", "Batu", "Kediri", "Blitar", "Mojokerto", "Madiun", "Pasuruan", "Probolinggo", "Sidoarjo", "Gresik", "Jombang", "Lamongan", "Tuban", "Bojonegoro", "Ngawi", "Magetan", "Ponorogo", "Pacitan", "Trenggalek", "Tulungagung", "Nganjuk", "Bangkalan", "Sampang", "Pamekasan", "Sumenep", "Banyuwangi", "Jember", "Bondowoso", "Situbondo", "Lumajang");
        putKabupatens(kabupatenMap, "BANTEN", "Serang", "Tangerang", "Tangerang Selatan", "Cilegon", "Lebak", "Pandeglang");
        putKabupatens(kabupatenMap, "BALI", "Denpasar", "Badung", "Gianyar", "Tabanan", "Klungkung", "Bangli", "Karangasem", "Buleleng", "Jembrana");
        putKabupatens(kabupatenMap, "NUSA TENGGARA BARAT", "Mataram", "Lombok Barat", "Lombok Tengah", "Lombok Timur", "Lombok Utara", "Sumbawa", "Sumbawa Barat", "Bima", "Dompu");
        putKabupatens(kabupatenMap, "NUSA TENGGARA TIMUR", "Kupang", "Sikka", "Ende", "Manggarai", "Manggarai Barat", "Flores Timur", "Timor Tengah Selatan", "Timor Tengah Utara", "Belu", "Alor", "Sumba Timur", "Sumba Barat", "Ngada");
        putKabupatens(kabupatenMap, "KALIMANTAN BARAT", "Pontianak", "Singkawang", "Kubu Raya", "Sambas", "Sanggau", "Sintang", "Ketapang", "Landak", "Bengkayang", "Kapuas Hulu", "Melawi", "Sekadau");
        putKabupatens(kabupatenMap, "KALIMANTAN TENGAH", "Palangka Raya", "Kotawaringin Barat", "Kotawaringin Timur", "Kapuas", "Barito Utara", "Barito Selatan", "Katingan", "Seruyan", "Murung Raya", "Gunung Mas", "Pulang Pisau");
        putKabupatens(kabupatenMap, "KALIMANTAN SELATAN", "Banjarmasin", "Banjarbaru", "Banjar", "Barito Kuala", "Tapin", "Hulu Sungai Selatan", "Hulu Sungai Tengah", "Hulu Sungai Utara", "Tabalong", "Tanah Laut", "Tanah Bumbu", "Kotabaru", "Balangan");
        putKabupatens(kabupatenMap, "KALIMANTAN TIMUR", "Samarinda", "Balikpapan", "Bontang", "Kutai Kartanegara", "Kutai Timur", "Kutai Barat", "Berau", "Paser", "Penajam Paser Utara");
        putKabupatens(kabupatenMap, "KALIMANTAN UTARA", "Tarakan", "Bulungan", "Nunukan", "Malinau", "Tana Tidung");
        putKabupatens(kabupatenMap, "SULAWESI UTARA", "Manado", "Bitung", "Tomohon", "Kotamobagu", "Minahasa", "Minahasa Utara", "Minahasa Selatan", "Minahasa Tenggara", "Sangihe", "Talaud", "Bolaang Mongondow");
        // Kota Gorontalo and Gorontalo both normalize to GORONTALO, so the second put only
        // rewrites the same entry with the same value.
        putKabupatens(kabupatenMap, "GORONTALO", "Kota Gorontalo", "Gorontalo", "Boalemo", "Bone Bolango", "Pohuwato", "Gorontalo Utara");
        putKabupatens(kabupatenMap, "SULAWESI TENGAH", "Palu", "Donggala", "Poso", "Banggai", "Morowali", "Toli-Toli", "Buol", "Parigi Moutong", "Tojo Una-Una", "Sigi");
        putKabupatens(kabupatenMap, "SULAWESI BARAT", "Mamuju", "Majene", "Polewali Mandar", "Mamasa", "Pasangkayu");
        putKabupatens(kabupatenMap, "SULAWESI SELATAN", "Makassar", "Parepare", "Palopo", "Gowa", "Maros", "Bone", "Bulukumba", "Sinjai", "Wajo", "Soppeng", "Pinrang", "Sidenreng Rappang", "Enrekang", "Luwu", "Luwu Utara", "Luwu Timur", "Takalar", "Jeneponto", "Bantaeng", "Selayar", "Pangkajene", "Barru");
        putKabupatens(kabupatenMap, "SULAWESI TENGGARA", "Kendari", "Baubau", "Konawe", "Kolaka", "Muna", "Buton", "Wakatobi", "Konawe Selatan", "Konawe Utara");
        putKabupatens(kabupatenMap, "MALUKU", "Ambon", "Tual", "Maluku Tengah", "Buru", "Seram Bagian Barat", "Seram Bagian Timur", "Kepulauan Aru", "Maluku Tenggara");
        putKabupatens(kabupatenMap, "MALUKU UTARA", "Ternate", "Tidore Kepulauan", "Halmahera Barat", "Halmahera Tengah", "Halmahera Utara", "Halmahera Selatan", "Halmahera Timur", "Kepulauan Sula");
        putKabupatens(kabupatenMap, "PAPUA", "Jayapura", "Keerom", "Sarmi", "Biak Numfor", "Nabire", "Mimika", "Puncak Jaya", "Jayawijaya");
        putKabupatens(kabupatenMap, "PAPUA BARAT", "Manokwari", "Sorong", "Fakfak", "Kaimana", "Teluk Bintuni", "Teluk Wondama", "Raja Ampat");
        // build freezes the builder, so the published map is read-only.
        kabupatenProvinces = MapsKt.build(kabupatenMap);
        Map aliasMap = MapsKt.createMapBuilder();
        putAliases(aliasMap, "ACEH", "NAD", "NANGGROE ACEH DARUSSALAM");
        putAliases(aliasMap, "SUMATERA UTARA", "SUMUT");
        putAliases(aliasMap, "SUMATERA BARAT", "SUMBAR");
        // With no aliases given, this call only maps RIAU to itself, so the full name still
        // resolves.
        putAliases(aliasMap, "RIAU");
        putAliases(aliasMap, "KEPULAUAN RIAU", "KEPRI");
        putAliases(aliasMap, "JAMBI");
        putAliases(aliasMap, "SUMATERA SELATAN", "SUMSEL");
        putAliases(aliasMap, "BANGKA BELITUNG", "BABEL", "BANGKA-BELITUNG", "KEP BANGKA BELITUNG");
        putAliases(aliasMap, "BENGKULU");
        putAliases(aliasMap, "LAMPUNG");
        // JAKARTA resolves to DKI JAKARTA through this table and also, as a kabupaten key, through
        // findProvince.
        putAliases(aliasMap, "DKI JAKARTA", "DKI", "JAKARTA");
        putAliases(aliasMap, "JAWA BARAT", "JABAR");
        putAliases(aliasMap, "JAWA TENGAH", "JATENG");
        // Normalization only changes case, spacing and prefixes, so each informal spelling of the
        // same province needs its own entry here.
        putAliases(aliasMap, "DI YOGYAKARTA", "DIY", "YOGYAKARTA", "JOGJA", "YOGYA");
        putAliases(aliasMap, "JAWA TIMUR", "JATIM");
        putAliases(aliasMap, "BANTEN");
        putAliases(aliasMap, "BALI");
        putAliases(aliasMap, "NUSA TENGGARA BARAT", "NTB");
        putAliases(aliasMap, "NUSA TENGGARA TIMUR", "NTT");
        putAliases(aliasMap, "KALIMANTAN BARAT", "KALBAR");
        putAliases(aliasMap, "KALIMANTAN TENGAH", "KALTENG");
        putAliases(aliasMap, "KALIMANTAN SELATAN", "KALSEL");
        putAliases(aliasMap, "KALIMANTAN TIMUR", "KALTIM");
        putAliases(aliasMap, "KALIMANTAN UTARA", "KALTARA");
        putAliases(aliasMap, "SULAWESI UTARA", "SULUT");
        putAliases(aliasMap, "GORONTALO");
        putAliases(aliasMap, "SULAWESI TENGAH", "SULTENG");
        putAliases(aliasMap, "SULAWESI BARAT", "SULBAR");
        putAliases(aliasMap, "SULAWESI SELATAN", "SULSEL");
        putAliases(aliasMap, "SULAWESI TENGGARA", "SULTRA");
        putAliases(aliasMap, "MALUKU");
        putAliases(aliasMap, "MALUKU UTARA", "MALUT");
        putAliases(aliasMap, "PAPUA");
        putAliases(aliasMap, "PAPUA BARAT", "PAPBAR");
        provinceAliases = MapsKt.build(aliasMap);
        Map cityAliasMap = MapsKt.createMapBuilder();
        // Keys are normalized like all others, so JAKSEL, jaksel and a padded Jaksel share one
        // entry.
        cityAliasMap.put(normalizeKabupaten("Jakbar"), "Jakarta Barat");
        cityAliasMap.put(normalizeKabupaten("Jaksel"), "Jakarta Selatan");
        cityAliasMap.put(normalizeKabupaten("Jakut"), "Jakarta Utara");
        cityAliasMap.put(normalizeKabupaten("Jaktim"), "Jakarta Timur");
        cityAliasMap.put(normalizeKabupaten("Jakpus"), "Jakarta Pusat");
        cityAliasMap.put(normalizeKabupaten("Tangsel"), "Tangerang Selatan");
        cityAliases = MapsKt.build(cityAliasMap);
        Map timezoneMap = MapsKt.createMapBuilder();
        // The offset argument is in hours: WIB 7, WITA 8, WIT 9. Together the three calls list
        // each of the 34 provinces from the tables above exactly once, each getting its own Pair.
        putTimezones(timezoneMap, "WIB", 7, "ACEH", "SUMATERA UTARA", "SUMATERA BARAT", "RIAU", "KEPULAUAN RIAU", "JAMBI", "SUMATERA SELATAN", "BANGKA BELITUNG", "BENGKULU", "LAMPUNG", "DKI JAKARTA", "JAWA BARAT", "JAWA TENGAH", "DI YOGYAKARTA", "JAWA TIMUR", "BANTEN", "KALIMANTAN BARAT", "KALIMANTAN TENGAH");
        putTimezones(timezoneMap, "WITA", 8, "BALI", "NUSA TENGGARA BARAT", "NUSA TENGGARA TIMUR", "KALIMANTAN SELATAN", "KALIMANTAN TIMUR", "KALIMANTAN UTARA", "SULAWESI UTARA", "GORONTALO", "SULAWESI TENGAH", "SULAWESI BARAT", "SULAWESI SELATAN", "SULAWESI TENGGARA");
        putTimezones(timezoneMap, "WIT", 9, "MALUKU", "MALUKU UTARA", "PAPUA", "PAPUA BARAT");
        provinceTimezones = MapsKt.build(timezoneMap);
    }

    /**
     * Maps each kabupaten to the province as given; the province itself is not normalized, so
     * callers pass it already uppercase.
     */
    public static final void putKabupatens(Map map, String province, String... kabupatens) {
        for (String kabupaten : kabupatens) {
            map.put(normalizeKabupaten(kabupaten), province);
        }
    }

    /**
     * Normalizes the province and each alias before storing, while the stored value is the
     * province exactly as passed.
     */
    public static final void putAliases(Map map, String province, String... aliases) {
        map.put(normalizeKabupaten(province), province);
        for (String alias : aliases) {
            map.put(normalizeKabupaten(alias), province);
        }
    }

    /**
     * Keys are normalized province names, and utcOffset is stored boxed as the Pair's second
     * value.
     */
    public static final void putTimezones(Map map, String zoneLabel, int utcOffset, String... provinces) {
        for (String province : provinces) {
            map.put(normalizeKabupaten(province), new Pair(zoneLabel, Integer.valueOf(utcOffset)));
        }
    }

    // Exact match first, then a substring match in either direction
    public static String findProvince(String kabupatenRaw) {
        // Blank or whitespace-only input returns null before normalization.
        if (StringsKt.isBlank(kabupatenRaw)) {
            return null;
        }
        String normalized = normalizeKabupaten(kabupatenRaw);
        Map map = kabupatenProvinces;
        String province = (String) map.get(normalized);
        if (province != null) {
            return province;
        }
        // The fallback scans entries in insertion order and returns the first whose key contains
        // the input or is contained in it. MEDAN JOHOR contains the key MEDAN and yields SUMATERA
        // UTARA. ACEH is not a key, but the first key, BANDA ACEH, contains it, so the answer is
        // ACEH. Short keys can therefore catch longer names, and the order of the putKabupatens
        // calls decides which match wins.
        Iterator<Map.Entry> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry next = it.next();
            String key = (String) next.getKey();
            String value = (String) next.getValue();
            if (StringsKt.contains(normalized, key, false) || StringsKt.contains(key, normalized, false)) {
                return value;
            }
        }
        // Null when neither the exact nor the substring pass finds a key.
        return null;
    }

    // Uppercases, strips a leading KAB./KABUPATEN/KOTA prefix and collapses whitespace
    public static String normalizeKabupaten(String raw) {
        // Trimming and uppercasing with Locale.ROOT come first, so the anchored prefix patterns
        // see a stable case regardless of device locale.
        String upperCase = StringsKt.trim(raw).toString().toUpperCase(Locale.ROOT);
        // Each prefix pattern is anchored and applied once, in this order, so KAB. Sleman becomes
        // SLEMAN. KABUPATEN is not taken by this first pattern because KAB must be followed by a
        // dot or whitespace.
        Pattern kabPattern = Pattern.compile("^KAB\\.?\\s+");
        String withoutKab = kabPattern.matcher(upperCase).replaceAll("");
        Pattern kabupatenPattern = Pattern.compile("^KABUPATEN\\s+");
        String withoutKabupaten = kabupatenPattern.matcher(withoutKab).replaceAll("");
        // KOTA is stripped only when whitespace follows it, so a bare KOTA stays. A name such as
        // KAB. KOTA X loses both prefixes and becomes X.
        Pattern kotaPattern = Pattern.compile("^KOTA\\s+");
        String withoutKota = kotaPattern.matcher(withoutKabupaten).replaceAll("");
        Pattern spacePattern = Pattern.compile("\\s+");
        // Inner runs of whitespace become one space and the final trim drops any left at the ends,
        // so a padded Deli   Serdang becomes DELI SERDANG.
        String collapsed = spacePattern.matcher(withoutKota).replaceAll(" ");
        return StringsKt.trim(collapsed).toString();
    }

    /**
     * Resolves a province name or alias by exact normalized key only, so jateng or Jawa Tengah
     * gives JAWA TENGAH. Unknown input gives null.
     */
    public static String findProvinceAlias(String raw) {
        if (StringsKt.isBlank(raw)) {
            return null;
        }
        return (String) provinceAliases.get(normalizeKabupaten(raw));
    }
}
