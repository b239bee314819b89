package com.jalvitor.mods_parkour_maps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the map given in the extra "xlm0dwrm2zitbk": its name as MainActivity labels it and the
 * picture that MapSplashActivity shows for it.
 */
public class MapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // MapSplashActivity passes the map number as a string, "1" to "6". With no extra, mapId is
        // null, and both the name and the asset path then contain "null".
        String mapId = getIntent().getStringExtra("xlm0dwrm2zitbk");
        ((TextView)findViewById(R.id.map_name)).setText(getString(R.string.V04aetgg2pi)+" "+mapId);
        ((ImageView)findViewById(R.id.map_picture)).setImageBitmap(
                MapSplashActivity.loadAssetBitmap(this, "main/nonqb05b3"+mapId+".jpg"));
    }
}
