/*
 * Describes an external map app that can report its name and package, check whether it is
 * installed, and start navigation between two named coordinates. The Mode annotation limits the
 * travel-mode argument to the four string constants declared here.
 */
package me.ele.im.location;

import android.content.Context;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MapOption {

    @StringDef({WALK, BUS, RIDE, CAR})
    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {
    }

    String WALK = "walk";

    String BUS = "bus";

    String RIDE = "ride";

    String CAR = "car";

    String getName();

    String getPackageName();

    boolean isInstall(Context context);

    void naviToMap(Context context,
                   String srcName,
                   double fromLat,
                   double fromLng,
                   String destName,
                   double destLat,
                   double destLng,
                   @Mode String mode,
                   String careerName);

}
