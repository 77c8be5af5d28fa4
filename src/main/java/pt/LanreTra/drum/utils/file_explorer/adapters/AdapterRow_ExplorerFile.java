/*
 * Adapter that shows each ExplorerFile's nome in a row but hands out, as the item at a position,
 * the string at that same index in a parallel path list.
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
import pt.LanreTra.drum.utils.file_explorer.entities.ExplorerFile;

public class AdapterRow_ExplorerFile extends BaseAdapter {
    private ArrayList<ExplorerFile> searchArrayList;
    private ArrayList<String> path;
    private LayoutInflater mInflater;

    /**
     * @param path o caminho de cada item, pela mesma ordem
     */
    public AdapterRow_ExplorerFile(Context context, ArrayList<ExplorerFile> results, ArrayList<String> path) {
        searchArrayList = results;
        // path must hold an entry for every index of results, in the same order; if it is shorter,
        // rows still draw but getItem throws IndexOutOfBoundsException.
        this.path = path;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int position) {
        // Returns the path string, not the ExplorerFile, so code calling getItem receives a
        // String.
        return path.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout and only gets new text; a row is inflated only when none
        // is passed in.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.adapters_row_nome, null);
        ((TextView) convertView.findViewById(R.id.nome)).setText(searchArrayList.get(position).nome);
        return convertView;
    }
}
