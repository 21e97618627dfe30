package app.licensing;

import android.text.InputType;

import app.restaurant.core.AppLog;
import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.LabeledInput;
import app.ui.Model;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.ui3.Dialogs;

import core.base.license.LicenseInfo;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ActionButton;

/**
 * The program's licences as the store sees them, and the keys of the store's products and product
 * groups. The licences are the ones installed on the device: none, as LicenseManager holds no key
 * in this tree. Back from the store, a licence number can be entered; the licence server is asked
 * for it.
 */
public class LicenseCatalog {
	/**
	 * Keys of the store's products and groups; each value equals its name except APE_MAP_PRO and
	 * APE_MAP_TOURS.
	 */
	public static final String AUSTRIA_T_MOBILE = "AUSTRIA_T_MOBILE";
	public static final String AUSTRIA_TELERING = "AUSTRIA_TELERING";
	public static final String APE_MAP_PRO = "PRO";
	public static final String APE_MAP_TOURS = "TOURS";
	public static final String KOMPASS_COMPLETE = "KOMPASS_COMPLETE";
	public static final String KOMPASS_GERMANY = "KOMPASS_GERMANY";
	public static final String KOMPASS_AUSTRIA = "KOMPASS_AUSTRIA";
	public static final String KOMPASS_NORTH_ITALY = "KOMPASS_NORTH_ITALY";
	public static final String KOMPASS_ALL = "KOMPASS_ALL";
	public static final String SWISS_NW = "SWISS_NW";
	public static final String SWISS_NE = "SWISS_NE";
	public static final String SWISS_SE = "SWISS_SE";
	public static final String SWISS_SW = "SWISS_SW";
	public static final String SWISS_ALL = "SWISS_ALL";
	public static final String AUSTRIA = "AUSTRIA";
	public static final String CORSICA = "CORSICA";
	public static final String TUSCANY = "TUSCANY";
	public static final String MADEIRA = "MADEIRA";

	private static final LicenseCatalog instance = new LicenseCatalog();

	public static LicenseCatalog getInstance() {
		return instance;
	}

	/** The data of the licences installed for the key (all with null): none are installed. */
	public LicenseInfo[] getLicenseInfos(String key) {
		return new LicenseInfo[0];
	}

	/** The licence with the licence data's id: none are installed. */
	public LicenseEntry findEntry(long id) {
		return null;
	}

	/**
	 * Back to the licences: a form takes the licence number, and OK asks the licence server for
	 * it; its answer or refusal is shown.
	 */
	public void onBack() {
		// Kept so that the form's command returns to the screen shown before it.
		final WidgetView previous = DisplayController.instance.getCurrentDisplayable();
		final LabeledInput number = new LabeledInput(StringTable.enterLicenseLabel, "", 0, InputType.TYPE_CLASS_TEXT);
		final Model form = new Model(StringTable.licenseInput);
		form.append(number);
		form.append(new ActionButton(StringTable.okLabel) {
			@Override
			protected void onAction() {
				// Read here, before the request runs, so the field is not read from the other
				// thread.
				final String text = number.getText();
				// show posts the outcome back with runOnUiThread, since run need not be on the UI
				// thread.
				AppMain.execute(new Runnable() {
					@Override
					public void run() {
						try {
							LicenseApi.instance.request(text);
							// The server's answer lines are not used: no exception means accepted.
							show(true, StringTable.licenseRequested);
						} catch (Exception e) {
							AppLog.warn("Licence request " + text, e);
							// The server's error text goes on its own line below the message.
							show(false, StringTable.licenseFetchError + "\n" + e.getMessage());
						}
					}
				});
			}
		});
		// Any item action, this command included, goes back; the form stays shown after OK until
		// then.
		form.addCommand(WidgetView.DEFAULT_CONFIG);
		form.setItemListener(new ItemListener() {
			@Override
			public void onItemAction(Item item, WidgetView view) {
				AppMain.getDisplay().show(previous);
			}
		});
		AppMain.getDisplay().show(form);
	}

	/** Shows the server's answer on the UI thread: a message when it accepted, else an error. */
	private static void show(final boolean accepted, final String text) {
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (accepted) {
					Dialogs.showInfo(StringTable.licenseLabel, text);
				} else {
					Dialogs.showError(StringTable.licenseLabel, text);
				}
			}
		});
	}
}
