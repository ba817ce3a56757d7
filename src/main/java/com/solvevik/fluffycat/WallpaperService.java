/*
 * A live wallpaper that plays a frame animation from image files in the app's private storage,
 * with a chosen background variant and hat and neck overlays drawn on top, and plays sounds when
 * the screen is touched or tapped. On the first run, onCreate starts a ScaleAndCropTask and shows
 * a progress screen, which the service's ScaleAndCropTaskInterface methods then redraw. On
 * success, scaleAndCropFinished records that the files exist, loads the first frame, creates the
 * players and starts the draw loop. From then on, drawRunner draws the prepared frame, loads the
 * next one and reposts itself while visible. Touches and taps in three screen regions switch
 * currentAnimation and start sounds, and player completion returns to the idle animation.
 * currentAnimation, currentFrame, ifLoopA2 and filesOnDevice are shared by the handler runnables,
 * the touch handlers, the player callbacks and the task callbacks.
 */
package com.solvevik.fluffycat;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.solvevik.fluffycat.scaleandcrop.ScaleAndCropTask;
import com.solvevik.fluffycat.scaleandcrop.ScaleAndCropTaskInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class WallpaperService extends android.service.wallpaper.WallpaperService implements ScaleAndCropTaskInterface {
	
	/**
	 * Holds the engine from the latest onCreateEngine call; the scaleAndCrop callbacks draw into
	 * and update only this engine.
	 */
	private WallpapperEngine _engine;
	
	@Override
	public Engine onCreateEngine() {
		_engine = new WallpapperEngine();
		return _engine;
	}
	
	
	/**
	 * mp1 belongs to r1, mp2 loops for r2, and mp3 to mp9 are the clips one of which is picked at
	 * random for r3; mp3 to mp9 load the current language's file.
	 */
	public class WallpapperEngine extends Engine  implements MediaPlayer.OnCompletionListener  {
		private MediaPlayer mp1;
		private MediaPlayer mp2;
		private MediaPlayer mp3;
		private MediaPlayer mp4;
		private MediaPlayer mp5;
		private MediaPlayer mp6;
		private MediaPlayer mp7;
		private MediaPlayer mp8;
		private MediaPlayer mp9;
		/**
		 * Tap regions built in onSurfaceChanged as fractions of the surface size; they stay null
		 * until the first surface change.
		 */
		private Rect r1;
		private Rect r2;
		private Rect r3;
		private ScaleAndCropTask task;

		/**
		 * While false, draw stops reposting itself, which ends the animation loop.
		 */
		private boolean visible = true;
		/**
		 * Gates drawRunner, draw and proccessTapR2; true once firstrun is false or after the task
		 * succeeds.
		 */
		private Boolean filesOnDevice = false;
		
		/**
		 * These three bitmaps are loaded one step ahead by prepareBitmap and drawn on the next
		 * draw call.
		 */
		private Bitmap animationBitmap = null;
		private Bitmap hatBitmap = null;
		private Bitmap neckBitmap = null;
		/**
		 * Display time in milliseconds of the prepared frame, used as the delay before the
		 * following draw.
		 */
		private int currentFrameTime = 0;
		private Paint paint = new Paint();
		private String selectedBackground = "0";
		private String selectedHat = "0";
		private String selectedNeck = "0";
		
		private float volume = 0;
		private int currentFrame = 0;
		/**
		 * Index into Consts.frames and Consts.times: 0 is idle, 1 follows an r1 or r3 tap, 2 is
		 * the r2 animation.
		 */
		private int currentAnimation = 0;
		/**
		 * Asks animation 2 to play once more when it reaches its last frame; drawPattern clears it
		 * each time it is used, and touches held in r2 set it again.
		 */
		private boolean ifLoopA2 = false;
		
		private int screenWidth;
		private int screenHeight;

		private final Handler handler = new Handler();
		/**
		 * Drawing is skipped until the files exist, so nothing reposts and the loop waits for
		 * scaleAndCropFinished.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				if (filesOnDevice) {
					try {
						draw();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		/**
		 * Shows the pending message at 0% until the first progress callback redraws the screen.
		 */
		private final Runnable drawStartDownloadRunner = new Runnable() {
			@Override
			public void run() {
				try {
					drawProgress(getString(R.string.file_download_pending),0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		public WallpapperEngine() {
			super();
			//pierwsze tlo
			updateSettings();
			
            // inicjalizacja
            paint.setAntiAlias(true);
            // Half-transparent stroke paint; drawProgress switches it to FILL and that change
            // stays.
            paint.setColor(Color.argb(128, 128, 255, 255));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10f);
            
			// Default display size, used only until onSurfaceChanged supplies the real surface
			// size.
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		/**
		 * Reads the three appearance choices and the volume, then applies the volume to every
		 * player that already exists. Players created later take the volume in createPlayer. For
		 * example, a stored 75 becomes 0.75 on both channels.
		 */
		private void updateSettings() {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(WallpaperService.this);

			selectedBackground = prefs.getString("selected_background", "0");
			selectedHat = prefs.getString("selected_hat", "0");
			selectedNeck = prefs.getString("selected_neck", "0");
			// The setting is 0..100; the players take 0.0..1.0.
			volume = prefs.getInt("volume", 50) / 100f;

            // zmiana glosnosci
            if (mp1!=null) mp1.setVolume(volume,volume);
            if (mp2!=null) mp2.setVolume(volume,volume);
            if (mp3!=null) mp3.setVolume(volume,volume);
            if (mp4!=null) mp4.setVolume(volume,volume);
            if (mp5!=null) mp5.setVolume(volume,volume);
            if (mp6!=null) mp6.setVolume(volume,volume);
            if (mp7!=null) mp7.setVolume(volume,volume);
            if (mp8!=null) mp8.setVolume(volume,volume);
            if (mp9!=null) mp9.setVolume(volume,volume);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			try {
				final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(WallpaperService.this);	
				// Defaults to true, so a fresh install with no stored flag takes the download
				// branch.
				boolean isFirstRun = preferences.getBoolean("firstrun", true);
                // createPlayer keeps any player that is not null, so the later calls in
                // scaleAndCropFinished reuse these.
                createPlayer1();
                createPlayer2();
                createPlayer3();
                createPlayer4();
                createPlayer5();
                createPlayer6();
                createPlayer7();
                createPlayer8();
                createPlayer9();
				if (isFirstRun == true) {
					//odpal pobieranie po spoc starcie
					task = new ScaleAndCropTask();
					task.connect(WallpaperService.this);
					task.execute();
					handler.post(drawStartDownloadRunner);

				} else {
					//jeska juz sa pliki 
					filesOnDevice = true;
					// Loads frame 0 of the current animation so the first draw has a bitmap to
					// show.
					prepareBitmap();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		//zatrzymaj player
		private void releaseMediaPlayer(MediaPlayer mp) {
			if (mp != null) {
				mp.stop();
		        mp.release();   
			}
		}

		@Override
		public void onDestroy() {
			// zakoncz pobieranie
			if (task != null && !task.isCancelled()) {
				if (task.isRunning())
					task.cancel(true);
			}

			// zatrzymaj dzwiek
			releaseMediaPlayer(mp1);
			releaseMediaPlayer(mp2);
			releaseMediaPlayer(mp3);
			releaseMediaPlayer(mp4);
			releaseMediaPlayer(mp5);
			releaseMediaPlayer(mp6);
			releaseMediaPlayer(mp7);
			releaseMediaPlayer(mp8);
			releaseMediaPlayer(mp9);
			
			super.onDestroy();
		}

		//pauza dzwieku
		private void pauseMediaPlayer(MediaPlayer mp) {
			// Pausing keeps each player's position, so a later start resumes where it stopped.
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.pause();
				}
			}
		}
		
		@Override 
		public void onVisibilityChanged(boolean visible) {
			try {
				this.visible = visible;
				// Restarts the draw loop and re-reads settings. The posted draw first shows the
				// frame prepared earlier, so new choices appear from the following frame.
				if (visible) {
					handler.post(drawRunner);
					updateSettings();
				} else {
					// Removing the pending draw stops the loop, and all sounds pause while hidden.
					handler.removeCallbacks(drawRunner);

					pauseMediaPlayer(mp1);
					pauseMediaPlayer(mp2);
					pauseMediaPlayer(mp3);
					pauseMediaPlayer(mp4);
					pauseMediaPlayer(mp5);
					pauseMediaPlayer(mp6);
					pauseMediaPlayer(mp7);
					pauseMediaPlayer(mp8);
					pauseMediaPlayer(mp9);
				}
			} catch (Exception ex) {

			}
		}
		

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible also stops draw from reposting if a draw is already running.
			this.visible = false;
			handler.removeCallbacks(drawRunner);

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,int width, int height) {
			screenWidth = width;
			screenHeight = height;
			// For example, a 1080x1920 surface gives r1 = (140, 153, 405, 691). r1 and r3 share
			// the x = 0.375 edge, and r3 and r2 share the y = 0.625 edge. Rect.contains includes
			// left and top but excludes right and bottom, so a point on a shared edge falls in
			// only one region.
			r1 = new Rect((int) (0.13 * screenWidth), (int) (0.08 * screenHeight), (int) (0.375 * screenWidth), (int) (0.36 * screenHeight));
			r3 = new Rect((int) (0.375 * screenWidth), (int) (0.26 * screenHeight), (int) (0.95 * screenWidth),(int) (0.625 * screenHeight));
			r2 = new Rect((int) (0.15 * screenWidth), (int) (0.625 * screenHeight), (int) (0.95 * screenWidth),(int) (0.84 * screenHeight));
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		/**
		 * Returns the given player unchanged when it is not null. Otherwise it builds a new one
		 * from the named asset, prepares it synchronously, registers this engine for completion
		 * and applies the current volume.
		 */
		public MediaPlayer createPlayer(MediaPlayer mp, String fileName){
			 if (mp == null) {
				 try{
				 mp = new MediaPlayer();
	               	AssetFileDescriptor afd1 = getApplicationContext().getAssets().openFd(fileName);
        			if (mp != null && afd1 != null) {
        				// The descriptor points into the packaged file, so the start offset and
        				// length pick out just this asset.
        				mp.setDataSource(afd1.getFileDescriptor(),afd1.getStartOffset(),afd1.getLength());
        				mp.prepare();
        		        mp.setOnCompletionListener(this);  
        	            mp.setVolume(volume, volume);
        	            afd1.close();
        			}		
				 }catch(IOException e){
					 e.printStackTrace();
				 }		
			 } 	
			return mp;	
		} 
		
		public void createPlayer1(){
			mp1 = createPlayer(mp1, "dzwiek1.mp3");
		}
		
		public void createPlayer2(){
			mp2 = createPlayer(mp2, "dzwiek2.mp3");
		}
		
		public void createPlayer3(){
			// Each of mp3 to mp9 loads a file named with the language suffix, while mp1 and mp2
			// use one file for every language.
			String suffix = getSuffixLang();
			mp3 = createPlayer(mp3, "dzwiek3" + suffix + ".mp3");
		}
		
		public void createPlayer4(){
			String suffix = getSuffixLang();
			mp4 = createPlayer(mp4, "dzwiek4" + suffix + ".mp3");
		}
		
		public void createPlayer5(){
			String suffix = getSuffixLang();
			mp5 = createPlayer(mp5, "dzwiek5" + suffix + ".mp3");
		}
		
		public void createPlayer6(){
			String suffix = getSuffixLang();
			mp6 = createPlayer(mp6, "dzwiek6" + suffix + ".mp3");
		}
		
		public void createPlayer7(){
			String suffix = getSuffixLang();
			mp7 = createPlayer(mp7, "dzwiek7" + suffix + ".mp3");
		}
		
		public void createPlayer8(){
			String suffix = getSuffixLang();
			mp8 = createPlayer(mp8, "dzwiek8" + suffix + ".mp3");
		}
		
		public void createPlayer9(){
			String suffix = getSuffixLang();
			mp9 = createPlayer(mp9, "dzwiek9" + suffix + ".mp3");
		}
		
		/**
		 * Maps the default locale's language code to a file-name suffix; any other language, such
		 * as "de", gets the same suffix as "en".
		 */
		public String getSuffixLang(){
			String locale = Locale.getDefault().getLanguage();
			if(locale.equalsIgnoreCase("en"))
				return "_angielski";
			else if(locale.equalsIgnoreCase("fr"))
				return "_francuski";
			else if(locale.equalsIgnoreCase("es"))
				return "_hiszpanski";
			else if(locale.equalsIgnoreCase("pl"))
				return "_polski";
			else if(locale.equalsIgnoreCase("ru"))
				return "_rosyjski";
			else if(locale.equalsIgnoreCase("pt"))
				return "_portugalski";
			else
				//domyslny
				return "_angielski";
		}
	
		// przygotuj teksture
		// zwraca liczbe milisekund trwania
		private long prepareBitmap() throws IOException {
			// Load time is measured across the decodes so draw can subtract it from the next
			// delay.
			long milisStart = Calendar.getInstance().getTimeInMillis();
			String frameImage = null;
			String hatImage= null;
			String neckImage = null;
			
			InputStream inputStream = null;
			try {
				// Looks up the image number and display time for the current animation and frame.
				// For example, image number 12 with background "1" gives "12a.jpg".
				final int frameNumber = Consts.frames[currentAnimation].get(currentFrame);
				final int frameTime = Consts.times[currentAnimation].get(currentFrame);
				
				//klatka z animacji
				if (selectedBackground.equalsIgnoreCase("0")) 	frameImage = String.format(Locale.getDefault(), "%d.jpg",frameNumber);
				if (selectedBackground.equalsIgnoreCase("1")) frameImage = String.format(Locale.getDefault(), "%da.jpg",frameNumber);
				if (selectedBackground.equalsIgnoreCase("2")) frameImage = String.format(Locale.getDefault(), "%db.jpg",frameNumber);
				//czapki
				if (selectedHat.equalsIgnoreCase("0")) hatImage = "none.png";
				if (selectedHat.equalsIgnoreCase("h1")) hatImage = "hat1.png";
				if (selectedHat.equalsIgnoreCase("h2")) hatImage = "hat2.png";
				if (selectedHat.equalsIgnoreCase("h3")) hatImage = "hat3.png";
				if (selectedHat.equalsIgnoreCase("h4")) hatImage = "hat4.png";
				if (selectedHat.equalsIgnoreCase("c1")) hatImage = "cap1.png";
				if (selectedHat.equalsIgnoreCase("c2")) hatImage = "cap2.png";
				if (selectedHat.equalsIgnoreCase("c3")) hatImage = "cap3.png";
				//kokardy
				if (selectedNeck.equalsIgnoreCase("0")) neckImage = null;
				if (selectedNeck.equalsIgnoreCase("n1")) neckImage = "neck1.png";
				if (selectedNeck.equalsIgnoreCase("n2")) neckImage = "neck2.png";
				if (selectedNeck.equalsIgnoreCase("n3")) neckImage = "neck3.png";
				if (selectedNeck.equalsIgnoreCase("n4")) neckImage = "neck4.png";
				if (selectedNeck.equalsIgnoreCase("n5")) neckImage = "neck5.png";
				// Images come from the app's private file storage, unlike the sounds, which come
				// from assets. An unknown background value returns 0 before any bitmap is
				// replaced.
				if (frameImage!=null && frameImage.length()>0) {
					inputStream = openFileInput(frameImage);
					animationBitmap = BitmapFactory.decodeStream(inputStream); 
					// currentFrameTime changes only when a frame image is loaded.
					currentFrameTime = frameTime;
					if(hatImage!=null){
						InputStream hatStream = openFileInput(hatImage);
						hatBitmap = BitmapFactory.decodeStream(hatStream); 
						hatStream.close();
					}
					else{
						hatBitmap = null;
					}

					if(neckImage!=null){
						InputStream neckStream = openFileInput(neckImage);
						neckBitmap = BitmapFactory.decodeStream(neckStream); 
						neckStream.close();
					}
					else{
						neckBitmap = null;
					}
				}
				else {
					// brak klatki - nic nie wczytano
					return 0;
				}
			} catch (Exception e) {
				// After a failure the elapsed time is still returned.
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			long milisEnd = Calendar.getInstance().getTimeInMillis();
			return milisEnd - milisStart;
		}
        // rysuj animacje

		private void draw() {
			// Removing the pending draw first keeps only one loop running, even when
			// onVisibilityChanged and this method both post drawRunner.
			if (!filesOnDevice) return;
			
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			handler.removeCallbacks(drawRunner);
			// Captured before drawPattern, because its prepareBitmap call overwrites
			// currentFrameTime with the next frame's time. The delay must use the time of the
			// frame being shown.
			final long frameTime = currentFrameTime;
			long miliDelay;
			try {
                canvas = holder.lockCanvas();
                miliDelay = drawPattern(canvas);
            } finally {
                if (canvas != null) {
                	holder.unlockCanvasAndPost(canvas);
                }
            }
			
			if (visible) {
				// For example, a 100 ms frame with a 30 ms load waits 70 ms, and a 150 ms load
				// posts with no delay.
				handler.postDelayed(drawRunner, Math.max(frameTime - miliDelay, 0));
			}
		}

		// ustaw pozycji dla grafiki
		private long drawPattern(Canvas canvas) {
			
			// Advances the frame index, draws the bitmaps prepared on the previous call, then
			// prepares the frame at the new index, so the screen runs one step behind the index.
			// maxFrames is the last index: a list of 5 frames steps 0 to 4, then wraps to 0.
			// Animation 1 wraps and repeats until onCompletion resets it to idle. Animation 2
			// repeats only while ifLoopA2 is set; otherwise it pauses mp2 and returns to 0.
			final int maxFrames = Consts.frames[currentAnimation].size()-1;
		
			if (currentFrame < maxFrames) {
				currentFrame++;
			} else {
				currentFrame = 0;
		
				if (currentAnimation == 2) {
					if (ifLoopA2) {
						ifLoopA2 = false;
						currentAnimation = 2;
					} else {
						// zakoncz jesli mp2 bylo aktywowane
						if (mp2.isPlaying()) 
							mp2.pause();
					
						currentAnimation = 0;
					
					}
				}
			}
			// Every layer is stretched to the full surface and drawn in order background, hat,
			// neck, so the neck overlay lies on top.
			Rect dstRect = new Rect(0, 0, screenWidth, screenHeight);
			if (animationBitmap != null) {
				canvas.drawBitmap(animationBitmap, null, dstRect, null);
			}
			if(hatBitmap != null){
				canvas.drawBitmap(hatBitmap, null, dstRect, null);
			}
			if(neckBitmap != null){
				canvas.drawBitmap(neckBitmap, null, dstRect, null);
			}
			long miliDelay = 0;
			try {
				miliDelay = prepareBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return miliDelay;
		}
		
		/**
		 * Clears the surface, draws the percentage top-aligned at a quarter of the height and the
		 * message bottom-aligned at half the height. It also removes any pending frame draw so
		 * that draw does not paint over it.
		 */
		private void drawProgress(Object info, Integer progress){
			final SurfaceHolder holder = getSurfaceHolder();
			if (holder != null) {
				Canvas canvas = null;
				handler.removeCallbacks(drawRunner);
				try {
					canvas = holder.lockCanvas();
					paint.setStyle(Paint.Style.FILL);
			        paint.setAntiAlias(true);
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					String infoMessage = info.toString();
					paint.setTextSize(100);
					drawHvAlignedText(canvas, screenWidth / 2, screenHeight / 4, progress+"%", paint, Paint.Align.CENTER, TextVertAlign.Top);
					paint.setTextSize(20);
					drawHvAlignedText(canvas, screenWidth / 2, screenHeight / 2, infoMessage, paint, Paint.Align.CENTER, TextVertAlign.Bottom);
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}


        @Override
        public Bundle onCommand(String action, int x, int y, int z,
                Bundle extras, boolean resultRequested) {
            // Taps outside preview arrive as this command, and onTouchEvent handles preview taps
            // itself, so each tap is handled once.
            if (action.equals("android.wallpaper.tap")) {
                proccessTap(x, y);
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }
        
        // zwraca losowa liczbe z zakresu
    	private int randInt(int min, int max) {
    	    Random rand = new Random();
    	    // Inclusive range; for example, randInt(3, 9) calls nextInt(7), which gives 0 to 6,
    	    // and adding 3 gives 3 to 9.
    	    int randomNum = rand.nextInt((max - min) + 1) + min;
    	    return randomNum;
    	  }

        // przetwarza dotyk
        private void proccessTap(int x, int y) {

        	// Each region test also requires the idle animation, so once one region matches, the
        	// later tests fail and a single tap starts at most one animation.
        	if (currentAnimation == 0 && r1.contains(x, y)) {
                currentFrame = 0;
                currentAnimation = 1;
                createPlayer1();
                mp1.start();
            }
            
            if (currentAnimation == 0 && r2.contains(x, y)) {
                currentFrame = 0;
                currentAnimation = 2;
                createPlayer2();
                mp2.start();
            }
            
            
            if (currentAnimation == 0 && r3.contains(x, y)) {
                currentFrame = 0;
                currentAnimation = 1;
                // Chooses one of the clips mp3 to mp9 at random; all of them run animation 1 until
                // the clip completes.
                int nr = randInt(3,9);
                switch (nr){
                case 3:
                	createPlayer3();
                	mp3.start();	
                	break;
                case 4:
                	createPlayer4();
                	mp4.start();	
                	break;
                case 5:
                	createPlayer5();
                	mp5.start();	
                	break;
                case 6:
                	createPlayer6();
                	mp6.start();	
                	break;
                case 7:
                	createPlayer7();
                	mp7.start();	
                	break;
                case 8:
                	createPlayer8();
                	mp8.start();
                	break;
                case 9:
                	createPlayer9();
                	mp9.start();
                	break;
                }
            }      
        }
        
        @Override	
        public void onTouchEvent(MotionEvent event) {
        	switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	proccessTapR2((int)event.getX(), (int)event.getY(), MotionEvent.ACTION_DOWN);
                 break;
             case MotionEvent.ACTION_UP:     
            	 int x = (int)event.getX();
                 int y = (int)event.getY();
            	 // proccessTapR2 runs first, so an up inside r2 pauses mp2 before a preview tap
            	 // can start animation 2 again.
            	 proccessTapR2(x, y, MotionEvent.ACTION_UP);
                 if (isPreview()) 
                	 proccessTap(x, y);
                 break;
             case MotionEvent.ACTION_MOVE:
            	 proccessTapR2((int)event.getX(), (int)event.getY(), MotionEvent.ACTION_MOVE);
                 break;		
        	}
        	super.onTouchEvent(event);
        }
        
        //zalanczanie petli na 2 klatce
        private void proccessTapR2(int x, int y, int action) {
        	// action is the touch event's action. Down or move inside r2 keeps animation
        	// 2 looping with its sound. Up inside r2, or any event outside it, clears the loop
        	// flag and pauses mp2.
        	if (!filesOnDevice) return;
        	// Down inside r2 restarts animation 2 from frame 0 only when idle.
        	if (r2.contains(x, y)) {
        		if(action==MotionEvent.ACTION_DOWN){
        			if (currentAnimation == 0 && r2.contains(x, y)) {
        				currentFrame = 0;
        				currentAnimation = 2;
        				ifLoopA2 = true;
        				if (!mp2.isPlaying()) {
        					createPlayer2();
        					mp2.start();
        				}
        			}
        		}
        		// A move into r2 switches to animation 2 without resetting the frame index;
        		// drawPattern wraps an index beyond animation 2's last frame to 0. Checking
        		// isPlaying stops repeated moves from restarting the sound.
        		if(action==MotionEvent.ACTION_MOVE || action==MotionEvent.ACTION_DOWN){
        			currentAnimation = 2;
        			ifLoopA2 = true;
        			if (!mp2.isPlaying()) {
        				createPlayer2();
        				mp2.start();
        			}

        		}
        		if(action==MotionEvent.ACTION_UP){
        			ifLoopA2 = false;
        			if (mp2.isPlaying()) mp2.pause();		
        		}			
        	}
        	else {
        		// Any touch event outside r2, such as dragging out of it, cancels the loop and
        		// silences mp2.
        		ifLoopA2 = false;
        		if (mp2.isPlaying()) mp2.pause();
        	}
        }

        
        /**
         * Draws text aligned to y using its bounds, whose top is negative above the baseline. For
         * example, with bounds top -70 and bottom 20, Top puts the baseline at y+70, so the text's
         * top edge is at y. Bottom puts it at y-20, so the text's bottom edge is at y.
         */
        private void drawHvAlignedText(Canvas canvas, float x, float y,
				String s, Paint p, Paint.Align horizAlign, TextVertAlign vertAlign) {
			p.setTextAlign(horizAlign);

			Rect r = new Rect();
			p.getTextBounds(s, 0, s.length(), r);

			float newX = x;
			float newY = y;
			switch (vertAlign) {
			case Top:
				newY = y - r.top;
				break;
			case Middle:
				newY = y - r.top - r.height() / 2;
				break;
			case Bottom:
				newY = y - (r.height() + r.top);
				break;
			}

			canvas.drawText(s, newX, newY, p);
		}

	
		
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {  
			
			//animacja w petli oddzielna
			if (mp2==mediaPlayer) {		
				mediaPlayer.start();	
			}
			else {
				currentAnimation = 0;
				currentFrame = 0;
			}
		}
	}
		
//pobieranie kotka - poczatek
	//zakończenie pobierania plików
	@Override
	public void scaleAndCropFinished(Boolean success) {
		if (success) {
			// Shows 100%, then loads the first frame before the flag and players are set up.
			_engine.drawProgress(getString(R.string.app_files_scaleandcrop_finished), 100);
			try {
				_engine.prepareBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final SharedPreferences wmbPreference = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			final SharedPreferences.Editor editor = wmbPreference.edit();
			editor.putBoolean("firstrun", false);
			// commit writes synchronously, so a later onCreate takes the branch that sets
			// filesOnDevice.
			editor.commit();
			// Must be set before the wallpaper is shown, or drawRunner would skip drawing and the
			// loop would never start.
			this._engine.filesOnDevice = true;
			// Players already made in onCreate are kept, and only null ones are built here.
			this._engine.createPlayer1();
			this._engine.createPlayer2();
			this._engine.createPlayer3();
			this._engine.createPlayer4();
			this._engine.createPlayer5();
			this._engine.createPlayer6();
			this._engine.createPlayer7();
			this._engine.createPlayer8();
			this._engine.createPlayer9();
			// A hidden wallpaper stays hidden; the loop then starts when it is shown.
			this._engine.onVisibilityChanged(this._engine.visible);			
		} else {
			this._engine.drawProgress(getString(R.string.app_files_scaleandcrop_problem), 999);
			Toast t = Toast.makeText(getApplicationContext(), getString(R.string.app_files_scaleandcrop_problem), Toast.LENGTH_LONG);
			t.show();
		}

	}

	@Override
	public void scaleAndCropError(String message) {
		// Shows the task's error message as a long toast.
		Toast t = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		t.show();		
	}

	@Override
	public void scaleAndCropProgress(Integer progress) {
		// Redraws the progress screen with each value the task reports.
		_engine.drawProgress(getString(R.string.app_files_scaleandcrop_pending), progress);		
	}
	//end pobieranie kotka - koniec
	
	
}
