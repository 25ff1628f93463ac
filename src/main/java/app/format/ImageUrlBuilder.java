package app.format;

import se.brinevo.api.gyarados.model.common.ImageInfo;

public final class ImageUrlBuilder {
    /**
     * @return The url to the image, or null without image info
     */
    public final String buildImageUrl(ImageInfo imageInfo) {
        // Inserts the fixed segment between base URL and extension without adding separators.
        return imageInfo != null
                ? imageInfo.getBaseUrl() + "1x1/1280@40" + imageInfo.getExtension()
                : null;
    }
}
