package com.syritia.xstahn.pinball;

/**
 * Attribute set holding the gallery item background attribute.
 */
public final class GalleryAttrs {
  /**
   * This is a single-entry styleable array: index 0 of the obtained TypedArray holds
   * galleryItemBackground.
   */
  public static final int[] galleryItemBackground = { android.R.attr.galleryItemBackground };
}
