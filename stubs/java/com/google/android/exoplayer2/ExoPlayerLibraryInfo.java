/* Stand-in for ExoPlayer 2.x (not served): the registry of the modules in use. */
package com.google.android.exoplayer2;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ExoPlayerLibraryInfo {
    private static final Set<String> MODULES = new LinkedHashSet<>();

    public static synchronized void registerModule(String name) {
        MODULES.add(name);
    }

    private ExoPlayerLibraryInfo() {
    }
}
