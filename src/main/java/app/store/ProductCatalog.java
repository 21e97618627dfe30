/*
 * Holds a fixed store product list, built when the singleton is first requested, and answers
 * lookups by key, by license and by hex name prefix. refreshLicenses writes license state onto
 * those same Product objects. It first sets local license infos and group licenses from a
 * LicenseCatalog, then fetches details from the license web API for products with a positive
 * license count. filterProducts orders products for a store list into sections headed by
 * placeholder entries and drops products that are already licensed.
 */
package app.store;

import app.account.DeviceInfo;
import app.restaurant.core.AppLog;
import core.base.util.CollectionUtils;
import app.restaurant.core.ItemList;
import core.base.util.LicenseFilter;
import app.restaurant.core.StringUtils;
import core.base.geo.Bounds;
import app.boundary.Location2;
import java.util.function.Predicate;
import core.base.license.LicenseInfo;
import app.licensing.LicenseApi;
import app.licensing.LicenseCatalog;
import app.licensing.LicenseEntry;

import shared.onyx.lang.StringTable;
import shared.onyx.web.dto.WebLicenseInfoDto;
import shared.onyx.web.dto.WebLicenseInfoSearchDto;

import java.util.Hashtable;

public class ProductCatalog {
    private static ProductCatalog instance = null;

    /**
     * Built once in the constructor; getProducts(false) hands out this same array, so all callers
     * share the Product objects and the license fields written by the last refresh.
     */
    private Product[] products;

    private ProductListScreen screen;

