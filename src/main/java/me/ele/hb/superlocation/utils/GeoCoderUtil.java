/*
 * Reverse-geocodes a Location into one text string with the platform Geocoder, or returns an empty
 * string when no geocoder is present.
 */
package me.ele.hb.superlocation.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

public class GeoCoderUtil {

  private static final String TAG = "GeoCoderUtil ";

  public static String getAddress(Location loc, Context context) {
    List<Address> addList = null;
    Geocoder ge = new Geocoder(context);
    boolean isGeocoderPresent = Geocoder.isPresent();
    StringBuilder stringBuilder = new StringBuilder();
    if (isGeocoderPresent) {
      try {
        // Asks for at most one match; an IOException here is printed and the method returns
        // whatever has been built, which is empty at this point.
        addList = ge.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
        if (addList.size() > 0) {
          Address address = addList.get(0);
          // Fields are joined with no separator, and nulls become empty text, so a missing field
          // just drops out of the string.
          stringBuilder.append(nullToEmpty(address.getCountryName()));
          stringBuilder.append(nullToEmpty(address.getAdminArea()));
          stringBuilder.append(nullToEmpty(address.getLocality()));
          stringBuilder.append(nullToEmpty(address.getSubLocality()));
          stringBuilder.append(nullToEmpty(address.getFeatureName()));
          stringBuilder.append(nullToEmpty(address.getSubAdminArea()));
          stringBuilder.append(nullToEmpty(address.getThoroughfare()));
          // getMaxAddressLineIndex() 是最后一行的下标，需包含在内
          for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            stringBuilder.append(nullToEmpty(address.getAddressLine(i))).append("\n");
          }
        }

      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      stringBuilder.append("");
    }
    return stringBuilder.toString();
  }

  private static String nullToEmpty(String str) {
    // TextUtils.isEmpty is true for both null and empty text, so either case gives "".
    return TextUtils.isEmpty(str) ? "" : str;
  }
}
