/*
 * Marker type for config keys; it declares no members of its own.
 */
package com.nortevio.domain;

public interface ConfigKey {
}
