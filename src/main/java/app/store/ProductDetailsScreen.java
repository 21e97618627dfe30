package app.store;

import app.payment.AppPayment;
import app.payment.core.PaymentResults;
import app.payment.core.PaymentService;
import app.payment.core.ProductCallback;
import app.payment.core.ProductInfo;
import app.payment.core.PurchaseRequest;
import app.restaurant.core.StringUtils;
import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Model;
import app.ui.TextButton;
import app.ui.Ticker;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.ui3.Dialogs;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ActionButton;

/**
 * A product of the store list: its description and its price, which the payment service is asked
 * for, and the button that buys it there (the product's key is what it is bought as). The result
 * of the purchase is shown; licences come from the licence server, so a purchase unlocks nothing
 * by itself. Back returns to the list.
 */
public class ProductDetailsScreen extends Model implements ItemListener {
	private final ProductListScreen parent;
	private final Product product;
	private final PaymentService payment = new AppPayment();
	private final TextButton price;

	public ProductDetailsScreen(ProductListScreen parent, Product product) {
		super(product.name);
		this.parent = parent;
		this.product = product;
		append(new TextButton(null, product.description));
		// Shows the loading text until the payment service answers.
		price = new TextButton(StringTable.priceLabel, StringTable.loadingProductInfo);
		append(price);
		append(new ActionButton(StringTable.buyLabel) {
			@Override
			protected void onAction() {
				buy();
			}
		});
		addCommand(WidgetView.DEFAULT_CONFIG);
		setItemListener(this);
		// The price is asked for off the UI thread, so the screen shows at once.
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
				// Only this product's key is asked for.
				payment.queryProducts(new String[] { ProductDetailsScreen.this.product.key }, new ProductCallback() {
					@Override
					public void onProducts(ProductInfo[] products) {
						showPrice(products);
					}
				});
			}
		});
	}

	/** The store's price of the product; without one, that it could not be had. */
	private void showPrice(ProductInfo[] products) {
		String text = StringTable.priceNotDownloaded;
		for (ProductInfo info : products) {
			// The SKU is matched in any case, and an empty price is not used. With several
			// matches, the last one wins.
			if (info.sku.equalsIgnoreCase(product.key) && !StringUtils.isEmpty(info.price)) {
				text = info.price;
			}
		}
		final String shown = text;
		// The answer may come on any thread, so the text is set on the UI thread.
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				price.setText(shown);
			}
		});
	}

	/** Buys the product at the payment service while the ticker waits for the payment. */
	private void buy() {
		// The ticker stays until the result comes, whether success or failure.
		setTicker(new Ticker(StringTable.waitingPayment));
		final PurchaseRequest request = new PurchaseRequest(product.key, new PurchaseRequest.Callback() {
			@Override
			public void onResult(final PaymentResults result) {
				// The result may come on any thread; the ticker and the dialogs are changed only
				// on the UI thread.
				DisplayController.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setTicker(null);
						if (result.success) {
							// Success only reports the purchase; no licence is set here.
							Dialogs.showResult(product.name, StringTable.completedSuccessfully);
						} else {
							Dialogs.showError(StringTable.paymentFailed, result.message);
						}
					}
				});
			}
		});
		// The purchase starts off the UI thread.
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
				payment.purchase(request);
			}
		});
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		// Only the back command is handled; it shows the store list again.
		if (item == WidgetView.DEFAULT_CONFIG) {
			AppMain.getDisplay().show(parent);
		}
	}
}
