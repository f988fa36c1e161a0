/*
 * Holds one sticker's file name, emoji list, content Uri and size, and can be passed between
 * components as a Parcelable. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them. moveFile is a separate static helper that streams one file's bytes to
 * another path.
 */
package torrora.wastickerapp;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Sticker implements Parcelable {

    public String imageFileName;
    public List<String> emojis;
    public Uri uri;
   public long size;

    public Sticker(String imageFileName, Uri uri, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.uri = uri;
        this.emojis = emojis;
    }

    /**
     * The read order must match writeToParcel: name, emojis, then size. The uri is not in the
     * parcel, so it is null on a recreated Sticker.
     */
    public Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable for unmarshalling. newArray only allocates an empty array of the
     * requested length.
     */
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public String getImageFileName() {
        return imageFileName;
    }


    /**
     * Copies file to the path given by dir in 1024-byte chunks and returns true. The source file
     * is left in place. Any exception is logged and yields false, and try-with-resources closes
     * both streams in either case.
     */
    public static boolean moveFile(File file, String dir) {
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dir)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;

        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
    }

}
