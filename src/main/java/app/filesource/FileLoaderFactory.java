package app.filesource;

import b1.s_2;

import java.io.File;

import y0.j_2;
import y0.k_2;

/**
 * Wraps a {@link java.io.File File} as-is; every File is accepted.
 */
public class FileLoaderFactory implements k_2<File, File> {

    @Override
    public s_2<File> a(File model, int width, int height, j_2 options) {
        // width, height and options are ignored; the fetcher gets only the File.
        return new FileDataFetcher(model);
    }

    @Override
    public boolean b(File model, j_2 options) {
        return true;
    }
}
