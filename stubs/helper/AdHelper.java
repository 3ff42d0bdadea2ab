package helper;

/**
 * Stand-in for a consent SDK helper that GameScreen's constructor makes and drops; the stand-in
 * has nothing to set up.
 */
public final class AdHelper
{
}
