/*
 * Reads four extras from the starting intent: the two URLs go into WebViews and the two ids are
 * passed on. The map view is made visible and loaded only when a map URL is present. The pay
 * button forwards both ids to SuccessActivitity with a slide transition.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import in.documents.registrations.registrationsdocuments.R;

/**
 * Shows the document the backend made (and the plot map, for open plots) and opens the payment screen.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setTitle("Preview");

        // Final so the click listener below can capture them.
        final String docId = getIntent().getStringExtra("doc_id");
        final String mapId = getIntent().getStringExtra("map_id");
        String docUrl = getIntent().getStringExtra("doc_url");
        String mapUrl = getIntent().getStringExtra("map_url");

        WebView documentView = (WebView) findViewById(R.id.document_view);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        documentView.setWebViewClient(new WebViewClient());
        documentView.loadUrl(docUrl);

        if (mapUrl != null) {
            WebView mapView = (WebView) findViewById(R.id.map_view);
            mapView.setWebViewClient(new WebViewClient());
            mapView.setVisibility(View.VISIBLE);
            mapView.loadUrl(mapUrl);
        }

        ((Button) findViewById(R.id.pay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mapId can be null when no map was sent; the extra is still put, and the next
                // screen reads it as absent.
                startActivity(new Intent(PreviewActivity.this, SuccessActivitity.class).putExtra("doc_id", docId).putExtra("map_id", mapId));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }
}
