/*
 * Subclasses FileProvider without changes, giving a separate provider class.
 */
package com.soltetec.newstar.module.live.support.picture;

import androidx.core.content.FileProvider;

public class ImagePathProvider extends FileProvider {
}
