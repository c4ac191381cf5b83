/*
 * Reads images from the device's external media store into two parallel lists of preview paths and
 * full paths. getMediaImage first calls getThumbData to map image ids to thumbnail paths, then
 * queries image rows newest-modified first. It drops rows whose path is empty or whose file size
 * is 0, and pairs each remaining image with its thumbnail or, when that file is absent, its own
 * path. The class is reached through one lazily created shared instance.
 */
package cn.j.mirror.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.j.mirror.model.img.ImageAlubmEntity;

import java.io.File;
import java.util.List;

public class ContentResolverDao {
    private static ContentResolverDao dao;

    /**
     * Creates the shared instance on first call; the second null check inside the class lock stops
     * two threads that both saw null from each creating one.
     */
    public static ContentResolverDao getDao() {
        if (dao == null) {
            synchronized (ContentResolverDao.class) {
                if (dao == null) {
                    dao = new ContentResolverDao();
                }
            }
        }
        return dao;
    }

    /**
     * 获得缩略图数据
     */
    public SparseArray<String> getThumbData(Context context) {
        // Returned empty rather than null when there is no context or no cursor, so callers can
        // look up ids without a null check.
        SparseArray<String> thumbList = new SparseArray<>();
        if (context == null) {
            return thumbList;
        }
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA,};
        // Excludes micro thumbnails, so the map holds only the other kinds; if the store has
        // several rows for one image id, put keeps the last one read.
        String selection = MediaStore.Images.Thumbnails.KIND + " != " + MediaStore.Images.Thumbnails.MICRO_KIND;
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                // Column indexes are looked up once, after the cursor is known to have a row, and
                // reused for every row.
                int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    int image_id = cur.getInt(image_idColumn);
                    String image_path = cur.getString(dataColumn);
                    thumbList.put(image_id, image_path);
                } while (cur.moveToNext());
            }
            // Closed only when the query returned a cursor, whether or not it had rows.
            cur.close();
        }
        return thumbList;
    }

    /**
     * 获取本地照片
     */
    public void getMediaImage(@NonNull Context context, @NonNull List<String> thumbLi, @NonNull List<String> photoLi, boolean isSupportGif) {
        // The annotations do not stop null at run time, so this check returns with the lists
        // unchanged if any argument is null.
        if (context == null || thumbLi == null || photoLi == null) {
            return;
        }
        SparseArray<String> thumbList = getThumbData(context);
        Cursor cursor;
        String[] columns = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,};
        // Each MIME type here fills one ? placeholder in the selection built below, so the array
        // length and the placeholder count must match: three without GIF, four with it.
        String[] selectionArgs;
        if (isSupportGif) {
            selectionArgs = new String[]{"image/jpeg", "image/png", "image/webp", "image/gif"};
        } else {
            selectionArgs = new String[]{"image/jpeg", "image/png", "image/webp"};
        }
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        if (isSupportGif) {
            selection = selection + " or " + MediaStore.Images.Media.MIME_TYPE + "=? ";
        }
        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int _idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    int _id = cursor.getInt(_idColumn);
                    String image_path = cursor.getString(dataColumn);
                    // In a do-while, continue jumps to the moveToNext condition, so a skipped row
                    // still advances the cursor instead of repeating forever.
                    if (!isValidImage(image_path)) {
                        continue;
                    }
                    ImageAlubmEntity imageAlubmEntity = new ImageAlubmEntity();
                    imageAlubmEntity.image_id = _id;
                    imageAlubmEntity.photopath = image_path;
                    // Uses the thumbnail only if the map has a non-null path for this id and that
                    // file exists; for example, image 42 mapped to a deleted thumbnail file falls
                    // back to the full image path.
                    if (thumbList.indexOfKey(_id) >= 0 && thumbList.get(_id) != null) {
                        File thumbFile = new File(thumbList.get(_id));
                        if (thumbFile.exists()) {
                            imageAlubmEntity.thumbpath = thumbList.get(_id);
                        } else {
                            imageAlubmEntity.thumbpath = image_path;
                        }
                    } else {
                        //如果缩略图不存在，显示原图
                        imageAlubmEntity.thumbpath = image_path;
                    }
                    // Both lists get one entry per kept image, so if they start equal in length,
                    // index i in thumbLi is the preview for index i in photoLi.
                    thumbLi.add(imageAlubmEntity.thumbpath);
                    photoLi.add(imageAlubmEntity.photopath);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Same query with GIF images left out.
     */
    public void getMediaImage(@NonNull Context context, @NonNull List<String> thumbLi, @NonNull List<String> photoLi) {
        getMediaImage(context, thumbLi, photoLi, false);
    }

    /**
     * 过滤无效图片
     */
    private boolean isValidImage(String image_path) {
        // Rejects a null or empty path and any file whose size FileUtils reports as 0, keeping
        // empty files out of the lists.
        if (TextUtils.isEmpty(image_path)) {
            return false;
        }
        long length = FileUtils.getFileSize(new File(image_path));
        if (length == 0) {
            return false;
        }
        return true;
    }
}
