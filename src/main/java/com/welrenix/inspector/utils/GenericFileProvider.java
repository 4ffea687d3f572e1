/*
 * An empty subclass that adds nothing to FileProvider's own behavior.
 */
package com.welrenix.inspector.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
