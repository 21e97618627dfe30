/*
 * Shows store products as a list with lock or unlock icons and license lines, and handles back,
 * restore, enter-license and details actions. loadProducts must run after construction. It
 * remembers the calling screen and catalog, then shows this screen with a loading ticker. A
 * background task then refreshes catalog licenses, takes the active products and filters them, and
 * complete adds one row per product. Row positions index straight into the products field, which
 * the restore and details flows also update by attaching account licenses to the same Product
 * objects.
 */
package app.store;

import app.ui.Bitmap2;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Ticker;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.core.ImageLoader;
import lib.base.util.IconColor;
import app.restaurant.core.AppLog;
import app.restaurant.core.DateUtils;
import track.views.TrackLoader;
import track.views.TrackView;
import app.restaurant.core.ItemList;
import core.base.util.LicenseFilter;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import app.boundary.Location2;
import device.capture.CaptureManager;
import app.licensing.LicenseCatalog;
import app.licensing.account.AccountManager;
import core.base.license.online.License;
import app.licensing.account.AccountDialog;
import core.base.license.online.LicensesListener;
import fendelor.apps.common.AppContext;

import shared.onyx.lang.StringTable;
import app.ui.ListScreen;
import shared.onyx.microedition.lcdui.ListItem;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class ProductListScreen extends ListScreen implements ItemListener {
    /**
     * Default action for a row; it is set as the default but not added to the menu.
     */
    private static final Item DETAILS = new Item(StringTable.detailsLabel, 5, 1);
    private static final Item RESTORE = new Item(StringTable.restoreLabel, 1, 1);
    private static final Item ENTER_LICENSE = new Item(StringTable.enterLicenseLabel, 1, 2);

    /**
     * Written by the loadProducts task; row i shows products[i], placeholders included.
     */
    private Product[] products;
    /**
     * Screen that was current before loadProducts showed this one; the back action returns to it.
     */
    private WidgetView previousScreen;
    private LicenseCatalog backListener;
    private ProductDetailsScreen detailsScreen;

    public ProductListScreen() {
        super(StringTable.productsLabel, 3);
        ItemList<String> names = new ItemList<String>();
        ItemList<String> descriptions = new ItemList<String>();

        addMenuItem(AppMain.BACK_ITEM);

        // Restore is offered only when logged in or when the capture manager has a current track,
        // and this is checked once here.
        if (AccountManager.getInstance().isLoggedIn() || CaptureManager.getInstance().getCurrentTrack() != null)
            addMenuItem(RESTORE);
        addMenuItem(ENTER_LICENSE);

        setDefaultItem(DETAILS);
        setListener(this);
    }

    /**
     * Indexes licenses by key, a later duplicate replacing an earlier one, then sets activeLicense
     * on every keyed product, to null when no license has its key; products without a key are left
     * alone.
     */
    private static void attachLicenses(Product[] products, License[] licenses) {
        Hashtable<String, License> licensesByName = new Hashtable<String, License>();
        int i;
        for (i = 0; i < licenses.length; i++) {
            licensesByName.put(licenses[i].key, licenses[i]);
        }

        for (i = 0; i < products.length; i++) {
            if (products[i].key != null) {
                products[i].activeLicense = licensesByName.get(products[i].key);
            }
        }
    }

    /**
     * Placeholders become text-only rows with just the name. Other rows show a lock icon when
     * licenseInfo is null and an unlock icon otherwise, with the description followed by optional
     * valid-until and license-count lines.
     */
    private static ListItem createListItem(Product product) {
        ListItem listItem;
        if (product instanceof PlaceholderProduct) {
            listItem = new ListItem(product.name, null, "");
        } else {
            String suffix = "";
            String licenseCount = "";
            // A failure while reading license info is logged and the row is still built, with only
            // the lines already composed.
            try {
                if (product.licenseInfo != null) {
                    long validTo = product.licenseInfo.getValidUntil();

                    // Only a positive timestamp adds the valid-until line; zero or less adds
                    // nothing.
                    if (validTo > 0) {
                        Date date = new Date(validTo);
                        suffix = "\n" + StringTable.licenseValidUntil + " " + DateUtils.formatDate(date);
                    }

                    int count = product.licenseInfo.getLicenseCount();
                    if (count > 0) {
                        licenseCount = "\n" + StringTable.LICENSE_NUMBER + " " + count;
                    }
                }
            } catch (Exception e) {
                AppLog.error("EndDate Parsing", e);
            }

            Bitmap2 bitmap = ImageLoader.getIcon(ImageLoader.theme.listIcons, IconColor.DEFAULT, product.licenseInfo == null ? "lock_normal.svg" : "unlock_normal.svg");

            listItem = new ListItem(product.name, bitmap, product.description + suffix + licenseCount);

        }
        return listItem;
    }

    /**
     * When logged in, shows a restore ticker and registers a callback that attaches returned
     * licenses to the loaded products and then opens the account dialog. Otherwise it loads the
     * capture manager's current track and opens it in a track view once loaded.
     */
    private void openAccount() {
        if (AccountManager.getInstance().isLoggedIn()) {
            setTicker(new Ticker(StringTable.restoreLabel + "..."));

            Vector<String> keys = new Vector<String>();

            AccountManager.getInstance().registerCallback(new LicensesListener() {
                @Override
                public void onLicenses(License[] result) {
                    if (result != null) {
                        attachLicenses(products, result);
                    }

                    AccountManager.getInstance().openAccount(AccountDialog.DEFAULT_TAB);
                }
            });
        } else {
            TrackLoader.load(CaptureManager.getInstance().getCurrentTrack(), new Runnable() {
                @Override
                public void run() {
                    TrackView.open(CaptureManager.getInstance().getCurrentTrack());
                }
            });
        }
    }

    /**
     * Shows a loading ticker and runs a task. Its init asks the account manager for licenses of
     * all product keys only when the product has no active license and the manager is ready. Every
     * branch ends in reschedule, the listener branch only after licenses arrive. complete clears
     * the ticker and opens a details screen for the product.
     */
    private void showDetails(final Product p) {
        try {
            setTicker(new Ticker(StringTable.loadingProductInfo));

            // Needed because inside the anonymous task 'this' refers to the task, not the screen.
            final ProductListScreen screen = this;
            // load license information from backend
            TaskRunner.execute(new Task(true) {
                @Override
                public void init() {
                    if (p.activeLicense == null) {
                        // guarantee that callback gets called
                        if (AccountManager.getInstance().isReady()) {
                            AccountManager.getInstance().loadLicenses(ProductCatalog.getProductKeys(products), new LicensesListener() {
                                @Override
                                public void onLicenses(License[] props) {
                                    if (props != null)
                                        attachLicenses(products, props);
                                    reschedule();
                                }
                            });
                        } else {
                            reschedule();
                        }
                    } else {
                        reschedule();
                    }
                }

                @Override
                public void complete() {
                    setTicker(null);
                    try {
                        detailsScreen = new ProductDetailsScreen(screen, p);
                        AppMain.getDisplay().show(detailsScreen);
                    } catch (Exception e) {
                        AppLog.warn("Error displaying product details.", e);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadProducts(final LicenseCatalog catalog, final LicenseFilter[] filters, boolean hasLocations) {
        this.backListener = catalog;
        // Captured before show(this), so it holds the screen that opened the list.
        this.previousScreen = AppMain.getDisplay().getCurrentDisplayable();

        setTicker(new Ticker(StringTable.loadingProductInfo));
        AppMain.getDisplay().show(this);

        // load known product informations in background
        Location2 currentLoc = null;
        // The location is fetched only when filters are present and hasLocations is set; on
        // failure it stays null, which filterProducts treats as inside every area.
        if (filters != null && filters.length > 0 && hasLocations) {
            try {
                currentLoc = AppContext.getInstance().getGps().getLastLocation();
            } catch (Exception e) {
                AppLog.error("Get currentLocation failed!", e);
            }
        }

        final Location2 currentLocation = currentLoc;
        TaskRunner.execute(new Task() {
            @Override
            public void init() {
                ProductCatalog.getInstance().release();

                if (catalog != null)
                    ProductCatalog.getInstance().refreshLicenses(catalog);

                // Only active products are listed; with filters they are regrouped under
                // placeholder headers and licensed products drop out.
                products = ProductCatalog.getInstance().getProducts(true);

                // filter products
                if (filters != null && filters.length > 0)
                    products = ProductCatalog.filterProducts(products, filters, currentLocation, false);
            }

            @Override
            public void complete() {
                hideProgress();

                // Rows are added in array order so getSelectedIndex lines up with products; an
                // error set by init is logged after whatever rows exist are added.
                if (products != null) {
                    for (int i = 0; i < products.length; i++) {
                        addItemToAdapter(createListItem(products[i]));
                    }
                }

                if (error != null) {
                    AppLog.warn("Error retrieving product-information.", error);
                }

                setTicker(null);
            }
        });
    }

    @Override
    public void onItemAction(Item item, WidgetView widgetView) {
        try {
            if (item == AppMain.BACK_ITEM) {
                AppMain.getDisplay().show(previousScreen);
            } else if (item == RESTORE) {
                openAccount();
            } else if (item == ENTER_LICENSE) {
                backListener.onBack();
            } else {
                int idx = getSelectedIndex();
                Product product = products[idx];
                if (product != null) {
                    if (product instanceof PlaceholderProduct)
                        return;

                    if (item == DETAILS) {
                        showDetails(product);
                    }
                } else {
                    AppLog.info("No product selected! (" + idx + ")");
                }
            }
        } catch (Exception e) {
        } // do nothing
    }
}
