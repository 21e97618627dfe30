package app.platform;

/**
 * The platform's database, as AppEnvironment hands it out.
 */
public interface Database {
}
