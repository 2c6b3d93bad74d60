/*
 * Lets the user pick a location on an AMap map and returns it to the caller together with a saved
 * screenshot of the map. A one-shot location fix, started after the location-service and
 * permission checks, centres the camera and places a self marker. The centre marker stays fixed
 * while the user drags. Each time the camera settles with the finger lifted, AnimUpdateController
 * asks SuggestionAddressView for addresses at the centre, and the first result becomes
 * selectedPoi. Picking a suggestion or a search tip moves the camera directly, and
 * skipNextCameraUpdate decides whether that move triggers a new lookup. Confirm takes a map
 * screenshot, saves it through LocationUtils and finishes with RESULT_OK and a LocationResult
 * built from selectedPoi and cameraTarget.
 */
package me.ele.im.location;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import me.ele.foundation.Application;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.location.widget.permission.EIMPermissionProposer;

/**
 * Implements the map's camera, screenshot and touch callbacks, plus LocationSelectListener for
 * taps in the suggestion list; onMapLoaded and onTouch are registered but empty, because touch
 * state comes from dispatchTouchEvent instead.
 */
public class SelectLocateActivity extends AppCompatActivity implements View.OnClickListener,
        AMapLocationListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener,
        AMap.OnMapTouchListener,
        LocationSelectListener<PoiItem> {

    /**
     * Intent extra key under which the LocationResult is returned to the caller in
     * onMapScreenShot.
     */
    public static final String KEY_DATA = "location";
    private AMap map;
    private MapView mapView;

    protected TextView markerInfo;

    /**
     * Centre of the camera after the last finished move; its coordinates, not the POI's, are sent
     * as the result's latitude and longitude.
     */
    private LatLng cameraTarget;

    /**
     * Address the result is built from: the first item of the latest address lookup, or the
     * suggestion the user tapped. Null hides markerInfo and makes confirming fail with code -1.
     */
    private PoiItem selectedPoi;
    private MarkerAnimHelper markerAnimHelper;

    /**
     * When true, the next finished camera move hands its target to animController for an address
     * lookup. selectUpdate sets it false so the move to a tapped suggestion does not re-query, and
     * onCameraChangeFinish sets it back to true after that move.
     */
    private boolean skipNextCameraUpdate = false;

    /**
     * Null if construction in initLocationClient threw; startLocating and finish check for this.
     */
    private AMapLocationClient locationClient;

    private LatLng myLatLng;

    private boolean locationJustUpdated = false;
    /**
     * Latest successful fix, handed to searchAddressView through its ILocationProvider; null until
     * the first fix arrives.
     */
    private AMapLocation lastLocation;
    private MapCenterLayout mapContainer;
    private View backView;

    protected View centerMarker;
    protected ImageView requestLocationView;
    protected SuggestionAddressView suggestionAddressView;
    protected SearchAddressView searchAddressView;
    private View confirmView;

    protected ImageView markerShadow;

    /**
     * The single self-position marker; each successful fix removes the old one before adding a new
     * one.
     */
    private Marker locationMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.im_act_select_locate);
        // Privacy flags go to the map SDK before the map view is used; any Throwable is printed
        // and creation goes on.
        try{
            MapsInitializer.updatePrivacyShow(this, true, true);
            MapsInitializer.updatePrivacyAgree(this, true);
        }catch (Throwable throwable ){
            throwable.printStackTrace();
        }
        mapView = findViewById(R.id.map_view);
        // The MapView needs the activity lifecycle forwarded to it, starting here with the saved
        // state; onResume, onPause and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);
        mapContainer = findViewById(R.id.layout_map_container);

        backView = findViewById(R.id.v_back);
        confirmView = findViewById(R.id.tv_confirm);
        markerInfo = findViewById(R.id.marker_info);

        centerMarker = findViewById(R.id.center_marker);
        requestLocationView = findViewById(R.id.map_request_location);

        markerShadow = findViewById(R.id.marker_shadow);

        suggestionAddressView = findViewById(R.id.suggestion_address);
        searchAddressView = findViewById(R.id.search_address_view);

        findViewById(R.id.map_request_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLocate(v);
            }
        });
        if (map == null) {
            map = mapView.getMap();
        }
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnCameraChangeListener(this);
        map.setOnMapLoadedListener(this);
        map.setOnMapTouchListener(this);
        backView.setOnClickListener(this);
        // getExternalFilesDir returns null when external storage is not available, in which case
        // no custom style is applied.
        File dir = getApplicationContext().getExternalFilesDir("amap");
        if (map != null && dir != null) {
            map.setCustomMapStyle(new CustomMapStyleOptions()
                    .setEnable(true)
                    .setStyleDataPath(dir.getPath() + "/style.data")
                    .setStyleExtraPath(dir.getPath() + "/style_extra.data"));
        }

        confirmView.setOnClickListener(this);

        // Order matters: initMapAndListeners creates markerAnimHelper, which onAttachedToWindow
        // and onPause use. The location client should exist before checkLocationPermission runs
        // its callbacks, otherwise startLocating returns without locating.
        initMapAndListeners();
        initLocationClient();
        checkLocationPermission();
        LogMsg.buildMsg("SelectLocateActivity onCreate complete").i().submit();
    }

    /**
     * Registers this activity as the receiver of fixes; a failure leaves locationClient null
     * rather than crashing.
     */
    private void initLocationClient() {
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the device's location service switch is off, shows a dialog offering the system location
     * settings and returns without asking for permissions or locating.
     */
    private void checkLocationPermission() {
        if (!EIMPermissionProposer.checkLocationConfigEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            final Activity activity = this;
            builder.setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent;
                        intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // ActivityNotFoundException is caught when no screen handles the settings
                        // intent; a toast is shown instead and the dialog still closes.
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "\u65e0\u6cd5\u5f00\u542f\u5b9a\u4f4d\u8bbe\u7f6e\u9875\u9762",
                                Toast.LENGTH_SHORT).show();
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            builder.setTitle("\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1\u5f00\u5173");
            builder.create().show();
            return;
        }
        try {

            // Both outcomes start locating: on denial the fix may fail, and a toast warns the
            // user.
            EIMPermissionProposer.buildPermissionTask(this, LocationPermissionUtils.LOCATION_PERMISSIONS)
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            startLocating();
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            startLocating();
                            Toast.makeText(Application.getApplicationContext(), "\u60a8\u62d2\u7edd\u4e86\u5b9a\u4f4d\u76f8\u5173\u6743\u9650\uff0c\u5b9a\u4f4d\u53ef\u80fd\u65e0\u6cd5\u6b63\u5e38\u8fdb\u884c", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    })
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if initLocationClient failed and locationClient is null.
     */
    private void startLocating() {
        if (locationClient == null) {
            return;
        }
        // A fresh option is set on every call, so each tap on the locate button requests a new
        // single fix.
        locationClient.setLocationOption(createLocationOption());
        locationClient.startLocation();
    }

    private AMapLocationClientOption createLocationOption() {
        // One-shot, high-accuracy fix with address data, a 30000 ms network timeout and no cached
        // result, so each request reflects the current position.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setHttpTimeOut(30000L);
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(false);
        locationOption.setOnceLocation(true);

        return locationOption;
    }

    private void setupStatusBar() {
        // Dark status-bar icons and a coloured bar need API 23 (M); older devices keep the default
        // bar. The OR keeps any visibility flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            getWindow().setStatusBarColor(getColor(R.color.im_message_white));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // markerAnimHelper is created in onCreate through initMapAndListeners, which runs before
        // the window is attached.
        markerAnimHelper.onAttachToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        markerAnimHelper.onDetachFromWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Drops the lifted centre marker and clears animatable, so camera moves do not lift the
        // marker again until the user drags.
        markerAnimHelper.down();
        animController.setAnimatable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the search work tied to searchAddressView before the map itself is destroyed.
        searchAddressView.unsubscribeSearchSubscription();
        mapView.onDestroy();
    }

    @Override
    public void finish() {
        // Unregistering here stops further fixes reaching this listener once the activity is
        // finishing.
        super.finish();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an active search by clearing focus, query and result list; only a
        // second back leaves the screen.
        if (searchAddressView.searchView.hasFocus()) {
            clearSearch();
        } else {
            super.onBackPressed();
        }
    }

    private void initMapAndListeners() {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setLogoPosition(2);

        markerAnimHelper = MarkerAnimHelper.create(centerMarker, markerInfo, markerShadow);
        // Enables the address lookup from the start, including for the first move to the user's
        // position.
        skipNextCameraUpdate = true;
        suggestionAddressView.setRequestAddressListener(new SuggestionAddressView.RequestAddressListener() {
            @Override
            public void onSuccess(List<PoiItem> itemList) {
                // Only the first returned POI becomes the selection; an empty result clears it and
                // hides markerInfo.
                if (LocationUtils.isNotEmpty(itemList)) {
                    setSelectedPoi(itemList.get(0));
                } else {
                    setSelectedPoi(null);
                }
            }
        });
        suggestionAddressView.setSuggestionSelectListener(this);

        searchAddressView.setClickCancelListener(new SearchAddressView.OnClickCancelListener() {
            @Override
            public void onClick() {
                clearSearch();
            }
        });

        searchAddressView.setLocationProvider(new ILocationProvider() {
            @Override
            public AMapLocation onProviderLocation() {
                return lastLocation;
            }
        });

        searchAddressView.setSelectListener(new LocationSelectListener<Tip>() {
            @Override
            public void selectUpdate(Tip tip) {
                clearSearch();
                // Unlike a suggestion tap, a chosen search tip keeps the lookup on, so the camera
                // move to the tip triggers a fresh address query whose first result becomes the
                // selection.
                SelectLocateActivity.this.skipNextCameraUpdate = true;
                if (suggestionAddressView != null) {
                    suggestionAddressView.setFirstItem(tip);
                }
                moveCamera(new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()), false);
            }
        });
    }

    private void clearSearch() {
        searchAddressView.searchView.clearSearchEditFocus();
        searchAddressView.searchView.setQuery("", false);
        searchAddressView.searchAddressListView.setVisibility(View.GONE);
    }

    /**
     * Centres the camera on latLng at zoom level 18; the move is animated for the user's own fix
     * and is a direct jump for suggestion and tip picks.
     */
    private void moveCamera(LatLng latLng, boolean animate) {
        if (animate) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18), null);
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }

    /**
     * Gates the address lookup on the finger being lifted and the camera being still, so a drag or
     * a fling in progress does not trigger a request.
     */
    private AnimUpdateController animController = new AnimUpdateController();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sees every touch before any child view, the map included, and never consumes it. A move
        // marks a drag (animatable) and the finger as down; lifting it may fire a pending lookup
        // through setMotionEventUp.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            animController.setAnimatable(true);
            animController.setMotionEventUp(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            animController.setMotionEventUp(true);
        }
        return super.dispatchTouchEvent(event);
    }

    public void onClickLocate(View v) {
        startLocating();
    }

    private void setSelectedPoi(PoiItem d) {
        selectedPoi = d;
        if (d != null) {
            selectedPoi = d;
        } else {
            markerInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a successful fix; any other code is logged and counted with
            // its message, and the camera and marker stay as they are.
            if (amapLocation.getErrorCode() == 0) {
                lastLocation = amapLocation;
                myLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The animated move ends in onCameraChangeFinish, which, while
                // skipNextCameraUpdate is true, looks up addresses around the user's position.
                moveCamera(myLatLng, true);
                locationJustUpdated = true;

                MarkerOptions markerOptions = new MarkerOptions()
                        .title("")
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                LocationUtils.generateIcon(this, R.drawable.im_map_pin_location_self)))
                        .position(myLatLng)
                        .period(1);
                // Removing the previous self marker keeps repeated locating from stacking markers
                // on the map.
                if (locationMarker != null) {
                    locationMarker.remove();
                }
                locationMarker = map.addMarker(markerOptions);
                locationMarker.hideInfoWindow();
            } else {
                //定位失败
                final String errText = "\u5b9a\u4f4d\u5931\u8d25," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                LogMsg.buildMsg("location error errText" + errText).e().submit();
                ApfUtils.logCount("EIMGetLocationError", null, new HashMap<String, Object>() {{
                    put("code", amapLocation.getErrorCode());
                    put("msg", errText);

                }});

            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Lifts the centre marker and hides its info only while lookups are on and a drag has been
        // seen since the last pause.
        if (SelectLocateActivity.this.skipNextCameraUpdate && animController.isAnimatable()) {
            markerInfo.setVisibility(View.INVISIBLE);
            markerAnimHelper.up();
        }

        // Marks the camera as moving so update() holds back the lookup until onCameraChangeFinish
        // clears the flag.
        animController.setCameraMoving(true);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // cameraMoving is cleared before setLatLng so update() can fire at once when the finger is
        // already up.
        animController.setCameraMoving(false);
        cameraTarget = cameraPosition.target;
        // With lookups on, the target is queued and sent now if the finger is up, otherwise on the
        // next ACTION_UP. With lookups off, this move (the jump to a tapped suggestion) is
        // consumed and lookups are turned back on.
        if (SelectLocateActivity.this.skipNextCameraUpdate) {
            animController.setLatLng(cameraPosition.target);
        } else {
            SelectLocateActivity.this.skipNextCameraUpdate = true;
        }
        if (locationJustUpdated) {
            SelectLocateActivity.this.locationJustUpdated = false;
        }
    }

    /**
     * Holds the three conditions for an address lookup and fires it once all of them hold.
     * Example: a drag ends with the finger still down, so setLatLng stores the target and update()
     * waits; ACTION_UP then calls setMotionEventUp(true), update() sees the finger up, a target
     * and a still camera, drops the marker, requests addresses and clears target so that position
     * is not queried twice.
     */
    private class AnimUpdateController {
        private boolean motionEventUp = true;
        private boolean cameraMoving = false;
        private boolean animatable = false;
        private LatLng target;

        public void setLatLng(LatLng latLng) {
            this.target = latLng;
            update();
        }

        public void setMotionEventUp(boolean up) {
            this.motionEventUp = up;
            update();
        }

        /**
         * Does not call update(); a finished move reaches the check through setLatLng instead.
         */
        public void setCameraMoving(boolean cameraChanging) {
            this.cameraMoving = cameraChanging;
        }

        public void setAnimatable(boolean animatable) {
            this.animatable = animatable;
        }

        public boolean isAnimatable() {
            return this.animatable;
        }

        public void update() {
            if (motionEventUp && target != null && !cameraMoving) {
                markerAnimHelper.down();
                suggestionAddressView.requestAddress(new LatLonPoint(target.latitude, target.longitude));
                target = null;
            }
        }
    }

    @Override
    public void selectUpdate(PoiItem poiItem) {
        setSelectedPoi(poiItem);
        skipNextCameraUpdate = false;
        moveCamera(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()), false);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        if (bitmap != null) {
            // The screenshot is saved together with the map container, map view and centre marker;
            // the callback receives the save result as a string.
            LocationUtils.saveScreenShot(bitmap, mapContainer, mapView, new SimpleCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if (result != null && selectedPoi != null) {
                        Intent intent = new Intent();
                        String name = selectedPoi.getTitle();
                        // City, district name and snippet are joined with no separator, so parts
                        // A, B and C give ABC.
                        String address = selectedPoi.getCityName() + selectedPoi.getAdName() + selectedPoi.getSnippet();
                        // Coordinates come from cameraTarget, the map centre; after a suggestion
                        // tap this is the POI's own point.
                        intent.putExtra(KEY_DATA, new LocationResult(result, name, address, cameraTarget.latitude, cameraTarget.longitude));
                        setResult(RESULT_OK, intent);
                        // finish also unregisters the location listener; the click tracking after
                        // it still runs inside this callback.
                        finish();
                        EIMUTManager.getInstance().trackClickEvent(confirmView, "Page_elemeIM", "DiTUKaPianFaSong-button-click", String.format("%s.%s.%s", "13908179", "c1594115529141", "d1594115529141"), new HashMap<String, String>(){{
                            put("id", BizUtils.getImPaaSUserId());
                        }});
                    } else {
                        // A missing result or no selected address takes the same failure path with
                        // code -1, so the user sees the error toast and stays on the screen.
                        this.onFail("-1", "result : " + result + ", poi: " + selectedPoi);
                    }

                }

                @Override
                public void onFail(final String code, final String msg) {
                    LogMsg.buildMsg("saveScreenShot onfail, code" + code + ", msg: " + msg).e().submit();
                    ApfUtils.logCount("EIMCaptureLocationError", null, new HashMap<String, Object>() {{
                        put("code", code);
                        put("msg", msg);

                    }});
                    Toast.makeText(Application.getApplicationContext(), "\u83b7\u53d6\u5b9a\u4f4d\u622a\u56fe\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                }

            }, centerMarker);
        } else {
            LogMsg.buildMsg("location bitmap is null").e().submit();
            // Counted under the same event name as a save failure, but with no parameters.
            ApfUtils.logCount("EIMCaptureLocationError", null, null);
            Toast.makeText(Application.getApplicationContext(), "\u83b7\u53d6\u5b9a\u4f4d\u622a\u56fe\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only back and confirm are registered to this listener; the locate button has its own
        // listener.
        int id = v.getId();
        if (id == R.id.v_back) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            // Asynchronous: the bitmap arrives in onMapScreenShot(Bitmap).
            map.getMapScreenShot(this);
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }
}
