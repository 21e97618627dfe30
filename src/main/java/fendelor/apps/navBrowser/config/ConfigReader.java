/*
 * Loads a property store from a URL and turns its numbered step entries into an ordered list of
 * ConfigStep objects, built once in the constructor and returned as is by getSteps.
 */
package fendelor.apps.navBrowser.config;

import app.fileio.FileTask;
import app.restaurant.core.AppLog;
import app.restaurant.core.ItemList;
import app.restaurant.core.ObjectList;
import app.restaurant.core.PropertyStore;
import app.restaurant.core.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class ConfigReader {
    
    private ItemList<ConfigStep> steps = new ItemList<ConfigStep>();
    
    public ConfigReader(String url) {
		PropertyStore prop = loadConfig(url);		
		// Reads step0 upward to step98 and stops at the first missing or empty value, so a file
		// with step0, step1 and step3 gives two steps and step3 is ignored.
		for (int i = 0; i < 99; i++) {
			String propName = "step" + i;
			String propValue = prop.getProperty(propName);
			if (StringUtils.isEmpty(propValue)) {
				break;
			}
                        steps.add(new ConfigStep(propValue));
		}                
    }
    
    private PropertyStore loadConfig(String url) {
        try {
            final PropertyStore prop = new PropertyStore();
            FileTask task = new FileTask(url) {
                @Override
                protected void processStream(InputStream in, OutputStream os, Object data) {
                    prop.load(in);
                }
            };
            task.execute();
            return prop;
        }
        catch (Exception e) {
            // Load failures are logged and rethrown with the URL, so the constructor fails instead
            // of producing an empty list.
            String msg = "Loading config from '" + url + "' failed!, " + e.getMessage();
            AppLog.error(msg, e);
            throw new RuntimeException(msg, e);
        }
    }
    
    public ObjectList<ConfigStep> getSteps() {
        return steps;
    }
}
