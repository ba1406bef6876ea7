// Stand-in for Android Image Cropper (not served here): only the guideline mode the crop screen is started with.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    private CropImageView() {
    }

    /**
     * Only ON exists here; the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines { ON }
}
