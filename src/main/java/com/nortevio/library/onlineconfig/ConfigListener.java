/*
 * Callback that OnlineConfig invokes with each successfully fetched config map.
 */
package com.nortevio.library.onlineconfig;

import java.util.HashMap;

public interface ConfigListener {
    void onConfigChanged(HashMap<String, String> map);
}
