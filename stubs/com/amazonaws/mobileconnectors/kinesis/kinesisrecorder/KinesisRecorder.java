/*
 * Stand-in for the AWS Mobile SDK's Kinesis recorder and the Kinesis service behind it (a cloud
 * service that can't be had here). Records are kept as files in the recorder's directory, as the
 * real recorder keeps them until submitted; submitAllRecords puts them into the stand-in stream,
 * PUT, which keeps every record put, by stream, for a run or a test to see.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KinesisRecorder {

    /** One record put into a stream. */
    public static class Record {
        public final String streamName;
        public final String data;

        Record(String streamName, String data) {
            this.streamName = streamName;
            this.data = data;
        }
    }

    /** What the stand-in Kinesis service has been given, in order. */
    public static final List<Record> PUT = new ArrayList<>();

    private final File directory;
    private long sequence;

    public KinesisRecorder(File directory, String region) {
        this.directory = directory;
        directory.mkdirs();
    }

    /** Files are named "<sequence>.<stream>". */
    public synchronized void saveRecord(byte[] data, String streamName) {
        try {
            directory.mkdirs();
            Files.write(new File(directory, System.nanoTime() + "-" + (sequence++) + "." + streamName).toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void submitAllRecords() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            try {
                String name = file.getName();
                String record = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                synchronized (PUT) {
                    PUT.add(new Record(name.substring(name.indexOf('.') + 1), record));
                }
                file.delete();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized void deleteAllRecords() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
