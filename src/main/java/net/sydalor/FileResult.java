/*
 * Holds a file and an integer progress that Gson maps to the keys data and progress. Progress is
 * not limited to any range here, and toString labels the object FileApiResult.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class FileResult {
    /**
     * Uses the same data key as ApiResult, so a file result can share that reply shape.
     */
    @SerializedName("data")
    private File mFile;

    @SerializedName("progress")
    private int mProgress;

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    public String toString() {
        return "FileApiResult{"
                +
                "mFile="
                + mFile
                +
                ", mProgress="
                + mProgress
                +
                '}';
    }
}
