/*
 * Empty subclass; all behaviour comes from the AndroidX FileProvider.
 */
package com.welrenix.mes.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
