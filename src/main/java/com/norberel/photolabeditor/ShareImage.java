/*
 * Preview and share screen: it shows a ready interstitial or starts loading one, loads a banner,
 * shows the image from the passed URI string, and sends that URI through the system share chooser.
 * The URI is kept in a field so the click handler shares the same image that is displayed.
 */
package com.norberel.photolabeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.FullscreenAdLoader;
import app.editor.ShareAdListener;
import app.editor.ShareImageLauncher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Shows the picture an editor saved (extra "imageToShare-uri") and shares it as image/png.
 */
public class ShareImage extends AppCompatActivity {
    public AdView adView;
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // As in the editors: a ready interstitial is shown, and once it is dismissed its callback
        // loads the next one.
        InterstitialAd interstitialAd = FullscreenAdLoader.interstitialAd;
        if (interstitialAd != null) {
            // The callback is attached before show, so the dismissal is handled for this screen.
            interstitialAd.setFullScreenContentCallback(new ShareImageLauncher(this));
            interstitialAd.show(this);
        } else {
            new FullscreenAdLoader(this);
        }
        adView = (AdView) findViewById(R.id.adView);
        // The listener is attached before loadAd, so it sees this request's outcome.
        adView.setAdListener(new ShareAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());

        // The extra must be present: the screen can neither show nor share without a URI string.
        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        ((ImageView) findViewById(R.id.shared_image)).setImageURI(imageUri);
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                // The type is always image/png, whatever the file holds.
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Lets the receiving app read a content URI it has no permission of its own for.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser is shown every time, even if the user has a default share target.
                startActivity(Intent.createChooser(send, "Share image"));
            }
        });
    }
}
