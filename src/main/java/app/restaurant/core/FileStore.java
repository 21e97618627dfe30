/*
 * Persists one object as JSON in a file at a fixed path. load reads the file through a FileTask,
 * parses it into a JsonNode and maps that onto the requested class with JsonMapper. save maps the
 * object to JSON, formats it and writes its bytes through another FileTask. Both hold this store's
 * monitor, so a load and a save on the same instance never interleave. saveWithPriority either
 * saves at once or queues the save on the Scheduler.
 */
package app.restaurant.core;

import app.fileio.FileTask;
import app.json.JsonMapper;
import app.json.JsonNode;
import app.json.JsonTokenStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStore {

	private String path;

	private JsonMapper serializer;

	public FileStore(String path) {
		serializer = new JsonMapper();
		this.path = path;
	}

	public Object load(final Class rowClass) throws Exception {
		synchronized (this) {
			class InputHandler {
				JsonNode obj = null;

				protected void processInput(InputStream in) {
					obj = new JsonNode(new JsonTokenStream(in));
				}
			}

			final InputHandler inputHandler = new InputHandler();
			FileTask f = new FileTask(path) {
				@Override
				protected void processStream(InputStream in, OutputStream out, Object contextObj) {
					inputHandler.processInput(in);
				}
			};

			f.execute();
			// obj stays null when the FileTask never called processStream; load then returns null
			// instead of throwing.
			if (inputHandler.obj != null) {
				return serializer.fromJson(inputHandler.obj, rowClass);
			} else {
				return null;
			}
		}
	}

	void save(final Object object, final Class listClass) throws Exception {
		synchronized (this) {
			JsonNode data = serializer.toJson(object, listClass);
			final String json = data.format(3);
			new FileTask(path, 3) {

				@Override
				protected void processStream(InputStream in, OutputStream out, Object contextObj) {
					try {
						out.write(json.getBytes());
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				}

				// rethrows checked exceptions unchanged
				private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
					throw (T) thrown;
				}
			}.execute();
		}
	}

	public void saveWithPriority(final Object object, final Class saveClass, ExecutionMode priority) throws Exception {
		// IMMEDIATE saves on the caller's thread and lets exceptions propagate to the caller. Any
		// other mode queues the save, and a failure there is only logged.
		if (priority == ExecutionMode.IMMEDIATE) {
			save(object, saveClass);
		} else {
			Scheduler.schedule(new Runnable() {
				@Override
				public void run() {
					try {
						save(object, saveClass);
					} catch (Exception e) {
						AppLog.log("Save failed! " + object + " / " + e);
					}
				}
			}, priority);
		}
	}
}
