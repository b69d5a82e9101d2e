// Stand-in for the zip library that the code imports under the obfuscated name a.a.a:
// it hands on to java.util.zip.
package a.a.a;

import a.a.a.e.i;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

public class a_2 {
    private final String path;

    public a_2(String path) {
        this.path = path;
    }

    // The archive's entries.
    public List a() {
        try (ZipFile zipFile = new ZipFile(path)) {
            return zipFile.stream().map(entry -> new i(entry.getName())).collect(Collectors.toList());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // The entry's contents; closing the stream closes the archive.
    public InputStream a(i entry) throws IOException {
        final ZipFile zipFile = new ZipFile(path);
        return new FilterInputStream(zipFile.getInputStream(zipFile.getEntry(entry.h()))) {
            @Override
            public void close() throws IOException {
                super.close();
                zipFile.close();
            }
        };
    }
}
