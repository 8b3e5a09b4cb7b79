/*
 * Derives a file name from a media URL. It takes the URL's last path segment and cuts it just
 * after the first listed extension that the segment contains.
 */
package com.elvaren.patidar.reposta;

class MediaFileNames {

    private static final String[] imageExtensions = {".jpg", ".png", ".jpeg", ".pdf", ".gif"};
    private static final String[] videoExtensions = {".mp4", ".mp3", ".mov", ".avi", ".flv"};

    static String extractImageName(String url) {
        String[] parts = url.split("/");
        String mainName = parts[parts.length -1];
        String filename = null;
        // Extensions are tried in array order, and the first one found wins.
        for (String imageExtension : imageExtensions) {
            if (mainName.contains(imageExtension)) {
                // For example "a.jpg?x=1" gives "a.jpg".
                filename = mainName.substring(0, mainName.indexOf(imageExtension)) + imageExtension;
                break;
            }
        }
        if (filename == null) {
            // An image name must contain one of the listed extensions; a URL without one fails
            // here.
            throw new IllegalArgumentException("Do not support image extension");
        }
        return filename;
    }

    static String extractVideoName(String url) {
        String[] parts = url.split("/");
        String mainName = parts[parts.length -1];
        String filename = null;
        for (String videoExtension : videoExtensions) {
            if (mainName.contains(videoExtension)) {
                filename = mainName.substring(0, mainName.indexOf(videoExtension)) + videoExtension;
                break;
            }
        }
        // A video name without a listed extension keeps the whole last segment, query included.
        if (filename == null) filename = mainName;
        return filename;
    }

}
