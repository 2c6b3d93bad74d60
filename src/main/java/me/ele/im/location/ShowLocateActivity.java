package me.ele.im.location;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/** Shows a location message's place on the map with its title and address. */
public class ShowLocateActivity extends AppCompatActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_act_show_locate);
        mapView = findViewById(R.id.map_view);
        // MapView needs every lifecycle call from the activity; onCreate also takes the saved
        // state.
        mapView.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.tv_title);
        TextView address = findViewById(R.id.tv_address);
        title.setText(getIntent().getStringExtra(LocationUtils.KEY_SUGGESTION_TITLE));
        address.setText(getIntent().getStringExtra(LocationUtils.KEY_SUGGESTION_ADRESS));
        // Without a location the map keeps its default view and shows no marker.
        LatLng latLng = getIntent().getParcelableExtra(LocationUtils.KEY_LOCATION);
        if (latLng != null) {
            AMap map = mapView.getMap();
            // Zoom level 17 shows the streets around the place.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            map.addMarker(new MarkerOptions().position(latLng));
        }
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before super, the reverse of resume and create.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
