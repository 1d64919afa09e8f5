/*
 * Draws simplified national and territorial flags onto an Android Canvas from a static table of
 * flag specs. A static block fills flagRegistry, a read-only map from lowercase English short
 * names to spec objects. normalize turns free-form input into those same short keys, and
 * matchesAsWord compares two names as whole words; the input can be accented, in a native
 * language, formal or abbreviated. drawFlag takes one spec, checks its runtime type, and calls the
 * stripe, star, circle and cross helpers to paint a w-by-h area with Paint objects it creates on
 * the spot. A few flags have their own draw methods, and drawPlaceholder paints a grey field with
 * a light disc and an optional label.
 */
package app.ui.metrics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

/**
 * Procedural flag renderer. Draws a country's flag directly with Android Canvas
 * primitives for a country name or a common alias.
 */
public final class FlagRenderer {

    /**
     * Shared instance handed to drawStar by the CantonSpec and CircleEmblemSpec branches of
     * drawFlag. The other branches pass this instead.
     */
    public static final FlagRenderer INSTANCE = new FlagRenderer();

    /**
     * Raw HashMap with no declared key or value types, so every read needs a cast. HashMap is not
     * synchronized, so use from more than one thread needs outside locking.
     */
    public static final HashMap flagBitmapCache = new HashMap<>();

    /**
     * Two parsed colors held in a public array. The array reference is final, but any caller can
     * still reassign its elements.
     */
    public static final int[] indonesiaColors = new int[]{Color.parseColor("#FF0000"), Color.WHITE};
    /**
     * Parsed once at class load and reused by several registry entries below, such as tajikistan,
     * angola, mauritania and eritrea.
     */
    public static final int   gold            = Color.parseColor("#FFD700");
    /**
     * Shared with many entries below, among them benin, barbados, grenada and the Caribbean stripe
     * flags, so changing it changes all of them at once.
     */
    public static final int   yellow          = Color.parseColor("#FCD116");

    /**
     * Assigned exactly once, at the end of the static block, from the builder map. Its keys are
     * lowercase short names of the kind normalize returns.
     */
    public static final Map flagRegistry;

    // ── Flag spec registry ────────────────────────────────────────────────────
    // Country names are stored in lowercase. normalize() strips accents and
    // reduces common formal names to simple English short forms.

