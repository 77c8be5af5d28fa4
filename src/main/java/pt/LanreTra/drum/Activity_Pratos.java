/*
 * Hosts the cymbal pad screen: it loads saved settings from AppPreferences_Pratos into the
 * MesaView, listens for its pad option requests through MesaListener, and handles popup menu
 * clicks through View.OnClickListener. Choosing a sound for a pad opens an asset browser, which
 * can hand off to a device file browser. Either browser writes the chosen path into the pad's slot
 * in prefs and then asks the view to reload its sounds. Settings are always written to prefs first
 * and then pushed into mesaView, so the view and the saved state stay in step.
 */
package pt.LanreTra.drum;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.IOException;

import pt.LanreTra.drum.dialogs.Dialog_OpcoesPratosPad;
import pt.LanreTra.drum.dialogs.Listner_OpcoesPratosPad;
import pt.LanreTra.drum.utils.AppPreferences_Pratos;
import pt.LanreTra.drum.utils.file_explorer.dialogs.Dialog_AssetsExplorer;
import pt.LanreTra.drum.utils.file_explorer.dialogs.Dialog_FilesExplorer;
import pt.LanreTra.drum.utils.file_explorer.entities.Assets_File;
import pt.LanreTra.drum.utils.file_explorer.entities.OnAction_AssetsExplorer;
import pt.LanreTra.drum.utils.file_explorer.entities.OnAction_FilesExplorer;
import pt.LanreTra.drum.utils.permissions.PermissionsControl;
import pt.LanreTra.drum.views.drum_pratos.MesaListener;
import pt.LanreTra.drum.views.drum_pratos.MesaView;
import pt.lanretra.rentcomps.optionsPopUpList.OptionsPopupWindow;

public class Activity_Pratos extends AppCompatActivity implements MesaListener , View.OnClickListener {

