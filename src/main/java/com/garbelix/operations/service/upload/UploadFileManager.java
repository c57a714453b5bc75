package com.garbelix.operations.service.upload;

import com.garbelix.operations.service.upload.bean.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The files a support panel's user has picked and that wait for upload; a new panel starts with
 * none.
 */
public class UploadFileManager {
    private static final UploadFileManager INSTANCE = new UploadFileManager();
    private final List<UploadFileInfo> files = new ArrayList<>();

    public static UploadFileManager sharedInstance() {
        return INSTANCE;
    }

    public synchronized void add(UploadFileInfo file) {
        files.add(file);
    }

    public synchronized List<UploadFileInfo> getFiles() {
        return new ArrayList<>(files);
    }

    public synchronized void clear() {
        files.clear();
    }
}
