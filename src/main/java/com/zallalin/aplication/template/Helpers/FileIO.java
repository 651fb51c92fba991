/*
 * Names a file by its bare name and opens it for writing wherever an implementation places it.
 */
package com.zallalin.aplication.template.Helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** Where the app writes its files. */
public interface FileIO {
    OutputStream writeFile(String fileName) throws IOException;

    File returnFile(String fileName);
}