    /**
     * Only the two Austria carrier products get init and prepare before they go into the array;
     * the rest are used as constructed. Array order matters: findByKey and findByLicense return
     * the first hit, findByBytes can return the last one, and filterProducts keeps this order
     * inside each section.
     */
    private ProductCatalog() {
        Product austriaTMobile = new Product(LicenseCatalog.AUSTRIA_T_MOBILE, "P15", "AustrianMap T-Mobile", StringTable.hikingAustria, "http://trailguide.example/wiki/index.php/Produkt_AustrianMap_T-Mobile", Bounds.WORLD, LicenseCatalog.AUSTRIA_T_MOBILE);
        austriaTMobile.init();
        austriaTMobile.prepare();
        Product austriaTelering = new Product(LicenseCatalog.AUSTRIA_TELERING, "P15", "AustrianMap Telering", StringTable.hikingAustria, "http://trailguide.example/wiki/index.php/Produkt_AustrianMap_Telering", Bounds.WORLD, LicenseCatalog.AUSTRIA_TELERING);
        austriaTelering.init();
        austriaTelering.prepare();
        products = new Product[]{austriaTMobile,
                austriaTelering,
                new Product(LicenseCatalog.APE_MAP_PRO, "P01", "TrailGuide Pro", "Offline Karten mit Vorladen, alle Zoomstufen, 3D", "http://trailguide.example/wiki/index.php/Produkt_TrailGuide_Vollversion", Bounds.WORLD, null),
                new Product(LicenseCatalog.APE_MAP_TOURS, "P05", "TrailGuide Tourenservice", "mehr als 70.000 Touren ", "http://trailguide.example/wiki/index.php/Produkt_TrailGuide_Tourenservice", Bounds.WORLD, null),
                new Product(LicenseCatalog.KOMPASS_COMPLETE, "P07", "Kompass Komplett", "Kompass Wanderkarte von Deutschland, Österreich, Nord-Italien", "http://trailguide.example/wiki/index.php/Produkt_Kompass_Karte_Komplett", Bounds.WORLD, LicenseCatalog.KOMPASS_ALL),
                new Product(LicenseCatalog.KOMPASS_GERMANY, "P08", "Kompass Deutschland", "Kompass Wanderkarte von Deutschland", "http://trailguide.example/wiki/index.php/Produkt_Kompass_Karte_Deutschland", new Bounds(5.24f, 47.1f, 18f, 55f), LicenseCatalog.KOMPASS_ALL),
                new Product(LicenseCatalog.KOMPASS_AUSTRIA, "P09", "Kompass Österreich", "Kompass Wanderkarte von Österreich", "http://trailguide.example/wiki/index.php/Produkt_Kompass_Karte_Österreich", new Bounds(9.249f, 46.328f, 18f, 48.983f), LicenseCatalog.KOMPASS_ALL),
                new Product(LicenseCatalog.KOMPASS_NORTH_ITALY, "P10", "Kompass Nord-Italien", "Kompass Wanderkarte von Nord-Italien", "http://trailguide.example/wiki/index.php/Produkt_Kompass_Karte_Italien", new Bounds(6.718f, 43.373f, 18f, 47.043f), LicenseCatalog.KOMPASS_ALL),
                new Product(LicenseCatalog.SWISS_NW, "P11", StringTable.swissMapNorthWest, StringTable.hikingSwissNorthWest, "http://trailguide.example/wiki/index.php/Produkt_SwissMap_NW", new Bounds(5f, 46.78f, 8.32f, 48f), LicenseCatalog.SWISS_ALL),
                new Product(LicenseCatalog.SWISS_NE, "P12", StringTable.swissMapNorthEast, StringTable.hikingSwissNorthEast, "http://trailguide.example/wiki/index.php/Produkt_SwissMap_NE", new Bounds(8.18f, 46.78f, 11f, 48f), LicenseCatalog.SWISS_ALL),
                new Product(LicenseCatalog.SWISS_SE, "P13", StringTable.swissMapSouthEast, StringTable.hikingSwissSouthEast, "http://trailguide.example/wiki/index.php/Produkt_SwissMap_SE", new Bounds(8.18f, 45f, 11f, 46.92f), LicenseCatalog.SWISS_ALL),
                new Product(LicenseCatalog.SWISS_SW, "P14", StringTable.swissMapSouthWest, StringTable.hikingSwissSouthWest, "http://trailguide.example/wiki/index.php/Produkt_SwissMap_SW", new Bounds(5f, 45f, 8.32f, 46.92f), LicenseCatalog.SWISS_ALL),
                new Product(LicenseCatalog.AUSTRIA, "P15", StringTable.austrianMap, StringTable.hikingAustria, "http://trailguide.example/wiki/index.php/Produkt_AustrianMap", Bounds.WORLD, LicenseCatalog.AUSTRIA),
                new Product(LicenseCatalog.CORSICA, "P16", StringTable.corsicaMap, StringTable.hikingMapCorsica, "http://trailguide.example/wiki/index.php/Produkt_Korsika", Bounds.WORLD, LicenseCatalog.CORSICA),
                new Product(LicenseCatalog.TUSCANY, "P17", StringTable.tuscanyMap, StringTable.hikingMapTuscany, "http://trailguide.example/wiki/index.php/Produkt_Toscana", Bounds.WORLD, LicenseCatalog.TUSCANY),
                new Product(LicenseCatalog.MADEIRA, "P18", StringTable.madeiraMap, StringTable.hikingMapMadeira, "http://trailguide.example/wiki/index.php/Produkt_Madeira", Bounds.WORLD, LicenseCatalog.MADEIRA)};
    }

    /**
     * Compares each non-null filter's keyBytes with code through regionMatches, over code.length
     * bytes from offset 0 of both. Null filters are skipped, and a null filter array counts as no
     * match, so with no filters every product lands in the non-matching group.
     */
    private static boolean matchesAny(byte[] code, LicenseFilter[] filters) {
        // nothing for purchase
        if (filters == null) {
            return false;
        }

        for (int i = 0; i < filters.length; i++) {
            if (filters[i] == null)
                continue;

            if (StringUtils.regionMatches(code, 0, filters[i].keyBytes, 0, code.length))
                return true;
        }

        return false;
    }

    public static ProductCatalog getInstance() {
        if (instance == null)
            instance = new ProductCatalog();

        return instance;
    }

