/*
 * Builds and shows a fullscreen options dialog for three loop pad values: the number of drums, the
 * pattern length and the BPM. Plus and minus buttons change the working copies held in the fields
 * and rewrite all three text views after each press. Confirm parses the text views, checks each
 * value against its range, and only hands the values to Listner_OpcoesLoopPad when all three are
 * valid.
 */
package pt.LanreTra.drum.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import pt.LanreTra.drum.App;
import pt.LanreTra.drum.R;

public class Dialog_OpcoesLoopPad
{
    private Context context;

    /**
     * These are working copies, seeded from the constructor and changed by the plus and minus
     * buttons and by confirm.
     */
    private int linhas;
    private int colunas;
    private int bpm;

    private TextView et_drums;
    private TextView et_len;
    private TextView et_bpm;


    public Dialog_OpcoesLoopPad(final Context _context, int _linhas, int _colunas, final int _bpm, final Listner_OpcoesLoopPad listner) {

        context = _context;
        linhas = _linhas;  colunas = _colunas; bpm = _bpm;

        LayoutInflater inflater;
        View mView;

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // 0x66000000 is ARGB black with alpha 0x66, so the screen behind the dialog shows through
        // dimmed.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_opcoes_loop_pad, null);
        dialog.setContentView(mView);

        et_drums = dialog.findViewById(R.id.tv_text_1);
        et_len = dialog.findViewById(R.id.tv_text_2);
        et_bpm = dialog.findViewById(R.id.tv_text_3);

        et_drums.setText("" + linhas);
        et_len.setText("" + colunas);
        et_bpm.setText("" + bpm);

        // A single shared listener serves all six step buttons and tells them apart by view id.
        final View.OnClickListener listnerBtns = setListenerBtns();
        dialog.findViewById(R.id.ib_menos_1).setOnClickListener(listnerBtns);
        dialog.findViewById(R.id.ib_menos_2).setOnClickListener(listnerBtns);
        dialog.findViewById(R.id.ib_menos_3).setOnClickListener(listnerBtns);
        dialog.findViewById(R.id.ib_mais_1).setOnClickListener(listnerBtns);
        dialog.findViewById(R.id.ib_mais_2).setOnClickListener(listnerBtns);
        dialog.findViewById(R.id.ib_mais_3).setOnClickListener(listnerBtns);

        Button btnGuardar = dialog.findViewById(R.id.ButtonConfirm);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The values are read back from the text views, which the step buttons keep in
                // step with the fields.
                linhas= Integer.parseInt(et_drums.getText().toString());
                colunas = Integer.parseInt(et_len.getText().toString());
                bpm = Integer.parseInt(et_bpm.getText().toString());

                // Each check shows a toast and leaves the dialog open: drums must be 5 to 30,
                // pattern length 4 to 64, and BPM 1 to 1000.
                if (!(linhas >= 5 && linhas <= 30))     //numero de drums
                    Toast.makeText(context, "Drums Number : Value Invalid", Toast.LENGTH_SHORT).show();
                else if (!(colunas >= 4 && colunas <= 64)) //patt len
                    Toast.makeText(context, "Patt Len : Value Invalid", Toast.LENGTH_SHORT).show();
                else if (!(bpm >= 1 && bpm <= 1000)) //BPM
                    Toast.makeText(context, "BPM : Value Invalid", Toast.LENGTH_SHORT).show();

                else {
                    // The listener is called before the dialog is cancelled, and the ad request
                    // follows, using the dialog's owner activity.
                    listner.onOpcoesLoopPadSetted(linhas, colunas, bpm);
                    dialog.cancel();
                    App.adMob().showAnuncioGrandeCount(dialog.getOwnerActivity(),"5399057811");
                }
            }
        });

        Button btnCancelar = dialog.findViewById(R.id.sairrrr);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // A standard banner is added into the dialog's ll_adView container before the dialog is
        // shown.
        App.adMob().createAndAdd("6736190212", AdSize.BANNER, dialog.findViewById(R.id.ll_adView));

        dialog.show();
    }


    /**
     * Builds the step handler: each button checks its bound before stepping, and shows a toast
     * instead of stepping past it.
     */
    private View.OnClickListener setListenerBtns(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.ib_mais_1:

                        if (linhas >= 30) Toast.makeText(context, "Drums Number : Value Invalid", Toast.LENGTH_SHORT).show();
                        else linhas++;
                        break;

                    case R.id.ib_mais_2:

                        // Pattern length moves in steps of 4, so 60 becomes 64, and a further
                        // press at 64 only shows the toast.
                        if (colunas >= 64) Toast.makeText(context, "Patt Len : Value Invalid", Toast.LENGTH_SHORT).show();
                        else colunas+=4;
                        break;

                    case R.id.ib_mais_3:

                        if (bpm >= 1000) Toast.makeText(context, "BPM : Value Invalid", Toast.LENGTH_SHORT).show();
                        else bpm++;
                        break;

                    case R.id.ib_menos_1:

                        if ( linhas<= 5) Toast.makeText(context, "Drums Number : Value Invalid", Toast.LENGTH_SHORT).show();
                        else linhas--;
                        break;

                    case R.id.ib_menos_2:

                        if (colunas <= 4)Toast.makeText(context, "Patt Len : Value Invalid", Toast.LENGTH_SHORT).show();
                        else colunas-=4;
                        break;

                    case R.id.ib_menos_3:

                        if (bpm <= 1) Toast.makeText(context, "BPM : Value Invalid", Toast.LENGTH_SHORT).show();
                        else bpm--;
                        break;
                }

                // All three views are rewritten after every press, including presses that were
                // refused.
                et_drums.setText("" + linhas);
                et_len.setText("" + colunas);
                et_bpm.setText("" + bpm);
            }
        };
    }

}
