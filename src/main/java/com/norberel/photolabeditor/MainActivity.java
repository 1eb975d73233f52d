/*
 * Entry menu after the splash: it loads a banner ad and has two buttons that open ChooseOption
 * with a mode string.
 */
package com.norberel.photolabeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.BannerAdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The main menu: opens ChooseOption for the photo-lab editor or for the neon editor.
 */
public class MainActivity extends AppCompatActivity {
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new BannerAdListener(this));
        // The banner is requested right after its listener is attached, so the listener sees the
        // outcome of this request.
        adView.loadAd(new AdRequest.Builder().build());
        findViewById(R.id.photolab_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChooser("photolab");
            }
        });
        findViewById(R.id.neon_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChooser("neon");
            }
        });
    }

    /**
     * Both buttons go through here; only the mode value differs.
     */
    public void openChooser(String mode) {
        Intent intent = new Intent(this, ChooseOption.class);
        // The key "data" and the values "photolab" and "neon" must match what ChooseOption reads.
        intent.putExtra("data", mode);
        startActivity(intent);
    }
}
