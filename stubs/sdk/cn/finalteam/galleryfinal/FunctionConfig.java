// Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal, not served by Maven Central): which
// gallery functions a pick offers. This stand-in picks one photo from the device's photos or the camera; the
// edit, crop, rotate and preview switches are kept but not offered.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private FunctionConfig() {
    }

    public static class Builder {
        private boolean enableEdit;
        private boolean enableCrop;
        private boolean enableRotate;
        private boolean enableCamera;
        private boolean cropSquare;
        private boolean enablePreview;

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            enableRotate = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            cropSquare = square;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        /**
         * Drops every switch the Builder collected, unlike GalleryFinal, whose built
         * FunctionConfig carries them to the picker.
         */
        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
