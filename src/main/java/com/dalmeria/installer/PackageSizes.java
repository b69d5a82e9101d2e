package com.dalmeria.installer;

// Size of the installer APK and total size of the bundled data.
public class PackageSizes {

    /**
     * Byte counts are kept as strings. StorageUtil parses the total and treats a parse failure as
     * 0.
     */
    public static final String getIApkSize(){
        return "26806303";
    }

    public static final String getITotalSize(){
        return "161657225";
    }

}
