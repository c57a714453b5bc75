package app.report.queue;

/**
 * EventReporter casts the uploader to AdEventUploader before use; the nested interface is a marker.
 */
public interface EventUploader {

    boolean isEnabled();

    interface UploadListener {
    }
}
