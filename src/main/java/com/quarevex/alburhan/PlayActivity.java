/*
 * Plays one looping audio track, picked by the "position" extra of the launching Intent, while a
 * ViewPager shows the pages of a bundled PDF. The PDF is copied from assets into the cache
 * directory, and each pager page is drawn into a bitmap inside a pinch-zoom image view. A shared
 * Timer posts the player position to a SeekBar every 10 ms between _playerStart and _playerPause.
 * The play, pause, exit and back controls and page swipes also show an interstitial ad, which is
 * loaded at the end of setup and reloaded each time it closes.
 */
package com.quarevex.alburhan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All setup runs from onCreate: initialize binds views and listeners, then initializeLogic builds
 * the page list, picks the track and starting page, starts playback and loads the ad.
 */
public class PlayActivity extends AppCompatActivity {
	
	/**
	 * One timer for the whole activity. Each _playerStart schedules a fresh progress task on it,
	 * and onDestroy cancels it along with every task still scheduled.
	 */
	private Timer _timer = new Timer();
	
	private HorizontalScrollView hscroll1;
	private SeekBar seekbar1;
	private HorizontalScrollView hscroll2;
	private ScrollView vscroll1;
	private LinearLayout linear1;
	private ImageView play;
	private ImageView pause;
	private ImageView exit;
	private LinearLayout linear2;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private LinearLayout linear3;
	private ViewPager viewpager1;
	
	/**
	 * Created in initializeLogic from the raw resource the "position" extra picks. Every click,
	 * page and completion listener reads it.
	 */
	private MediaPlayer mediaplayer;
	/**
	 * The progress task from the latest _playerStart. _playerPause and the exit button cancel it
	 * to stop the SeekBar updates.
	 */
	private TimerTask progress_task;
	/**
	 * Track length in whole seconds. It feeds only the total-time label.
	 */
	private double song_duration = 0;
	/**
	 * Counts up while the page list is built, so after that loop it equals the PDF's page count.
	 */
	private double page_index = 0;
	private PdfRenderer renderer;
	/**
	 * One map per PDF page, with key "pdf" holding that page's index as a string. The adapter only
	 * uses the list's size as its page count.
	 */
	private ArrayList<HashMap<String, Object>> pages = new ArrayList<>();
	
