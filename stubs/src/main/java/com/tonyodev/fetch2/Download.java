/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: the state of
 * one download, as handed to a FetchListener. Byte counts are -1 while unknown.
 */
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getUrl();

    /**
     * Absolute path of the file the bytes are written to.
     */
    String getFile();

    Status getStatus();

    long getDownloaded();

    /**
     * Size in bytes given by the server, or -1 when it gave none.
     */
    long getTotal();

    /**
     * Percent done (0-100), or -1 while the size is unknown.
     */
    int getProgress();

    Error getError();
}
