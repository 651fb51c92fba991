/*
 * Resolves bare names inside the shared Pictures folder and opens write streams on them, making
 * the folder first.
 */
package com.zallalin.aplication.template.Helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Files in the public Pictures folder, which is made when missing. */
public class AndroidFileIO implements FileIO {

    public AndroidFileIO(Context context) {
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        return new FileOutputStream(returnFile(fileName));
    }

    @Override
    public File returnFile(String fileName) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs creates missing parents and does nothing when the folder exists; if a plain file
        // holds that path, opening the stream fails with an IOException.
        pictures.mkdirs();
        return new File(pictures, fileName);
    }
}
