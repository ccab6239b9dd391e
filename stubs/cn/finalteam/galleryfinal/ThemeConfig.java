// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), not the real library: the look of the picker
// screens. The camera path here opens the system camera, so there is nothing to style yet.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    private ThemeConfig() {
    }

    public static class Builder {
        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
