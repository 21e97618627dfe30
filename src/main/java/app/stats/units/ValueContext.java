package app.stats.units;

/**
 * Where a provider's value is converted: the units and personal data in use.
 */
public interface ValueContext {
}
