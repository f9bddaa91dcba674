/*
 * Turns FpsItem objects into rows of R.layout.fps_list_item for a list view.
 */
package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selteza.onenationonecard.R;

import java.util.ArrayList;

/** Shows each FpsItem as one row of R.layout.fps_list_item. */
public class FpsListAdapter extends ArrayAdapter<FpsItem> {

    public FpsListAdapter(ArrayList<FpsItem> items, Context context) {
        super(context, R.layout.fps_list_item, items);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused as it is. Every text field is rewritten below, so no value from
        // a previous item stays visible.
        if (row == null) {
            // attachToRoot is false because the list attaches the row itself. The parent is passed
            // only so the XML's layout parameters apply.
            row = LayoutInflater.from(getContext()).inflate(R.layout.fps_list_item, parent, false);
        }
        // Only five of the item's fields are shown; latitude and longitude stay in the item.
        FpsItem item = getItem(position);
        ((TextView) row.findViewById(R.id.text_state)).setText(item.getState());
        ((TextView) row.findViewById(R.id.text_district)).setText(item.getDistrict());
        ((TextView) row.findViewById(R.id.text_fps_id)).setText(item.getFpsId());
        ((TextView) row.findViewById(R.id.text_dealer)).setText(item.getDealerName());
        ((TextView) row.findViewById(R.id.text_distance)).setText(item.getDistance());
        return row;
    }
}
