/*
 * Text field for a track name with an extra command that fills in a name from the current
 * position's address. The command checks connectivity and position first. A background lookup then
 * asks the geocoder for addresses and, through AppMain.runLater, shows a TrackNameForm whose
 * chosen name is entered into this field.
 */
package app.tracks;

import app.boundary.Location2;
import app.ui3.Dialogs;
import app.restaurant.core.TaskQueue;
import app.restaurant.core.Tasks;
import app.restaurant.geocoding.Address;
import app.restaurant.geocoding.Geocoder;
import app.services.ServiceLocator;
import app.ui.FormItem;
import app.ui.Item;
import app.ui.ItemCommandListener;
import app.ui.TextInputField;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.SimpleCommand;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.MapControl;

public class TrackNameMenu extends TextInputField {
	
	public Item nameItem;
	
	public TrackNameMenu(String label, String text) {
		super(label, text, 100, 1);
		this.addCommand(nameItem = new SimpleCommand(StringTable.autoNameCommandLabel));
		
		this.setItemCommandListener(new ItemCommandListener() {			
			@Override public void itemCommand(Item i, FormItem d) {
				// Without a connection no lookup is tried, and a help message is shown instead.
				if (!AppContext.isConnected()) {
					Dialogs.showMessage(StringTable.autoNameAddressHelp);
					return;
				}
				
				MapControl mapControl = AppContext.getInstance().getMapControl();			
				Location2 position = mapControl.getPosition();
				
				if (position != null) autoNameTrack(position);
				else {
					Dialogs.showMessage(StringTable.noPositionAddressError);
				}
			}
		});
	}
	
	private void autoNameTrack(Location2 currentPosition) {
		Runnable lookup = new Runnable() {
			@Override public void run() {
				Geocoder g = ServiceLocator.getInstance().getGeocoder();

				// With no geocoder the lookup ends without showing progress or any message.
				if (g != null) {
					AppMain.showProgress(true, StringTable.autoTrackNameLabel);
					try {
						
						Address[] addresses = g.lookup(currentPosition);
						// A null or empty result shows nothing; the form is built only when at
						// least one address came back, which TrackNameForm requires.
						if (addresses != null && addresses.length > 0) {
							// The form is created and shown in a runLater task rather than on the
							// background queue running the lookup.
							AppMain.runLater(new Runnable() {
								@Override public void run() {
									TrackNameForm form = new TrackNameForm(addresses) {
										@Override protected void onNameChosen(String s) {
											TrackNameMenu.this.onTextEntered(s);
										}
									};
									form.showForm();
								}
									
							});
						}
					}
					catch (Exception ex) { Dialogs.logError("autoGenerateTrackName", ex); }
					finally { AppMain.showProgress(false, null); }
				}
			}
		};

		// run on the background queue
		Tasks.post(lookup, TaskQueue.BACKGROUND);
	}
}
