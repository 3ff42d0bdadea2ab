package util;

import java.util.HashMap;

/** A map from property name to value; equality, hash and text are those of its entries. */
public final class KeyValueMap extends HashMap<String, Object> {
}