    /**
     * Holds the saved per-pad sound paths and display options; it is read and written by the
     * dialogs' callbacks.
     */
    AppPreferences_Pratos prefs;
    MesaView mesaView;
    MediaPlayer audioPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratos);

        prefs = new AppPreferences_Pratos(this);

        // If ContextCompat.getDrawable throws Resources.NotFoundException, the catch applies the
        // same drawable by resource id instead.
        try{
            findViewById(R.id.fundo).setBackground(ContextCompat.getDrawable(this, R.drawable._background1));
        } catch (Resources.NotFoundException ignore) {
            findViewById(R.id.fundo).setBackgroundResource(R.drawable._background1);
        }

        mesaView = findViewById(R.id.ll_main);
        // The listener is registered before the view is configured and reloaded, so pad option
        // requests from the loaded pads reach openOptions.
        mesaView.setMesaListener(this);
        mesaView.initAnimation();
        mesaView.setNamesVisible(prefs.getNomes());
        mesaView.setStyle(prefs.getStyle());
        mesaView.setVibra(prefs.getVibra());
        mesaView.setAnime(prefs.getAnimacao());
        // A null argument is used here and on every mode switch; only the options dialog's save
        // passes prefs.
        mesaView.reloadMesa(null);

        // A 400 by 60 banner is created and placed inside the ll_adView container.
        AdSize adSize = new AdSize(400, 60);
        App.adMob().createAndAdd("6736190212", adSize, findViewById(R.id.ll_adView));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the PermissionsControl singleton for this activity so that it can
        // finish any pending permission request.
        PermissionsControl.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The ad call runs before super, which finishes the activity.
        App.adMob().showAnuncioGrandeCount(this,"5399057811");
        super.onBackPressed();
    }

    @Override
    public  void openOptionsMenu(){
        // The popup is anchored to ll_title and uses this activity as its click handler, so its
        // items arrive in onClick; edit mode gets its own menu resource.
        if(!mesaView.isEditMode())
            OptionsPopupWindow.openPopup(findViewById(R.id.ll_title),R.menu.activity_pratos, this,null);
        else
            OptionsPopupWindow.openPopup(findViewById(R.id.ll_title),R.menu.activity_pratos_edit_mode, this,null);
    }

    /**
     * Returns true if the path saved in any of slots 1 through 9 ends with the given name, for
     * example "sounds/kick/k1.mp3" matches "k1.mp3".
     */
    boolean isUsed(String fileNome) {
        boolean r = false;
        for(int i = 1; i < 10; i++)  if(prefs.getPrato(i).endsWith(fileNome)) r = true;
        return r;
    }

    private void tryLoad(String soundDocument) {

        tryLoad("assets\\audio\\dance.mp3");

        Uri uri = Uri.parse(soundDocument);
        audioPlayer = MediaPlayer.create(this, uri);
        if (audioPlayer == null) {
            Log.d("tryLoad", "loadAudio: audioPlayer is null. current assets" + uri.toString());
        } else {
            Log.d("tryLoad", "loadAudio: WORKED" + uri.toString());
        }

    }

    void Dialog_OpcoesBasicas(){
        // Opens the basic options dialog with the current saved values as its starting state.
        new Dialog_OpcoesPratosPad(Activity_Pratos.this, prefs.getAnimacao(), prefs.getVibra(), prefs.getNomes(), prefs.getStyle(),new Listner_OpcoesPratosPad() {
            @Override
            public void save(boolean animacao, boolean vibra, boolean nomes, int style) {
                // Each value is saved first and then applied to the view, and reloadMesa receives
                // prefs so the rebuild can read the new values.
                prefs.setAnimacao(animacao);
                prefs.setVibra(vibra);
                prefs.setNomes(nomes);
                prefs.setStyle(style);
                mesaView.setVibra(vibra);
                mesaView.setAnime(animacao);
                mesaView.setNamesVisible(nomes);
                mesaView.setStyle(style);
                mesaView.reloadMesa(prefs);
            }

            @Override
            public void resetAll() {
                // Resets slots 0 through 9, ten in all, to their defaults, then reloads the pad
                // sounds once.
                for(int i = 0; i <= 9; i++)
                   prefs.setPratoDefault(i);
                ReLoadSonds();
            }

            @Override
            public void editMode() {
                mesaView.setEditMode(true);
                mesaView.reloadMesa(null);
                Toast.makeText(Activity_Pratos.this, "Edit Mode Activated!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void OpenDialogs_selectFileAsset(final int idPrato) {

        OnAction_AssetsExplorer listner = new OnAction_AssetsExplorer() {
            @Override
            public Assets_File checkValidation(Assets_File fileDir) {
                // verifica se o file já esta a ser usado
                for(int i = 0; i < 10; i++)  if(prefs.getPrato(i).endsWith("/" + fileDir.nome)) fileDir.usado = true;
                return fileDir;
            }

            @Override
            public void OnClickFileOption(int itemPos, String itemNome, String FolderOpened) {
                // Plays the asset as a preview without changing any slot.
                tryLoad2("sounds/" + FolderOpened + "/" + itemNome);
            }

            @Override
            public void OnClickFileSelect(int itemPos, String itemNome, String FolderOpened) {
                // Stores the asset-relative path "sounds/<folder>/<item>", which has the same form
                // that tryLoad2 opens.
                prefs.setPrato(idPrato, "sounds/" + FolderOpened + "/" + itemNome);
                Toast.makeText(Activity_Pratos.this,"Sound Shanged Successfully.", Toast.LENGTH_SHORT).show();
                ReLoadSonds();
            }

            @Override
            public void onClose() {
                App.adMob().showAnuncioGrandeCount(Activity_Pratos.this, "5399057811");
            }

            @Override
            public void OnClickFolder(int itemPos, String itemNome) {}

            @Override
            public void searchInSdCard() {
                // Switches the same pad to the device file browser, which saves a full file path
                // instead of an asset path.
                OpenDialogs_selectFileExplorer(idPrato);
            }

            @Override
            public void setDefault() {
                prefs.setPratoDefault(idPrato);
                ReLoadSonds();
                Toast.makeText(Activity_Pratos.this,"Sound Shanged To Default.", Toast.LENGTH_SHORT).show();
            }
        };

        // Both browsers are built inside runOnUiThread because their dialogs must be created on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Dialog_AssetsExplorer(Activity_Pratos.this, "sounds", listner);} });
    }

    void OpenDialogs_selectFileExplorer(final int idPrato) {

        OnAction_FilesExplorer listner = new OnAction_FilesExplorer() {
            @Override
            public void OnSelectItem(File file, String fullName, int line) {
                // Unlike the asset browser, this path stores the full name of the chosen file.
                prefs.setPrato(idPrato, fullName);
                ReLoadSonds();
                Toast.makeText(Activity_Pratos.this, "Sound Shanged Successfully.\n" + fullName, Toast.LENGTH_SHORT).show();
            }
        };

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only files with these four audio extensions are offered.
                new Dialog_FilesExplorer(Activity_Pratos.this, new String[]{".mp3", ".wma", ".wav", ".aif"}, listner);
            } });

    }

    void ReLoadSonds(){
        mesaView.ReLoadSonds();
    }


    private void tryLoad2(String soundDocument) {
        // try-with-resources closes the asset descriptor once the player has been prepared and
        // started.
        try (AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(soundDocument)) {
            MediaPlayer mediaplayer = new MediaPlayer();
            // Each preview gets its own player, which releases itself when playback ends; if the
            // asset cannot be opened, the stack trace is printed and nothing plays.
            mediaplayer.setOnCompletionListener(MediaPlayer::release);
            mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaplayer.prepare();
            mediaplayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openOptions(int idPrato) {  OpenDialogs_selectFileAsset(idPrato); }


    @Override
    public void onClick(View view){

        switch (view.getId()){

            case R.id.menu_opcoes:
                Dialog_OpcoesBasicas();
                break;

            case R.id.menu_edit_mode:
                // Entering edit mode only flips the flag and rebuilds the view.
                mesaView.setEditMode(true);
                mesaView.reloadMesa(null);
                Toast.makeText(this, "Edit Mode Activated!", Toast.LENGTH_SHORT).show();
                break;

            case R.id.menu_play_mode:
                // Leaving edit mode reapplies names, style and vibration from prefs before
                // rebuilding the view.
                mesaView.setEditMode(false);
                mesaView.setNamesVisible(prefs.getNomes());
                mesaView.setStyle(prefs.getStyle());
                mesaView.setVibra(prefs.getVibra());
                mesaView.reloadMesa(null);
                Toast.makeText(this, "Play Mode Activated!", Toast.LENGTH_SHORT).show();
                break;


        }

    }
}
