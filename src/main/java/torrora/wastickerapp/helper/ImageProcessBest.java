package torrora.wastickerapp.helper;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageProcessBest {


    /**
     * Any failure, including a null stream, returns an empty array instead of throwing, so callers
     * must treat length 0 as an error.
     */
    public static byte[] getStickerBytes(Uri uri, ContentResolver cr) throws Exception{
        try (InputStream inStream = cr.openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 16384-byte chunks.
            byte[] bytes = new byte[1024*16];
            int read = 0;
            while ((read = inStream.read(bytes,0,bytes.length))!=-1)
                out.write(bytes,0,read);

            return out.toByteArray();
        }catch (Exception ex){
            return new byte[0];
        }
    }

    // Downloads the raw bytes from the given URL into the target file; a partial file is removed on failure.
    public static boolean fromBestImageToWebP(String imageUrl, String bstFileName) {
        // The target file is created or truncated before the connection opens, so a failed
        // download still leaves a file for the catch block to remove. Both streams are closed
        // before the catch block runs.
        try (FileOutputStream outputStr = new FileOutputStream(bstFileName);
             InputStream inputStream = (InputStream) new URL(imageUrl).getContent()) {

            byte buffer[] = new byte[1024];
            int dataSize;
            while ((dataSize = inputStream.read(buffer)) != -1) {
                outputStr.write(buffer, 0, dataSize);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            File partialFile = new File(bstFileName);
            if(partialFile.exists()) {
                partialFile.delete();
            }
            return false;
        }
    }

    public static void dirChecker(String dir) {
        File f = new File(dir);

        if(!f.isDirectory()) {
            // Missing parent directories are created too.
            f.mkdirs();
        }
    }

}
