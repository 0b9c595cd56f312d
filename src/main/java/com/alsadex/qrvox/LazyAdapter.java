/*
 * Shows a list of strings in ListView rows and picks an icon for each row from its text: link,
 * mail or phone. A row is reused when the list passes back a convertView and is inflated
 * otherwise.
 */
package com.alsadex.qrvox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private Activity activity;
    private ArrayList<?> data;

    private int type;

    public LazyAdapter(Activity activity, ArrayList data, int type) {

        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.type = type;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (vi == null) {
            vi = inflater.inflate(R.layout.item_history,
                    null);
        }

        TextView text = vi.findViewById(R.id.link);
        ImageView imgView = vi.findViewById(R.id.link_image);

        // Elements are cast to String, so every entry in data has to be a string or this throws
        // ClassCastException.
        String item = (String) data.get(position);

        // Setting all values in listview
        text.setText(item);

        if (item.contains("http") || item.contains("www")) {
            imgView.setImageResource(R.drawable.ico_url);
        } else {
            if (item.contains("mailto") || item.contains("MAILTO")) {
                imgView.setImageResource(R.drawable.ico_mail);
            } else {
                imgView.setImageResource(R.drawable.ico_tel);
            }
        }

        return vi;
    }
}
