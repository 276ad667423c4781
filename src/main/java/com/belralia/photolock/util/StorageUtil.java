/*
 * Locates external and extra storage mount points, moves files and folders, and scans folders for
 * image and video files by extension. externalStoragePath, set when the class loads, is the
 * default root for collectMediaFolders and is excluded from getOtherStoragePaths, which intersects
 * mount points from vold.fstab with vfat mounts listed in /proc/mounts. moveFile tries renames
 * first and copies what is left. getFileExtension feeds getMediaType, which returns 0 for
 * non-media, 1 for images and 2 for videos, and collectMediaFolders, loadFiles and openFile build
 * on that classification.
 */
package com.belralia.photolock.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.belralia.photolock.MainApplication;
import com.belralia.photolock.model.AlbumInfo;
import com.belralia.photolock.model.MediaPath;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 存储空间管理
 */
public final class StorageUtil {
    /** SDCard Path */
    public static String externalStoragePath = getExternalStoragePath();

    /** SDCard Path */
    public static String getExternalStoragePath() {
        // Needs the card mounted and its root writable; success also stores the path in
        // externalStoragePath, while a null result leaves the field as it was, apart from class
        // load, where the initializer assigns the null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                externalStoragePath = Environment.getExternalStorageDirectory().getPath();
                return externalStoragePath;
            }
        }
        return null;
    }

    /** 获取SD卡外其它存储介质以及HOST存储[vold] */
    private static List getVoldMountPoints() {
        List /* <String> */list = new ArrayList();

        try {
            // A missing or unreadable file is swallowed by the catch, returning whatever was
            // gathered, possibly an empty list.
            File file = new File("/system/etc/vold.fstab");
            Scanner scanner = new Scanner(file);
            while (scanner.hasNext()) {
                final String line = scanner.nextLine().trim();
                if (!line.startsWith("dev_mount")) {
                    continue;
                }

                // Only the first token per line that starts with /mnt/ is used, cut at its first
                // colon, e.g. "/mnt/extsd:auto" becomes "/mnt/extsd".
                final String[] lineElements = line.split("\\s");
                for (String elementPath : lineElements) {
                    if (elementPath.startsWith("/mnt/")) {
                        if (elementPath.indexOf(":") >= 0) {
                            list.add(elementPath.substring(0, elementPath.indexOf(":")));
                        } else {
                            list.add(elementPath);
                        }
                        break;
                    }
                }
            }
            scanner.close();
        } catch (Exception e) {

        }

        return list;
    }

    /** 获取SD卡外其它存储介质以及HOST存储[/proc/mounts] */
    public static String[] getOtherStoragePaths() {
        List /* <String> */list = getVoldMountPoints();
        List /* <String> */list2 = new ArrayList();

        try {
            File file = new File("/proc/mounts");
            Scanner scanner = new Scanner(file);
            while (scanner.hasNext()) {
                final String line = scanner.nextLine();
                // A line must contain both "vfat" and "/mnt/" somewhere to be considered.
                if ((line.indexOf("vfat") < 0) || (line.indexOf("/mnt/") < 0)) {
                    continue;
                }

                final String[] lineElements = line.split("\\s");
                for (String elementPath : lineElements) {
                    if (elementPath.startsWith("/mnt/")) {
                        // Exact string match: the mount path must equal a vold entry and differ
                        // from the primary card path, so only additional media remain.
                        if (list.contains(elementPath) && !elementPath.equals(externalStoragePath)) {
                            list2.add(elementPath);
                        }
                        break;
                    }
                }
            }
            scanner.close();
        } catch (Exception e) {

        }

        // Empty array when nothing matches or /proc/mounts cannot be read.
        return (String[]) list2.toArray(new String[0]);
    }

    /** 获取数据隐藏目录 */
    public static String getHiddenDataDir() {
        File root = Environment.getExternalStorageDirectory();
        File data = new File(root, ".photoHide_data");
        // mkdir's result is ignored, so the path is returned even if the folder could not be
        // created.
        if (!data.exists()) {
            data.mkdir();
        }
        return data.getAbsolutePath();
    }

    /** 判断文件是否为photoHide相关 */
    public static boolean isPhotoHideFile(File file) {
        // Null counts as a photoHide file, so callers filtering these files out also skip null.
        if (file == null) {
            return true;
        }

        // startsWith matches the database file and any file whose name begins with it, e.g.
        // "photoHide.db-journal".
        if ((file.isFile() && file.getName().startsWith("photoHide.db"))
                || (file.isDirectory() && file.getName().equals(".photoHide_preview"))) {
            return true;
        }

        return false;
    }

    /** 移动目录 */
    private static boolean renameRecursive(File src, File dest) {
        // A nonexistent src is neither file nor directory, so nothing happens and true is
        // returned. For a directory a failed child or an exception gives false, and source
        // directories are not removed.
        boolean ret = true;
        try {
            if (src.isFile()) {
                ret = src.renameTo(dest);
            } else if (src.isDirectory()) {
                File[] list = src.listFiles();
                // mkdir's result is ignored; an existing dest folder is reused.
                dest.mkdir();
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        // &= keeps going after a failure, so every child is tried and one failure
                        // makes the whole result false.
                        ret &= renameRecursive(list[i].getAbsoluteFile(), new File(dest.getAbsoluteFile() + File.separator + list[i].getName()));
                    }
                }
            }

        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /** 移动文件 */
    public static boolean moveFile(File src, File dest) {
        // renameTo fails across file systems, and the data is then copied instead; for a
        // directory the copy moves the children that were not renamed.
        if (renameRecursive(src, dest)) {
            return true;
        }

        boolean ret = true;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            if (src.isFile()) {
                input = new BufferedInputStream(new FileInputStream(src));
                output = new BufferedOutputStream(new FileOutputStream(dest));
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                byte[] cache = new byte[8 * 1024];
                int len = input.read(cache);
                while (len != -1) {
                    output.write(cache, 0, len);
                    len = input.read(cache);
                }
                input.close();
                output.close();
            } else if (src.isDirectory()) {
                File[] list = src.listFiles();
                dest.mkdir();
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        // Each child goes back through moveFile, so it gets its own rename attempt
                        // before being copied.
                        ret &= moveFile(list[i].getAbsoluteFile(), new File(dest.getAbsoluteFile() + File.separator + list[i].getName()));
                    }
                }
            }
        } catch (Exception e) {
            // Any I/O error marks the move failed; the finally block still closes both streams and
            // ignores close errors.
            ret = false;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
        // The source is deleted only for a file copied without error; source folders are left in
        // place.
        if (src.isFile() && ret) {
            src.delete();
        }

        return ret;
    }

    /** IMAGE_EXTENSIONS */
    public static final String[] IMAGE_EXTENSIONS = new String[] { "jpg" /* : JPEG Image */, "gif" /* : GIF Image */,
            "png" /* : PNG Image */, "jpeg" /* : JPEG Image */, "bmp" /* : BMP Image */, "ico" /* : Ico Image */};

    /** VIDEO_EXTENSIONS */
    public static final String[] VIDEO_EXTENSIONS = new String[] { "wmv" /* : WMV movie */, "asf" /* : Advanced Stream Redirector file */,
            "asx" /* : Advanced Stream Redirector file */, "rm" /* : Real Media movie */, "rmvb" /* : Real Media movie */,
            "mpg" /* : MPEG movie */, "mpeg" /* : MPEG movie */, "mpe" /* : MPEG movie */, "mov" /* : QuickTime movie */,
            "mp4" /* : MP4 video file */, "m4v" /* : MP4 video file */, "avi" /* : Audio Video Interleave file */, "3gp" /* : 3GPP file */,
            "mkv" /* : Matroska movie */, "flv" /* : Flash Video file */, "vob" /* : VOB file */};

    /**
     * 获取多媒体文件地址
     * @param directory directory
     * @param list list
     */
    public static void collectMediaFolders(File directory, List list) {
        // Makes sure this folder's album is added once, on its first media file.
        boolean isPhotoFolder = false;

        // A null directory marks the top-level call: each extra storage path from MainApplication
        // is scanned into the same list first, then externalStoragePath.
        if (directory == null) {
            directory = new File(externalStoragePath);
            if (MainApplication.getInstance().extraStoragePaths != null) {
                for (String element : MainApplication.getInstance().extraStoragePaths) {
                    collectMediaFolders(new File(element), list);
                }
            }
        }
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();

            if (files != null && files.length > 0) {
                // Built before scanning but only added to the list once a media file is found.
                AlbumInfo item = new AlbumInfo(directory.getName(), directory.getAbsolutePath());

                for (File current : files) {
                    if (current != null) {
                        String fileName = current.getName();

                        // .nomedia file
                        if (".nomedia".equals(fileName)) {
                            // Removes this folder's entry if already added and stops; subfolders
                            // listed before .nomedia have already been recursed and keep their
                            // entries, the rest are never visited, and listFiles does not define
                            // that order.
                            list.remove(item);
                            return;
                        }

                        // Folders whose names start with a dot are not descended into; they fall
                        // through to the extension check.
                        if (current.isDirectory() && !fileName.startsWith(".")) {
                            collectMediaFolders(current, list);
                        } else if (getMediaType(getFileExtension(fileName)) > 0) {
                            String filePath = current.getAbsolutePath();
                            // count covers every media file while at most 3 paths are kept as
                            // previews: a folder with 5 jpg files gives count 5 and 3 items.
                            item.count++;

                            if (item.items.size() < 3) {
                                item.items.add(new MediaPath(filePath));
                            }

                            if (!isPhotoFolder) {
                                isPhotoFolder = true;
                                list.add(item);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置MediaPath List
     * @param dir 文件夹地址
     * @param list list
     * @param isMediaList 是否多媒体文件
     * @return 文件夹名
     */
    public static String loadFiles(String dir, List list, boolean isMediaList) {
        // Cleared first so the list holds only this folder's results.
        list.clear();

        File folder = new File(dir);
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();

            if (files != null && files.length > 0) {
                for (File current : files) {
                    if (current != null) {
                        String fileName = current.getName();

                        // .nomedia file
                        if (".nomedia".equals(fileName)) {
                            // A .nomedia entry empties the list even if rows were added before it,
                            // yet the folder name is still returned.
                            list.clear();
                            return folder.getName();
                        }

                        // visible sub folders are skipped
                        if (!current.isDirectory() || fileName.startsWith(".")) {
                            // With isMediaList false every file and dot-prefixed folder is added;
                            // with true only recognized image or video extensions are kept.
                            int mediaType = 0;
                            if (isMediaList) {
                                mediaType = getMediaType(getFileExtension(current.getName()));
                            }

                            if (!isMediaList || mediaType > 0) {
                                String filePath = current.getAbsolutePath();
                                list.add(new MediaPath(filePath));
                            }
                        }
                    }
                }
            }
        }

        // The name is returned even when dir is not a directory or holds no entries.
        return folder.getName();
    }

    /**
     * 返回文件扩展名
     * @param fileName file name
     * @return ext
     */
    public static String getFileExtension(String fileName) {
        String ext = null;
        if (fileName != null) {
            int last = fileName.lastIndexOf(".");
            // The dot must not be the first character and must come after the last slash:
            // "a/b.JPG" gives "jpg", ".nomedia" and "dir.x/file" give null, and "photo." gives an
            // empty string.
            if (last > 0 && fileName.lastIndexOf("/") <= last) {
                ext = fileName.substring(last + 1).toLowerCase();
            }
        }
        return ext;
    }

    /**
     * 是否多媒体文件
     * @param ext ext
     * @return 0:非多媒体 1:图片 2:视频
     */
    public static int getMediaType(String ext) {
        int mediaType = 0;

        // Null gives 0; matching is exact against lowercase entries, and getFileExtension already
        // lowercases.
        if (ext != null) {
            for (String imageExt : IMAGE_EXTENSIONS) {
                if (ext.equals(imageExt)) {
                    return 1;
                }
            }

            for (String videoExt : VIDEO_EXTENSIONS) {
                if (ext.equals(videoExt)) {
                    return 2;
                }
            }
        }

        return mediaType;
    }

    /**
     * open photo or video.
     * @param context activity
     * @param file file object
     */
    public static boolean openFile(Context context, File file) {
        boolean isSuc = true;
        int type = 0;

        String fileName = file.getName();
        // decodeFileName returns the extension rebuilt from the hex after the last underscore, or
        // "jpg" when there is none, so getMediaType here receives an extension rather than a file
        // name.
        fileName = StringUtil.decodeFileName(fileName);
        type = getMediaType(fileName);

        try {
            Intent intent = new Intent();
            // NEW_TASK is required when the Context starting the activity is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type2 = "video/*";
            if (type == 1) {
                type2 = "image/*";
            }
            intent.setDataAndType(Uri.fromFile(file), type2);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the viewer, e.g. no app handling the intent, is reported as
            // false.
            isSuc = false;
        }

        return isSuc;
    }
}