    /**
     * Sorts products into three lists and joins them: matches whose area holds the current
     * location, then matches outside it, then products matching no filter. Only products whose
     * licenseInfo is null are kept. Example: a product whose code matches a filter, with a known
     * location outside its area, goes after the other-products header instead of under the
     * matching header.
     */
    public static Product[] filterProducts(Product[] products, LicenseFilter[] filters, Location2 currentLoc, boolean onlyPurchasable) {
        ItemList<Product> matching = new ItemList<Product>();
        ItemList<Product> ambiguous = new ItemList<Product>();
        ItemList<Product> non_matching = new ItemList<Product>();

        // The matching header always comes first, so the result holds at least two placeholder
        // rows even when no product qualifies.
        matching.add(new PlaceholderProduct(StringTable.MATCHING_PRODUCTS, ""));

        // On unsupported devices a blank placeholder goes before the other-products header, adding
        // one row to the result.
        if (!DeviceInfo.instance.isSupported()) {
            ambiguous.add(new PlaceholderProduct("", ""));
        }

        ambiguous.add(new PlaceholderProduct(StringTable.OTHER_PRODUCTS, ""));

        for (int i = 0; i < products.length; i++) {
            Product prod = products[i];
            boolean matches = matchesAny(prod.codeBytes, filters);

            if (prod.licenseInfo == null) // not yet licensed
            {
                // An unknown location or a product without an area counts as in area, so only a
                // known location outside a known area moves a match to the ambiguous list.
                boolean inArea = true;
                if (currentLoc != null && prod.area != null && !prod.area.contains(currentLoc))
                    inArea = false;

                if (matches) {
                    if (inArea)
                        matching.add(prod);
                    else
                        ambiguous.add(prod);
                } else
                    non_matching.add(prod);
            }
        }

        // merge to result array
        for (int i = 0; i < ambiguous.size(); i++)
            matching.add(ambiguous.elementAt(i));

        // Non-matching products follow the ambiguous ones and share the other-products header;
        // each list keeps the input order.
        for (int i = 0; i < non_matching.size(); i++)
            matching.add(non_matching.elementAt(i));

        Product[] result = new Product[matching.size()];
        for (int i = 0; i < matching.size(); i++)
            result[i] = matching.elementAt(i);

        return result;
    }

    /**
     * Collects only the keys, in the Hashtable's iteration order, which has no fixed relation to
     * the product array.
     */
    private static long[] toLongArray(Hashtable<Long, Product> table) {
        long[] array = new long[table.size()];
        int idx = 0;
        for (Long key : table.keySet()) {
            array[idx++] = key.longValue();
        }

        return array;
    }

    /**
     * Null entries and products without a key are skipped, so the result can be shorter than the
     * input; order follows the input.
     */
    public static String[] getProductKeys(Product[] products) {
        ItemList<Product> keys = new ItemList<Product>();
        for (int i = 0; i < products.length; i++) {
            if (products[i] != null && products[i].key != null)
                keys.add(products[i]);
        }

        String[] stringKeys = new String[keys.size()];
        for (int i = 0; i < stringKeys.length; i++) {
            stringKeys[i] = keys.elementAt(i).key;
        }

        return stringKeys;
    }

