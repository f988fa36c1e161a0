/*
 * Keeps two process-wide static lists of sticker packs, one online and one local, together with
 * helpers that work on them. Lookups by identifier load a list from StickerDataDb only when it is
 * empty, and a load replaces the list only when the read returns something non-empty. Deleting a
 * local pack first removes its folder on disk and then its list entry. Other static helpers
 * compute the app's signing-certificate fingerprint, build content Uris for sticker assets, and
 * scan WhatsApp's sticker folder on the primary or a secondary storage volume for webp files.
 */
package torrora.wastickerapp;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StickerBookBest {
    /**
     * Holds the last Context passed to initLocal or initOnline.
     */
    static Context myContext;
    /**
     * Set through checkIfPacksAreNull. During class initialization this field is still null at
     * that point, so the list starts out new and empty.
     */
    public static ArrayList<StickerPackGood> listStickerOnline = checkIfPacksAreNull();
    public static ArrayList<StickerPackGood> listStickersLocal = new ArrayList<>();  // main stickers pack
    /**
     * Lowercase extensions that IsGoodFile accepts; webp is the only one.
     */
    public static final List<String> FILE_EXTN_IMAGE = Arrays.asList("webp");
    /**
     * Appends without checking for an identifier already in the list, unlike
     * addStickerPackAndCheckExisting.
     */
    public static void addMyStickerPackExistingMY(StickerPackGood stickerPack)
    {
        listStickersLocal.add(stickerPack);
    }

    /**
     * Matches the identifier exactly and case-sensitively. Returns null when nothing matches,
     * including when the lazy load from StickerDataDb finds nothing.
     */
    public static StickerPackGood getStickerPackByIdLocal(String id,Context context)
    {
        if (listStickersLocal.isEmpty())
        {
            initLocal(context);
        }
        for (StickerPackGood pack : listStickersLocal)
        {
            if(pack.getIdentifier().equals(id))
            {
                return pack;
            }
        }

        return null;
    }

    /**
     * Assigns a new list object instead of filling the old one, so a reference taken earlier from
     * getListStickersLocal still points at the previous list. A null or empty read leaves the
     * current list unchanged.
     */
    public static void initLocal(Context context)
    {
        myContext=context;
        ArrayList<StickerPackGood> localStickerPacks = StickerDataDb.readStickersJSONLocal(context);
        if (localStickerPacks != null && localStickerPacks.size() != 0) {
            listStickersLocal = localStickerPacks;
        }

    }

    public static ArrayList<StickerPackGood> getListStickersLocal()
    {
        return listStickersLocal;
    }

    /**
     * Uses the same lazy load and exact identifier match as getStickerPackByIdLocal.
     */
    public static StickerPackGood getLocalStickerPackByIdContext(String id, Context context)
    {
        if (listStickersLocal.isEmpty())
        {
            initLocal(context);
        }
        for (StickerPackGood pack : listStickersLocal)
        {
            if(pack.getIdentifier().equals(id))
            {
                return pack;
            }
        }
        return null;
    }

    /**
     * Deletes the children first, because File.delete removes only empty directories. The results
     * of delete are ignored.
     */
    static void deleteRecursive(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursive(child);
        file.delete();
    }
    /**
     * Treats the pack's folder as the parent of its tray image path. For example, a tray at
     * /x/packs/p1/tray.png removes /x/packs/p1 and everything in it. Any exception, including the
     * null pack that an unknown id produces, is only logged. The list removal still runs and does
     * nothing for null.
     */
    public static void deleteStickerPackUsingId(String id, Context context)
    {
        StickerPackGood stickerPack = getLocalStickerPackByIdContext(id,context);
        try {
            File folderToDelete = new File(stickerPack.getTrayImageUri().getPath()).getParentFile();
            deleteRecursive(folderToDelete);
        }
        catch (Exception e)
        {
            Log.e("file", "exception:" + e);
        }
        listStickersLocal.remove(stickerPack);
    }

    /**
     * Works like initLocal but fills the online list, reading through
     * StickerDataDb.readStickersJSONGood.
     */
    public static void initOnline(Context context)
    {
        myContext=context;
        ArrayList<StickerPackGood> localStickerPacks = StickerDataDb.readStickersJSONGood(myContext);
        if (localStickerPacks != null && localStickerPacks.size() != 0) {
            listStickerOnline = localStickerPacks;
        }
    }

    /**
     * Returns the current list if one is set, otherwise a fresh empty one, and logs which case
     * applied.
     */
    private static ArrayList<StickerPackGood> checkIfPacksAreNull() {  //check if we already have something in a packs list
        if (listStickerOnline==null)
        {
            Log.w("IS PACKS NULL?","YES");
            return new ArrayList<>();
        }
        else
        {
            Log.w("IS PACKS NULL?","NO");
            return listStickerOnline;
        }
    }




    /**
     * Skips the pack when an existing identifier matches it ignoring case, so "Pack1" blocks a
     * later "pack1". The lookups below match case-sensitively and would treat those two as
     * different.
     */
    public static void addStickerPackAndCheckExisting(StickerPackGood stickerPack)
    {
        if (listStickerOnline.size() > 0 ) {
            for (int i = 0; i < listStickerOnline.size(); i++)
            {
                if (listStickerOnline.get(i).getIdentifier().equalsIgnoreCase(stickerPack.getIdentifier())) {
                    return;
                }
            }
            listStickerOnline.add(stickerPack);
        }
        else {
            listStickerOnline.add(stickerPack);
        }
    }

    public static ArrayList<StickerPackGood> getListStickerOnline()
    {
        return listStickerOnline;
    }

    /**
     * Compares the identifier field directly. Otherwise it behaves like
     * getStickerPackByIdWithContext: it loads the online list when empty and returns null when
     * nothing matches.
     */
    public static StickerPackGood getStickerPackById(String id,Context context)
    {
        if (listStickerOnline.isEmpty())
            {
                initOnline(context);
            }
        for (StickerPackGood pack : listStickerOnline)
        {
            if(pack.identifier.equals(id))
            {
                return pack;
            }
        }

        return null;
    }

    public static StickerPackGood getStickerPackByIdWithContext(String id,Context context)
    {
        if (listStickerOnline.isEmpty())
        {
            initOnline(context);
        }
        for (StickerPackGood pack : listStickerOnline)
        {
            if(pack.identifier.equals(id))
            {
                return pack;
            }
        }

        return null;
    }

    // SHA1 fingerprint of the app's signing certificate
    @SuppressLint("PackageManagerGetSignatures")
    public static String getCertiFromLocal(Context context)
    {
        PackageManager pm;
        pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first signature is used. Its bytes are parsed as an X.509 certificate, and the
        // SHA1 digest of the encoded form goes to byte2HexFormatted, which gives 20
        // colon-separated hex pairs. Caught exceptions only print a stack trace, and if the digest
        // step fails the method returns null.
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
      return hexString;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte)0x9C gives "ffffff9c" and only the
     * last two characters are kept. One-digit results get a leading zero. For example, {0x0A,
     * (byte)0x9C} becomes "0A:9C", and an empty array gives an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }



    public static Uri getGmstStickerAssetUri(String fileName, String identifier) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL)
                .appendPath("stickers_asset")
                .appendPath(identifier)
                .appendPath(fileName).build();
    }

    /**
     * Scans the sticker folder on primary external storage first. It falls back to a secondary
     * volume when that folder is missing, lists nothing, or holds no webp files. Any exception is
     * swallowed and whatever list exists at that moment is returned.
     */
    public static ArrayList<AllStickerModelBest> getPhoneStickers(Context activity)
    {
      ArrayList<AllStickerModelBest> stickers = new ArrayList<>();
        try
        {
            File stickerFolder = new File(Environment.getExternalStorageDirectory() +"/Whatsapp/Media/WhatsApp Stickers");
               if (stickerFolder.isDirectory())
               {
                   File[] files = stickerFolder.listFiles();
                   // Sorts newest first by lastModified.
                   Arrays.sort(files, new Comparator<File>()
                    {
                        public int compare(File o1, File o2)
                        {

                            if (o1.lastModified() > o2.lastModified()) {
                                return -1;
                            } else if (o1.lastModified() < o2.lastModified()) {
                                return +1;
                            } else {
                                return 0;
                            }
                        }
                    });

                   if (files.length>0)
                   {
                       for (File file : files)
                       {
                           if (IsGoodFile(file.getAbsolutePath()))
                           {

                               AllStickerModelBest sticker = new AllStickerModelBest();
                               sticker.stickerUri = Uri.fromFile(file);
                               stickers.add(sticker);
                           }
                       }
                       if (stickers.size() == 0) {

                           // Index 1 of getExternalFilesDirs is the app's folder on a second
                           // volume. Cutting the path at "/Android" gives that volume's root:
                           // /storage/AB12-CD34/Android/data/pkg/files becomes /storage/AB12-CD34.
                           int externalStorageVolumes = ContextCompat.getExternalFilesDirs(activity, null).length;
                           File[] externalStorageVolumes2 = ContextCompat.getExternalFilesDirs(activity, null);
                           if (externalStorageVolumes >= 2) {
                               String mounts = externalStorageVolumes2[1].getAbsolutePath();
                               String trimmed =mounts.substring(0, mounts.indexOf("/Android"));
                               stickers = getSdStickers(activity, new File(trimmed + "/WhatsApp/Media/WhatsApp Stickers"));
                           }
                       }
                   }
                   else {

                       // Applies the same secondary-volume fallback when the primary folder lists
                       // no files.
                       int externalStorageVolumes = ContextCompat.getExternalFilesDirs(activity, null).length;
                       File[] externalStorageVolumes2 = ContextCompat.getExternalFilesDirs(activity, null);
                       if (externalStorageVolumes >= 2) {
                           String mounts = externalStorageVolumes2[1].getAbsolutePath();
                           String trimmed = mounts.substring(0, mounts.indexOf("/Android"));
                           stickers = getSdStickers(activity, new File(trimmed + "/WhatsApp/Media/WhatsApp Stickers"));
                       }
                   }
               }
               else {
                   // Applies the same fallback when the primary path is not a directory at all.
                   int externalStorageVolumes = ContextCompat.getExternalFilesDirs(activity, null).length;
                   File[] externalStorageVolumes2 = ContextCompat.getExternalFilesDirs(activity, null);
                   if (externalStorageVolumes >= 2) {
                       String mounts = externalStorageVolumes2[1].getAbsolutePath();
                       String trimmed = mounts.substring(0, mounts.indexOf("/Android"));
                       stickers = getSdStickers(activity, new File(trimmed + "/Whatsapp/Media/WhatsApp Stickers"));
                   }
               }
        }
            catch (Exception ignored)
            {
            }

        return stickers;
    }

    /**
     * Returns an empty list when stickerFolder is not a directory. Otherwise it returns its webp
     * files, newest first.
     */
    public static ArrayList<AllStickerModelBest> getSdStickers(Context activity, File stickerFolder) {
        ArrayList<AllStickerModelBest> stickers = new ArrayList<AllStickerModelBest>();
        Log.d("No Stickers","Error");
            // Checks only the folder's direct entries; subfolders are not searched.
            if (stickerFolder.isDirectory()) {
                File[] files = stickerFolder.listFiles();
                Arrays.sort(files, new Comparator<File>()
                {
                    public int compare(File o1, File o2)
                    {

                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });
                if (files.length>0)
                {
                    for (File file : files)
                    {
                        if (IsGoodFile(file.getAbsolutePath()))
                        {
                            AllStickerModelBest sticker = new AllStickerModelBest();
                            sticker.stickerUri = Uri.fromFile(file);
                            stickers.add(sticker);
                        }
                    }

                }

            }
        return stickers;
    }

    /**
     * Takes the extension as everything after the last dot, lowercased in the default locale, so
     * "a/b.WEBP" gives "webp" and passes. With no dot, lastIndexOf returns -1 and the whole path
     * is compared.
     */
    public static boolean IsGoodFile(String path)
    {
        String ext = path.substring((path.lastIndexOf(".") + 1), path.length());

        return FILE_EXTN_IMAGE.contains(ext.toLowerCase(Locale.getDefault()));
    }

}
