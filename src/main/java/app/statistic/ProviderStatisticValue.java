/*
 * Base for statistics whose description, key, icon and sample count come from the track provider
 * in Providers.INSTANCE rather than from fields. The constructor passes an empty title, unit and
 * icon with type 10, so those inherited values stay empty and the overrides supply what is shown.
 * The sub-keys and suffix are fixed personal-data labels.
 */
package app.statistic;

import app.core.Bitmaps;
import app.stats.StatisticValue;
import app.stats.units.ValueContext;

import platform.core.data.provider.Provider;
import platform.core.data.provider.Providers;
import platform.core.util.Resources;

import shared.onyx.lang.StringTable;

import app.ui.Bitmap2;

public abstract class ProviderStatisticValue extends StatisticValue {
	
	// the track provider backing this value
	private Provider provider() {
		// Read on each call, so no provider reference is cached here.
		return Providers.INSTANCE.track;
	}
	
	protected ProviderStatisticValue(int key,int priority) {
		super(key, "", "",10, "", priority);
	}

	/**
	 * The unit argument is not used; the provider's convert decides the result, which is truncated
	 * to an int.
	 */
	protected int convert(int value, ValueContext unit) {
		return (int)provider().convert(value);
	}

	@Override
	public String[] getSubKeys() {
		return new String[]{StringTable.activityLabel, StringTable.fitnessLabel, StringTable.genderTitle, StringTable.ageLabel, StringTable.bodySizeLabel, StringTable.bodyWeightLabel, StringTable.unitLabel};
	}
	
	@Override
	public String getSuffix() {
		return StringTable.personalDataLabel;
	}

	@Override
	public String getDescription() {
		return provider().getDescription();
	}
	
	/**
	 * Loads the icon named by the provider's storage key from the asset icon set; the method is
	 * synchronized on this instance.
	 */
	@Override
	public synchronized Bitmap2 getStore() {
		return Bitmaps.load(Bitmaps.Source.ASSET,Resources.ICON_SET,provider().getStorageKey());
	}
	
	@Override
	public String getKey() {
		return provider().getKey();
	}
	
	@Override
	public int getSamples() {
		return provider().getSamples();
	}
}
