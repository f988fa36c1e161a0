package torrora.wastickerapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StickerDataDb {
  /**
   * Any exception during serialization is caught and reported as false. apply() queues the disk
   * write asynchronously, so true means the in-memory preferences hold the new JSON, not that the
   * JSON has reached storage.
   */
  public static boolean writeStickersJSONGood(List<StickerPackGood>  whatsStickers, Context context) {
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences("BestWaSticker", 0);
      // The TypeToken keeps the generic element type that erasure would drop, so Gson treats each
      // element as a StickerPackGood.
      Type listType = new TypeToken<ArrayList<StickerPackGood>>() {
      }.getType();
      Gson gson = new GsonBuilder()
          .registerTypeAdapter(Uri.class, new UriSerializer())
          .create();
      String arrayOfStrings = gson.toJson(whatsStickers, listType);
      SharedPreferences.Editor spe = sharedPreferences.edit();
      spe.putString("stickerbookwa", arrayOfStrings);
      spe.apply();
      return true;
    } catch (Exception ne) {
      return false;
    }
  }

  public static ArrayList<StickerPackGood> readStickersJSONGood(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("BestWaSticker", 0);
    // When nothing is stored the default is the empty string, and Gson returns null for it, so
    // callers get null rather than an empty list. Malformed JSON throws from fromJson straight to
    // the caller, since this method has no catch.
    String arrayOfStrings = sharedPreferences.getString("stickerbookwa", "");
    Type listType = new TypeToken<ArrayList<StickerPackGood>>() {
    }.getType();
    Gson gson = new GsonBuilder()
        .registerTypeAdapter(Uri.class, new UriDeserializer())
        .create();
    ArrayList<StickerPackGood> stickerPackList = gson.fromJson(arrayOfStrings,
            listType);
    return stickerPackList;
  }

  public static boolean writeStickersJSONLocal(List<StickerPackGood>  whatsStickers, Context context) {
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences("BestStickerlocal", 0);
      Type listType = new TypeToken<ArrayList<StickerPackGood>>() {
      }.getType();
      Gson gson = new GsonBuilder()
          .registerTypeAdapter(Uri.class, new UriSerializer())
          .create();
      String arrayOfStrings = gson.toJson(whatsStickers, listType);
      SharedPreferences.Editor spe = sharedPreferences.edit();
      spe.putString("stickerbooklocal", arrayOfStrings);
      spe.apply();
      return true;
    } catch (Exception ne) {
      return false;
    }
  }

  public static ArrayList<StickerPackGood> readStickersJSONLocal(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("BestStickerlocal", 0);
    String arrayOfStrings = sharedPreferences.getString("stickerbooklocal", "");
    Type listType = new TypeToken<ArrayList<StickerPackGood>>() {
    }.getType();
    Gson gson = new GsonBuilder()
        .registerTypeAdapter(Uri.class, new UriDeserializer())
        .create();
    ArrayList<StickerPackGood> stickerPackList = gson.fromJson(arrayOfStrings,
            listType);
    return stickerPackList;
  }

  public static class UriDeserializer implements JsonDeserializer<Uri> {
    @Override
    public Uri deserialize(final JsonElement src, final Type srcType,
                           final JsonDeserializationContext context) throws JsonParseException {
      return Uri.parse(src.toString().replace("\"", ""));
    }
  }

  public static class UriSerializer implements JsonSerializer<Uri> {
    @Override
    public JsonElement serialize(final Uri src, final Type typeOfSrc,
                                 final JsonSerializationContext context) {
      // The whole Uri string becomes a single JSON string, which is the form UriDeserializer reads
      // back.
      return new JsonPrimitive(src.toString());
    }
  }
}