    static {
        // Filled through a map builder, then built into the final registry at the end.
        Map temp = MapsKt.createMapBuilder();

        // Europe
        temp.put("poland",       new HorizontalStripesSpec(Color.WHITE,             Color.parseColor("#DC143C")));
        // Each put replaces any earlier value under the same key, so a key written twice keeps
        // only its last spec. Keys are matched exactly, so spacing and hyphens must agree with
        // what normalize returns.
        temp.put("monaco",       new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.WHITE));
        temp.put("germany",      new HorizontalStripesSpec(Color.BLACK, Color.parseColor("#DD0000"), Color.parseColor("#FFCE00")));
        temp.put("netherlands",  new HorizontalStripesSpec(Color.parseColor("#AE1C28"), Color.WHITE, Color.parseColor("#21468B")));
        temp.put("russia",       new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#0039A6"), Color.parseColor("#D52B1E")));
        temp.put("hungary",      new HorizontalStripesSpec(Color.parseColor("#CD2A3E"), Color.WHITE, Color.parseColor("#436F4D")));
        temp.put("bulgaria",     new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#00966E"), Color.parseColor("#D62612")));
        // A repeated color yields a symmetric field. drawHorizontalStripes gives every array entry
        // the same height even when neighbours share a color, so three entries always mean three
        // equal bands.
        temp.put("austria",      new HorizontalStripesSpec(Color.parseColor("#ED2939"), Color.WHITE, Color.parseColor("#ED2939")));
        temp.put("luxembourg",   new HorizontalStripesSpec(Color.parseColor("#ED2939"), Color.WHITE, Color.parseColor("#00A1DE")));
        temp.put("armenia",      new HorizontalStripesSpec(Color.parseColor("#D90012"), Color.parseColor("#0033A0"), Color.parseColor("#F2A800")));
        // VerticalStripesSpec entries go through drawVerticalStripes, which splits the width
        // evenly, so each color in a three-color spec gets one third of w.
        temp.put("france",       new VerticalStripesSpec(Color.parseColor("#0055A4"), Color.WHITE, Color.parseColor("#EF4135")));
        temp.put("italy",        new VerticalStripesSpec(Color.parseColor("#009246"), Color.WHITE, Color.parseColor("#CE2B37")));
        temp.put("ireland",      new VerticalStripesSpec(Color.parseColor("#169B62"), Color.WHITE, Color.parseColor("#FF883E")));
        temp.put("belgium",      new VerticalStripesSpec(Color.BLACK, Color.parseColor("#FAE042"), Color.parseColor("#ED2939")));
        temp.put("romania",      new VerticalStripesSpec(Color.parseColor("#002B7F"), Color.parseColor("#FCD116"), Color.parseColor("#CE1126")));
        temp.put("ukraine",      new HorizontalStripesSpec(Color.parseColor("#005BBB"), Color.parseColor("#FFD500")));
        temp.put("spain",        new HorizontalStripesSpec(Color.parseColor("#AA151B"), Color.parseColor("#F1BF00"), Color.parseColor("#AA151B")));
        temp.put("portugal",     new VerticalStripesSpec(Color.parseColor("#046A38"), Color.parseColor("#DA291C")));
        // The stripe array has nine entries alternating two colors: indexes 0, 2, 4, 6 and 8 take
        // the first color and 1, 3, 5 and 7 take white. The CantonSpec branch of drawFlag paints
        // every stripe first and then lays the canton rectangle over the top-left corner.
        temp.put("greece",
            new CantonSpec(
                new int[]{
                    Color.parseColor("#0D5EAF"), Color.WHITE,
                    Color.parseColor("#0D5EAF"), Color.WHITE,
                    Color.parseColor("#0D5EAF"), Color.WHITE,
                    Color.parseColor("#0D5EAF"), Color.WHITE,
                    Color.parseColor("#0D5EAF")
                },
                Color.parseColor("#0D5EAF"),
                0.40f, 0.56f, Color.WHITE
            )
        );
        // OffsetCrossSpec is drawn as a centred cross whose arm width depends on the shorter side
        // of the canvas. For that reason this spec kind suits square and oblong canvases alike.
        temp.put("switzerland",  new OffsetCrossSpec(Color.parseColor("#D52B1E"), Color.WHITE));
        temp.put("georgia",       new OffsetCrossSpec(Color.WHITE, Color.parseColor("#FF0000")));
        // normalize sends both "czechia" and "ceska republika" to this exact key, space included.
        temp.put("czech republic", new CircleEmblemSpec(new int[]{Color.WHITE, Color.parseColor("#D7141A")}, Color.parseColor("#11457E")));
        temp.put("slovakia",     new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#0B4EA2"), Color.parseColor("#EE1C25")));
        temp.put("slovenia",     new HorizontalStripesSpec(Color.WHITE, Color.BLUE, Color.RED));
        temp.put("serbia",       new HorizontalStripesSpec(Color.parseColor("#C40308"), Color.parseColor("#0C4076"), Color.WHITE));
        temp.put("croatia",      new HorizontalStripesSpec(Color.parseColor("#FF0000"), Color.WHITE, Color.parseColor("#171796")));
        // normalize folds many spellings into this short key: "bih", "bosnia and herzegovina", the
        // ampersand form and local-language forms.
        temp.put("bosnia",       new CircleEmblemSpec(new int[]{Color.parseColor("#002395")}, Color.parseColor("#FECB00"), Color.WHITE));
        // normalize sends "macedonia", "fyrom" and "republic of north macedonia" here.
        temp.put("north macedonia", new SunDiscSpec(0.32f, Color.parseColor("#D20000"), Color.parseColor("#FFE600")));
        // A single-color stripe array makes drawHorizontalStripes fill the whole height with one
        // band, so the flag becomes a plain field.
        temp.put("albania",      new HorizontalStripesSpec(Color.parseColor("#E41E20")));
        temp.put("montenegro",   new HorizontalStripesSpec(Color.parseColor("#C40308")));
        temp.put("kosovo",       new HorizontalStripesSpec(Color.parseColor("#244AA5")));
        temp.put("moldova",      new VerticalStripesSpec(Color.parseColor("#0033A0"), Color.parseColor("#FFD200"), Color.parseColor("#CC092F")));
        temp.put("belarus",      new HorizontalStripesSpec(Color.parseColor("#D22730"), Color.parseColor("#4AA657")));
        temp.put("lithuania",    new HorizontalStripesSpec(Color.parseColor("#FDB913"), Color.parseColor("#006A44"), Color.parseColor("#C1272D")));
        temp.put("latvia",       new HorizontalStripesSpec(Color.parseColor("#9E1B32"), Color.WHITE, Color.parseColor("#9E1B32")));
        temp.put("estonia",      new HorizontalStripesSpec(Color.parseColor("#0072CE"), Color.BLACK, Color.WHITE));

        // Nordic crosses
        temp.put("finland",      new NordicCrossSpec(Color.WHITE, Color.parseColor("#003580")));
        temp.put("sweden",       new NordicCrossSpec(Color.parseColor("#006AA7"), Color.parseColor("#FECC02")));
        temp.put("norway",       new NordicCrossSpec(Color.parseColor("#EF2B2D"), Color.parseColor("#002868")));
        temp.put("denmark",      new NordicCrossSpec(Color.parseColor("#C60C30"), Color.WHITE));
        temp.put("iceland",      new NordicCrossSpec(Color.parseColor("#02529C"), Color.parseColor("#DC1E35")));

        // Mediterranean small states
        temp.put("malta",        new VerticalStripesSpec(Color.WHITE, Color.parseColor("#CF142B")));
        temp.put("cyprus",       new SunDiscSpec(0.30f, Color.WHITE, Color.parseColor("#D57800")));
        temp.put("san marino",   new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#5EB6E4")));
        temp.put("andorra",      new VerticalStripesSpec(Color.parseColor("#0018A8"), Color.parseColor("#FEDD00"), Color.parseColor("#D50032")));
        temp.put("liechtenstein",   new HorizontalStripesSpec(Color.parseColor("#002B7F"), Color.parseColor("#CE1126")));
        temp.put("vatican",      new VerticalStripesSpec(Color.parseColor("#FFE000"), Color.WHITE));

        // Caucasus, Turkey and Middle East
        temp.put("azerbaijan",   new EmblemStripesSpec(new int[]{Color.parseColor("#00B5E2"), Color.parseColor("#EF3340"), Color.parseColor("#509E2F")}, Color.WHITE));
        temp.put("yemen",        new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.WHITE, Color.BLACK));
        temp.put("egypt",        new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.WHITE, Color.BLACK));
        temp.put("turkey",       new EmblemStripesSpec(new int[]{Color.parseColor("#E30A17")}, Color.WHITE));
        // The string given to NamedFlagSpec must equal a case label in drawFlag's NamedFlagSpec
        // switch. A name with no matching label falls to the default and leaves the canvas
        // untouched.
        temp.put("israel", new NamedFlagSpec("israel"));
        temp.put("saudi arabia", new HorizontalStripesSpec(Color.parseColor("#006C35")));
        temp.put("kuwait",       new HorizontalStripesSpec(Color.parseColor("#007A3D"), Color.WHITE, Color.parseColor("#CE1126")));
        // The key is the abbreviation because normalize maps "united arab emirates" to "uae", and
        // it also maps "uae" to itself.
        temp.put("uae",          new HorizontalStripesSpec(Color.parseColor("#00732F"), Color.WHITE, Color.BLACK));
        temp.put("qatar",        new VerticalStripesSpec(Color.WHITE, Color.parseColor("#8D1B3D")));
        temp.put("bahrain",      new VerticalStripesSpec(Color.WHITE, Color.parseColor("#CE1126")));
        temp.put("oman",         new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#DB161B"), Color.parseColor("#008000")));
        temp.put("jordan",       new CircleEmblemSpec(new int[]{Color.BLACK, Color.WHITE, Color.parseColor("#007A3D")}, Color.parseColor("#CE1126"), Color.WHITE));
        temp.put("syria",        new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.WHITE, Color.BLACK));
        temp.put("iraq",         new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.WHITE, Color.BLACK));
        temp.put("lebanon",      new HorizontalStripesSpec(Color.parseColor("#EE161F"), Color.WHITE, Color.parseColor("#EE161F")));
        temp.put("sudan",        new CircleEmblemSpec(new int[]{Color.parseColor("#D21034"), Color.WHITE, Color.BLACK}, Color.parseColor("#007229")));
        temp.put("south sudan",  new CircleEmblemSpec(new int[]{Color.BLACK, Color.parseColor("#D21034"), Color.parseColor("#078930")}, Color.parseColor("#0F47AF"), Color.parseColor("#FCDD09")));
        temp.put("palestine",    new CircleEmblemSpec(new int[]{Color.BLACK, Color.WHITE, Color.parseColor("#007A3D")}, Color.parseColor("#CE1126")));
        temp.put("iran",         new HorizontalStripesSpec(Color.parseColor("#239F40"), Color.WHITE, Color.parseColor("#DA0000")));
        temp.put("afghanistan",  new VerticalStripesSpec(Color.BLACK, Color.parseColor("#D32011"), Color.parseColor("#007A36")));

        // Central and South Asia
        temp.put("kazakhstan",   new SunDiscSpec(0.25f, Color.parseColor("#00AFCA"), Color.parseColor("#FEC50C")));
        temp.put("uzbekistan",   new HorizontalStripesSpec(Color.parseColor("#0099B5"), Color.WHITE, Color.parseColor("#1EB53A")));
        temp.put("turkmenistan", new EmblemStripesSpec(new int[]{Color.parseColor("#00843D")}, Color.WHITE));
        temp.put("tajikistan",   new CircleStripesSpec(new int[]{Color.parseColor("#CC0000"), Color.WHITE, Color.parseColor("#006600")}, gold, 0.13f));
        temp.put("kyrgyzstan",   new SunDiscSpec(0.28f, Color.parseColor("#E8112D"), Color.parseColor("#FFEF00")));
        temp.put("mongolia",     new VerticalStripesSpec(Color.parseColor("#C4272F"), Color.parseColor("#1E4B9C"), Color.parseColor("#C4272F")));
        temp.put("india",        new CircleStripesSpec(new int[]{Color.parseColor("#FF9933"), Color.WHITE, Color.parseColor("#138808")}, Color.parseColor("#000080"), 0.14f));
        // Rendered by the "pakistan" case in drawFlag: a white hoist band, a green field and a
        // crescent with a star.
        temp.put("pakistan", new NamedFlagSpec("pakistan"));
        // This is the five-argument SunDiscSpec form, unlike the three-argument form used by most
        // sun-disc entries. drawFlag places the disc at fractions of w and h and sizes its radius
        // as a fraction of h.
        temp.put("bangladesh",   new SunDiscSpec(Color.parseColor("#006A4E"), Color.parseColor("#F42A41"), 0.45f, 0.5f, 0.20f));
        temp.put("sri lanka",    new VerticalStripesSpec(Color.parseColor("#007847"), Color.parseColor("#FF9933"), Color.parseColor("#8D153A")));
        temp.put("nepal",        new HorizontalStripesSpec(Color.parseColor("#DC143C")));
        temp.put("bhutan",       new HorizontalStripesSpec(Color.parseColor("#FFCB00"), Color.parseColor("#FF4E12")));
        temp.put("maldives",     new CantonSpec(new int[]{Color.parseColor("#D21034")}, Color.parseColor("#007E3A")));

        // Southeast Asia
        temp.put("myanmar",      new HorizontalStripesSpec(Color.parseColor("#FECB00"), Color.parseColor("#34B233"), Color.parseColor("#EA2839")));
        temp.put("thailand",     new HorizontalStripesSpec(Color.parseColor("#A51931"), Color.WHITE, Color.parseColor("#2D2A4A"), Color.WHITE, Color.parseColor("#A51931")));
        temp.put("laos",         new CircleStripesSpec(new int[]{Color.parseColor("#CE1126"), Color.parseColor("#002868"), Color.parseColor("#CE1126")}, Color.WHITE, 0.16f));
        temp.put("cambodia",     new HorizontalStripesSpec(Color.parseColor("#032EA1"), Color.parseColor("#E00025"), Color.parseColor("#032EA1")));
        temp.put("vietnam",      new SunDiscSpec(0.16f, Color.parseColor("#DA251D"), Color.parseColor("#FFFF00")));
        temp.put("philippines",  new HorizontalStripesSpec(Color.parseColor("#0038A8"), Color.parseColor("#CE1126")));
        {
            // The array is built in a loop instead of being written out: 14 entries, with the
            // first color at even indexes and white at odd ones, which gives seven bands of each.
            // The surrounding braces keep mySt local to this entry.
            int[] mySt = new int[14];
            for (int i = 0; i < 14; i++) mySt[i] = i % 2 == 0 ? Color.parseColor("#CC0001") : Color.WHITE;
            temp.put("malaysia", new CantonSpec(mySt, Color.parseColor("#010066"), 0.50f, 0.55f, Color.parseColor("#FFCC00")));
        }
        temp.put("singapore",    new CantonSpec(new int[]{Color.parseColor("#EE2536"), Color.WHITE}, Color.parseColor("#EE2536"), 0.22f, 0.4f, Color.WHITE));
        temp.put("brunei",       new SunDiscSpec(0.22f, Color.parseColor("#FFCE00"), Color.parseColor("#CC0000")));
        // The key keeps the hyphen. normalize maps "timor leste", "east timor" and "timor-leste"
        // to this exact spelling.
        temp.put("timor-leste",  new CircleEmblemSpec(new int[]{Color.parseColor("#DC241F")}, Color.BLACK, Color.WHITE));

        // East Asia
        temp.put("china", new NamedFlagSpec("china"));
        // The map key uses a space while the NamedFlagSpec name uses an underscore. Lookups go
        // through the key, and drawFlag's switch matches on the name, so each side must keep its
        // own spelling.
        temp.put("south korea", new NamedFlagSpec("south_korea"));
        temp.put("north korea",    new HorizontalStripesSpec(
                                       Color.parseColor("#024FA2"), Color.WHITE,
                                       Color.parseColor("#ED1C27"),
                                       Color.WHITE, Color.parseColor("#024FA2")));
        // The one-color stripe array fills the whole field, and the CantonSpec branch then paints
        // the canton and, when starColor is not null, a star centred in it.
        temp.put("taiwan",       new CantonSpec(new int[]{Color.parseColor("#FE0000")}, Color.parseColor("#000095"), 0.50f, 0.55f, Color.WHITE));

        // North Africa
        temp.put("morocco",      new SunDiscSpec(0.16f, Color.parseColor("#C1272D"), Color.parseColor("#006233")));
        temp.put("algeria",      new VerticalEmblemSpec(new int[]{Color.parseColor("#006233"), Color.WHITE}, Color.parseColor("#D21034")));
        temp.put("tunisia", new NamedFlagSpec("tunisia"));
        temp.put("libya",        new EmblemStripesSpec(new int[]{Color.parseColor("#E70013"), Color.BLACK, Color.parseColor("#239E46")}, Color.WHITE));
        temp.put("mauritania",   new EmblemStripesSpec(new int[]{Color.parseColor("#00A95C")}, gold));

        // West Africa
        temp.put("western sahara", new CircleEmblemSpec(new int[]{Color.BLACK, Color.WHITE, Color.parseColor("#007A3D")}, Color.parseColor("#C4111B"), Color.BLACK));
        temp.put("nigeria",        new VerticalStripesSpec(Color.parseColor("#008751"), Color.WHITE, Color.parseColor("#008751")));
        temp.put("ghana",          new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.parseColor("#FCD116"), Color.parseColor("#006B3F")));
        temp.put("senegal",        new VerticalStripesSpec(Color.parseColor("#00853F"), Color.parseColor("#FDEF42"), Color.parseColor("#E31B23")));
        temp.put("mali",           new VerticalStripesSpec(Color.parseColor("#14B53A"), Color.parseColor("#FCD116"), Color.parseColor("#CE1126")));
        temp.put("guinea",         new VerticalStripesSpec(Color.parseColor("#CE1126"), Color.parseColor("#FCD116"), Color.parseColor("#009460")));
        temp.put("guinea-bissau",  new VerticalStripesSpec(Color.parseColor("#CE1126"), Color.parseColor("#FCD116"), Color.parseColor("#009E49")));
        temp.put("sierra leone",   new HorizontalStripesSpec(Color.parseColor("#1EB53A"), Color.WHITE, Color.parseColor("#0072C6")));
        {
            // Eleven entries: even indexes 0 through 10 take the first color and odd ones take
            // white, giving six colored bands and five white ones with colored bands at top and
            // bottom.
            int[] liStripes = new int[11];
            for (int i = 0; i < 11; i++) liStripes[i] = i % 2 == 0 ? Color.parseColor("#BF0A30") : Color.WHITE;
            temp.put("liberia", new CantonSpec(liStripes, Color.parseColor("#002868"), 0.40f, 0.5f, Color.WHITE));
        }
        // normalize sends "cote d'ivoire", "cote divoire", "cote d ivoire" and the accented
        // spelling here.
        temp.put("ivory coast",    new VerticalStripesSpec(Color.parseColor("#F77F00"), Color.WHITE, Color.parseColor("#009E60")));
        temp.put("burkina faso",   new CircleStripesSpec(new int[]{Color.parseColor("#EF2B2D"), Color.parseColor("#009E49")}, yellow, 0.10f));
        temp.put("niger",          new CircleStripesSpec(new int[]{Color.parseColor("#E05206"), Color.WHITE, Color.parseColor("#0DB02B")}, Color.parseColor("#E05206"), 0.11f));
        temp.put("togo",           new CantonSpec(
                                       new int[]{Color.parseColor("#006A4E"), Color.parseColor("#FFC90E"),
                                                 Color.parseColor("#006A4E"), Color.parseColor("#FFC90E"),
                                                 Color.parseColor("#006A4E")},
                                       Color.parseColor("#D21034"),
                                       0.42f, 0.55f, Color.WHITE));
        temp.put("benin",          new VerticalStripesSpec(Color.parseColor("#008751"), yellow, Color.parseColor("#E8112D")));
        temp.put("cape verde",     new SunDiscSpec(0.14f, Color.parseColor("#003893"), Color.WHITE));
        temp.put("gambia",         new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.WHITE, Color.parseColor("#0C1C8C"), Color.WHITE, Color.parseColor("#3A7728")));

        // Central Africa
        temp.put("cameroon",        new VerticalStripesSpec(Color.parseColor("#007A5E"), Color.parseColor("#CE1126"), Color.parseColor("#FCD116")));
        temp.put("gabon",           new HorizontalStripesSpec(Color.parseColor("#009E60"), Color.parseColor("#FCD116"), Color.parseColor("#3A75C4")));
        temp.put("chad",            new VerticalStripesSpec(Color.parseColor("#002664"), Color.parseColor("#FECB00"), Color.parseColor("#C60C30")));
        temp.put("central african republic",
            new HorizontalStripesSpec(
                Color.parseColor("#003082"), Color.WHITE,
                Color.parseColor("#289728"),
                Color.parseColor("#FFCE00"),
                Color.parseColor("#D21034")));
        temp.put("equatorial guinea",
                              new CircleEmblemSpec(new int[]{Color.parseColor("#3E9A00"), Color.WHITE, Color.parseColor("#E32118")}, Color.parseColor("#0073CE")));
        // Two separate keys are kept apart. normalize sends "congo-brazzaville", "congo republic"
        // and "republic of the congo" here.
        temp.put("congo",     new VerticalStripesSpec(Color.parseColor("#009543"), Color.parseColor("#FBDE4A"), Color.parseColor("#DC241F")));
        // normalize sends "zaire", "drc", "congo-kinshasa" and "democratic republic of the congo"
        // to this key.
        temp.put("dr congo",  new VerticalStripesSpec(Color.parseColor("#007FFF"), Color.parseColor("#CE1021")));
        temp.put("angola",    new CircleStripesSpec(new int[]{Color.parseColor("#CE1126"), Color.BLACK}, gold, 0.12f));
        temp.put("sao tome and principe",
                              new CircleEmblemSpec(new int[]{Color.parseColor("#12AD2B"), yellow, Color.parseColor("#12AD2B")}, Color.parseColor("#D21034"), Color.BLACK));

        // East Africa
        temp.put("ethiopia",     new CircleStripesSpec(new int[]{Color.parseColor("#078930"), Color.parseColor("#FCDD09"), Color.parseColor("#DA121A")}, Color.parseColor("#0F47AF"), 0.14f));
        temp.put("kenya",        new HorizontalStripesSpec(Color.BLACK, Color.parseColor("#BB0000"), Color.parseColor("#006600")));
        temp.put("tanzania",     new VerticalStripesSpec(Color.parseColor("#1EB53A"), Color.BLACK, Color.parseColor("#00A3DD")));
        // Six stripes, so every band is h / 6 high before the centred circle is painted over them.
        temp.put("uganda",       new CircleStripesSpec(new int[]{Color.BLACK, Color.parseColor("#FCDC04"), Color.parseColor("#D90000"), Color.BLACK, Color.parseColor("#FCDC04"), Color.parseColor("#D90000")}, Color.WHITE, 0.14f));
        temp.put("rwanda",       new HorizontalStripesSpec(Color.parseColor("#00A1DE"), Color.parseColor("#FAD201"), Color.parseColor("#20603D")));
        // StarRingSpec with a count of 3 draws stars at the first three positions of the fixed
        // position list in drawFlag.
        temp.put("burundi",      new StarRingSpec(Color.WHITE, Color.parseColor("#CE1126"), 3));
        temp.put("somalia",      new SunDiscSpec(0.14f, Color.parseColor("#4189DD"), Color.WHITE));
        temp.put("djibouti",     new CircleEmblemSpec(new int[]{Color.parseColor("#6AB2E7"), Color.parseColor("#12AD2B")}, Color.WHITE, Color.parseColor("#CE1126")));
        temp.put("eritrea",      new CircleEmblemSpec(new int[]{Color.parseColor("#12AD2B"), Color.parseColor("#1279BE")}, Color.parseColor("#CE1126"), gold));

        // Southern Africa
        temp.put("malawi",       new HorizontalStripesSpec(Color.BLACK, Color.parseColor("#CE1126"), Color.parseColor("#339E35")));
        temp.put("zambia",       new HorizontalStripesSpec(Color.parseColor("#198A00")));
        temp.put("zimbabwe",     new CircleEmblemSpec(new int[]{Color.parseColor("#006400"), yellow, Color.parseColor("#CE1126"), Color.BLACK, Color.parseColor("#CE1126"), yellow, Color.parseColor("#006400")}, Color.WHITE, Color.parseColor("#CE1126")));
        temp.put("mozambique",   new CircleEmblemSpec(new int[]{Color.parseColor("#009739"), Color.BLACK, yellow}, Color.parseColor("#CE1126"), yellow));
        temp.put("madagascar",   new VerticalStripesSpec(Color.WHITE, Color.parseColor("#FC3D32"), Color.parseColor("#007E3A")));
        temp.put("comoros",      new SunDiscSpec(0.22f, Color.parseColor("#3A7728"), yellow));
        temp.put("seychelles",   new HorizontalStripesSpec(Color.parseColor("#003F87"), yellow, Color.parseColor("#D62828"), Color.WHITE, Color.parseColor("#007A3D")));
        temp.put("mauritius",    new HorizontalStripesSpec(Color.parseColor("#EA2839"), Color.parseColor("#1A206D"), yellow, Color.parseColor("#00A551")));
        temp.put("south africa", new HorizontalStripesSpec(Color.parseColor("#DE3831"), Color.WHITE, Color.parseColor("#007A4D"), Color.WHITE, Color.parseColor("#002395")));
        temp.put("namibia",      new CircleStripesSpec(new int[]{Color.parseColor("#003580"), Color.parseColor("#D21034"), Color.parseColor("#009543")}, yellow, 0.10f));
        temp.put("botswana",     new HorizontalStripesSpec(Color.parseColor("#75AADB"), Color.BLACK, Color.WHITE, Color.BLACK, Color.parseColor("#75AADB")));
        temp.put("eswatini",     new HorizontalStripesSpec(Color.parseColor("#3A0060"), yellow, Color.parseColor("#B10C0C"), yellow, Color.parseColor("#3A0060")));
        temp.put("lesotho",      new HorizontalStripesSpec(Color.parseColor("#00209F"), Color.WHITE, Color.parseColor("#009543")));

        // Oceania
        temp.put("australia",    new StarRingSpec(Color.parseColor("#00247D"), Color.WHITE, 5));
        temp.put("new zealand",  new StarRingSpec(Color.parseColor("#00247D"), Color.parseColor("#CC142B"), 4));
        temp.put("fiji",         new HorizontalStripesSpec(Color.parseColor("#68BFE5")));
        temp.put("papua new guinea", new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.BLACK));
        temp.put("samoa",        new CantonSpec(new int[]{Color.parseColor("#CE1126")}, Color.parseColor("#002B7F"), 0.45f, 0.5f, Color.WHITE));
        temp.put("tonga",        new CantonSpec(new int[]{Color.parseColor("#C10000")}, Color.WHITE, 0.40f, 0.5f, Color.parseColor("#C10000")));
        temp.put("vanuatu",      new CircleEmblemSpec(new int[]{Color.parseColor("#009543"), Color.parseColor("#D21034")}, Color.BLACK, yellow));
        temp.put("solomon islands", new HorizontalStripesSpec(
                                         Color.parseColor("#0051BA"), yellow,
                                         Color.parseColor("#215B33")));
        temp.put("kiribati",     new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.parseColor("#0051BA")));
        // A count of 9 uses all nine entries of the position list in drawFlag once each. Larger
        // counts wrap around and redraw at positions already used.
        temp.put("tuvalu",       new StarRingSpec(Color.parseColor("#4AADD6"), yellow, 9));
        temp.put("micronesia",   new StarRingSpec(Color.parseColor("#75B2DD"), Color.WHITE, 4));
        temp.put("marshall islands", new SunDiscSpec(Color.parseColor("#003893"), Color.WHITE, 0.38f, 0.38f, 0.10f));
        temp.put("palau",        new SunDiscSpec(Color.parseColor("#4AADD6"), yellow, 0.42f, 0.50f, 0.28f));
        temp.put("nauru",        new HorizontalStripesSpec(Color.parseColor("#002B7F"), yellow, Color.parseColor("#002B7F")));

        // North America and the Caribbean
        temp.put("canada",       new VerticalStripesSpec(Color.parseColor("#FF0000"), Color.WHITE, Color.parseColor("#FF0000")));
        temp.put("mexico",       new VerticalStripesSpec(Color.parseColor("#006341"), Color.WHITE, Color.parseColor("#CE1126")));
        temp.put("guatemala",    new VerticalStripesSpec(Color.parseColor("#4997D0"), Color.WHITE, Color.parseColor("#4997D0")));
        temp.put("belize",       new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.parseColor("#003F87"), Color.parseColor("#CE1126")));
        temp.put("honduras",     new HorizontalStripesSpec(Color.parseColor("#0073CF"), Color.WHITE, Color.parseColor("#0073CF")));
        temp.put("el salvador",  new HorizontalStripesSpec(Color.parseColor("#0047AB"), Color.WHITE, Color.parseColor("#0047AB")));
        temp.put("nicaragua",    new HorizontalStripesSpec(Color.parseColor("#0067C6"), Color.WHITE, Color.parseColor("#0067C6")));
        temp.put("costa rica",   new HorizontalStripesSpec(Color.parseColor("#002B7F"), Color.WHITE, Color.parseColor("#CE1126"), Color.WHITE, Color.parseColor("#002B7F")));
        temp.put("panama",       new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#DA121A")));
        temp.put("cuba",         new CircleEmblemSpec(new int[]{Color.parseColor("#002A8F"), Color.WHITE, Color.parseColor("#002A8F"), Color.WHITE, Color.parseColor("#002A8F")}, Color.parseColor("#CE1126"), Color.WHITE));
        temp.put("jamaica",      new HorizontalStripesSpec(Color.parseColor("#009B3A"), yellow, Color.BLACK));
        temp.put("haiti",        new HorizontalStripesSpec(Color.parseColor("#00209F"), Color.parseColor("#D21034")));
        // Drawn by the "dominican_republic" case in drawFlag. normalize also maps "dominican rep"
        // to this key.
        temp.put("dominican republic", new NamedFlagSpec("dominican_republic"));
        temp.put("bahamas",      new CircleEmblemSpec(new int[]{Color.parseColor("#00778B"), Color.parseColor("#FFC72C"), Color.parseColor("#00778B")}, Color.BLACK));
        temp.put("barbados",     new VerticalStripesSpec(Color.parseColor("#00267F"), yellow, Color.parseColor("#00267F")));
        temp.put("trinidad and tobago", new HorizontalStripesSpec(
                                         Color.parseColor("#CE1126"), Color.BLACK, Color.WHITE,
                                         Color.BLACK, Color.parseColor("#CE1126")));
        temp.put("grenada",      new HorizontalStripesSpec(Color.parseColor("#007A5E"), yellow, Color.parseColor("#CE1126")));
        temp.put("st lucia",     new CircleEmblemSpec(new int[]{Color.parseColor("#66CCFF")}, Color.BLACK, yellow));
        // The key uses "st"; normalize turns "saint vincent and the grenadines" into this form.
        temp.put("st vincent and the grenadines", new VerticalStripesSpec(Color.parseColor("#0072C6"), yellow, Color.parseColor("#009E49")));
        temp.put("antigua and barbuda", new HorizontalStripesSpec(Color.BLACK, yellow, Color.WHITE, Color.parseColor("#0072C6"), Color.parseColor("#CE1126")));
        temp.put("dominica",     new SunDiscSpec(0.22f, Color.parseColor("#006B3F"), Color.parseColor("#D21034")));
        temp.put("st kitts and nevis", new HorizontalStripesSpec(Color.parseColor("#007A3D"), Color.BLACK, Color.parseColor("#CC0000")));
        temp.put("guyana",       new CircleEmblemSpec(new int[]{Color.parseColor("#009E49")}, Color.parseColor("#CE1126"), yellow));
        temp.put("suriname",     new CircleStripesSpec(new int[]{Color.parseColor("#377E3F"), Color.WHITE, Color.parseColor("#B40A2D"), Color.WHITE, Color.parseColor("#377E3F")}, yellow, 0.11f));

        // South America
        temp.put("uruguay",      new CantonSpec(new int[]{Color.WHITE, Color.parseColor("#0038A8"), Color.WHITE, Color.parseColor("#0038A8"), Color.WHITE, Color.parseColor("#0038A8"), Color.WHITE, Color.parseColor("#0038A8"), Color.WHITE},
                                           Color.WHITE, 0.40f, 0.44f, yellow));
        // CircleStripesSpec paints its stripes and then one centred disc whose radius is the given
        // ratio times h. Here 0.11 on a 200 px tall canvas gives a 22 px radius.
        temp.put("argentina",    new CircleStripesSpec(new int[]{Color.parseColor("#74ACDF"), Color.WHITE, Color.parseColor("#74ACDF")}, Color.parseColor("#F6B40E"), 0.11f));
        temp.put("paraguay",     new HorizontalStripesSpec(Color.parseColor("#D52B1E"), Color.WHITE, Color.parseColor("#0038A8")));
        temp.put("chile",        new CantonSpec(new int[]{Color.WHITE, Color.parseColor("#D52B1E")}, Color.parseColor("#0033A0"), 0.32f, 0.5f, Color.WHITE));
        temp.put("bolivia",      new HorizontalStripesSpec(Color.parseColor("#D52B1E"), yellow, Color.parseColor("#007934")));
        temp.put("peru",         new VerticalStripesSpec(Color.parseColor("#D91023"), Color.WHITE, Color.parseColor("#D91023")));
        temp.put("ecuador",      new HorizontalStripesSpec(yellow, Color.parseColor("#034EA2"), Color.parseColor("#ED1C24")));
        temp.put("colombia",     new HorizontalStripesSpec(yellow, Color.parseColor("#003893"), Color.parseColor("#CE1126")));
        temp.put("venezuela",    new HorizontalStripesSpec(yellow, Color.parseColor("#00247D"), Color.parseColor("#CF142B")));

        // Asia - additional
        temp.put("hong kong",    new SunDiscSpec(0.3f, Color.parseColor("#DE2910"), Color.WHITE));
        // normalize sends "macao", "macao sar" and "macau sar" here.
        temp.put("macau",        new SunDiscSpec(0.22f, Color.parseColor("#00785E"), Color.WHITE));

        // Central America - additional
        temp.put("puerto rico",  new CircleEmblemSpec(new int[]{Color.parseColor("#ED1C24"), Color.WHITE, Color.parseColor("#ED1C24"), Color.WHITE, Color.parseColor("#ED1C24")}, Color.parseColor("#0050F0"), Color.WHITE));

        // Oceania - additional
        temp.put("guam",         new SunDiscSpec(0.24f, Color.parseColor("#002868"), Color.parseColor("#C60C30")));

        // British Overseas Territories
        temp.put("gibraltar",    new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#DA020E")));
        temp.put("bermuda",      new CantonSpec(new int[]{Color.parseColor("#CC0000")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));
        temp.put("cayman islands", new CantonSpec(new int[]{Color.parseColor("#00205B")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));
        temp.put("british virgin islands", new CantonSpec(new int[]{Color.parseColor("#00205B")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));
        temp.put("falkland islands", new CantonSpec(new int[]{Color.parseColor("#00205B")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));
        temp.put("cook islands", new CantonSpec(new int[]{Color.parseColor("#00205B")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));
        temp.put("niue", new CantonSpec(new int[]{yellow}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));

        // Other territories
        temp.put("isle of man",    new HorizontalStripesSpec(Color.parseColor("#CE1126")));
        temp.put("jersey",         new OffsetCrossSpec(Color.WHITE, Color.parseColor("#CE1126")));
        temp.put("guernsey",       new OffsetCrossSpec(Color.WHITE, Color.parseColor("#CE1126")));
        temp.put("faroe islands",  new NordicCrossSpec(Color.WHITE, Color.parseColor("#EF2B2D")));
        temp.put("greenland",      new HorizontalStripesSpec(Color.WHITE, Color.parseColor("#C60C30")));

        // France overseas
        temp.put("french polynesia", new HorizontalStripesSpec(Color.parseColor("#CE1126"), Color.WHITE, Color.parseColor("#CE1126")));
        temp.put("new caledonia",    new VerticalStripesSpec(Color.parseColor("#0055A4"), Color.WHITE, Color.parseColor("#EF4135")));
        // The key has no accent because normalize strips combining marks, so an input with an
        // accented e reaches this plain spelling.
        temp.put("reunion",          new VerticalStripesSpec(Color.parseColor("#0055A4"), Color.WHITE, Color.parseColor("#EF4135")));
        temp.put("martinique",       new VerticalStripesSpec(Color.parseColor("#0055A4"), Color.WHITE, Color.parseColor("#EF4135")));
        temp.put("guadeloupe",       new VerticalStripesSpec(Color.parseColor("#0055A4"), Color.WHITE, Color.parseColor("#EF4135")));
        temp.put("french guiana",    new VerticalStripesSpec(Color.parseColor("#0055A4"), Color.WHITE, Color.parseColor("#EF4135")));

        // Netherlands overseas
        temp.put("curacao",          new HorizontalStripesSpec(Color.parseColor("#002B7F"), yellow, Color.parseColor("#002B7F")));

        // US and other overseas
        temp.put("aruba",                new HorizontalStripesSpec(Color.parseColor("#4189DD")));
        temp.put("american samoa",       new HorizontalStripesSpec(Color.parseColor("#002868")));
        temp.put("northern mariana islands", new HorizontalStripesSpec(Color.parseColor("#0072C6")));

        // Remaining UK territories (simplified Blue Ensign approximations)
        temp.put("anguilla",       new CantonSpec(new int[]{Color.parseColor("#00205B")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));
        temp.put("montserrat",     new CantonSpec(new int[]{Color.parseColor("#00205B")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));
        // normalize shortens "turks and caicos islands" to this key.
        temp.put("turks and caicos", new CantonSpec(new int[]{Color.parseColor("#00205B")}, Color.parseColor("#00247D"), 0.40f, 0.5f, Color.WHITE));

        // The builder is turned into the final map here. The built map is read-only, so entries
        // can only be added inside this block.
        flagRegistry = MapsKt.build(temp);
    }

    // ── Stripe field renderers ────────────────────────────────────────────────

    public static void drawHorizontalStripes(android.graphics.Canvas canvas, int w, int h, int[] stripes) {
        // A fresh Paint per call keeps calls independent of any shared paint state. No anti-alias
        // flag is set, since stripes are axis-aligned rectangles.
        android.graphics.Paint paint = new android.graphics.Paint();
        // Float division spreads rounding across the bands. With h = 100 and three colors each
        // band is 33.33 px, and the last ends exactly at 100. An empty array runs no iterations
        // and draws nothing.
        float stripeH = (float) h / stripes.length;
        for (int i = 0; i < stripes.length; i++) {
            paint.setColor(stripes[i]);
            // Band i covers i * stripeH to (i + 1) * stripeH over the full width, so index 0 is
            // the top band and neighbouring bands share an edge with no gap.
            canvas.drawRect(0, i * stripeH, w, (i + 1) * stripeH, paint);
        }
    }

    /**
     * Width counterpart of drawHorizontalStripes. With w = 300 and three colors, the bands span
     * 0–100, 100–200 and 200–300, and index 0 is at the left.
     */
    public static void drawVerticalStripes(android.graphics.Canvas canvas, int w, int h, int[] stripes) {
        android.graphics.Paint paint = new android.graphics.Paint();
        float stripeW = (float) w / stripes.length;
        for (int i = 0; i < stripes.length; i++) {
            paint.setColor(stripes[i]);
            canvas.drawRect(i * stripeW, 0, (i + 1) * stripeW, h, paint);
        }
    }

    // ── Symbol helpers ────────────────────────────────────────────────────────

    public static void drawStar(FlagRenderer renderer, android.graphics.Canvas canvas, float cx, float cy,
                                  float outerR, int color) {
        // Anti-aliased because the star's edges are diagonal and would look jagged otherwise.
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        android.graphics.Path path = new android.graphics.Path();
        // Inner vertices sit at 45% of the outer radius. An outerR of 20 puts the notches 9 px
        // from the centre.
        float innerR = outerR * 0.45f;
        // Ten vertices alternate outer and inner radius, 36 degrees apart, which gives five
        // points.
        for (int point = 0; point < 10; point++) {
            float radius = (point % 2 == 0) ? outerR : innerR;
            // Point 0 lands at -90 degrees, which is straight up on a canvas whose y grows
            // downward, so the star points up. Point 1 is at -54 degrees on the inner radius, and
            // so on around the circle.
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            // The first vertex opens the path and the rest connect to it; close() then joins the
            // last inner vertex back to the top point.
            if (point == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Paints a crescent by covering part of an outer disc with a smaller disc in the background
     * color.
     */
    public static void drawDoubleCircle(android.graphics.Canvas canvas,
                                          float cx, float cy, float radius,
                                          int outerColor, int innerColor) {
        // A single anti-aliased paint is reused; it only changes color between the two discs.
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(outerColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(innerColor);
        // The inner disc is shifted right by 0.38 r and shrunk to 0.82 r. With r = 50 its centre
        // is 19 px right of cx and its radius is 41, so it reaches cx + 60, past the outer disc,
        // and only a crescent on the left shows the outer color.
        canvas.drawCircle(cx + radius * 0.38f, cy, radius * 0.82f, paint);
    }

    // ── Custom flag renderers ─────────────────────────────────────────────────

    public static void drawBrazil(android.graphics.Canvas canvas, int w, int h) {
        // Layers are painted back to front: green field, then the gold diamond, then the blue
        // disc, each covering part of the one before.
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // Base field: green
        paint.setColor(Color.parseColor("#009739"));
        canvas.drawRect(0, 0, w, h, paint);
        // Gold diamond
        paint.setColor(Color.parseColor("#FEDD00"));
        android.graphics.Path diamond = new android.graphics.Path();
        // The diamond's vertices sit 12% in from each edge at the middle of each side. On a 300 by
        // 200 canvas they are (150,24), (264,100), (150,176) and (36,100).
        diamond.moveTo(w * 0.5f,  h * 0.12f);
        diamond.lineTo(w * 0.88f, h * 0.5f);
        diamond.lineTo(w * 0.5f,  h * 0.88f);
        diamond.lineTo(w * 0.12f, h * 0.5f);
        diamond.close();
        canvas.drawPath(diamond, paint);
        // Blue globe
        paint.setColor(Color.parseColor("#012169"));
        // The radius scales with the height only, so a wider canvas does not enlarge the disc.
        canvas.drawCircle(w * 0.5f, h * 0.5f, h * 0.20f, paint);
    }

    /**
     * Plain Paint with no anti-alias flag, so the edge of the disc is not smoothed.
     */
    public static void drawJapan(android.graphics.Canvas canvas, int w, int h) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.parseColor("#BC002D"));
        // The disc radius is 30% of the height. On a 200 px tall canvas that is a 60 px radius at
        // the centre.
        canvas.drawCircle(w / 2f, h / 2f, h * 0.30f, paint);
    }

    // Grey placeholder disc with an optional centered label
    public static void drawPlaceholder(android.graphics.Canvas canvas, int w, int h, String label) {
        // A single anti-aliased paint is reused for the field, the disc and the text, with only
        // its color and text settings changed between them.
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#4A4E42"));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.parseColor("#CFCFCF"));
        float cx = w / 2f, cy = h / 2f;
        // The disc's radius is 32% of the height, centred on the canvas.
        canvas.drawCircle(cx, cy, h * 0.32f, paint);
        // An empty or whitespace-only label skips the text, which leaves only the field and the
        // disc.
        if (!StringsKt.isBlank(label)) {
            paint.setColor(Color.parseColor("#4A4E42"));
            paint.setTextAlign(Paint.Align.CENTER);
            // Text size is 40% of the height and is faked bold. The label is drawn in the field
            // color so it stands out against the light disc.
            paint.setTextSize(h * 0.4f);
            paint.setFakeBoldText(true);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their half-sum moves the
            // baseline down to centre the glyphs. With ascent -30 and descent 8 the baseline sits
            // at cy + 11.
            canvas.drawText(label, cx, cy - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    /**
     * The cross is built from plain rectangles, white first and red on top, and has no diagonals.
     */
    public static void drawUnitedKingdom(android.graphics.Canvas canvas, int w, int h) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.parseColor("#00247D"));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.WHITE);
        float cx = w / 2f;
        // The white vertical bar is 22% of the width. With w = 300 it is 66 px wide, from 117 to
        // 183.
        float whiteHalfW = w * 0.22f / 2f;
        canvas.drawRect(cx - whiteHalfW, 0, whiteHalfW + cx, h, paint);
        float cy = h / 2f;
        // The horizontal white bar is 28% of the height. With h = 200 it spans y 72 to 128.
        float whiteHalfH = 0.28f * h / 2f;
        canvas.drawRect(0, cy - whiteHalfH, w, cy + whiteHalfH, paint);
        paint.setColor(Color.parseColor("#CF142B"));
        // The red bars are half the width of the white ones and are painted after them, so a white
        // border shows on each side. With w = 300 the red bar runs from 133.5 to 166.5.
        float redHalfW = w * 0.11f / 2f;
        canvas.drawRect(cx - redHalfW, 0, redHalfW + cx, h, paint);
        float redHalfH = 0.14f * h / 2f;
        canvas.drawRect(0, cy - redHalfH, w, cy + redHalfH, paint);
    }

    public static void drawUnitedStates(android.graphics.Canvas canvas, int w, int h) {
        android.graphics.Paint paint = new android.graphics.Paint();
        // Thirteen equal stripes. Even indexes are red and odd ones white, so red is both the top
        // and the bottom stripe.
        float stripeH = h / 13f;
        for (int i = 0; i < 13; i++) {
            paint.setColor(i % 2 == 0 ? Color.parseColor("#B22234") : Color.WHITE);
            canvas.drawRect(0, i * stripeH, w, (i + 1) * stripeH, paint);
        }
        // The canton is 42% of the width and exactly seven stripes tall, so its lower edge lines
        // up with a stripe boundary.
        float cw = w * 0.42f;
        float ch = 7 * stripeH;
        paint.setColor(Color.parseColor("#3C3B6E"));
        canvas.drawRect(0, 0, cw, ch, paint);
        paint.setColor(Color.WHITE);
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                // Twenty dots in 4 rows by 5 columns, each centred in its grid cell. With h = 130
                // the canton is 70 px tall, the rows are 17.5 px apart, and the dot radius is 2.1
                // px.
                canvas.drawCircle((col + 0.5f) * cw / 5, (row + 0.5f) * ch / 4, ch / 4 * 0.12f, paint);
            }
        }
    }

    // ── Alias normalizer ──────────────────────────────────────────────────────

    public static final Set indonesianProvinces = SetsKt.setOf(new String[]{
        "aceh", "banda aceh",
        "sumatera utara", "medan",
        "sumatera barat", "padang",
        "riau", "pekanbaru",
        "kepulauan riau", "tanjungpinang",
        "jambi",
        "bengkulu",
        "sumatera selatan", "palembang",
        "kepulauan bangka belitung", "bangka belitung", "pangkalpinang",
        "lampung", "bandar lampung",
        "dki jakarta", "jakarta",
        "banten", "serang",
        "jawa barat", "bandung",
        "jawa tengah", "semarang",
        "di yogyakarta", "daerah istimewa yogyakarta", "yogyakarta",
        "jawa timur", "surabaya",
        "bali", "denpasar",
        "nusa tenggara barat", "mataram",
        "nusa tenggara timur", "kupang",
        "kalimantan barat", "pontianak",
        "kalimantan tengah", "palangka raya",
        "kalimantan selatan", "banjarbaru",
        "kalimantan timur", "samarinda",
        "kalimantan utara", "tanjung selor",
        "sulawesi utara", "manado",
        "gorontalo",
        "sulawesi tengah", "palu",
        "sulawesi barat", "mamuju",
        "sulawesi selatan", "makassar",
        "sulawesi tenggara", "kendari",
        "maluku", "ambon",
        "maluku utara", "sofifi",
        "papua", "jayapura",
        "papua barat", "manokwari",
        "papua selatan", "merauke",
        "papua tengah", "nabire",
        "papua pegunungan", "jayawijaya",
        "papua barat daya", "sorong"
    });

    // True when the shorter string (at least 3 chars) occurs as a whole word in the longer one
    public static final boolean matchesAsWord(String a, String b) {
        // When the lengths are equal, a counts as the shorter string, so the search always runs
        // one string inside the other.
        String shorter = a.length() <= b.length() ? a : b;
        String longer  = a.length() <= b.length() ? b : a;
        // Strings under three characters never match. Two-letter inputs such as "uk" return false
        // even against themselves.
        if (shorter.length() < 3) return false;
        // Pattern.quote makes dots and parentheses in the name literal. The word boundaries make
        // "niger" fail inside "nigeria" (the next letter is a word character) but match inside
        // "the niger river".
        String regex = "\\b" + Pattern.quote(shorter) + "\\b";
        java.util.regex.Pattern compiled = java.util.regex.Pattern.compile(regex);
        // find only needs one occurrence anywhere in the longer string. With "sudan" and "south
        // sudan" the result is true.
        return compiled.matcher(longer).find();
    }

    public static String normalize(String raw) {
        String lower = StringsKt.trim(raw).toString().toLowerCase(Locale.ROOT);
        // NFD splits accented letters into a base letter followed by combining marks, so the next
        // step can remove only the marks.
        String decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD);
        java.util.regex.Pattern compiledNfd = java.util.regex.Pattern.compile("\\p{Mn}+");
        // Removing every nonspacing mark turns "côte d'ivoire" into "cote d'ivoire" and "españa"
        // into "espana", which the switch below can match.
        String stripped = compiledNfd.matcher(decomposed).replaceAll("");
        // Matches a trailing formal title after a comma, such as ", republic of" or ", the united
        // republic of", with an optional leading "the" and trailing "the". The name before the
        // comma is captured separately so the two parts can be swapped.
        java.util.regex.Pattern compiledFormal = java.util.regex.Pattern.compile("^(.+),\\s*((?:the )?(?:republic|kingdom|state|principality|federation|union|commonwealth|sultanate|emirate|duchy|islamic republic|democratic republic|people'?s republic|united republic|bolivarian republic|co-?operative republic|plurinational state|independent state|grand duchy|arab republic|dominion) of(?: the)?)$");
        Matcher matched = compiledFormal.matcher(stripped);
        // find(0) resets the matcher and searches from the start. Because the pattern is anchored
        // with ^ and $, a hit means the whole string matched. Without a hit the string passes to
        // the switch unchanged.
        Matcher match = matched.find(0) ? matched : null;
        if (match != null) {
            // "name, republic of" becomes "republic of name"
            String suffix = match.group(1);
            // Group 1 is everything before the comma and group 2 the formal title, which includes
            // "of" and any trailing "the".
            String prefix = match.group(2);
            java.util.regex.Pattern compiledWs = java.util.regex.Pattern.compile("\\s+");
            // Example: "tanzania, united republic of" becomes "united republic of tanzania", which
            // the switch maps to "tanzania". Runs of whitespace collapse to single spaces so the
            // switch can compare exact strings.
            String reversed = compiledWs.matcher(prefix + " " + suffix).replaceAll(" ");
            stripped = StringsKt.trim(reversed).toString();
        }
        // A String switch compares exact text, so the input must already be trimmed, lowercased
        // and stripped of marks. Any string with no case returns unchanged through the default
        // branch.
        switch (stripped) {
            case "islamic emirate of afghanistan": return "afghanistan";
            case "republic of latvia": return "latvia";
            case "byelorussia": return "belarus";
            case "democratic republic of congo": return "dr congo";
            case "republic of malawi": return "malawi";
            case "bosnia-herzegovina": return "bosnia";
            case "republic of nicaragua": return "nicaragua";
            case "pilipinas": return "philippines";
            case "republic of mauritius": return "mauritius";
            case "united mexican states": return "mexico";
            case "republic of azerbaijan": return "azerbaijan";
            case "luxemburg": return "luxembourg";
            case "republic of panama": return "panama";
            case "socialist republic of vietnam": return "vietnam";
            case "republic of poland": return "poland";
            case "republic of colombia": return "colombia";
            case "\u03b5\u03bb\u03bb\u03b1\u03b4\u03b1": return "greece";
            case "dominican rep": return "dominican republic";
            case "kingdom of eswatini": return "eswatini";
            case "commonwealth of dominica": return "dominica";
            case "virgin islands (british)": return "british virgin islands";
            case "republic of rwanda": return "rwanda";
            case "republic of belarus": return "belarus";
            case "republic of serbia": return "serbia";
            case "persekutuan malaysia": return "malaysia";
            case "republic of the congo": return "congo";
            case "oriental republic of uruguay": return "uruguay";
            case "republic of the niger": return "niger";
            case "republic of turkey": return "turkey";
            case "republic of the sudan": return "sudan";
            // The part after the comma is not a formal title, so the regex leaves this text as it
            // is and it is matched here in full.
            case "hong kong, china": return "hong kong";
            case "eswatini": return "eswatini";
            case "republic of uganda": return "uganda";
            case "reino de espana": return "spain";
            case "hrvatska": return "croatia";
            case "sverige": return "sweden";
            case "slovak republic": return "slovakia";
            case "republic of honduras": return "honduras";
            case "republic of kiribati": return "kiribati";
            case "republic of seychelles": return "seychelles";
            case "cabo verde": return "cape verde";
            case "korea, republic of": return "south korea";
            case "republic of zambia": return "zambia";
            case "faeroe islands": return "faroe islands";
            case "congo-brazzaville": return "congo";
            case "republic of madagascar": return "madagascar";
            case "macao sar": return "macau";
            case "macau sar": return "macau";
            case "kingdom of spain": return "spain";
            case "kingdom of tonga": return "tonga";
            case "islamic republic of pakistan": return "pakistan";
            // The constituent countries ("england", "scotland", "wales", "northern ireland") and
            // "britain" all fold into "united kingdom".
            case "england": return "united kingdom";
            case "republic of chad": return "chad";
            case "republic of cuba": return "cuba";
            case "republic of fiji": return "fiji";
            case "republic of iraq": return "iraq";
            case "republic of mali": return "mali";
            case "republic of peru": return "peru";
            case "kampuchea": return "cambodia";
            case "timor leste": return "timor-leste";
            case "republic of zimbabwe": return "zimbabwe";
            case "principality of andorra": return "andorra";
            case "republic of liberia": return "liberia";
            case "macedonia": return "north macedonia";
            case "bosnia and hercegovina": return "bosnia";
            case "republic of cameroon": return "cameroon";
            case "bundesrepublik deutschland": return "germany";
            case "people's republic of bangladesh": return "bangladesh";
            case "republic of south africa": return "south africa";
            case "republic of kazakhstan": return "kazakhstan";
            case "republic of vanuatu": return "vanuatu";
            case "republic of burundi": return "burundi";
            case "t\u00fcrkiye": return "turkey";
            case "belgie": return "belgium";
            case "bharat": return "india";
            case "bosnia": return "bosnia";
            case "brasil": return "brazil";
            case "ceylon": return "sri lanka";
            case "republic of mozambique": return "mozambique";
            case "saint vincent and the grenadines": return "st vincent and the grenadines";
            case "argentine republic": return "argentina";
            case "republica federativa do brasil": return "brazil";
            case "qazaqstan": return "kazakhstan";
            case "republic of maldives": return "maldives";
            case "ellada": return "greece";
            case "espana": return "spain";
            case "democratic people's republic of korea": return "north korea";
            case "timor-leste": return "timor-leste";
            case "hanguk": return "south korea";
            case "hellas": return "greece";
            case "republic of singapore": return "singapore";
            case "italia": return "italy";
            case "kosova": return "kosovo";
            case "islas malvinas": return "falkland islands";
            case "taiwan roc": return "taiwan";
            case "magyarorszag": return "hungary";
            case "korea, north": return "north korea";
            case "korea, south": return "south korea";
            case "republic of the marshall islands": return "marshall islands";
            case "mejico": return "mexico";
            case "chinese taipei": return "taiwan";
            case "nippon": return "japan";
            case "taiwan, china": return "taiwan";
            case "kingdom of bahrain": return "bahrain";
            case "zhongguo": return "china";
            case "republic of uzbekistan": return "uzbekistan";
            case "united kingdom of great britain and northern ireland": return "united kingdom";
            case "persia": return "iran";
            case "polska": return "poland";
            case "swaziland": return "eswatini";
            case "svizzera": return "switzerland";
            case "turkiye": return "turkey";
            case "u.s.a.": return "united states";
            case "srbija": return "serbia";
            case "suisse": return "switzerland";
            case "america": return "united states";
            case "republic of sierra leone": return "sierra leone";
            case "turkey": return "turkey";
            case "principality of liechtenstein": return "liechtenstein";
            case "togolese republic": return "togo";
            case "lydveldid island": return "iceland";
            case "independent state of samoa": return "samoa";
            case "helvetia": return "switzerland";
            case "deutschland": return "germany";
            case "commonwealth of australia": return "australia";
            case "congo-kinshasa": return "dr congo";
            case "bosna i hercegovina": return "bosnia";
            case "republic of croatia": return "croatia";
            case "kirghizia": return "kyrgyzstan";
            case "kyrgyz republic": return "kyrgyzstan";
            case "kingdom of lesotho": return "lesotho";
            case "state of israel": return "israel";
            case "cote d ivoire": return "ivory coast";
            case "st lucia": return "st lucia";
            case "state of kuwait": return "kuwait";
            // Parenthesised formal names carry no comma, so the regex does not reorder them, and
            // each is listed here as written.
            case "venezuela (bolivarian republic of)": return "venezuela";
            case "shqiperia": return "albania";
            case "republic of djibouti": return "djibouti";
            case "holy see": return "vatican";
            case "scotland": return "united kingdom";
            case "saint kitts and nevis": return "st kitts and nevis";
            case "republic of moldova": return "moldova";
            case "suid-afrika": return "south africa";
            case "hongkong": return "hong kong";
            case "great britain": return "united kingdom";
            case "north macedonia": return "north macedonia";
            case "republic of lithuania": return "lithuania";
            case "islamic republic of mauritania": return "mauritania";
            case "islamic republic of iran": return "iran";
            case "the netherlands": return "netherlands";
            case "druk yul": return "bhutan";
            case "kingdom of cambodia": return "cambodia";
            case "republic of indonesia": return "indonesia";
            case "federal democratic republic of nepal": return "nepal";
            case "trinidad & tobago": return "trinidad and tobago";
            case "belgien": return "belgium";
            case "st kitts and nevis": return "st kitts and nevis";
            case "republic of paraguay": return "paraguay";
            case "bosnia & herzegovina": return "bosnia";
            case "federal republic of nigeria": return "nigeria";
            case "cameroun": return "cameroon";
            case "kingdom of the netherlands": return "netherlands";
            case "turks and caicos islands": return "turks and caicos";
            case "bosnia and herzegovina": return "bosnia";
            case "crna gora": return "montenegro";
            case "republic of iceland": return "iceland";
            case "state of eritrea": return "eritrea";
            case "lao pdr": return "laos";
            case "korea republic": return "south korea";
            case "latvija": return "latvia";
            case "republic of south sudan": return "south sudan";
            case "republic of san marino": return "san marino";
            case "hk": return "hong kong";
            case "uk": return "united kingdom";
            case "us": return "united states";
            case "bih": return "bosnia";
            case "car": return "central african republic";
            case "drc": return "dr congo";
            case "ksa": return "saudi arabia";
            case "png": return "papua new guinea";
            case "prc": return "china";
            case "rsa": return "south africa";
            // Identity cases like this one return the same text the default branch would give.
            case "uae": return "uae";
            case "usa": return "united states";
            case "dprk": return "north korea";
            case "eire": return "ireland";
            case "laos": return "laos";
            case "misr": return "egypt";
            case "siam": return "thailand";
            case "u.s.": return "united states";
            case "republik indonesia": return "indonesia";
            case "kingdom of saudi arabia": return "saudi arabia";
            case "republic of namibia": return "namibia";
            case "republica portuguesa": return "portugal";
            case "united states of america": return "united states";
            case "ayiti": return "haiti";
            case "burma": return "myanmar";
            case "congo": return "congo";
            case "eesti": return "estonia";
            case "fyrom": return "north macedonia";
            case "korea": return "south korea";
            case "macao": return "macau";
            case "nihon": return "japan";
            case "norge": return "norway";
            case "suomi": return "finland";
            case "tchad": return "chad";
            case "tunis": return "tunisia";
            case "wales": return "united kingdom";
            case "zaire": return "dr congo";
            case "portuguese republic": return "portugal";
            case "federated states of micronesia": return "micronesia";
            case "kalaallit nunaat": return "greenland";
            case "britain": return "united kingdom";
            case "slovenska republika": return "slovakia";
            case "federal republic of somalia": return "somalia";
            case "republic of guatemala": return "guatemala";
            case "lietuva": return "lithuania";
            case "french republic": return "france";
            case "st. kitts and nevis": return "st kitts and nevis";
            case "nederland": return "netherlands";
            case "vatican": return "vatican";
            case "republic of senegal": return "senegal";
            case "hayastan": return "armenia";
            case "federative republic of brazil": return "brazil";
            case "republic of ireland": return "ireland";
            case "repubblica italiana": return "italy";
            case "arab republic of egypt": return "egypt";
            case "russian federation": return "russia";
            case "people's republic of china": return "china";
            case "aotearoa": return "new zealand";
            case "cote divoire": return "ivory coast";
            case "saint lucia": return "st lucia";
            case "the bahamas": return "bahamas";
            case "st vincent and the grenadines": return "st vincent and the grenadines";
            case "kingdom of bhutan": return "bhutan";
            case "kingdom of morocco": return "morocco";
            case "ceska republika": return "czech republic";
            case "republic of costa rica": return "costa rica";
            case "hong kong sar": return "hong kong";
            case "balgariya": return "bulgaria";
            case "brunei darussalam": return "brunei";
            case "dpr korea": return "north korea";
            case "republic of ecuador": return "ecuador";
            case "sakartvelo": return "georgia";
            case "slovenija": return "slovenia";
            case "federation of malaysia": return "malaysia";
            case "republic of botswana": return "botswana";
            case "federal democratic republic of ethiopia": return "ethiopia";
            case "state of libya": return "libya";
            case "state of qatar": return "qatar";
            case "bolivarian republic of venezuela": return "venezuela";
            case "kingdom of denmark": return "denmark";
            case "kingdom of norway": return "norway";
            case "cape verde": return "cape verde";
            case "kingdom of thailand": return "thailand";
            case "people's democratic republic of algeria": return "algeria";
            case "congo brazzaville": return "congo";
            case "confoederatio helvetica": return "switzerland";
            case "lebanese republic": return "lebanon";
            case "principality of monaco": return "monaco";
            case "the gambia": return "gambia";
            case "united arab emirates": return "uae";
            case "kingdom of sweden": return "sweden";
            case "korea, democratic people's republic of": return "north korea";
            case "osterreich": return "austria";
            case "holland": return "netherlands";
            case "hindustan": return "india";
            case "korea dpr": return "north korea";
            case "korea rep": return "south korea";
            case "republique francaise": return "france";
            case "mocambique": return "mozambique";
            case "republic of estonia": return "estonia";
            case "viet nam": return "vietnam";
            case "al maghrib": return "morocco";
            case "czechia": return "czech republic";
            case "republic of suriname": return "suriname";
            case "czech republic": return "czech republic";
            case "congo kinshasa": return "dr congo";
            // Another parenthesised form the comma regex does not cover.
            case "bolivia (plurinational state of)": return "bolivia";
            case "hashemite kingdom of jordan": return "jordan";
            case "c\u00f4te d'ivoire": return "ivory coast";
            case "cote d'ivoire": return "ivory coast";
            case "micronesia": return "micronesia";
            case "republic of the union of myanmar": return "myanmar";
            case "rossiya": return "russia";
            case "democratic republic of the congo": return "dr congo";
            case "union of the comoros": return "comoros";
            case "rzeczpospolita polska": return "poland";
            case "iran (islamic republic of)": return "iran";
            case "dominican republic": return "dominican republic";
            case "congo republic": return "congo";
            // break instead of return: control leaves the switch and reaches the final return, so
            // this input yields "benin".
            case "dahomey": break;
            case "danmark": return "denmark";
            case "lao people's democratic republic": return "laos";
            case "hellenic republic": return "greece";
            case "republic of north macedonia": return "north macedonia";
            case "al jazair": return "algeria";
            case "united republic of tanzania": return "tanzania";
            case "myanmar": return "myanmar";
            case "korea,republic of": return "south korea";
            case "cabo verde ": return "cape verde";
            case "syrian arab republic": return "syria";
            case "republic of bulgaria": return "bulgaria";
            case "islamic republic of afghanistan": return "afghanistan";
            case "ukrayina": return "ukraine";
            case "northern ireland": return "united kingdom";
            case "dr congo": return "dr congo";
            case "republic of tunisia": return "tunisia";
            case "republic of turkiye": return "turkey";
            case "belgique": return "belgium";
            case "republica argentina": return "argentina";
            case "co-operative republic of guyana": return "guyana";
            case "republic of albania": return "albania";
            case "republic of tajikistan": return "tajikistan";
            case "republic of finland": return "finland";
            case "state of palestine": return "palestine";
            case "republic of el salvador": return "el salvador";
            case "vatican city": return "vatican";
            case "plurinational state of bolivia": return "bolivia";
            case "estados unidos mexicanos": return "mexico";
            case "republic of slovenia": return "slovenia";
            case "republic of armenia": return "armenia";
            case "east timor": return "timor-leste";
            case "republic of angola": return "angola";
            // Also leaves through break, which reaches the same final return as "dahomey".
            case "republic of benin": break;
            case "republic of chile": return "chile";
            case "republic of china": return "taiwan";
            case "republic of ghana": return "ghana";
            case "republic of haiti": return "haiti";
            case "republic of india": return "india";
            case "republic of kenya": return "kenya";
            case "republic of korea": return "south korea";
            case "republic of malta": return "malta";
            case "republic of nauru": return "nauru";
            case "republic of palau": return "palau";
            case "republic of yemen": return "yemen";
            case "schweiz": return "switzerland";
            case "republic of cyprus": return "cyprus";
            case "mainland china": return "china";
            case "republic of austria": return "austria";
            case "republic of the philippines": return "philippines";
            case "republic of guinea": return "guinea";
            case "sultanate of oman": return "oman";
            case "gabonese republic": return "gabon";
            case "federal republic of germany": return "germany";
            case "republic of kosovo": return "kosovo";
            // Unlisted names come back trimmed, lowercased, stripped of marks and possibly
            // reordered, so a registry key can still match them directly. For example "  Kenya "
            // returns "kenya".
            default: return stripped;
        }
        // Reached only from the two cases that break out of the switch; every other case returns
        // directly.
        return "benin";
    }

    // ── Spec dispatch ─────────────────────────────────────────────────────────

    public final void drawFlag(Canvas canvas, int w, int h, FlagEntry spec) {
        // Dispatch runs by instanceof in this fixed order. A null spec or a type not listed here
        // fails every test, and nothing is drawn.
        if (spec instanceof HorizontalStripesSpec) {
            drawHorizontalStripes(canvas, w, h, ((HorizontalStripesSpec) spec).colors);
        } else if (spec instanceof VerticalStripesSpec) {
            drawVerticalStripes(canvas, w, h, ((VerticalStripesSpec) spec).colors);
        } else if (spec instanceof NordicCrossSpec) {
            NordicCrossSpec s = (NordicCrossSpec) spec;
            int bg = s.background, cross = s.cross;
            android.graphics.Paint p = new android.graphics.Paint();
            // The background fills the whole canvas first, so the cross can be drawn over it
            // without gaps.
            p.setColor(bg); canvas.drawRect(0, 0, w, h, p);
            p.setColor(cross);
            // The vertical bar is centred at 36% of the width, toward the hoist, and is 22% of the
            // height wide, so both bars have the same thickness. On 300 by 200 the vertical bar
            // runs x 86 to 130 and the horizontal bar y 78 to 122.
            canvas.drawRect(w * 0.36f - h * 0.22f / 2f, 0, w * 0.36f + h * 0.22f / 2f, h, p);
            canvas.drawRect(0, h / 2f - h * 0.22f / 2f, w, h / 2f + h * 0.22f / 2f, p);
        } else if (spec instanceof OffsetCrossSpec) {
            OffsetCrossSpec s = (OffsetCrossSpec) spec;
            int bg = s.background, cross = s.cross;
            android.graphics.Paint p = new android.graphics.Paint();
            p.setColor(bg); canvas.drawRect(0, 0, w, h, p);
            p.setColor(cross);
            // The arm width is 26% of the shorter side, so the cross stays square on any shape. On
            // 300 by 200, armW is 52 and the bars span 26 px either side of the centre (150,100).
            float armW = Math.min(w, h) * 0.26f, hw = armW / 2f;
            canvas.drawRect(w / 2f - hw, 0, w / 2f + hw, h, p);
            canvas.drawRect(0, h / 2f - hw, w, h / 2f + hw, p);
        } else if (spec instanceof CircleEmblemSpec) {
            CircleEmblemSpec s = (CircleEmblemSpec) spec;
            int[] base = s.colors;
            int color = s.emblemColor;
            Integer starColor = s.starColor;
            // The stripes are painted first so the triangle can overlap them at the hoist.
            drawHorizontalStripes(canvas, w, h, base);
            android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            android.graphics.Path triangle = new android.graphics.Path();
            // The triangle runs from both hoist corners to a point at 48% of the width on the
            // centre line.
            triangle.moveTo(0, 0); triangle.lineTo(w * 0.48f, h / 2f); triangle.lineTo(0, h); triangle.close();
            canvas.drawPath(triangle, p);
            // No star is drawn when starColor is null. The star sits inside the triangle at 17%
            // of the width.
            if (starColor != null) drawStar(INSTANCE, canvas, w * 0.17f, h / 2f, h * 0.11f, starColor);
        } else if (spec instanceof CantonSpec) {
            CantonSpec s = (CantonSpec) spec;
            int[] base = s.colors;
            int cantonColor = s.cantonColor;
            float cantonW = s.cantonWidth, cantonH = s.cantonHeight;
            Integer starColor = s.starColor;
            // The stripes cover the whole canvas, and the canton rectangle is then painted over
            // the top-left corner.
            drawHorizontalStripes(canvas, w, h, base);
            android.graphics.Paint p = new android.graphics.Paint();
            p.setColor(cantonColor);
            // The canton size is a fraction of the canvas. A cantonWidth of 0.40 and a
            // cantonHeight of 0.5 on 300 by 200 give a 120 by 100 rectangle.
            float cw = w * cantonW, ch = h * cantonH;
            canvas.drawRect(0, 0, cw, ch, p);
            // The star is centred in the canton with a radius of 30% of the canton's shorter side;
            // the 120 by 100 example gives radius 30 at (60,50). A null starColor skips it.
            if (starColor != null) drawStar(INSTANCE, canvas, cw / 2f, ch / 2f, Math.min(cw, ch) * 0.30f, starColor);
        } else if (spec instanceof SunDiscSpec) {
            SunDiscSpec s = (SunDiscSpec) spec;
            int bg = s.background, disc = s.discColor;
            float cx = s.cx, cy = s.cy, r = s.radius;
            android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            p.setColor(bg); canvas.drawRect(0, 0, w, h, p);
            // cx and cy are fractions of width and height, while the radius is a fraction of the
            // height only. With 0.5, 0.5 and 0.3 on 300 by 200, the disc is centred at (150,100)
            // with radius 60.
            p.setColor(disc); canvas.drawCircle(w * cx, h * cy, h * r, p);
        } else if (spec instanceof CircleStripesSpec) {
            CircleStripesSpec s = (CircleStripesSpec) spec;
            int[] base = s.stripes;
            int circle = s.circleColor;
            float radius = s.radiusRatio;
            drawHorizontalStripes(canvas, w, h, base);
            android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            p.setColor(circle);
            // The disc is always centred on the canvas, with radius radiusRatio × h; 0.14 on a 200
            // px height gives 28.
            canvas.drawCircle(w / 2f, h / 2f, h * radius, p);
        } else if (spec instanceof EmblemStripesSpec) {
            EmblemStripesSpec s = (EmblemStripesSpec) spec;
            int[] stripes = s.stripes;
            int emblem = s.emblemColor;
            drawHorizontalStripes(canvas, w, h, stripes);
            // The crescent's inner disc takes the middle stripe's color so it blends into the band
            // behind it. Three stripes give index 1 and one stripe gives index 0; an empty array
            // makes this lookup throw.
            int center = stripes[stripes.length / 2];
            // The crescent sits left of centre at 42% of the width, with an outer radius of 26% of
            // the height.
            drawDoubleCircle(canvas, w * 0.42f, h / 2f, h * 0.26f, emblem, center);
            // The star is at 58% of the width, in the opening of the crescent, in the emblem
            // color.
            drawStar(this, canvas, w * 0.58f, h / 2f, h * 0.09f, emblem);
        } else if (spec instanceof VerticalEmblemSpec) {
            VerticalEmblemSpec s = (VerticalEmblemSpec) spec;
            int[] stripes = s.stripes;
            int emblem = s.emblemColor;
            drawVerticalStripes(canvas, w, h, stripes);
            // The second vertical stripe is taken as the crescent's inner color, so this spec
            // needs at least two stripes.
            int center = stripes[1];
            // The crescent is centred on the canvas, and the star is drawn 20% of the height to
            // its right.
            drawDoubleCircle(canvas, w * 0.5f, h / 2f, h * 0.26f, emblem, center);
            drawStar(this, canvas, w * 0.5f + h * 0.20f, h / 2f, h * 0.08f, emblem);
        } else if (spec instanceof StarRingSpec) {
            StarRingSpec s = (StarRingSpec) spec;
            int bg = s.background, star = s.starColor;
            int starCount = s.starCount;
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(bg);
            canvas.drawRect(0, 0, w, h, paint);
            // Star positions as normalized 0.0-1.0 values
            List positions = CollectionsKt.listOf(new Pair(0.78f, 0.22f), new Pair(0.88f, 0.50f), new Pair(0.70f, 0.72f), new Pair(0.55f, 0.40f), new Pair(0.80f, 0.85f), new Pair(0.35f, 0.28f), new Pair(0.30f, 0.60f), new Pair(0.60f, 0.15f), new Pair(0.90f, 0.30f));
            // Each star takes the next entry of the nine fixed positions, scaled by w and h.
            // Counts above nine wrap around through j % 9 and redraw at positions already used. A
            // count of zero draws only the background.
            for (int j = 0; j < starCount; j++) {
                Pair pos = (Pair) positions.get(j % positions.size());
                // Every star has the same radius, 8.5% of the height.
                drawStar(this, canvas, ((Number) pos.getFirst()).floatValue() * w, ((Number) pos.getSecond()).floatValue() * h, h * 0.085f, star);
            }
        } else if (spec instanceof NamedFlagSpec) {
            // Matches the string stored in the NamedFlagSpec. The labels must equal the names
            // given in the registry, including the underscores.
            switch (((NamedFlagSpec) spec).name) {
                case "israel": {
                    android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                    p.setColor(Color.WHITE);
                    canvas.drawRect(0, 0, w, h, p);
                    int blue = Color.parseColor("#0038B8");
                    p.setColor(blue);
                    float stripeH = h * 0.12f;
                    // Two blue bands 12% of the height thick, the first starting at 15% and the
                    // second ending at 85%. On a 200 px height they span y 30–54 and 146–170.
                    canvas.drawRect(0, h * 0.15f, w, h * 0.15f + stripeH, p);
                    canvas.drawRect(0, h * 0.85f - stripeH, w, h * 0.85f, p);
                    float cx = w / 2f, cy = h / 2f, sr = h * 0.16f;
                    // Star of David: upward triangle + downward triangle
                    android.graphics.Path up = new android.graphics.Path();
                    up.moveTo(cx, cy - sr);
                    // 0.87 and 0.5 are the cosine and sine of 30 degrees, so all six vertices lie
                    // on a circle of radius sr and the two triangles interleave evenly.
                    up.lineTo(cx + sr * 0.87f, cy + sr * 0.5f);
                    up.lineTo(cx - sr * 0.87f, cy + sr * 0.5f);
                    up.close();
                    android.graphics.Path down = new android.graphics.Path();
                    down.moveTo(cx, cy + sr);
                    down.lineTo(cx + sr * 0.87f, cy - sr * 0.5f);
                    down.lineTo(cx - sr * 0.87f, cy - sr * 0.5f);
                    down.close();
                    android.graphics.Paint starP = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                    starP.setColor(blue);
                    // STROKE draws only the outlines of both triangles, at 2% of the height, so
                    // the white field shows through inside.
                    starP.setStyle(android.graphics.Paint.Style.STROKE);
                    starP.setStrokeWidth(h * 0.02f);
                    canvas.drawPath(up, starP);
                    canvas.drawPath(down, starP);
                    // break leaves the switch and the method ends with nothing more to draw, the
                    // same effect as the returns in the other cases.
                    break;
                }
                case "tunisia": {
                    android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                    p.setColor(Color.parseColor("#E70013"));
                    canvas.drawRect(0, 0, w, h, p);
                    float cx = w / 2f, cy = h / 2f;
                    p.setColor(Color.WHITE);
                    // Layers run red field, white disc, red crescent and red star. The crescent's
                    // inner disc is white so it merges with the white disc.
                    canvas.drawCircle(cx, cy, h * 0.28f, p);
                    drawDoubleCircle(canvas, cx, cy, h * 0.19f, Color.parseColor("#E70013"), Color.WHITE);
                    // The star is offset 12% of the height right of centre, inside the crescent's
                    // opening, with a radius of 6% of the height.
                    drawStar(this, canvas, cx + h * 0.12f, cy, h * 0.06f, Color.parseColor("#E70013"));
                    return;
                }
                case "south_korea": {
                    android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(0, 0, w, h, paint);
                    // The disc radius is 26% of the height; its bounding square is the oval passed
                    // to drawArc.
                    float cx = w / 2f, cy = h / 2f, r = h * 0.26f;
                    // Taegeuk approximated as two half discs
                    android.graphics.RectF oval = new android.graphics.RectF(cx - r, cy - r, cx + r, cy + r);
                    paint.setColor(Color.parseColor("#CD2E3A"));
                    // Android arc angles start at three o'clock and run clockwise. Red sweeps from
                    // -45 to 135 degrees and blue covers the other half from 135 to 315, so the
                    // disc splits along the diagonal through those angles. useCenter true draws
                    // the halves as filled wedges.
                    canvas.drawArc(oval, -45f, 180f, true, paint);
                    paint.setColor(Color.parseColor("#0047A0"));
                    canvas.drawArc(oval, 135f, 180f, true, paint);
                    return;
                }
                case "dominican_republic": {
                    android.graphics.Paint p = new android.graphics.Paint();
                    float cx = w / 2f, cy = h / 2f;
                    // Blue quadrants
                    p.setColor(Color.parseColor("#002D62"));
                    // The four quadrants meet at the canvas centre, with diagonally opposite pairs
                    // in the same color. The white cross is then drawn over their shared edges.
                    canvas.drawRect(0,  0,  cx, cy, p);
                    canvas.drawRect(cx, cy, w,  h,  p);
                    // Red quadrants
                    p.setColor(Color.parseColor("#CE1126"));
                    canvas.drawRect(cx, 0,  w,  cy, p);
                    canvas.drawRect(0,  cy, cx, h,  p);
                    // White cross
                    p.setColor(Color.WHITE);
                    // The arm width is 16% of the shorter side. On 300 by 200 that is 32 px, 16 px
                    // either side of each centre line.
                    float armW = Math.min(w, h) * 0.16f, hw = armW / 2f;
                    canvas.drawRect(cx - hw, 0,           cx + hw, h,            p);
                    canvas.drawRect(0,        cy - hw,    w,        cy + hw,     p);
                    return;
                }
                case "china": {
                    android.graphics.Paint paint = new android.graphics.Paint();
                    paint.setColor(Color.parseColor("#DE2910"));
                    canvas.drawRect(0, 0, w, h, paint);
                    int starYellow = Color.parseColor("#FFDE00");
                    // One large star at a radius of 15% of the height near the upper hoist, then
                    // four small ones at 5% placed to its right.
                    drawStar(this, canvas, w * 0.16f, h * 0.28f, h * 0.15f, starYellow);
                    drawStar(this, canvas, w * 0.32f, h * 0.13f, h * 0.05f, starYellow);
                    drawStar(this, canvas, w * 0.38f, h * 0.25f, h * 0.05f, starYellow);
                    drawStar(this, canvas, w * 0.37f, h * 0.40f, h * 0.05f, starYellow);
                    drawStar(this, canvas, w * 0.29f, h * 0.49f, h * 0.05f, starYellow);
                    return;
                }
                case "pakistan": {
                    android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(0, 0, w, h, paint);
                    // Green field right of the white hoist
                    int green = Color.parseColor("#01411C");
                    paint.setColor(green);
                    // The white hoist band is the first quarter of the width, left in place when
                    // the green field is painted from there to the right edge.
                    float hoistW = w * 0.25f;
                    canvas.drawRect(hoistW, 0, w, h, paint);
                    // Crescent and star
                    float cx = hoistW + (w - hoistW) * 0.45f;
                    drawDoubleCircle(canvas, cx, h / 2f, h * 0.24f, Color.WHITE, green);
                    drawStar(this, canvas, cx + h * 0.20f, h * 0.38f, h * 0.09f, Color.WHITE);
                    return;
                }
                // An unrecognised name draws nothing, so the canvas keeps whatever it held before
                // the call.
                default:
                    break;
            }
        }
    }
}
