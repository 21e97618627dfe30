package app.stats.speed;

/**
 * Simple read-only access to a computed level.
 */
public interface LevelSource {

	/** get the current level */
	int getLevel();
}
