package com.ralvonia.sdk.imagepicker;

import androidx.core.content.FileProvider;

/**
 * The picker's FileProvider ("<package>.fileprovider" for the camera's output, "<package>.updateprovider"
 * for ImageFiles and the downloaded APK), under its own class name so that it can be declared next
 * to the app's other FileProvider.
 */
public class ImagePickerFileProvider extends FileProvider {
}
