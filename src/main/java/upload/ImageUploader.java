/*
 * Holds only UploadListener, the callback an image upload reports its outcome to.
 */
package upload;

public class ImageUploader {

    public interface UploadListener {
        void onUploadFinished(boolean success, String noteId, String message);
    }
}
