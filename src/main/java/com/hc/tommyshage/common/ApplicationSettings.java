package com.hc.tommyshage.common;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the external storage, named by AppConstant: DirName (/THA/, the working
 * folder where photos are taken and temporary files go), Document, EditedImage and ChkRejection.
 */
public class ApplicationSettings {

    private static ApplicationSettings instance;

    public static synchronized ApplicationSettings getInstance() {
        if (instance == null) {
            instance = new ApplicationSettings();
        }
        return instance;
    }

    private ApplicationSettings() {
    }

    /**
     * Creates the folders that do not exist yet. Without storage access nothing is created, and
     * the screens create what they need later.
     */
    public void createAppFolders() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(root + AppConstant.DirName).mkdirs();
        new File(root + AppConstant.Document).mkdirs();
        new File(root + AppConstant.EditedImage).mkdirs();
        new File(root + AppConstant.ChkRejection).mkdirs();
    }

    /**
     * Path of the app's working folder (ends with "/").
     */
    public String getTempDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstant.DirName;
    }
}
