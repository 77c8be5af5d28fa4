/*
 * Start screen with two buttons; the activity registers itself as their click listener and opens
 * Activity_Loop or Activity_Pratos depending on which button was pressed.
 */
package pt.LanreTra.drum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_Init extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        findViewById(R.id.b_open_loop).setOnClickListener(this);
        findViewById(R.id.b_open_pratos).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view whose id is not b_open_loop, including b_open_pratos, starts
        // Activity_Pratos.
        startActivity(new Intent(this, v.getId() == R.id.b_open_loop ? Activity_Loop.class : Activity_Pratos.class));
    }
}
