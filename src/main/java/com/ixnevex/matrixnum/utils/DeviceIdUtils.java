/*
 * Gives one device id per install of the id file: a random UUID with its dashes removed, kept in a
 * text file in a hidden folder on external storage. After the first call the id is served from a
 * static field. If the file exists its contents are reused; otherwise a new id is made and
 * written.
 */
package com.ixnevex.matrixnum.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class DeviceIdUtils {
    /**
     * Folder holding device.txt; it is created on demand by getDeviceId.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/.ixnevex/";
    private static String sDeviceCode=null;


    public static String getDeviceId(){
        // An empty cached value, such as after a failed read, makes the next call read the file
        // again.
        if (!TextUtils.isEmpty(sDeviceCode)){
            return  sDeviceCode;
        }

        File file=new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        File this_file=new File(path+"device.txt");
        if (this_file.exists()){
           sDeviceCode=openText(this_file);
        }else {
            // A 36-character UUID string minus its 4 dashes leaves 32 hex characters.
            sDeviceCode= UUID.randomUUID().toString().replace("-","");
            saveText(this_file,sDeviceCode);
        }
        return sDeviceCode;
    }





    /**
     * Write errors are only printed, so the id still works for this process but is made again on a
     * later start.
     */
    public static void saveText(File this_file, String text){
        try {
            this_file.createNewFile();
            FileOutputStream fos = new FileOutputStream(this_file);
            fos.write(text.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String openText(File this_file){
        String text = "";
        FileInputStream fis;
        try {
            fis = new FileInputStream(this_file);
            // Reads the whole file in one buffer sized by available() and decodes it with the
            // platform default charset; on failure it returns "".
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            text = new String(buffer);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
