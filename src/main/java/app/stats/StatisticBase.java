/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package app.stats;

public abstract class StatisticBase
{}
