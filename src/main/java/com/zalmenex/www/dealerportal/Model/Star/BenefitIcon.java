/*
 * Carries an icon image string together with its integer width and height; both sizes default to 0
 * when never set.
 */
package com.zalmenex.www.dealerportal.Model.Star;

public class BenefitIcon {
    String StarLevelInterestsImage;
    int ImageWidht;
    int ImageHeight;

    public String getStarLevelInterestsImage() {
        return StarLevelInterestsImage;
    }

    public void setStarLevelInterestsImage(String starLevelInterestsImage) {
        StarLevelInterestsImage = starLevelInterestsImage;
    }

    public int getImageWidht() {
        return ImageWidht;
    }

    public void setImageWidht(int imageWidht) {
        ImageWidht = imageWidht;
    }

    public int getImageHeight() {
        return ImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        ImageHeight = imageHeight;
    }
}
