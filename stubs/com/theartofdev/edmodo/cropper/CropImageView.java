// Stand-in for Android Image Cropper (not served here): only the guideline modes the crop screen is started with.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines { OFF, ON_TOUCH, ON }
}