    /**
     * Searches all products, active or not, and returns the first non-hidden one whose key equals
     * the argument, or null. A null argument never matches, since equals is called on the
     * product's key.
     */
    public Product findByKey(String key) {
        Product result = null;
        Product[] products = getProducts(false);
        for (Product prod : products) {
            if (!prod.isHidden() && prod.key != null && prod.key.equals(key)) {
                result = prod;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first product in catalog order whose matchesLicense accepts the given info, or
     * null when none does.
     */
    public Product findByLicense(LicenseInfo licenseInfo) {
        Product result = null;
        Product[] products = getProducts(false);
        if (products != null) {
            for (int i = 0; i < products.length; i++) {
                if (products[i].matchesLicense(licenseInfo)) {
                    result = products[i];
                    break;
                }
            }
        }

        return result;
    }

    public Product findByName(String productName) {
        return findByBytes(StringUtils.hexToBytes(productName));
    }

    /**
     * Each product's idBytes are tested with startsWithBytes over the length of the given bytes.
     * Example: if two products with areas both match, the loop goes on and the later one in the
     * array is returned. A matching product with a null area stops the search at once.
     */
    public Product findByBytes(byte[] productNameBytes) {
        Product result = null;
        Product[] products = getProducts(false);

        // a product without area wins, otherwise the last match is used
        for (int i = 0; i < products.length; i++) {
            if (StringUtils.startsWithBytes(productNameBytes, products[i].idBytes, productNameBytes.length)) {
                if (products[i].area == null) {
                    result = products[i];
                    break;
                } else {
                    result = products[i];
                }
            }
        }

        return result;
    }


    /**
     * Returns the known products.
     *
     * @param active only include active products
     * @return array of products
     */
    public Product[] getProducts(boolean active) {
        // Active mode builds a new array on each call holding only products whose isActive is
        // true. The other path returns the shared field itself, so changes to its slots change the
        // catalog.
        if (active) {
            ItemList<Product> list = CollectionUtils.filter(CollectionUtils.asList(products), new Predicate<Product>() {
                @Override
                public boolean test(Product item) {
                    return item.isActive();
                }
            });
            Product[] result = new Product[list.size()];
            list.toArray(result);
            return result;
        }

        return products;
    }

    /**
     * Creates a new list screen on every call; loadProducts shows it and fills it in the
     * background.
     */
    public void showProducts(LicenseCatalog catalog, LicenseFilter[] filter, boolean hasLocations) {
        screen = new ProductListScreen();
        screen.loadProducts(catalog, filter, hasLocations);
    }

    /**
     * Replaces license related information of products.
     */
    public void refreshLicenses(LicenseCatalog catalog) {
        LicenseInfo[] infos = catalog.getLicenseInfos(null);

        // If the catalog returns no infos, nothing changes and products keep their license fields
        // from an earlier refresh.
        if (infos != null) {
            Hashtable<String, LicenseInfo> infoTable = new Hashtable<String, LicenseInfo>(); // productKey -> LicenseInfo
            Hashtable<String, LicenseInfo> groupInfoTable = new Hashtable<String, LicenseInfo>(); // groupKey -> LicenseInfo
            for (int i = 0; i < infos.length; i++) {
                // Infos are indexed by product key; a later info with the same key replaces an
                // earlier one.
                infoTable.put(Product.keyOf(infos[i]), infos[i]);

                LicenseEntry entry = catalog.findEntry(infos[i].getId());
                // Only infos whose catalog entry and its license exist feed the group table, keyed
                // by the group key derived from the license key.
                if (entry != null && entry.getLicense() != null) {
                    groupInfoTable.put(Product.groupKeyOf(entry.getLicense().key), infos[i]);
                }
            }

            Product[] products = getProducts(false);
            // set LicenseInfo objects
            Hashtable<Long, Product> shortKeys = new Hashtable<Long, Product>();
            for (int i = 0; i < products.length; i++) {
                Product product = products[i];

                // try to match licenseInfo
                product.licenseInfo = infoTable.get(product.licenseKey(true));
                // Falls back to the licenseKey(false) form when the licenseKey(true) form has no
                // info. When both miss, licenseInfo is set to null, clearing the value from an
                // earlier refresh.
                if (product.licenseInfo == null)
                    product.licenseInfo = infoTable.get(product.licenseKey(false));

                // Looked up with the licenseKey(false) form only, and also reset to null when no
                // group entry exists.
                product.groupLicense = groupInfoTable.get(product.licenseKey(false));

                // Only products with a positive license count join the web lookup, keyed by that
                // count; two products with the same count keep only the later one.
                if (product.licenseInfo != null && product.licenseInfo.getLicenseCount() > 0)
                    shortKeys.put(new Long(product.licenseInfo.getLicenseCount()), product);
            }

            // Any exception from the search, including a null result array, is logged and leaves
            // licenseDto untouched; licenseInfo and groupLicense are already set by then.
            try {
                // load license details for the licensed products
                LicenseApi api = LicenseApi.instance;
                WebLicenseInfoDto[] dtos = api.search(new WebLicenseInfoSearchDto(toLongArray(shortKeys)));

                Long key;
                for (int i = 0; i < dtos.length; i++) {
                    key = dtos[i].getGroupIdShort();
                    // A dto is attached only when its short group id equals one of the counts used
                    // as keys; Long keys compare by value.
                    if (shortKeys.containsKey(key))
                        shortKeys.get(key).licenseDto = dtos[i];
                }
            } catch (Exception e) {
                AppLog.error("getLicenseInfo for products failed! '" + e.getMessage() + "'", e);
            }
        }
    }

    public void release() {

    }
}
