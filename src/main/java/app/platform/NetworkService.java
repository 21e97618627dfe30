package app.platform;

/**
 * The platform's network service, as AppEnvironment hands it out.
 */
public interface NetworkService {
}
