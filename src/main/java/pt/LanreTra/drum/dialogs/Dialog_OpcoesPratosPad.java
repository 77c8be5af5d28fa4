/*
 * Shows a full-screen, cancelable settings dialog for the cymbal table. Three check boxes and a
 * style radio pair are pre-filled from the constructor arguments, and the buttons report back
 * through Listner_OpcoesPratosPad. Nothing is stored here: save receives the chosen values, while
 * reset and edit mode only call the listener and close. Leaving by the exit or confirm button also
 * calls the ad helper's showAnuncioGrandeCount with the interstitial unit.
 */
package pt.LanreTra.drum.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import pt.LanreTra.drum.App;
import pt.LanreTra.drum.R;
import pt.LanreTra.drum.utils.AdMobUtils;
import pt.LanreTra.drum.views.drum_pratos.MesaView;

public class Dialog_OpcoesPratosPad {
    public Dialog_OpcoesPratosPad(Context context, boolean animacao, boolean vibra, boolean nomes, int styleType, final Listner_OpcoesPratosPad listner) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // semi-transparent black background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(li.inflate(R.layout.dialog_opcoes_pratos, null));

        final CheckBox x1 = dialog.findViewById(R.id.x1);
        x1.setChecked(animacao);

        final CheckBox x2 = dialog.findViewById(R.id.x2);
        x2.setChecked(vibra);

        final CheckBox x3 = dialog.findViewById(R.id.x3);
        x3.setChecked(nomes);

        final RadioGroup radioGroup = dialog.findViewById(R.id.radioStyle);
        // Any style other than MesaView.STYLE_NEW checks the old-style button, so one of the two
        // is always checked.
        if (styleType == MesaView.STYLE_NEW) {
            final RadioButton newStyle = dialog.findViewById(R.id.newStyle);
            newStyle.setChecked(true);
        } else {
            final RadioButton oldStyle = dialog.findViewById(R.id.oldStyle);
            oldStyle.setChecked(true);
        }

        Button reset_all = dialog.findViewById(R.id.button_reset_all);
        reset_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes, for both this button and edit mode.
                listner.resetAll();
                dialog.cancel();
            }
        });

        Button editmode = dialog.findViewById(R.id.ButtonEditMode);
        editmode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.editMode();
                dialog.cancel();
            }
        });

        final Button sairrrr = dialog.findViewById(R.id.sairrrr);
        sairrrr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The ad call comes after cancel here, whereas confirm calls it before cancel.
                App.adMob().showAnuncioGrandeCount(dialog.getOwnerActivity(), AdMobUtils.drum_intercalar);
            }
        });

        final Button ButtonConfirm = dialog.findViewById(R.id.ButtonConfirm);
        ButtonConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // style is the checked RadioButton's view id from the layout, not a MesaView style
                // constant.
                listner.save(x1.isChecked(), x2.isChecked(), x3.isChecked(), radioGroup.getCheckedRadioButtonId());
                App.adMob().showAnuncioGrandeCount(dialog.getOwnerActivity(), AdMobUtils.drum_intercalar);
                dialog.cancel();
            }
        });

        dialog.show();
        // The banner goes into ll_adView after show, using the overload without a size argument.
        App.adMob().createAndAdd(AdMobUtils.drum_banner_opcoes_pratos, dialog.findViewById(R.id.ll_adView));
    }
}
