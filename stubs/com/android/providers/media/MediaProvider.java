// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric lacks.
// Rows describe real files on this machine: addImage/addVideo add one file, addFolder every image and
// video file under a folder, each in the bucket named after its folder. Then the
// MediaStore.Images/Video/Audio.Media.EXTERNAL_CONTENT_URI queries (and .../media/<id>) return them. Each
// row is a mutable column map (e.g. row.put("duration", 500L)). insert adds a row holding the values as
// given (any volume, e.g. Audio.Media.getContentUriForPath) and returns its uri; update on a row uri
// puts the values into it. A selection "column=?" keeps the rows whose column equals the argument, other
// selections are ignored; a sort order "column [ASC|DESC]" is applied; projection null means every
// column. openFile opens the row's file, so ContentResolver.openInputStream and image loaders work on
// content uris. The host registers it.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    private final List<Map<String, Object>> images = new ArrayList<>();
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private final List<Map<String, Object>> audios = new ArrayList<>();
    private long nextId = 1;

    /** Adds an image row for file in the folder (bucket) bucketName; returns its column map. */
    public Map<String, Object> addImage(File file, String bucketName) {
        Map<String, Object> row = baseRow(file, bucketName, "image/jpeg");
        row.put(MediaStore.Images.Media.ORIENTATION, 0);
        images.add(row);
        return row;
    }

    /** Adds a video row for file in the folder bucketName with the duration in ms and its size. */
    public Map<String, Object> addVideo(File file, String bucketName, long durationMs, int width, int height) {
        Map<String, Object> row = baseRow(file, bucketName, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        row.put(MediaStore.MediaColumns.WIDTH, width);
        row.put(MediaStore.MediaColumns.HEIGHT, height);
        videos.add(row);
        return row;
    }

    /**
     * Adds every image and video file under dir (sub-folders too), each in the bucket named after
     * its folder; a video's duration and size come from its MP4 boxes.
     */
    public void addFolder(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                addFolder(file);
            } else if (name.matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                addImage(file, dir.getName());
            } else if (name.matches(".*\\.(mp4|m4v|3gp|mov)")) {
                try (IsoFile iso = new IsoFile(file.getAbsolutePath())) {
                    MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
                    int width = 0;
                    int height = 0;
                    for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                        TrackHeaderBox trackHeader = track.getTrackHeaderBox();
                        if (trackHeader.getWidth() > 0) {
                            width = (int) trackHeader.getWidth();
                            height = (int) trackHeader.getHeight();
                        }
                    }
                    addVideo(file, dir.getName(), header.getDuration() * 1000L / header.getTimescale(), width, height);
                }
            }
        }
    }

    public static Uri imageUri(Map<String, Object> row) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (Long) row.get(MediaStore.MediaColumns._ID));
    }

    private Map<String, Object> baseRow(File file, String bucketName, String mime) {
        long id = nextId++;
        // Newer rows get later dates, so "date_modified DESC" lists the last added first.
        long seconds = 1700000000L + id;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.TITLE, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.BUCKET_ID, (long) bucketName.hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketName);
        row.put(MediaStore.MediaColumns.DATE_ADDED, seconds);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, seconds);
        row.put(MediaStore.MediaColumns.DATE_TAKEN, seconds * 1000L);
        return row;
    }

    private List<Map<String, Object>> table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            if ("images".equals(segments.get(1))) {
                return images;
            }
            if ("video".equals(segments.get(1))) {
                return videos;
            }
            if ("audio".equals(segments.get(1))) {
                return audios;
            }
        }
        return null;
    }

    private Map<String, Object> row(Uri uri) {
        List<Map<String, Object>> table = table(uri);
        if (table == null || uri.getPathSegments().size() < 4) {
            return null;
        }
        long id = ContentUris.parseId(uri);
        for (Map<String, Object> row : table) {
            if ((Long) row.get(MediaStore.MediaColumns._ID) == id) {
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> table = table(uri);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (table != null) {
            if (uri.getPathSegments().size() >= 4) {
                Map<String, Object> row = row(uri);
                if (row != null) {
                    rows.add(row);
                }
            } else {
                rows.addAll(table);
            }
        }
        if (selection != null && selection.matches("\\w+\\s*=\\s*\\?") && selectionArgs != null) {
            String column = selection.split("\\s*=")[0];
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (!selectionArgs[0].equals(String.valueOf(rows.get(i).get(column)))) {
                    rows.remove(i);
                }
            }
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] parts = sortOrder.trim().split("\\s+");
            final String column = parts[0];
            final boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    Comparable x = (Comparable) a.get(column);
                    Comparable y = (Comparable) b.get(column);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return desc ? -c : c;
                }
            });
        }
        String[] columns = projection;
        if (columns == null) {
            columns = rows.isEmpty() ? new String[]{MediaStore.MediaColumns._ID}
                    : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Map<String, Object> row = row(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) row.get(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        Map<String, Object> row = row(uri);
        return row == null ? null : (String) row.get(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<Map<String, Object>> table = table(uri);
        if (table == null) {
            return null;
        }
        long id = nextId++;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        table.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Map<String, Object> row = row(uri);
        if (row == null) {
            return 0;
        }
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        return 1;
    }
}
