/*
 * Declares a FileProvider subclass that adds nothing of its own.
 */
package com.selteza.onenationonecard;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
