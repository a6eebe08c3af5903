/*
 * Stand-in for the Album image picker (served, but its screens cannot run beside AndroidX). It
 * lists the image files of the device's pictures folder in a plain dialog and hands the chosen
 * path to onResult; closing the dialog without a choice calls onCancel. Camera and grid columns
 * of the library are not offered.
 */
package com.yanzhenjie.album;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class Album {

    private Album() {
    }

    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }

    public static final class ImageChoice {
        private final Context context;
        private String title = "";
        private Action<ArrayList<AlbumFile>> result;
        private Action<String> cancel;

        private ImageChoice(Context context) {
            this.context = context;
        }

        public ImageChoice singleChoice() {
            return this;
        }

        public ImageChoice widget(Widget widget) {
            this.title = widget.getTitle();
            return this;
        }

        public ImageChoice camera(boolean camera) {
            return this;
        }

        public ImageChoice columnCount(int count) {
            return this;
        }

        public ImageChoice onResult(Action<ArrayList<AlbumFile>> result) {
            this.result = result;
            return this;
        }

        public ImageChoice onCancel(Action<String> cancel) {
            this.cancel = cancel;
            return this;
        }

        public void start() {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File[] found = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|webp)"));
            final File[] images = found == null ? new File[0] : found;
            Arrays.sort(images);
            String[] names = new String[images.length];
            for (int i = 0; i < images.length; i++) names[i] = images[i].getName();
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setItems(names, (dialog, which) -> {
                        ArrayList<AlbumFile> chosen = new ArrayList<>();
                        chosen.add(new AlbumFile(images[which].getAbsolutePath()));
                        if (result != null) result.onAction(chosen);
                    })
                    .setOnCancelListener(dialog -> {
                        if (cancel != null) cancel.onAction("cancelled");
                    });
            if (images.length == 0) builder.setMessage("No pictures found");
            builder.show();
        }
    }
}
