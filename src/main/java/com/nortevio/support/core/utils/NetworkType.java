package com.nortevio.support.core.utils;

/**
 * The kind of the active network, as NetworkUtils.getNetworkType reports it.
 */
public enum NetworkType {
    TYPE_NONE, TYPE_WIFI, TYPE_MOBILE, TYPE_OTHER
}
