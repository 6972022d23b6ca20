// Stand-in for the Firebase Storage SDK: the reference <path> names the file storage/<path> in the
// firebase.data folder. Downloads complete on the main thread.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Path without leading or trailing '/'; empty for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        String joined = (path + "/" + childPath).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(storage, joined);
    }

    /** The last segment of the path. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path with a leading '/'. */
    public String getPath() {
        return "/" + path;
    }

    /** Copies the stored file to dest; fails when there is none. */
    public FileDownloadTask getFile(File dest) {
        File source = file();
        return new FileDownloadTask(() -> {
            // A missing file fails with NoSuchFileException, not Firebase's StorageException.
            Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask.TaskSnapshot(dest.length());
        });
    }

    /** Opens the stored file (FirebaseUI's Glide loader reads images this way). */
    public StreamDownloadTask getStream() {
        File source = file();
        return new StreamDownloadTask(
                () -> new StreamDownloadTask.TaskSnapshot(new FileInputStream(source)));
    }

    private File file() {
        return new File(storage.folder, "storage/" + path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path)
                && ((StorageReference) o).storage.folder.equals(storage.folder);
    }

    @Override
    public int hashCode() {
        return (storage.folder + "/" + path).hashCode();
    }
}
