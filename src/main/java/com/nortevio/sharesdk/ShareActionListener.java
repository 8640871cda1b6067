package com.nortevio.sharesdk;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * The outcome of a share made through {@link ShareHelper}: complete, error or cancel, as the
 * platform reports it.
 */
public interface ShareActionListener extends PlatformActionListener {
}
