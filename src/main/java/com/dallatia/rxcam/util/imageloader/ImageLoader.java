package com.dallatia.rxcam.util.imageloader;

/**
 * The splash screen's advertisement image loader; the splash holds one as a field and loads no
 * image in this build.
 */
public class ImageLoader {
}
