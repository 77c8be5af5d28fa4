/*
 * Shows a two-level browser over the app's bundled assets. The constructor opens a fullscreen
 * dialog listing the subfolders of folderOrigim, and picking one opens a second dialog on top that
 * lists that folder's files. Both listings come from AssetManager.list through listFiles, which
 * turns an IOException into null. User actions go to the OnAction_AssetsExplorer callback: folder
 * choice, search on the SD card, restore default and close. Each file is passed through
 * checkValidation before display, and the file buttons are wired to the callback in
 * AdapterRow_AssetsFile.
 */
package pt.LanreTra.drum.utils.file_explorer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import pt.LanreTra.drum.R;
import pt.LanreTra.drum.utils.file_explorer.adapters.AdapterRow_AssetsFile;
import pt.LanreTra.drum.utils.file_explorer.adapters.AdapterRow_AssetsFolder;
import pt.LanreTra.drum.utils.file_explorer.entities.Assets_File;
import pt.LanreTra.drum.utils.file_explorer.entities.Assets_Folder;
import pt.LanreTra.drum.utils.file_explorer.entities.OnAction_AssetsExplorer;

public class Dialog_AssetsExplorer {
    private Context context;
    private ArrayList<Assets_Folder> lista;
    private OnAction_AssetsExplorer onAction;
    public String folderOrigim;
    public Dialog_AssetsExplorer(final Context context, String folderOrigim, OnAction_AssetsExplorer onAction){

        this.context = context;
        this.folderOrigim = folderOrigim;
        this.onAction = onAction;
        // The dialog opens as a side effect of construction, so the context must be able to show a
        // window at this point.
        Dialog_ShowFoldersAssets();
    }


    public void Dialog_ShowFoldersAssets()
    {
        final Dialog dialog = new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // An alpha of 0x66 gives a translucent black that dims the screen behind the list.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));

        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow( ).setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_assets_lista_folders, null);

        ListView lv1 = layout.findViewById(R.id.listView1);
        // Kept in a field so the item click listener can map a position back to a folder name.
        lista = listar_tipos();
        lv1.setAdapter(new AdapterRow_AssetsFolder(context,lista));

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAction.OnClickFolder(position,lista.get(position).nome);
                // The folder dialog is not closed; the files dialog opens as a new window on top,
                // so closing it returns the user to the folder list.
                Dialog_ShowItensFolder(lista.get(position).nome);
            }
        });

        Button cancel = layout.findViewById(R.id.sairr);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Closing notifies the callback only after the dialog is cancelled.
                onAction.onClose();
            }
        });

        Button procurarSDCARD = layout.findViewById(R.id.procuraSD);
        procurarSDCARD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here, and what follows is left to the callback.
                onAction.searchInSdCard();
            }
        });

        Button def = layout.findViewById(R.id.defaulte);
        def.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring the default closes the dialog without calling onClose.
                onAction.setDefault();
                dialog.cancel();
            }
        });

        dialog.setContentView(layout);

        dialog.show();
    }


    void Dialog_ShowItensFolder(String folderOpen )
    {
        // The full asset path is built here (origin "drums" with folder "rock" gives
        // "drums/rock"), while the adapter below still receives only the folder name.
        final String folderToOpen = folderOrigim +"/"+folderOpen;


        final Dialog dialog = new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // A fully transparent window lets the dimmed folder dialog beneath show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow( ).setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_assets_lista_files, null);

        TextView title = layout.findViewById(R.id.titulo);
        title.setText(folderToOpen);

        ListView lv1 = layout.findViewById(R.id.listViewItens);
        // This is null when the asset listing throws.
        ArrayList<Assets_File> listaaa = listar_intens(folderToOpen);
        lv1.setAdapter(new AdapterRow_AssetsFile(context, listaaa, folderOpen,onAction));


        Button cancel2 = layout.findViewById(R.id.sai);
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this files dialog and leaves the folder dialog open.
                dialog.cancel();

            }
        });
        dialog.setContentView(layout);

        dialog.show();
    }

    /**
     * Builds one Assets_File per entry of the asset path; whatever checkValidation returns is what
     * gets listed, so the callback may mark or replace each entry. A failed listing returns null
     * rather than an empty list, while an empty folder gives an empty list.
     */
    ArrayList<Assets_File> listar_intens(String tipo)
    {
        ArrayList<Assets_File> lista = new ArrayList<Assets_File>();
        String[] lista_drums = listFiles(tipo);
        if (lista_drums != null) {
            for (int i = 0; i < lista_drums.length; i++) {
                Assets_File ass = new Assets_File(lista_drums[i]);
                ass= onAction.checkValidation(ass);
                lista.add(ass);
            }
            return lista;
        } else {
            return null;
        }

    }

    /**
     * Lists the entries of folderOrigim and treats every name without the .raw suffix as a folder,
     * since the test looks at the name only. Like listar_intens, it returns null when listing
     * fails.
     */
    public ArrayList<Assets_Folder> listar_tipos()
    {
        ArrayList<Assets_Folder> lista = new ArrayList<Assets_Folder>();
        String[] lista_folder = listFiles(folderOrigim);
        if (lista_folder != null) {
            for (int i = 0; i < lista_folder.length; i++) {
                // entries ending in .raw are files, not folders
                if (!lista_folder[i].endsWith(".raw")) {
                    Assets_Folder ass = new Assets_Folder(lista_folder[i]);
                    lista.add(ass);

                }
            }
            return lista;
        } else{
            return null;
        }
    }





    /**
     * All asset access goes through here, and an IOException becomes a null result that both
     * listers pass on unchanged.
     */
    private String[] listFiles(String folderToOpen) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            return assetManager.list(folderToOpen);
        } catch (IOException ioe) {
            return null;
        }
    }


}
