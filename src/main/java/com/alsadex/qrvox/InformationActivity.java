/*
 * Shows a list of links read from the information_links string array and opens the tapped one. A
 * link starting with "http" goes to WebViewActivity under the "url" extra; any other link is
 * handed to the system as an ACTION_VIEW intent on its parsed Uri.
 */
package com.alsadex.qrvox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the app's links. A web link opens in WebViewActivity; any other link opens with
 * ACTION_VIEW.
 */
public class InformationActivity extends BaseActivity {

    private ArrayList<String> links;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        // Copied into an ArrayList so the click listener can look up the tapped row by position in
        // the same order the adapter shows.
        links = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.information_links)));

        ListView infoLv = findViewById(R.id.infoLv);
        infoLv.setAdapter(new LazyAdapter(this, links, 0));
        infoLv.setOnItemClickListener((parent, view, position, id) -> openLink(links.get(position)));
    }

    private void openLink(String link) {
        // The prefix check matches both http and https links.
        if (link.startsWith("http")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", link);
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    @Override
    protected void setupToolbar() {
        // Calling super first keeps the up arrow that BaseActivity turns on.
        super.setupToolbar();
        getSupportActionBar().setTitle(R.string.information);
    }
}
