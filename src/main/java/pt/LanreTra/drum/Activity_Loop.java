/*
 * Runs a drum-loop screen around a DrumPadView: it wires the play, pause, BPM, live and loop
 * controls to the view, opens sound and pad option dialogs, and keeps the screen awake while
 * shown. Each pad row's sound path lives in AppPreferences_Loop, which the asset picker, the file
 * picker, save and load all read or write. After a picker changes a path, ReLoadSonds makes the
 * view pick it up. A save serializes a SaveFile into the app's external documents folder as
 * name.dks. A load reads it back through a class filter, writes the row paths back to the
 * preferences, and then restores volume, pitch, grid size, tab and BPM.
 */
package pt.LanreTra.drum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

import pt.LanreTra.drum.dialogs.Dialog_OpcoesLoopPad;
import pt.LanreTra.drum.dialogs.Dialog_OpcoesLoopSounds;
import pt.LanreTra.drum.dialogs.Listner_OpcoesLoopPad;
import pt.LanreTra.drum.dialogs.Listner_OpcoesLoopSounds;
import pt.LanreTra.drum.utils.AppPreferences_Loop;
import pt.LanreTra.drum.utils.file_explorer.dialogs.Dialog_AssetsExplorer;
import pt.LanreTra.drum.utils.file_explorer.dialogs.Dialog_FilesExplorer;
import pt.LanreTra.drum.utils.file_explorer.entities.Assets_File;
import pt.LanreTra.drum.utils.file_explorer.entities.OnAction_AssetsExplorer;
import pt.LanreTra.drum.utils.file_explorer.entities.OnAction_FilesExplorer;
import pt.LanreTra.drum.utils.permissions.PermissionsControl;
import pt.LanreTra.drum.views.drum_pad.DrumPadView;
import pt.LanreTra.drum.views.drum_pad.DrumPad_Listner;
import pt.LanreTra.drum.views.drum_pad.SaveFile;
import pt.lanretra.rentcomps.optionsPopUpList.OptionsPopupWindow;

public class Activity_Loop extends AppCompatActivity implements DrumPad_Listner, View.OnClickListener {

    DrumPadView drumView;
    AppPreferences_Loop prefs;
    /**
     * Null until a save is loaded or the save dialog first runs; after that it prefills the save
     * dialog's name field, so repeated saves default to the same file.
     */
    String nameFileSaved = null;
    String dire = "/DrumKit";
    PowerManager mgr;
    /**
     * Acquired in onCreate and onResume, released in onStop, so it is held only while the screen
     * is visible.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loop);

        // If getDrawable throws NotFoundException, the catch sets the same drawable by resource id
        // instead.
        try {
            findViewById(R.id.fundo).setBackground(ContextCompat.getDrawable(this, R.drawable._background1));
        } catch (Resources.NotFoundException notFound) {
            findViewById(R.id.fundo).setBackgroundResource(R.drawable._background1);
        }

        prefs = new AppPreferences_Loop(this);

        drumView = findViewById(R.id.drum_pad);
		drumView.setDrumPadListner(this);
        ImageButton play = findViewById(R.id.b_play);
        ImageButton stop = findViewById(R.id.b_pause);

        play.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
                                                drumView.play();
											}});
        stop.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												drumView.pause();
											}});

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ocr.otf");
        final ImageButton mais = findViewById(R.id.mais_bpm);
        final ImageButton menos = findViewById(R.id.menos_bpm);
        final ImageButton def = findViewById(R.id.def_bpm);
        final ImageButton b_options = findViewById(R.id.ib_options);
        final TextView text_bpm = findViewById(R.id.text_bpm);
        // The label is always the bare number followed by BPM, e.g. 120 gives "120BPM"; every
        // handler that changes the tempo rewrites it the same way.
        text_bpm.setText(drumView.getBPM()+"BPM");
        text_bpm.setTypeface(font);
        mais .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                drumView.mais_BPM(1);
                text_bpm.setText(drumView.getBPM()+"BPM");
			}
		});
        menos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                drumView.menos_BPM(1);
                text_bpm.setText(drumView.getBPM()+"BPM");
			}
		});
        def.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                drumView.setBPM(prefs.getBMP_default());
                text_bpm.setText(drumView.getBPM()+"BPM");
			}
		});
        def.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				prefs.setBMP_default(drumView.getBPM());
				Toast.makeText(Activity_Loop.this, "Default BPM changed with success!", Toast.LENGTH_LONG).show();
				// Returning false leaves the long press unconsumed, so the click listener also
				// runs on release and sets the BPM to the default just stored, which is the same
				// value.
				return false;
			}
		});
        b_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                OptionsPopupWindow.openPopup(view, R.menu.activity_loop, Activity_Loop.this, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The anchor view is unchecked when the popup closes if it is a CheckBox,
                        // so a checkable options button does not stay in its pressed state.
                        if (view instanceof CheckBox)
                            ((CheckBox) view).setChecked(false);
                    }
                });
            }
        });

        final ToggleButton live = findViewById(R.id.b_live);
        live.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (live.isChecked()) {
                    drumView.modoLive(true);
				} else {
                    drumView.modoLive(false);
				}

			}
		});
        final ToggleButton loop = findViewById(R.id.b_loop);
        loop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loop.isChecked()) {
                    drumView.modoLoop(true);
				} else {
                    drumView.modoLoop(false);
				}
			}
		});

        mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit while the loop plays; onStop releases
        // it and onResume takes it again.
        wakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyWakeLock");
        wakeLock.acquire();

        // Ads are loaded into the ll_adView container after the rest of the screen is set up.
        App.adMob().createAndAdd("6736190212",AdSize.BANNER, findViewById(R.id.ll_adView));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsControl.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        App.adMob().showAnuncioGrandeCount(this, "5399057811");
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view's animation is stopped and its resources are released here; onResume only
        // restarts the animation.
        drumView.stopAnimation();
        drumView.releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking isHeld first keeps a resume after a pause without a stop from acquiring the
        // lock a second time.
        if (!wakeLock.isHeld()) wakeLock.acquire();
        drumView.resumeAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();

        drumView.stopAnimation();

        if (wakeLock.isHeld()) wakeLock.release();
    }

    void ReLoadSonds() {
        drumView.ReLoadSonds();
    }

    /**
     * True if any of preference slots 1 to 9 holds a path ending with the given name, e.g.
     * "kick.wav" matches "sounds/drums/kick.wav".
     */
    boolean isUsed(String file)
    {
        for(int i = 1 ; i<10 ; i++)
            if(prefs.getPrato(i).endsWith(file))
                return true;
        return false;
    }

