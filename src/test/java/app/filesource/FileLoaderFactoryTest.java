/*
 * Checks that FileLoaderFactory accepts a File with empty Options and that decoding returns a
 * resource holding that very File object; the file need not exist on disk.
 */
package app.filesource;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.Options;

import java.io.File;

import org.junit.Test;

public class FileLoaderFactoryTest {
    @Test
    public void decodesAFileIntoAResourceHoldingIt() throws Exception {
        File file = new File("note.amr");
        FileLoaderFactory factory = new FileLoaderFactory();

        assertTrue(factory.handles(file, new Options()));
        assertSame(file, factory.decode(file, 10, 10, new Options()).get());
    }
}
