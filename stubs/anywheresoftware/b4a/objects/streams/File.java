// Stand-in for the B4A runtime's File object (not the real library): files in folders, with
// the apk's assets as the folder File.getDirAssets().
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
    }

    public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
        public void Initialize(OutputStream out) throws IOException {
            setObject(new OutputStreamWriter(out, "UTF-8"));
        }

        public void Write(String text) throws IOException {
            object.write(text);
        }

        public void Close() throws IOException {
            object.close();
        }
    }

    public String getDirAssets() {
        return ASSETS;
    }

    public String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().toString();
    }

    public String Combine(String dir, String name) {
        return new java.io.File(dir, name).toString();
    }

    public InputStream OpenInput(String dir, String name) throws IOException {
        if (ASSETS.equals(dir))
            return BA.applicationContext.getAssets().open(name);
        return new FileInputStream(new java.io.File(dir, name));
    }

    public OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        OutputStreamWrapper out = new OutputStreamWrapper();
        out.setObject(new FileOutputStream(new java.io.File(dir, name), append));
        return out;
    }

    public String ReadString(String dir, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(OpenInput(dir, name), bytes);
        return bytes.toString("UTF-8");
    }

    public void WriteString(String dir, String name, String text) throws IOException {
        TextWriterWrapper w = new TextWriterWrapper();
        w.Initialize(OpenOutput(dir, name, false).getObject());
        w.Write(text);
        w.Close();
    }

    public void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        copy(OpenInput(dirSource, fileSource), OpenOutput(dirTarget, fileTarget, false).getObject());
    }

    /** Copies the stream to the end, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        out.close();
    }

    /**
     * Unlike B4A's File.Exists, which finds asset files when dir is File.DirAssets, this stub
     * checks only a real path named "AssetsDir", so assets are not found here.
     */
    public boolean Exists(String dir, String name) {
        return new java.io.File(dir, name).exists();
    }

    public void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    /** The names in the folder, sorted. */
    public List ListFiles(String dir) {
        List list = new List();
        list.Initialize();
        // Unlike B4A's ListFiles, which lists the assets for File.DirAssets, this stub looks for a
        // folder named "AssetsDir" on disk, so the assets give an empty list.
        String[] names = new java.io.File(dir).list();
        if (names != null) {
            Arrays.sort(names);
            list.getObject().addAll(Arrays.asList(names));
        }
        return list;
    }
}