	private InterstitialAd interstitial;
	/**
	 * Built in initialize but attached to the ad only in initializeLogic, once the InterstitialAd
	 * object exists.
	 */
	private AdListener _interstitial_ad_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.play);
		// Views and listeners must be bound before initializeLogic, which sets the adapter, labels
		// and seek bar on them.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	/**
	 * Binds every view from the play layout and attaches the seek bar, button, pager and ad
	 * listeners. None of these listeners fire until onCreate has returned.
	 */
	private void initialize(Bundle _savedInstanceState) {
		hscroll1 = findViewById(R.id.hscroll1);
		seekbar1 = findViewById(R.id.seekbar1);
		hscroll2 = findViewById(R.id.hscroll2);
		vscroll1 = findViewById(R.id.vscroll1);
		linear1 = findViewById(R.id.linear1);
		play = findViewById(R.id.play);
		pause = findViewById(R.id.pause);
		exit = findViewById(R.id.exit);
		linear2 = findViewById(R.id.linear2);
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		linear3 = findViewById(R.id.linear3);
		viewpager1 = findViewById(R.id.viewpager1);
		
		// The seek bar runs in milliseconds, since initializeLogic sets its max to the track
		// duration.
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar _seekBar, int _progress, boolean _fromUser) {
						// Shows the elapsed time as minutes and zero-padded seconds. For example,
						// progress 125000 gives 125000 / 60000 = 2 and 125000 / 1000 % 60 = 5, so
						// the label reads "2:05".
						textview3.setText(String.valueOf(_progress / 60000).concat(":".concat(new DecimalFormat("00").format(_progress / 1000 % 60))));
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar _seekBar) {
						
					}
					
					@Override
					public void onStopTrackingTouch(SeekBar _seekBar) {
						// Seeks only when the finger is lifted, not on every move, so dragging
						// updates just the label.
						if (mediaplayer != null) {
							mediaplayer.seekTo(seekbar1.getProgress());
						}
					}
		});
		
		// Toggles playback: it pauses a playing track and otherwise starts it, which also
		// schedules a new progress task.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				interstitial.show();
				if (mediaplayer.isPlaying()) {
					_playerPause();
				}
				else {
					_playerStart();
				}
			}
		});
		
		// Does nothing when the track is not playing. The ad is shown only together with an actual
		// pause.
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (mediaplayer.isPlaying()) {
					_playerPause();
					interstitial.show();
				}
			}
		});
		
		// Stops the SeekBar updates and resets the player before closing the screen. The final
		// release still happens in onDestroy.
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				progress_task.cancel();
				mediaplayer.reset();
				interstitial.show();
				finish();
			}
		});
		
		// onPageScrolled fires repeatedly during a swipe, so while audio plays the show call is
		// made on each scroll step.
		viewpager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
				if (mediaplayer.isPlaying()) {
					interstitial.show();
				}
			}
			
			@Override
			public void onPageSelected(int _position) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int _scrollState) {
				
			}
		});
		
		// Only onAdClosed does anything. It requests a new ad so that the next show call has one
		// loaded.
		_interstitial_ad_listener = new AdListener() {
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdFailedToLoad(int _errorCode) {
			}
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdClosed() {
				// Unlike the first request in initializeLogic, this request adds no test device.
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		};
	}
	
	/**
	 * Runs once per onCreate. It copies the PDF if needed, builds the page list, maps the
	 * "position" extra to a track and page, then starts playback and the first ad load.
	 */
	private void initializeLogic() {
		page_index = 0;
		// The same cache path is used again in instantiateItem, so the copy made here is what each
		// page reads.
		File f = new File(getCacheDir(), "qurann.pdf");
		          // The copy runs only when the cache file is missing, so later launches reuse it.
		          // On an IOException the partial file is deleted, and the next run copies again.
		          if (!f.exists())
		          try
		          {
		                InputStream asset = this.getAssets().open("qurann.pdf");
		                FileOutputStream fos = new FileOutputStream(f);
		                byte[] buffer = new byte[1024];
		                int size;
		                // Copies in 1024-byte chunks. read returns -1 at end of asset, and only
		                // the bytes actually read are written each time.
		                while ((size = asset.read(buffer)) != -1)
		                {
		                    fos.write(buffer, 0, size);
		                }
		                asset.close();
		                fos.close();
		          }
		
		          catch (IOException ex) { ex.printStackTrace(); f.delete(); }
		try {
				// This renderer is used only to count pages, and is closed after. Each pager page
				// opens its own renderer in instantiateItem.
				renderer = new PdfRenderer(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY));
			
			   // Adds one entry per PDF page. For a 3-page file this gives entries "0", "1" and
			   // "2" and leaves page_index at 3.
			   for(int _repeat = 0; _repeat < renderer.getPageCount(); _repeat++) {
			      HashMap<String, Object> _item = new HashMap<>();
			      _item.put("pdf", String.valueOf((long)(page_index)));
			      pages.add(_item);
			      page_index++;
			   }
			   renderer.close();
			// If opening the PDF throws, this adapter is not set and the page list stays empty.
			// The catch below ignores the error.
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(0);
		}
		catch (Exception ex) {
			
		}
		// Shows the "song" extra as the title text.
		textview1.setText(getIntent().getStringExtra("song"));
		// Fifty independent checks, for positions "0" to "49", each pick raw resource a001 to a050
		// in order and a starting pager page. Some positions share a page, such as "5" and "6" on
		// 14. The adapter is set again before each setCurrentItem.
		if (getIntent().getStringExtra("position").equals("0")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a001);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			// The page index must be below the PDF's page count, which is the size of pages
			// built above.
			viewpager1.setCurrentItem(6);
		}
		if (getIntent().getStringExtra("position").equals("1")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a002);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(7);
		}
		if (getIntent().getStringExtra("position").equals("2")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a003);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(10);
		}
		if (getIntent().getStringExtra("position").equals("3")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a004);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(12);
		}
		if (getIntent().getStringExtra("position").equals("4")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a005);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(13);
		}
		if (getIntent().getStringExtra("position").equals("5")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a006);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(14);
		}
		if (getIntent().getStringExtra("position").equals("6")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a007);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(14);
		}
		if (getIntent().getStringExtra("position").equals("7")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a008);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(15);
		}
		if (getIntent().getStringExtra("position").equals("8")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a009);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(17);
		}
		if (getIntent().getStringExtra("position").equals("9")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a010);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(18);
		}
		if (getIntent().getStringExtra("position").equals("10")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a011);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(19);
		}
		if (getIntent().getStringExtra("position").equals("11")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a012);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(21);
		}
		if (getIntent().getStringExtra("position").equals("12")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a013);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(22);
		}
		if (getIntent().getStringExtra("position").equals("13")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a014);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(23);
		}
		if (getIntent().getStringExtra("position").equals("14")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a015);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(25);
		}
		if (getIntent().getStringExtra("position").equals("15")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a016);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(25);
		}
		if (getIntent().getStringExtra("position").equals("16")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a017);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(26);
		}
		if (getIntent().getStringExtra("position").equals("17")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a018);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(29);
		}
		if (getIntent().getStringExtra("position").equals("18")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a019);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(29);
		}
		if (getIntent().getStringExtra("position").equals("19")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a020);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(30);
		}
		if (getIntent().getStringExtra("position").equals("20")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a021);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(32);
		}
		if (getIntent().getStringExtra("position").equals("21")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a022);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(34);
		}
		if (getIntent().getStringExtra("position").equals("22")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a023);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(35);
		}
		if (getIntent().getStringExtra("position").equals("23")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a024);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(36);
		}
		if (getIntent().getStringExtra("position").equals("24")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a025);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(37);
		}
		if (getIntent().getStringExtra("position").equals("25")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a026);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(38);
		}
		if (getIntent().getStringExtra("position").equals("26")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a027);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(40);
		}
		if (getIntent().getStringExtra("position").equals("27")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a028);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(42);
		}
		if (getIntent().getStringExtra("position").equals("28")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a029);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(45);
		}
		if (getIntent().getStringExtra("position").equals("29")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a030);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(46);
		}
		if (getIntent().getStringExtra("position").equals("30")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a031);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(49);
		}
		if (getIntent().getStringExtra("position").equals("31")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a032);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(50);
		}
		if (getIntent().getStringExtra("position").equals("32")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a033);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(52);
		}
		if (getIntent().getStringExtra("position").equals("33")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a034);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(55);
		}
		if (getIntent().getStringExtra("position").equals("34")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a035);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(56);
		}
		if (getIntent().getStringExtra("position").equals("35")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a036);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(58);
		}
		if (getIntent().getStringExtra("position").equals("36")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a037);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(59);
		}
		if (getIntent().getStringExtra("position").equals("37")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a038);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(62);
		}
		if (getIntent().getStringExtra("position").equals("38")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a039);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(63);
		}
		if (getIntent().getStringExtra("position").equals("39")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a040);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(66);
		}
		if (getIntent().getStringExtra("position").equals("40")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a041);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(67);
		}
		if (getIntent().getStringExtra("position").equals("41")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a042);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(69);
		}
		if (getIntent().getStringExtra("position").equals("42")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a043);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(73);
		}
		if (getIntent().getStringExtra("position").equals("43")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a044);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(82);
		}
		if (getIntent().getStringExtra("position").equals("44")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a045);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(89);
		}
		if (getIntent().getStringExtra("position").equals("45")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a046);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(92);
		}
		if (getIntent().getStringExtra("position").equals("46")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a047);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(98);
		}
		if (getIntent().getStringExtra("position").equals("47")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a048);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(105);
		}
		if (getIntent().getStringExtra("position").equals("48")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a049);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(108);
		}
		if (getIntent().getStringExtra("position").equals("49")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a050);
			mediaplayer.setLooping(true);
			viewpager1.setAdapter(new Viewpager1Adapter(pages));
			viewpager1.setCurrentItem(112);
		}
		// Max and progress both use milliseconds, the same unit the progress task writes from
		// getCurrentPosition.
		seekbar1.setMax(mediaplayer.getDuration());
		seekbar1.setProgress(0);
		// getDuration() / 1000 is integer division, so fractions of a second are dropped before
		// the value becomes a double.
		song_duration = mediaplayer.getDuration() / 1000;
		// Formats the total time. For 185 seconds, 185 / 60 = 3.08 truncates to 3 and 185 % 60 =
		// 5, giving "3:05".
		textview2.setText(String.valueOf((long)(song_duration / 60)).concat(":".concat(new DecimalFormat("00").format(song_duration % 60))));
		// Playback starts as soon as the screen opens, and the progress task begins with it.
		_playerStart();
		// On completion the player is paused, which cancels the progress task, and the screen
		// closes.
		mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer _player) {
						_playerPause();
						finish();
					}
		});
		// The click and page listeners set in initialize() call interstitial. It is assigned
		// here, still inside onCreate, before any input can reach those listeners.
		interstitial = new InterstitialAd(getApplicationContext());
		// Attaches the listener built in initialize, so each closed ad triggers the reload there.
		interstitial.setAdListener(_interstitial_ad_listener);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		// The first ad is requested here. The show calls elsewhere display it only once it has
		// loaded.
		interstitial.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
	}
	
	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Supplies one view per PDF page to the ViewPager. Each page renders its own bitmap when the
	 * pager instantiates it and drops the view when destroyed.
	 */
	public class Viewpager1Adapter extends PagerAdapter {
		
		Context _context;
		ArrayList<HashMap<String, Object>> _data;
		
		/**
		 * Keeps the given list itself, not a copy, so later changes to it change the page count.
		 */
		public Viewpager1Adapter(Context _ctx, ArrayList<HashMap<String, Object>> _arr) {
			_context = _ctx;
			_data = _arr;
		}
		
		/**
		 * Uses the application context for inflating, which the page views use as their layout
		 * inflater source.
		 */
		public Viewpager1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_context = getApplicationContext();
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			// The page count is the number of entries built from the PDF, so page positions run
			// from 0 to size minus 1.
			return _data.size();
		}
		
		@Override
		public boolean isViewFromObject(View _v, Object _o) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return (_v == _o);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added. The ViewPager calls this for pages that
			// leave its retained range.
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object _item) {
			// Keeps the default result, so existing pages are not re-created when the adapter is
			// notified.
			return super.getItemPosition(_item);
		}
		
		@Override
		public CharSequence getPageTitle(int pos) {
			// Titles are zero-based, so position 0 gives "page 0".
			return "page ".concat(String.valueOf(pos));
		}
		
		@Override
		public Object instantiateItem(ViewGroup _container, int _position) {
			// Inflated with attachToRoot false. The view is added to the container explicitly at
			// the end of this method.
			View _view = LayoutInflater.from(_context).inflate(R.layout.pdf, _container, false);
			
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			
			// Creates a new zoom view for each page and stores it in the activity field, so that
			// field always holds the most recently created page's view.
			touch = new ZoomableImageView(PlayActivity.this);
			linear2.addView(touch);
			// Repeats the cache copy in case the file is missing, which lets each page open the
			// PDF on its own.
			File f = new File(getCacheDir(), "qurann.pdf");
			          if (!f.exists())
			          try
			          {
			                InputStream asset = getAssets().open("qurann.pdf");
			                FileOutputStream fos = new FileOutputStream(f);
			                byte[] buffer = new byte[1024];
			                int size;
			                while ((size = asset.read(buffer)) != -1)
			                {
			                    fos.write(buffer, 0, size);
			                }
			                asset.close();
			                fos.close();
			          }
			
			          catch (IOException ex) { ex.printStackTrace(); f.delete(); }
			try {
					renderer = new PdfRenderer(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY));
				
				   // The pager position is used directly as the PDF page index.
				   PdfRenderer.Page page = renderer.openPage(_position);
				   // The page's width and height are treated as dp and turned into pixels. For
				   // example, 595 at density 2.0 gives a bitmap 1190 pixels wide.
				   Bitmap bitmap = Bitmap.createBitmap((int)getDip(page.getWidth()), (int)getDip(page.getHeight()), Bitmap.Config.ARGB_8888);
				   // With no clip and no transform, the page is scaled to fill the whole bitmap.
				   page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				   // This call also records the bitmap size, which the zoom view's onMeasure needs
				   // to fit the image to the view.
				   touch.setImageBitmap(bitmap);
				   // A renderer allows only one open page at a time, so the page is closed once
				   // drawn, then the renderer and its file descriptor.
				   page.close();
				   renderer.close();
			}
			catch (Exception ex) {
				
			}
			
			// The view is attached here, after its bitmap is set, so its first measure already has
			// the bitmap size.
			_container.addView(_view);
			return _view;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back shows the ad, pauses playback and closes the screen.
		interstitial.show();
		_playerPause();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any progress task still scheduled, so no new SeekBar updates
		// are queued after this point.
		_timer.cancel();
		// Progress updates that the timer posted before its cancel still read the player, so its
		// release is posted after them.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mediaplayer.release();
			}
		});
	}
	
	/**
	 * Starts or resumes playback and schedules a new progress task. Each call creates its own
	 * task, so it should follow a pause that cancelled the previous one.
	 */
	public void _playerStart() {
		mediaplayer.start();
		progress_task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, and the SeekBar must be updated on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						seekbar1.setProgress(mediaplayer.getCurrentPosition());
					}
				});
			}
		};
		// The first update comes after 10 ms and then every 10 ms, so the bar moves smoothly.
		_timer.scheduleAtFixedRate(progress_task, 10, 10);
	}
	
	
	public void _playerPause() {
		// The task is cancelled only when the track was playing, so calling this while paused
		// leaves the existing state as it is.
		if (mediaplayer.isPlaying()) {
			mediaplayer.pause();
			progress_task.cancel();
		}
	}
	
	
	public void _extra() {
	}
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a short toast using the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Fills a two-element array with the view's x and y position in its window. Index 0 is x.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		// Index 1 of the window location is y.
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive. For min 3 and max 5, nextInt(3) returns 0 to 2, and adding 3
		// gives 3 to 5.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold positions that were unchecked, so only keys whose value is
		// true are added, as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts a dp value to pixels using the current display density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Returns the display width in pixels from the resources' display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		// Returns the display height in pixels from the resources' display metrics.
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	
	
	/**
	 * Overwritten on every instantiateItem, so it refers only to the last page view the pager
	 * created.
	 */
	ZoomableImageView touch;
 /**
  * An ImageView with pinch zoom and drag panning driven by one Matrix. onMeasure fits the bitmap
  * and centres it, the scale listener changes saveScale within its limits, and the touch listener
  * pans while keeping the image edges against the view edges.
  */
 public class ZoomableImageView extends ImageView {

      /**
       * The shared image matrix. onMeasure, the scale listener and the touch listener all change
       * it, and each change is applied with setImageMatrix.
       */
      Matrix matrix = new Matrix();

      // We can be in one of these 3 states
      static final int NONE = 0;
      /**
       * The mode is set by ACTION_DOWN, ACTION_POINTER_DOWN and onScaleBegin, and reset on finger
       * up.
       */
      static final int DRAG = 1;
      static final int ZOOM = 2;
      int mode = NONE;

      // Remember some things for zooming
      PointF last = new PointF();
      /**
       * Where the gesture began, used on ACTION_UP to tell a tap from a drag.
       */
      PointF start = new PointF();
      /**
       * The zoom limits are relative to the fitted size, so 1 is the fitted view and 4 is four
       * times that.
       */
      float minScale = 1f;
      float maxScale = 4f;
      /**
       * Scratch array for reading the matrix's translation values.
       */
      float[] matrixValues;

      /**
       * Half the empty space left on each axis after fitting, which is what centres the image.
       */
      float redundantXSpace, redundantYSpace;

      /**
       * The measured view size in pixels, set in onMeasure.
       */
      float width, height;
      /**
       * Used as a pixel threshold: a touch that moves less than 3 pixels on both axes counts as a
       * click.
       */
      static final int CLICK = 3;
      /**
       * The current zoom relative to the fitted size. onMeasure resets it to 1.
       */
      float saveScale = 1f;
      /**
       * right and bottom are the largest leftward and upward translations allowed at the current
       * zoom. origWidth and origHeight are the fitted image size, and bmWidth and bmHeight are the
       * bitmap size.
       */
      float right, bottom, origWidth, origHeight, bmWidth, bmHeight;

      ScaleGestureDetector mScaleDetector;

      Context context;

      public ZoomableImageView(Context context) {
             super(context);
             // Makes the view clickable so that performClick on a short tap has an effect.
             super.setClickable(true);
             this.context = context;
             // The detector reports pinch gestures to ScaleListener, which updates the same
             // matrix.
             mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
             matrix.setTranslate(1f, 1f);
             matrixValues = new float[9];
             setImageMatrix(matrix);
             // MATRIX scale type makes the view draw with the matrix set above instead of its own
             // scaling.
             setScaleType(ScaleType.MATRIX);

             setOnTouchListener(new OnTouchListener() {

                    @Override
                   public boolean onTouch(View v, MotionEvent event) {

                          // The scale detector sees each event first, so onScaleBegin can switch
                          // the mode to ZOOM before the switch below runs.
                          mScaleDetector.onTouchEvent(event);

                          // Reads the current translation, which the edge clamps below compare
                          // against.
                          matrix.getValues(matrixValues);
                          float x = matrixValues[Matrix.MTRANS_X];
                          float y = matrixValues[Matrix.MTRANS_Y];
                          PointF curr = new PointF(event.getX(), event.getY());

                          switch (event.getAction()) {

                                 // when one finger is touching
                                 // set the mode to DRAG
                                 case MotionEvent.ACTION_DOWN:
                                        // A single finger starts a drag. start keeps the down
                                        // point for the tap test.
                                        last.set(event.getX(), event.getY());
                                        start.set(last);
                                        mode = DRAG;
                                        break;
                                 // when two fingers are touching
                                 // set the mode to ZOOM
                                 case MotionEvent.ACTION_POINTER_DOWN:
                                        // A second finger switches to zoom, so moves are handled
                                        // as zoom panning.
                                        last.set(event.getX(), event.getY());
                                        start.set(last);
                                        mode = ZOOM;
                                        break;
                                 // when a finger moves
                                 // If mode is applicable move image
                                 case MotionEvent.ACTION_MOVE:

                                        // if the mode is ZOOM or
                                        // DRAG and the image is zoomed
                                        if (mode == ZOOM || 
	     (mode == DRAG && saveScale > minScale)) {
                                               // Moves are incremental from the last point handled,
                                               // which is updated after each applied move.
                                               float deltaX = curr.x - last.x;// x difference
                                               float deltaY = curr.y - last.y;// y difference

                                               // Rounded sizes of the image at the current zoom,
                                               // used to decide which axes can pan.
                                               float scaleWidth = Math
	                                        .round(origWidth * saveScale);// width after applying
								      // current scale
                                               float scaleHeight = Math
	                                        .round(origHeight * saveScale);// height after
								      // applying current scale
                                               // keep the image inside the view bounds; an axis
                                               // smaller than the view does not move
                                               if (scaleWidth < width) {
                                                      // When the zoomed width is still narrower than the
                                                      // view, only vertical panning is allowed.
                                                      deltaX = 0;
                                                      // Clamps y + deltaY into the range from -bottom to
                                                      // 0. For example, with y = -50 and deltaY = 80, the
                                                      // sum 30 is above 0, so deltaY becomes 50 and the
                                                      // top edge lands at 0.
                                                      if (y + deltaY > 0) deltaY = -y;
                                                      else if (y + deltaY < -bottom)
                                                             deltaY = -(y + bottom);

                                               } else if (scaleHeight < height) {
                                                      // When only the height is smaller than the view,
                                                      // only horizontal panning is allowed.
                                                      deltaY = 0;
                                                       if (x + deltaX > 0) deltaX = -x;
                                                      else if (x + deltaX < -right)
                                                             deltaX = -(x + right);

                                               } else {
                                                      // Both axes can pan. For example, with right = 1080,
                                                      // x = -1000 and deltaX = -200, the sum -1200 is
                                                      // below -1080, so deltaX becomes -80.
                                                      if (x + deltaX > 0) deltaX = -x;
                                                      else if (x + deltaX < -right)
                                                             deltaX = -(x + right);

                                                      if (y + deltaY > 0) deltaY = -y;
                                                      else if (y + deltaY < -bottom)
                                                             deltaY = -(y + bottom);
                                               }
                                               // move the image with the matrix
                                               matrix.postTranslate(deltaX, deltaY);

                                               // set the last touch location to the current
                                               last.set(curr.x, curr.y);
                                        }
                                        break;
                                 // first finger is lifted
                                 case MotionEvent.ACTION_UP:
                                        mode = NONE;
                                        // Distance from the down point to the up point, truncated
                                        // to whole pixels.
                                        int xDiff = (int) Math.abs(curr.x - start.x);
                                        int yDiff = (int) Math.abs(curr.y - start.y);
                                        // Only a near-still touch counts as a click. Any real drag
                                        // is not passed on as one.
                                        if (xDiff < CLICK && yDiff < CLICK)
                                               performClick();
                                        break;
                                 // second finger is lifted
                                 case MotionEvent.ACTION_POINTER_UP:
                                        // Lifting either finger of a pinch ends the zoom mode.
                                        mode = NONE;
                                        break;
                          }

                          // Applied after every event, including taps, so matrix changes from the
                          // scale listener are shown too.
                          setImageMatrix(matrix);

                          // perform the invalidate to update the view
                          invalidate();
                          // Returning true takes the whole gesture, so later move and up events
                          // reach this listener.
                          return true;
                   }
             });
      }

      @Override
      public void setImageBitmap(Bitmap bm) {
             super.setImageBitmap(bm);
             // Stores the bitmap size for onMeasure, which divides the view size by it to find the
             // fitting scale.
             bmWidth = bm.getWidth();
             bmHeight = bm.getHeight();

      }

      /**
       * Changes only the upper limit checked in onScale. The current zoom is not reduced until the
       * next pinch.
       */
      public void setMaxZoom(float x) {
             maxScale = x;
      }

      private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
             @Override
             public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // A pinch sets ZOOM even if the second-finger event was not seen in the touch
                    // switch.
                    mode = ZOOM;
                    return true;
             }

             @Override
             public boolean onScale(ScaleGestureDetector detector) {
                    float scaleFactor = detector.getScaleFactor();
                    float origScale = saveScale;
                    // Clamps the new zoom to the limits and recomputes the factor so the matrix
                    // gets exactly the clamped change. For example, 3.5 times 1.5 would be 5.25,
                    // so saveScale becomes 4 and the factor becomes 4 / 3.5, about 1.14.
                    saveScale *= scaleFactor;
                    if (saveScale > maxScale) {
                           saveScale = maxScale;
                           scaleFactor = maxScale / origScale;
                    } else if (saveScale < minScale) {
                           saveScale = minScale;
                           scaleFactor = minScale / origScale;
                    }

                    // The allowed pan range grows with the zoom. At saveScale 1 with no horizontal
                    // margin, right is 0, so no panning is possible.
                    right = width * saveScale - width 
	      - (2 * redundantXSpace * saveScale);
                    bottom = height * saveScale - height
	     - (2 * redundantYSpace * saveScale);
                    // While the image still fits inside the view on either axis, it scales about
                    // the view centre, not the fingers, so it stays centred.
                    if (origWidth * saveScale <= width 
	|| origHeight * saveScale <= height) {
                           matrix.postScale(scaleFactor, scaleFactor, width / 2, height / 2);
                           // Only shrinking can expose a gap at an edge, so only then is the
                           // translation pulled back inside its limits.
                           if (scaleFactor < 1) {
                                  matrix.getValues(matrixValues);
                                  float x = matrixValues[Matrix.MTRANS_X];
                                  float y = matrixValues[Matrix.MTRANS_Y];
                                  if (scaleFactor < 1) {
                                         // The axis that is narrower than the view is not clamped.
                                         // Only the other axis is pulled back within its range.
                                         if (Math.round(origWidth * saveScale) < width) {
                                                if (y < -bottom)
                                                       matrix.postTranslate(0, -(y + bottom));
                                                else if (y > 0) matrix.postTranslate(0, -y);
                                         } else {
                                                if (x < -right) 
							matrix.postTranslate(-(x + right), 0);
                                                else if (x > 0) matrix.postTranslate(-x, 0);
                                         }
                                  }
                           }
                    } else {
                           // Once the image is larger than the view on both axes, it scales about
                           // the pinch focus point.
                           matrix.postScale(scaleFactor, scaleFactor, 
	detector.getFocusX(), detector.getFocusY());

                           matrix.getValues(matrixValues);
                           float x = matrixValues[Matrix.MTRANS_X];
                           float y = matrixValues[Matrix.MTRANS_Y];
                           // After shrinking, both axes are clamped to the ranges from -right to 0
                           // and from -bottom to 0.
                           if (scaleFactor < 1) {

                                  if (x < -right) matrix.postTranslate(-(x + right), 0);
                                  else if (x > 0) matrix.postTranslate(-x, 0);

                                  if (y < -bottom) matrix.postTranslate(0, -(y + bottom));
                                  else if (y > 0) matrix.postTranslate(0, -y);
                           }
                    }
                    return true;
             }
      }

      @Override
      protected void onMeasure(final int widthMeasureSpec,
	    final int heightMeasureSpec) {
             super.onMeasure(widthMeasureSpec, heightMeasureSpec);

             // The view size comes from the measure specs, taken after the superclass has
             // measured.
             width = MeasureSpec.getSize(widthMeasureSpec);
             height = MeasureSpec.getSize(heightMeasureSpec);

             // Fit to screen.
             float scale;
             // Picks the smaller ratio so the whole bitmap fits. For a 1080 by 1920 view and a 600
             // by 900 bitmap, the ratios are 1.8 and 2.13, so the scale is 1.8 and the image is
             // 1080 by 1620.
             float scaleX = width / bmWidth;
             float scaleY = height / bmHeight;
             scale = Math.min(scaleX, scaleY);
             matrix.setScale(scale, scale);
             setImageMatrix(matrix);
             // Each measure drops any zoom and returns to the fitted view.
             saveScale = 1f;
               // Center the image
             redundantYSpace = height - (scale * bmHeight);
             // For the example above, the vertical margin is (1920 - 1620) / 2 = 150 and the
             // horizontal margin is 0.
             redundantXSpace = width - (scale * bmWidth);
             redundantYSpace /= 2;
             redundantXSpace /= 2;

             // Moves the fitted image by the margins so that it sits centred in the view.
             matrix.postTranslate(redundantXSpace, redundantYSpace);

             // At saveScale 1 these are 0 and -300 for the example above. At 2x they would be 1080
             // and 1320.
             right = width * saveScale - width 
	- (2 * redundantXSpace * saveScale);
             bottom = height * saveScale - height
	- (2 * redundantYSpace * saveScale);
             // The fitted image size without the margins, which both listeners multiply by
             // saveScale.
             origWidth = width - 2 * redundantXSpace;
             origHeight = height - 2 * redundantYSpace;
             
             setImageMatrix(matrix);
      }
}
	
}
