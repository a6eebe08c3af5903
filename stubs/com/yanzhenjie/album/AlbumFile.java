/*
 * Stand-in for Album's AlbumFile (see Album in this folder): one chosen file and its path.
 */
package com.yanzhenjie.album;

public class AlbumFile {

    private final String path;

    AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
