/*
 * Builds display strings that describe the build: a version line, key=value settings text and a
 * product name, where the edition label depends on LicenseManager.isPro().
 */
package app.core;

import app.license.LicenseManager;

import app.restaurant.core.DateUtils;

import java.util.Date;

public class AppInfo
{
	public static Date expiryDate = DateUtils.create(2029, 5, 30, 23, 59, 0, 0);

	public static String getVersionInfo()
	{
		String e = "expiration date: " + expiryDate;
		LicenseManager.getInstance().isPro();
		String version = "version: 4.0.2" + " (" + ((LicenseManager.getInstance().isPro()) ? "TrekView Pro" : "Standard Version") + ")";
		return version + "\nlanguage: German\nbuild time: 20.09.2022";
	}
	
	/**
	 * Each of the three key=value pairs is followed by suffix, so a newline suffix gives one pair
	 * per line.
	 */
	public static String buildSettingsText(String suffix)
	{
		StringBuffer t = new StringBuffer();
		t.append("apemap_version=").append("4.0.2").append(suffix);
		t.append("apemap_language=").append("German").append(suffix);
		t.append("apemap_build_time=").append("20.09.2022").append(suffix);
		
		return t.toString();
	}
	
	public static String getProductName()
	{
		return (LicenseManager.getInstance().isPro() ? "TrekView Pro" : "TrekView SV") + " " + "4.0.2";
	}
}
