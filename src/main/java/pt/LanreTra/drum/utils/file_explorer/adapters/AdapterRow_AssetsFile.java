/*
 * Supplies list rows for the asset files of one folder. Each row shows the entry name, shows a
 * used label when the entry's usado flag is set, and has two buttons that report the row position,
 * name and folder to an OnAction_AssetsExplorer callback. Rows are recycled through a ViewHolder
 * kept in the view tag, so the text, the label visibility and both click listeners are set again
 * on every getView call.
 */
package pt.LanreTra.drum.utils.file_explorer.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import pt.LanreTra.drum.R;
import pt.LanreTra.drum.utils.file_explorer.entities.Assets_File;
import pt.LanreTra.drum.utils.file_explorer.entities.OnAction_AssetsExplorer;

public class AdapterRow_AssetsFile extends BaseAdapter {
    private OnAction_AssetsExplorer onAction;
    private ArrayList<Assets_File> searchArrayList;
    private Context context;
    private LayoutInflater mInflater;
    private String folderOpened;
    MediaPlayer audioPlayer;

    public AdapterRow_AssetsFile(Context context, ArrayList<Assets_File> results, String folderToOpen,OnAction_AssetsExplorer onActionListener ) {
        searchArrayList = results;
        onAction = onActionListener;
        mInflater=LayoutInflater.from(context);
        this.context = context;
        this.folderOpened = folderToOpen;

    }

    public int getCount() {

        return searchArrayList.size();
    }

    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }



    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered, and its findViewById
        // lookups are cached in the holder.
        if (convertView == null) {
            convertView=mInflater.inflate(R.layout.adapters_row_assests_file, null);
            holder=new ViewHolder();
            holder.nome = convertView.findViewById(R.id.nome);
            holder.confirm = convertView.findViewById(R.id.ok);
            holder.play = convertView.findViewById(R.id.play);
            holder.tv_used = convertView.findViewById(R.id.tv_used);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }


        holder.nome.setText(searchArrayList.get(position).nome);

        // Visibility is set both ways because a recycled row may still carry the previous item's
        // label state.
        if (searchArrayList.get(position).usado)holder.tv_used.setVisibility(TextView.VISIBLE);
        else holder.tv_used.setVisibility(TextView.GONE);

        // Listeners are replaced on every bind so that a recycled row reports its current position
        // and not the one it was created for.
        holder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // folderOpened is the folder string given by the caller; Dialog_AssetsExplorer
                // passes the bare subfolder name without the origin prefix.
                onAction.OnClickFileSelect(position,searchArrayList.get(position).nome,folderOpened);
            }
        });
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button reports to OnClickFileOption with the same arguments that the
                // confirm button passes to OnClickFileSelect.
                onAction.OnClickFileOption(position,searchArrayList.get(position).nome,folderOpened);

            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding skips view lookups.
     */
    static class ViewHolder {
        TextView nome,tv_used;
        ImageButton confirm, play;
    }
}
