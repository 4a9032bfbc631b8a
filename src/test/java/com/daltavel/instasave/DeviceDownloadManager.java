/*
 * Robolectric shadow of DownloadManager that really downloads. enqueue registers the request,
 * marks it running with size -1, and copies the URL into the destination file on a new thread,
 * ending as successful with its size or as failed. query builds a MatrixCursor over the registered
 * downloads. The downloads map is read by query while download threads are still working on its
 * entries.
 */
package com.daltavel.instasave;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The system's DownloadManager, as a device runs it: an enqueued download's size is unknown (-1)
 * until it is known, it is fetched into its destination on a thread of its own, and a query
 * answers every column as numbers or text, as the system's cursor does.
 */
@Implements(DownloadManager.class)
public class DeviceDownloadManager extends ShadowDownloadManager {
    /**
     * Maps each download id to the request's shadow, whose status and sizes the download thread
     * updates.
     */
    private final Map<Long, ShadowRequest> downloads = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        // super.enqueue assigns the id; the shadow pulled from the request then holds this
        // download's state.
        long id = super.enqueue(request);
        ShadowRequest download = Shadow.extract(request);
        download.setTotalSize(-1);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        downloads.put(id, download);
        new Thread(() -> {
            try (InputStream in = new URL(download.getUri().toString()).openStream()) {
                File file = new File(download.getDestination().getPath());
                // mkdirs creates any missing parent folders, and REPLACE_EXISTING lets a download
                // overwrite a file already there.
                file.getParentFile().mkdirs();
                long size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Bytes so far and total size both get the copied count, so a finished 2048-byte
                // file reports 2048 of 2048.
                download.setBytesSoFar(size);
                download.setTotalSize(size);
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                // Any error, such as an unreachable URL or an unwritable path, ends as
                // STATUS_FAILED with the total size left at -1.
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
        }).start();
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        long[] ids = ((ShadowQuery) Shadow.extract(query)).getIds();
        // A query without ids lists every registered download; ids that were never enqueued here
        // are skipped.
        for (long id : ids == null ? downloads.keySet().stream().mapToLong(Long::longValue).toArray() : ids) {
            ShadowRequest d = downloads.get(id);
            if (d != null) {
                // Title and destination are written as text through String.valueOf, so an unset
                // one shows up as "null".
                cursor.addRow(new Object[] {id, d.getStatus(), String.valueOf(d.getTitle()), String.valueOf(d.getDestination()),
                    d.getBytesSoFar(), d.getTotalSize()});
            }
        }
        return cursor;
    }
}
