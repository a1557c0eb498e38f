/*
 * Adds nothing to the support library FileProvider and behaves exactly like it.
 */
package com.mivorio.dev680484.app713650;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
