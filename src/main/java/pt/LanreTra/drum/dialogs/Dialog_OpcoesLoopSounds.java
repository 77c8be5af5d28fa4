/*
 * Shows a full-screen, cancelable options dialog for one sound line of a DrumPadView. In it the
 * user can step through lines, switch a line on or off, nudge its pitch, set its volume and ask
 * for a new sample. The constructor builds the window, then setOpcoesLayer fills every control for
 * one line index. It wires listeners that write straight into the view's public arrays activas,
 * pitch and volume, and for pitch and volume also into AppPreferences_Loop. Moving to another line
 * calls setOpcoesLayer again, which replaces each control's listener with one bound to the new
 * index.
 */
package pt.LanreTra.drum.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import java.text.DecimalFormat;

import pt.LanreTra.drum.App;
import pt.LanreTra.drum.R;
import pt.LanreTra.drum.utils.AdMobUtils;
import pt.LanreTra.drum.utils.AppPreferences_Loop;
import pt.LanreTra.drum.views.drum_pad.DrumPadView;

public class Dialog_OpcoesLoopSounds {
    private Listner_OpcoesLoopSounds listner = null;
    private Dialog dialog = null;
    private Context context;
    private DrumPadView drumView;
    private AppPreferences_Loop prefs;

    /**
     * idPrato must be a valid index into the view's name, activas, pitch and volume arrays, since
     * setOpcoesLayer reads each of them at that index before the dialog is shown.
     */
    public Dialog_OpcoesLoopSounds(final Context context, final int idPrato, DrumPadView drumView, AppPreferences_Loop prefs, Listner_OpcoesLoopSounds listner) {

        this.context = context;
        this.drumView = drumView;
        this.prefs = prefs;
        this.listner = listner;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // semi-transparent black background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));
        // Android requires requestWindowFeature before setContentView, so this has to stay ahead
        // of the inflate below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(li.inflate(R.layout.dialog_opcoes_loop_sounds, null));

        final Button sairrrr = dialog.findViewById(R.id.sairrrr);
        sairrrr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Controls are filled before show, so the first frame already holds the chosen line's
        // values.
        setOpcoesLayer(idPrato);
        dialog.show();
        // The banner is created after show, inside the ll_adView container of the inflated layout.
        App.adMob().createAndAdd(AdMobUtils.drum_banner_opcoes_pista, AdSize.BANNER, dialog.findViewById(R.id.ll_adView));
    }

    /**
     * Binds every control to one line; calling it again with another index rebinds them all, so
     * each control keeps a single listener for the current line.
     */
    private void setOpcoesLayer(final int idPrato) {
        final ImageButton ant = dialog.findViewById(R.id.b_prato_ant);
        final ImageButton prox = dialog.findViewById(R.id.b_prato_prox);
        // previous/next wrap around the available lines
        ant.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around the view's line count: with 6 lines, previous from 0 goes to 5 and
                // next from 5 goes to 0.
                if (idPrato - 1 > -1) {
                    setOpcoesLayer(idPrato - 1);
                } else
                    setOpcoesLayer(drumView.getLinhas() - 1);
            }
        });
        prox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idPrato + 1 < drumView.getLinhas())
                    setOpcoesLayer(idPrato + 1);
                else
                    setOpcoesLayer(0);
            }
        });

        TextView titulo = dialog.findViewById(R.id.titulo);
        // The shown number is one-based: index 2 is shown as "[3]   " followed by name[2].
        titulo.setText("[" + (idPrato + 1) + "]   " + drumView.name[idPrato]);

        //APPLAY INFOS//////////////////////////////////////////////////////////////////
        final CheckBox toggle = dialog.findViewById(R.id.togglePlayy);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory activas flag changes; no preference is written for it here.
                if (toggle.isChecked()) {
                    drumView.activas[idPrato] = true;
                } else {
                    drumView.activas[idPrato] = false;
                }
            }
        });
        // setChecked does not fire an OnClickListener, so restoring the state here writes nothing
        // back.
        toggle.setChecked(drumView.activas[idPrato]);

        final TextView file_name = dialog.findViewById(R.id.nome_file);
        // Both branches show the stored path from prefs.getPrato, which falls back to the line's
        // built-in default asset.
        if (drumView.name[idPrato].contains("sdcard")) {
            file_name.setText(prefs.getPrato(idPrato));
        } else {
            Log.v(" = idPrato " + idPrato, prefs.getPrato(idPrato));
            file_name.setText(prefs.getPrato(idPrato));
        }

        // Two decimals for the label, so a pitch of 1.0 shows as 1.00.
        DecimalFormat df = new DecimalFormat("0.00");
        final TextView text_pitch = dialog.findViewById(R.id.text_pitch);
        text_pitch.setText("  " + df.format(drumView.pitch[idPrato]) + "  ");


        Button pitch_menos = dialog.findViewById(R.id.pitch_menos);
        pitch_menos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pitch moves in steps of 0.05 and stays within 0 to 2; a step that would leave
                // the range is skipped, but the label still refreshes. From 1.00, minus gives 0.95
                // and commits it.
                if (drumView.pitch[idPrato] - 0.05f >= 0) {
                    drumView.pitch[idPrato] = drumView.pitch[idPrato] - 0.05f;
                    prefs.setPitch(idPrato, drumView.pitch[idPrato]);
                }
                text_pitch.setText("  " + df.format(drumView.pitch[idPrato]) + "  ");
            }
        });

        Button pitch_mais = dialog.findViewById(R.id.pitch_mais);
        pitch_mais.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press that would push pitch above 2 is ignored; otherwise the new value goes
                // to both the array and the preferences.
                if (drumView.pitch[idPrato] + 0.05f <= 2) {
                    drumView.pitch[idPrato] = drumView.pitch[idPrato] + 0.05f;
                    prefs.setPitch(idPrato, drumView.pitch[idPrato]);
                }
                text_pitch.setText("  " + df.format(drumView.pitch[idPrato]) + "  ");
            }
        });

        Button button_defauld = dialog.findViewById(R.id.button_defauld);
        button_defauld.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes 1.0 to the preferences first, then reads it back so the array and the
                // stored value match; the label then shows 1.00.
                prefs.setPitchDefault(idPrato);
                drumView.pitch[idPrato] = prefs.getPitch(idPrato);
                text_pitch.setText("  " + df.format(drumView.pitch[idPrato]) + "  ");
            }
        });

        //VOLUME ACTION//////////////////////////////////////////////////////////////////////////////
        SeekBar bar = dialog.findViewById(R.id.seekBar1);
        // Progress 0 to 100 maps to volume 0.0 to 1.0, so progress 50 stores 0.5.
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, including ones set from code, updates the array and commits to the
                // preferences.
                drumView.volume[idPrato] = progress / 100f;
                prefs.setVolume(idPrato, drumView.volume[idPrato]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is already attached, so this can pass through onProgressChanged. The cast
        // truncates: a volume of 0.756 gives progress 75, and if that moves the bar, 0.75 is
        // stored back.
        bar.setProgress((int) (drumView.volume[idPrato] * 100f));

        Button button_alterar_sample = dialog.findViewById(R.id.button_alterar_sample);
        button_alterar_sample.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice of sample is left to the caller, which receives the current line
                // index.
                listner.onClickSelectSound(idPrato);
            }
        });

        final Button sairrrr = dialog.findViewById(R.id.sairrrr);
        sairrrr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
