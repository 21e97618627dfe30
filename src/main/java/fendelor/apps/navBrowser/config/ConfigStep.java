/*
 * Holds one configuration step's URL string and builds a new WebUrl from it on each toWebUrl call.
 */
package fendelor.apps.navBrowser.config;

import shared.onyx.web.WebUrl;

public class ConfigStep {
    
    private String url;
    
    public ConfigStep(String url) {
        this.url = url;
    }
    
    public WebUrl toWebUrl() {
        return new WebUrl(url);        
    }
    
    @Override
    public String toString() {
        return url;
    }
}