    public void saveGameState(final String nome) {
        byte[] bytes = null;

        // SaveFile is sized from the view's current rows and columns, so the name array has one
        // entry per row.
        SaveFile gse = new SaveFile(drumView.getLinhas(), drumView.getColunas());

        // Row i stores whatever path the preferences hold for pad i, either an asset path or a
        // file path chosen from storage.
        for(int i = 0; i<drumView.getLinhas(); i++)
            gse.name[i]= prefs.getPrato(i);
        gse.volume = drumView.volume;
        gse.pitch = drumView.pitch;
        gse.tab = drumView.tab;
        gse.BPM = drumView.getBPM();

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(gse);
            // If serialization throws, bytes keeps its null value from above when the file is
            // written.
            bytes = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // getExternalFilesDir is app-specific storage, so no storage permission is needed to
            // write here.
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (dir != null && !dir.exists()) dir.mkdirs();
            // The name typed in the dialog is used as is and gets the .dks extension, so the same
            // name overwrites the earlier save.
            File arquivo = new File(dir, nome + ".dks");
            try (FileOutputStream fos = new FileOutputStream(arquivo)) {
                fos.write(bytes);
            }
            Toast.makeText(this, "Saved Successfully in: " + arquivo.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao guardar save", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a missing folder and a folder with no .dks files the same way, with a "no saves"
     * dialog.
     */
    void getListSavedGames() {
		final File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		if(dir!= null && dir.exists()) {
			File[] arquivos = dir.listFiles((dir1, name) -> name.endsWith(".dks"));
			if (arquivos == null || arquivos.length == 0) {
				new AlertDialog.Builder(this)
						.setIcon(R.mipmap.ic_launcher).setTitle("Não existem saves!")
						.setPositiveButton("OK", null).show();
				return;
			}
			final String nomes[] = new String[arquivos.length];
			for (int i = 0; i < arquivos.length; i++)
				nomes[i] = arquivos[i].getName();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Escolhe um save");
			// The extension is stripped before loading because loadGameState appends ".dks"
			// itself, e.g. "beat.dks" becomes "beat".
			builder.setItems(nomes, (dialog, which) -> loadGameState(nomes[which].replace(".dks", "")));
			builder.show();
		}else
			new AlertDialog.Builder(this)
				.setIcon(R.mipmap.ic_launcher).setTitle("Não existem saves!")
				.setPositiveButton("OK", null).show();
    }

    public void loadGameState(String nome) {
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            File arquivo = new File(dir, nome+".dks");
            // Set before the existence check, so even a missing save name becomes the default in
            // the next save dialog.
            nameFileSaved = nome;
            if(!arquivo.exists()) {
                Toast.makeText(this, "Save não encontrado!", Toast.LENGTH_LONG).show();
                return;
            }
            // abrir o arquivo
            SaveFile gse;
            try (FileInputStream fis = new FileInputStream(arquivo)) {
                // carregar o seu conteúdo
                ObjectInputStream ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isSaveFileClass(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "Unexpected class in save file");
                        return super.resolveClass(desc);
                    }
                };
                gse = (SaveFile) ois.readObject();
            }

            // A path containing "sdcard" is checked on disk; if it is gone, that row is reset to
            // its default sound and an alert names the missing file. Every other path, including
            // asset paths, is stored without checks.
            for (int i = 0 ; i<gse.linhas ; i++) {
                if(gse.name[i].contains("sdcard"))
                    if(!new File(gse.name[i]).exists()) {
                        prefs.setPratoDefault(i);
                        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle("Error:\n"+gse.name[i]+ "\nFile not found on SDcard!")
                                .setPositiveButton("OK", null).show();
                    }else
                        prefs.setPrato(i, gse.name[i]);
                else
                    prefs.setPrato(i, gse.name[i]);
            }
            drumView.volume = gse.volume;
            drumView.pitch = gse.pitch;
            // tab is assigned after setDimensions, so whatever setDimensions does to the grid, the
            // loaded tab is the value left in the view.
            drumView.setDimensions(gse.colunas, gse.linhas);
            drumView.tab = gse.tab;
            drumView.setBPM(gse.BPM);
            ((TextView) findViewById(R.id.text_bpm)).setText(gse.BPM + "BPM");
            Toast.makeText(this, "Save carregado com sucesso!", Toast.LENGTH_LONG).show();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao carregar save", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Allows SaveFile, any array type (any name starting with "["), String and the boxed primitive
     * types; any other name, e.g. "java.util.HashMap", returns false and makes the read fail.
     */
    private static boolean isSaveFileClass(String name) {
        if (name.startsWith("[") || name.equals(SaveFile.class.getName()))
            return true;
        switch (name) {
            case "java.lang.String":
            case "java.lang.Number":
            case "java.lang.Integer":
            case "java.lang.Long":
            case "java.lang.Short":
            case "java.lang.Byte":
            case "java.lang.Float":
            case "java.lang.Double":
            case "java.lang.Boolean":
            case "java.lang.Character":
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the asset sound browser rooted at "sounds" for one pad row; the listener decides what
     * selecting, previewing, resetting or leaving for storage does to that row.
     */
    void OpenDialogs_selectFileAsset(final int idPrato) {
		OnAction_AssetsExplorer listner = new OnAction_AssetsExplorer() {

			@Override
			public void OnClickFolder(int itemPos, String itemNome) {
			}

			@Override
			public void OnClickFileSelect(int itemPos, String itemNome, String folderOpened) {
				// Asset paths are stored relative to the assets root as sounds/folder/file, which
				// is the form tryLoad2 and the pad loader open.
				prefs.setPrato(idPrato, "sounds/" + folderOpened + "/" + itemNome);
				Toast.makeText(Activity_Loop.this, "Sound Shanged Successfully.", Toast.LENGTH_SHORT).show();
				ReLoadSonds();
			}

			@Override
			public void OnClickFileOption(int itemPos, String itemNome, String folderOpened) {
				// The option action only plays a preview and leaves the row's preference
				// unchanged.
				tryLoad2("sounds/" + folderOpened + "/" + itemNome);
			}

			@Override
			public void searchInSdCard() {
				// Switches to the storage file browser for the same row.
				OpenDialogs_selectFileExplorer(idPrato);
			}

			@Override
			public void setDefault() {
                prefs.setPratoDefault(idPrato);
				ReLoadSonds();
				Toast.makeText(Activity_Loop.this, "Sound Shanged To Default.", Toast.LENGTH_SHORT).show();
			}

			// Marks an asset as used when any current row's path ends with "/" plus its name, e.g.
			// a row holding "sounds/kick/k1.wav" marks "k1.wav"; the first match stops the scan.
			@Override
			public Assets_File checkValidation(Assets_File fileDir) {
				for(int j=0;j<drumView.getLinhas();j++)
					if(prefs.getPrato(j).endsWith("/"+fileDir.nome)) {
						fileDir.usado = true;
						break;
					}
				return fileDir;
			}

            @Override
            public void onClose() {
                App.adMob().showAnuncioGrandeCount(Activity_Loop.this,"5399057811");
            }

        };

		// runOnUiThread runs the body at once when already on the UI thread and otherwise posts it
		// there.
		runOnUiThread(new Runnable(){
			public void run(){
				new Dialog_AssetsExplorer(Activity_Loop.this, "sounds", listner);	
			}

		});	
	}
    /**
     * Lets the user pick an audio file from storage for one row; the full file name returned is
     * stored as that row's path, then sounds are reloaded.
     */
    void OpenDialogs_selectFileExplorer(final int idPrato)
    {
        OnAction_FilesExplorer listner = new OnAction_FilesExplorer() {
            public void OnSelectItem(File file, String fileName, int itemPos) {
                prefs.setPrato(idPrato, fileName);
                ReLoadSonds();
                Toast.makeText(Activity_Loop.this, "Sound Shanged Successfully.\n" + fileName, Toast.LENGTH_SHORT).show();
            }
        };
        runOnUiThread(new Runnable() {
            public void run() {
                // Only files with these four extensions are offered by the file browser.
                String[] ext = new String[]{".mp3", ".wma", ".wav", ".aif"};
                new Dialog_FilesExplorer(Activity_Loop.this, ext, listner);
            }

        });
    }


    /**
     * Plays an asset once as a preview, with a fresh MediaPlayer for each call.
     */
    private void tryLoad2(String nome)
    {
        try (AssetFileDescriptor descritorArquivo = getResources().getAssets().openFd(nome)) {
            MediaPlayer mp = new MediaPlayer();
            // Each preview player frees itself when playback ends, so callers keep no reference to
            // it.
            mp.setOnCompletionListener(MediaPlayer::release);
            // The start offset and length select the asset's bytes inside the packaged file; the
            // descriptor is closed by try-with-resources after start returns.
            mp.setDataSource(descritorArquivo.getFileDescriptor(), descritorArquivo.getStartOffset(), descritorArquivo.getLength());
            mp.prepare();
            mp.start();
        } catch (IOException e){	e.printStackTrace();}
    }

    /**
     * Called by the drum pad with a row id; opens that row's sound options, whose "select sound"
     * action leads to the asset browser for the same row.
     */
    @Override
    public void openOptionsMenu(final int id) {
	    runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Dialog_OpcoesLoopSounds(Activity_Loop.this, id, drumView , prefs, new Listner_OpcoesLoopSounds() {
					@Override
					public void onClickSelectSound(int idPrato) {
						OpenDialogs_selectFileAsset(idPrato);
					}
				});
			}
		});
    }
    /**
     * Handles the options menu entries by id; any other id falls through the switch with no
     * effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.menu_opcoes:
                new Dialog_OpcoesLoopPad(this, drumView.getLinhas(), drumView.getColunas(), drumView.getBPM(), new Listner_OpcoesLoopPad() {
					@Override
					public void onOpcoesLoopPadSetted(int linhas, int colunas,int BPM) {
                        // Rows, columns and BPM come back from the pad options dialog together;
                        // the label is then refreshed from the returned BPM, not read from the
                        // view.
                        drumView.setCoisasDaTabela(linhas, colunas, BPM);
                        TextView text_bpm = findViewById(R.id.text_bpm);
                        text_bpm.setText(BPM + "BPM");
					}
				});


                break;
            case R.id.menu_save:
			    Date now = new Date();
                if(nameFileSaved == null)
                    nameFileSaved = ""+(now.getYear()+1900)+(now.getMonth()+1)+ now.getDate() +now.getHours() +now.getMinutes() +now.getSeconds();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("SaveFile");
                builder.setMessage("SaveFile in sdCard:");
                final EditText input = new EditText(this);
                builder.setView(input);
                input.setText(nameFileSaved);
                builder.setPositiveButton("SaveFile", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text is read when the button is pressed, so any edit to the
                        // prefilled name is what gets saved.
                        saveGameState(input.getText().toString());
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.show();
                break;
            case R.id.menu_load:
                getListSavedGames();
                break;
        }
    }
}
