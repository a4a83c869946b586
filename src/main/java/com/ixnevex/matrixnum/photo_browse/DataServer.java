/*
 * Keeps, in one shared instance, the images the image browser shows and the index to open at. A
 * caller stores them before opening the browser, and the browser reads them back through the
 * getters. setImageUrlList copies the caller's list, so later changes to that list do not reach
 * the browser. Every list starts empty, not null.
 */
package com.ixnevex.matrixnum.photo_browse;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Hands the image browser its images (urls, resources or uris) and the one to open at. */
public class DataServer {

    /**
     * Created when the class loads, so every caller gets this same instance and shares its state.
     */
    private static final DataServer INSTANCE = new DataServer();

    private List<String> imageUrlList = new ArrayList<>();
    private List<Integer> imageResIdList = new ArrayList<>();
    private List<Uri> imageUriList = new ArrayList<>();
    private String imageUrl;
    private int imageResId;
    private Uri imageUri;
    private int position;

    public static DataServer getInstance() {
        return INSTANCE;
    }

    /**
     * A null images list throws here, because the ArrayList copy constructor needs a collection.
     */
    public void setImageUrlList(List<String> images, int position) {
        imageUrlList = new ArrayList<>(images);
        this.position = position;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public List<Integer> getImageResIdList() {
        return imageResIdList;
    }

    public List<Uri> getImageUriList() {
        return imageUriList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getPosition() {
        return position;
    }
}
