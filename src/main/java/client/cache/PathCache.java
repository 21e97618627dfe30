package client.cache;

import java.util.Hashtable;

import core.common.path.PathBuffer;

/**
 * Paths of a track drawn before, by the track's revision; cleared when the track changes.
 */
public class PathCache extends Hashtable<Integer, PathBuffer> {
}
