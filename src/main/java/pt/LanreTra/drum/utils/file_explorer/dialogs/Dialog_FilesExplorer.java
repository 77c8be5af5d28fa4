/*
 * Lets the user browse device storage and pick a file whose name ends in an allowed extension. The
 * constructor asks PermissionsControl for external storage access and opens the dialog only from
 * the grant callback; when storage is not mounted, a toast is shown instead. getDirectoryFiles
 * rebuilds the parallel item and path lists for a directory and updates the path label. The click
 * handler reads path at the clicked position, so both lists must be rebuilt together and stay in
 * step. Picking a directory swaps in a new adapter, and picking an allowed file passes it to
 * OnSelectItem while the dialog stays open.
 */
package pt.LanreTra.drum.utils.file_explorer.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import pt.LanreTra.drum.R;
import pt.LanreTra.drum.utils.file_explorer.adapters.AdapterRow_ExplorerFile;
import pt.LanreTra.drum.utils.file_explorer.entities.ExplorerFile;
import pt.LanreTra.drum.utils.file_explorer.entities.OnAction_FilesExplorer;
import pt.LanreTra.drum.utils.permissions.OnRequestPermissions;
import pt.LanreTra.drum.utils.permissions.PermissionsControl;

public class Dialog_FilesExplorer {
    private Context context;
    private ArrayList<ExplorerFile> item = null;
    /**
     * Holds the target of each row at the same index as item, including the Root and Back rows.
     */
    private ArrayList<String> path = null;
    /**
     * getDirectoryFiles compares the listed path against this to decide whether to add the Root
     * and Back rows.
     */
    private String root;
    private TextView myPath;
    private OnAction_FilesExplorer onAction;
    /**
     * A null value here accepts every file name.
     */
    private String[] validesExtenssions;
    public Dialog_FilesExplorer(final Activity context, final String[] validesExtenssions, final OnAction_FilesExplorer onAction) {

        this.context = context;
        this.validesExtenssions = validesExtenssions;


        PermissionsControl permissionsManagerInstance = PermissionsControl.getInstance(context);
        // The dialog opens only from inside the grant callback.
        permissionsManagerInstance.requestPermissions_ExternalStorage(new OnRequestPermissions() {
            @Override
            public void onPermissionGranted() {
                openDialog( onAction);
            }

        });

    }
    private void openDialog( final OnAction_FilesExplorer onAction){

        boolean sdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdcard) {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_explorer, null);
            // This must be assigned before getDirectoryFiles runs, because that method writes the
            // current path into it.
            myPath = layout.findViewById(R.id.path);
            // root has to be set before the first listing so that the storage root is shown
            // without Root and Back rows.
            root = getStorageRoot();
            final ListView listaItens = layout.findViewById(R.id.list);
            ArrayList<ExplorerFile> listaaa = getDirectoryFiles(root);
            // getDirectoryFiles assigns a new path list on each call, so each adapter receives the
            // list for its own listing.
            AdapterRow_ExplorerFile ada = new AdapterRow_ExplorerFile(context, listaaa, path);
            listaItens.setAdapter(ada);
            listaItens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // This relies on path being the list from the listing currently shown, which
                    // holds because each navigation replaces path and the adapter together.
                    File file = new File(path.get(position));

                    if (file.isDirectory()) {

                        // An unreadable directory shows an alert and leaves the current listing in
                        // place.
                        if (file.canRead()) {
                            ArrayList<ExplorerFile> listaaa = getDirectoryFiles(path.get(position));
                            AdapterRow_ExplorerFile ada = new AdapterRow_ExplorerFile(context, listaaa, path);
                            listaItens.setAdapter(ada);
                        } else {
                            new AlertDialog.Builder(context)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle("[" + file.getName() + "] folder can't be read!")
                                    .setPositiveButton("OK", null).show();
                        }
                    } else {
                        // A file that fails the extension check is ignored, and a file that passes
                        // is reported with its path and row position.
                        if (isValideExtenssion(file.getName()))
                            onAction.OnSelectItem(file, path.get(position), position);
                    }

                }
            });

            dialog.setContentView(layout);
            dialog.show();
        }else{
            Toast.makeText(context, "SDCard not detected!",Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<ExplorerFile> getDirectoryFiles(String p) {
        myPath.setText(""+p);
        item = new ArrayList<ExplorerFile>();
        path = new ArrayList<String>();
        File f = new File(p);
        File[] files = f.listFiles();
        // File.listFiles returns null when p is not a readable directory; treating that as empty
        // still lets the Root and Back rows show.
        if (files == null) {
            files = new File[0];
        }


        // Below the root, two navigation rows come first: Root points to the storage root and Back
        // to the parent directory.
        if (!p.equals(root)) {
            item.add(new ExplorerFile("[ Root ]"));
            path.add(root);
            item.add(new ExplorerFile("[ Back ]"));
            path.add(f.getParent());
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Hidden and unreadable entries are skipped; directories show a trailing "/" in their
            // label, but their stored path has none.
            if (!file.isHidden() && file.canRead()) {

                if (file.isDirectory()) {
                    path.add(file.getPath());
                    item.add(new ExplorerFile(file.getName() + "/"));
                } else {
                    // Plain files are listed only when their extension is allowed.
                    if (isValideExtenssion(file.getName())) {
                        path.add(file.getPath());
                        item.add(new ExplorerFile(file.getName()));
                    }
                }
            }

        }
        return item;
    }

    /**
     * Matching is a case-sensitive suffix test, so with ".wav" allowed, "kick.wav" passes and
     * "kick.WAV" does not.
     */
    private boolean isValideExtenssion(String nameFile){
        if(validesExtenssions == null)
            return true;
        for (int j = 0; j < validesExtenssions.length; j++) {
            if(nameFile.endsWith(validesExtenssions[j]))
                return true;
        }
        return false;
    }

    /**
     * Uses the external storage path when media is mounted and the data directory otherwise;
     * openDialog calls this only after its own mounted check, so there the external path is chosen
     * unless the state changes between the two checks.
     */
    private String getStorageRoot() {
        String sdDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory().getPath();
        } else {
            sdDir = Environment.getDataDirectory().getPath();
        }

        return sdDir;
    }

}
