/*
 * An empty marker interface that declares no methods for implementers.
 */
package com.nortevio.tdapp.provider.data;

public interface INoproguard {
}
