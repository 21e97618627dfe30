/*
 * Task whose init stores the result of loadData, and whose complete passes Task's error and that
 * data to onLoaded.
 */
package app.restaurant.core;

public abstract class DataTask<TData> extends Task {

	private TData data;

	public DataTask() {
		super();
	}

	@Override
	public void init() throws Exception {
		// The field is cleared first, so a load that throws reports null rather than the previous
		// run's data.
		this.data = null;
		this.data = loadData();
	}

	@Override
	public void complete() {
		onLoaded(error, data);
	}

	protected abstract void onLoaded(Throwable error, TData data);

	protected abstract TData loadData() throws Exception;
}
