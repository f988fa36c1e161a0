/*
 * Holds one sticker pack's metadata, its Sticker list and its tray image location, and moves
 * between Android components as a Parcelable and through StickerDataDb as Gson JSON. addMySticker
 * appends stickers and names each one by a running counter, and getStickerById finds stickers by
 * that name. The setTrayImageFile overloads either write a 96x96 WebP, accept an existing file or
 * take a Uri, and each one that succeeds points trayImageUri at the result. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, because Parcel values carry no
 * names.
 */
package torrora.wastickerapp;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import torrora.wastickerapp.helper.ImageProcessBest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable sticker pack. Only the fields written in writeToParcel survive a parcel round trip.
 * trayImageUri, isAnimated, avoidCache and stickersString come back as defaults.
 */
class StickerPackGood implements Parcelable {
  String identifier;
  String name;
  String publisher;
  String trayImageFile;
  /**
   * Next number handed out as a sticker file name. deleteSticker does not lower it, so a later
   * addMySticker never reuses a removed sticker's number.
   */
  public int stickersAddedIndex;
  public Uri trayImageUri;
  String publisherEmail;
  String publisherWebsite;
  String privacyPolicyWebsite;
  String licenseAgreementWebsite;
  String iosAppStoreLink;
  String androidPlayStoreLink;
  boolean isAnimated;
  boolean avoidCache;
  private long totalSize;
  private List<Sticker> stickers;
  private List<String> stickersString;
  private boolean isWhitelisted;

  public String getIdentifier() {
    return identifier;
  }

  /**
   * Starts with empty sticker lists and the fixed tray name "trayimage"; iosAppStoreLink and
   * trayImageUri stay null.
   */
  StickerPackGood(String identifier, String name, String publisher, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, boolean isAnimated, String androidPlayStoreLink) {
    stickersAddedIndex = 0;
    this.identifier = identifier;
    this.name = name;
    this.publisher = publisher;
    this.trayImageFile = "trayimage";
    this.publisherEmail = publisherEmail;
    this.publisherWebsite = publisherWebsite;
    this.privacyPolicyWebsite = privacyPolicyWebsite;
    this.licenseAgreementWebsite = licenseAgreementWebsite;
    this.stickers = new ArrayList<>();
    this.stickersString = new ArrayList<>();
    this.androidPlayStoreLink = androidPlayStoreLink;
    this.isAnimated = isAnimated;
    this.avoidCache = false;
  }

  /**
   * Leaves both lists null. Gson uses a no-argument constructor when one exists and then fills the
   * fields from the JSON.
   */
  public StickerPackGood() {
    stickersAddedIndex = 0;
  }

  public StickerPackGood(Parcel in) {
    this.identifier = in.readString();
    this.name = in.readString();
    this.publisher = in.readString();
    this.trayImageFile = in.readString();
    this.publisherEmail = in.readString();
    this.publisherWebsite = in.readString();
    this.privacyPolicyWebsite = in.readString();
    this.licenseAgreementWebsite = in.readString();
    this.iosAppStoreLink = in.readString();
    this.stickers = in.createTypedArrayList(Sticker.CREATOR);
    this.totalSize = in.readLong();
    this.androidPlayStoreLink = in.readString();
    this.isWhitelisted = in.readByte() != 0;
    this.stickersAddedIndex = in.readInt();
  }

  public void addMySticker(Uri stickerImage){
    String filename = String.valueOf(stickersAddedIndex);
    // The two fixed names are used as their own file names instead of the counter, but the counter
    // still advances. Example: with the counter at 3, a Uri of tempgm1 gives a sticker named
    // tempgm1 and leaves the counter at 4.
    if (stickerImage.toString().equals("tempgm1") || stickerImage.toString().equals("tempgm2")) {
      filename = stickerImage.toString();
    }

    // Each new sticker starts with its own empty, mutable emoji list.
    List<String> emojis = new ArrayList<>();
    stickers.add(new Sticker(filename, stickerImage, emojis));
    stickersAddedIndex++;
  }

