/*
 * Shows the track titles from the tracks string array in a list and, when a row is tapped, starts
 * PlayActivity for that track. onCreate sets the layout, then initialize finds the list and sets
 * its click listener, then initializeLogic fills the list.
 */
package com.quarevex.alburhan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
	
	private ListView listview1;
	
	/**
	 * One Intent serves every tap: each tap sets its class and both extras again before starting
	 * it.
	 */
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		listview1 = (ListView) findViewById(R.id.listview1);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				// PlayActivity reads both extras as strings: the track's index and its title.
				intent.setClass(getApplicationContext(), PlayActivity.class);
				intent.putExtra("position", String.valueOf(_position));
				intent.putExtra("song", listview1.getItemAtPosition(_position).toString());
				startActivity(intent);
			}
		});
	}
	
	private void initializeLogic() {
		// Rows follow the array's order, so a tapped row's position is also the track's index in
		// R.array.tracks.
		listview1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.tracks)));
	}
}
