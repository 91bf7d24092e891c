package com.dalvatra.lib.update;

import android.support.v4.content.FileProvider;

/**
 * Adds nothing to FileProvider; it only gives the library its own provider class.
 */
public class JMUpdateFileProvide extends FileProvider {
}
