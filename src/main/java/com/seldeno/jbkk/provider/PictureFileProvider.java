/*
 * Extends the AndroidX FileProvider without adding or overriding any behavior.
 */
package com.seldeno.jbkk.provider;

import androidx.core.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
