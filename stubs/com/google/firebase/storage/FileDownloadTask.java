// Stand-in for the Firebase Storage SDK: copies the file storage/<path> of the firebase.data
// folder to a local file.
package com.google.firebase.storage;

import java.util.concurrent.Callable;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Callable<TaskSnapshot> work) {
        super(work);
    }

    public static class TaskSnapshot {

        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        /** The size of the downloaded file. */
        public long getTotalByteCount() {
            return bytes;
        }
    }
}
