package app.report.queue;

/**
 * Marker interfaces. EventReporter casts the uploader to AdEventUploader before use.
 */
public interface EventUploader {

    interface UploadCallback {
    }
}
