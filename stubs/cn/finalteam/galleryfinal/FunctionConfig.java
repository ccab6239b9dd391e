// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), not the real library: which picker functions
// are on.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private final boolean enableCamera;
    private final boolean enableCrop;
    private final boolean enablePreview;

    private FunctionConfig(Builder builder) {
        enableCamera = builder.enableCamera;
        enableCrop = builder.enableCrop;
        enablePreview = builder.enablePreview;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public static class Builder {
        private boolean enableCamera;
        private boolean enableCrop;
        private boolean enablePreview;

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
