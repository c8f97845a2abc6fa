/*
 * Fills a 30-row chapter list whose tap starts SecondActivity with the tapped row's position. It
 * also wires the hint button to start Hint and keeps the switch and the static isNightMode flag in
 * step.
 */
package com.qualetia.objectivemathematics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen: lists the 30 chapters, opens the hint pages, and sets the night mode that
 * the viewers pass to their PDF view.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any one MainActivity: a new launcher screen shows the last choice,
     * and the flag is false again only when the process starts afresh.
     */
    public static boolean isNightMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] chapters = new String[30];
        for (int i = 0; i < chapters.length; i++) {
            // Labels count from 1 while the position sent as the extra counts from 0, so the row
            // "Chapter 3" sends 2.
            chapters[i] = "Chapter " + (i + 1);
        }
        ListView list = findViewById(R.id.chapters);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chapters));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewers cast this extra to Integer: it is the chapter index, 0 to 29.
                Intent i = new Intent(MainActivity.this, SecondActivity.class);
                i.putExtra("selectedId", Integer.valueOf(position));
                startActivity(i);
            }
        });

        findViewById(R.id.hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Hint.class));
            }
        });

        Switch nightMode = findViewById(R.id.nightMode);
        // Set before the listener is attached, so showing the saved state here does not run
        // onCheckedChanged.
        nightMode.setChecked(isNightMode);
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isNightMode = isChecked;
            }
        });
    }
}
