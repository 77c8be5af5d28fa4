/*
 * Adapter that gives an AdapterView one row per Assets_Folder, showing each item's nome in the
 * TextView of the adapters_row_nome layout; every row is read from the list given to the
 * constructor.
 */
package pt.LanreTra.drum.utils.file_explorer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pt.LanreTra.drum.R;
import pt.LanreTra.drum.utils.file_explorer.entities.Assets_Folder;

public class AdapterRow_AssetsFolder extends BaseAdapter {
    private ArrayList<Assets_Folder> searchArrayList;
    private LayoutInflater mInflater;

    public AdapterRow_AssetsFolder(Context context, ArrayList<Assets_Folder> results) {
        // The caller's list is kept, not copied, so count and rows reflect whatever that list
        // holds when the view asks.
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item if the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced; a new one is inflated with no
        // parent, because the AdapterView attaches it itself.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.adapters_row_nome, null);
        ((TextView) convertView.findViewById(R.id.nome)).setText(searchArrayList.get(position).nome);
        return convertView;
    }
}