  public boolean setTrayImageFile(Bitmap trayImage, String filePath) {
    try (FileOutputStream stream = new FileOutputStream(filePath)) {
      // The bitmap is scaled to 96 by 96 pixels and written as WebP at quality 70, and the scaled
      // bitmap is recycled once written.
      trayImage = Bitmap.createScaledBitmap(trayImage, 96, 96, true);
      trayImage.compress(Bitmap.CompressFormat.WEBP, 70, stream);
      stream.flush();
      trayImage.recycle();
    } catch (Exception t) {
      t.printStackTrace();
      return false;
    } catch (Throwable t) {
      t.printStackTrace();
      return false;
    }
    // The Uri is set only when the file is found after writing, so a failed write leaves
    // trayImageUri unchanged.
    if (new File(filePath).exists()) {
      this.trayImageUri = Uri.fromFile(new File(filePath));
      return  true;
    } else {
      return false;
    }
  }

  public boolean setTrayImageFile(File trayImage) {
    if (trayImage.exists()) {
      this.trayImageUri = Uri.fromFile(trayImage);
      return true;
    } else {
      return false;
    }
  }
  public void setTrayImageFile(Uri trayImageUri) {
    this.trayImageUri = trayImageUri;
  }

  /**
   * The conversion is handed to ImageProcessBest, and trayImageUri changes only when that call
   * reports success.
   */
  public boolean setTrayImageFile(String trayImageFileSrcPath, String trayImageFileDstPath) {
    boolean success = ImageProcessBest.fromBestImageToWebP(trayImageFileSrcPath, trayImageFileDstPath);
    if (success) {
      this.trayImageUri = Uri.fromFile(new File(trayImageFileDstPath));
    }
    return success;
  }

  public Uri getTrayImageUri() { return this.trayImageUri; }

  public String getTrayImageFile() { return this.trayImageFile; }

  void setStickers(List<Sticker> stickers) {
    this.stickers = stickers;
  }

  void setStickersString(List<String> stickersString) {
    this.stickersString = stickersString;
  }

  public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
    this.androidPlayStoreLink = androidPlayStoreLink;
  }

  public void deleteSticker(Sticker  sticker) {
    // The file at the sticker Uri's path is deleted before the list entry is removed. The delete
    // result is not checked, so the sticker leaves the list even if the file remains.
    File file = new File(sticker.getUri().getPath());
    file.delete();
    stickers.remove(sticker);
  }

  public Sticker getSticker(int index) { return this.stickers.get(index); }

  public List<Sticker> getStickers() {
    return this.stickers;
  }

  public List<String> getStickersString() {
    return this.stickersString;
  }


  /**
   * Matches only stickers whose file name is the decimal form of stickerId, so tempgm1 and tempgm2
   * are never returned. Returns null when nothing matches.
   */
  public Sticker getStickerById(int stickerId) {
    for (Sticker s : stickers) {
      if (s.getImageFileName().equals(String.valueOf(stickerId)) ) {
        return s;
      }
    }
    return null;
  }
  public void setIsWhite(boolean val) {
    isWhitelisted = val;
  }
  public boolean getIsWhite(){
    return isWhitelisted;
  }
  public static final Creator<StickerPackGood> CREATOR = new Creator<StickerPackGood>() {
    @Override
    public StickerPackGood createFromParcel(Parcel in) {
      return new StickerPackGood(in);
    }

    @Override
    public StickerPackGood[] newArray(int size) {
      return new StickerPackGood[size];
    }
  };


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.identifier);
    dest.writeString(this.name);
    dest.writeString(this.publisher);
    dest.writeString(this.trayImageFile);
    dest.writeString(this.publisherEmail);
    dest.writeString(this.publisherWebsite);
    dest.writeString(this.privacyPolicyWebsite);
    dest.writeString(this.licenseAgreementWebsite);
    dest.writeString(this.iosAppStoreLink);
    dest.writeTypedList(this.stickers);
    dest.writeLong(this.totalSize);
    dest.writeString(this.androidPlayStoreLink);
    dest.writeByte((byte) (this.isWhitelisted ? 1 : 0));
    dest.writeInt(this.stickersAddedIndex);
  }
}
