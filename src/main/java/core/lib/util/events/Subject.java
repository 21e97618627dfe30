package core.lib.util.events;

import java.util.Vector;

/**
 * An observable that its owner publishes values on; each goes to every subscriber in turn.
 */
public class Subject<T> implements Observable<T> {
	private final Vector<Observer<T>> observers = new Vector<>();

	@Override
	public void subscribe(Observer<T> observer) {
		// Subscribing the same observer twice makes it hear each value twice.
		observers.addElement(observer);
	}

	public void publish(T value) {
		// Iterating over a copy lets an observer subscribe others while a value is being
		// published; the new ones hear only later values.
		for (Observer<T> observer : new Vector<>(observers)) {
			observer.onNext(value);
		}
	}
}
