/*
 * Runs the live wallpaper's engine under Robolectric on a 1000x2000 surface and reads its private
 * fields by reflection. It covers the first run, which scales the frame files from the assets into
 * the app's files in the background, draws progress text, then animates. It also covers a first
 * run that fails, the frame-by-frame drawing of the chosen background, hat and neck, and taps and
 * touches that start animations and sounds. The last test covers pausing while hidden and
 * rereading settings when shown again.
 */
package com.solvevik.fluffycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.solvevik.fluffycat.scaleandcrop.ScaleAndCropConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest
{
	private WallpaperService service;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		// Every data source reports a 60000 ms length and no preparation delay, so the engine's
		// media players prepare and play at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		service = Robolectric.setupService(WallpaperService.class);
		prefs = PreferenceManager.getDefaultSharedPreferences(service);
	}

	/** Creates an engine as Android does, on a 1000x2000 surface that the system lets it draw on. */
	private Engine startEngine()
	{
		Engine engine = service.onCreateEngine();
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		// onCreate comes before onSurfaceChanged, the order Android uses, so the engine has its
		// holder before it learns the size.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1000, 2000);
		return engine;
	}

	/** The state after a first run: the frames in the app's files and firstrun false. */
	private Engine startPreparedEngine() throws Exception
	{
		// Each file the first run would write is copied from the assets into the app's files.
		// Setting firstrun to false makes the engine start without a first-run task.
		for (String name : ScaleAndCropConsts.files)
		{
			try (InputStream in = service.getAssets().open(name); OutputStream out = service.openFileOutput(name, 0))
			{
				in.transferTo(out);
			}
		}
		prefs.edit().putBoolean("firstrun", false).commit();
		return startEngine();
	}

	private static <T> T field(Engine engine, String name)
	{
		return ReflectionHelpers.getField(engine, name);
	}

	private ShadowLegacyCanvas surfaceCanvas(Engine engine)
	{
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The shadow of the surface canvas keeps the history of every drawing call made on it so
		// far.
		Canvas canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		return Shadow.extract(canvas);
	}

	private List<String> drawnTexts(Engine engine)
	{
		ShadowLegacyCanvas canvas = surfaceCanvas(engine);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
		{
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static int openFileDescriptors()
	{
		// Counts this process's open file descriptors through /proc/self/fd, which exists only on
		// Linux.
		return new File("/proc/self/fd").list().length;
	}

	private int pixel(String file, int x, int y) throws Exception
	{
		return BitmapFactory.decodeStream(service.openFileInput(file)).getPixel(x, y);
	}

	private void touch(Engine engine, int action, int x, int y)
	{
		// An event at (x, y) with the given action, zero times and no meta state.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void firstRunScalesFramesDrawsProgressThenAnimates() throws Exception
	{
		List<Runnable> background = new ArrayList<Runnable>();
		// Queued tasks are held instead of run, so the test chooses where the first-run task runs:
		// on its own worker thread, away from the main looper.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Engine engine = startEngine();
		Thread worker = new Thread(background.get(0));
		worker.start();
		worker.join();
		// The worker has finished, but the progress it posted has not been drawn before the main
		// looper idles.
		assertFalse("progress goes through the main thread", drawnTexts(engine).contains("50%"));
		// Idling runs the posted progress updates and the end-of-task step that clears firstrun
		// and starts the animation.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getBoolean("firstrun", true));
		for (String name : ScaleAndCropConsts.files)
		{
			assertTrue(name, new File(service.getFilesDir(), name).isFile());
		}
		// The default display, 320x470, has no table entry: 480x800 gives 536x800 less 28+28 and 29+29.
		Bitmap frame = BitmapFactory.decodeStream(service.openFileInput("11b.jpg"));
		assertEquals(480, frame.getWidth());
		assertEquals(742, frame.getHeight());

		List<String> texts = drawnTexts(engine);
		assertTrue(texts.contains(service.getString(R.string.file_download_pending)));
		assertTrue(texts.contains("0%"));
		assertTrue(texts.contains("50%"));
		assertTrue(texts.contains(service.getString(R.string.app_files_scaleandcrop_finished)));
		// The first frame is drawn scaled to fill the whole 1000x2000 surface.
		assertTrue(surfaceCanvas(engine).getDescription().contains("Bitmap at (0,0) with height=2000 and width=1000"));
		assertEquals(1, (int) field(engine, "currentFrame"));

		// A second engine sees firstrun false, so it loads a frame at once and starts no task.
		Engine second = startEngine();
		assertNull(field(second, "task"));
		assertNotNull(field(second, "animationBitmap"));
	}

	@Test
	public void failedFirstRunShowsTheProblemAndStaysFirstRun() throws Exception
	{
		// A folder where a frame goes cannot be cleared or written over.
		new File(service.getFilesDir(), "5.jpg").mkdirs();
		Engine engine = startEngine();
		// Here the task runs on the default executor, on a real thread, so the test polls until
		// the failure toast appears.
		TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(service.getString(R.string.app_files_scaleandcrop_problem), ShadowToast.getTextOfLatestToast());
		assertTrue(drawnTexts(engine).contains(service.getString(R.string.app_files_scaleandcrop_problem)));
		assertTrue(prefs.getBoolean("firstrun", true));
	}

	@Test
	public void eachDrawShowsNextFrameOfSelectedBackgroundHatAndNeck() throws Exception
	{
		// These are the values the preference lists save; c2 is the hat entry labelled Cap 2.
		prefs.edit().putString("selected_background", "1").putString("selected_hat", "c2").putString("selected_neck", "n3").commit();
		Engine engine = startPreparedEngine();
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// Sequence 0 shows frame 1 for 1000 ms and frame 8 next, loaded after the first draw.
		assertEquals(1, (int) field(engine, "currentFrame"));
		// The loaded bitmap is compared with the file by one pixel, which shows the engine loaded
		// that file.
		assertEquals(pixel("8a.jpg", 10, 10), ((Bitmap) field(engine, "animationBitmap")).getPixel(10, 10));
		assertEquals(pixel("cap2.png", 400, 250), ((Bitmap) field(engine, "hatBitmap")).getPixel(400, 250));
		assertEquals(pixel("neck3.png", 400, 700), ((Bitmap) field(engine, "neckBitmap")).getPixel(400, 700));

		// One more second moves the sequence on to its next frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(2, (int) field(engine, "currentFrame"));
		assertEquals(pixel("9a.jpg", 10, 10), ((Bitmap) field(engine, "animationBitmap")).getPixel(10, 10));

		int descriptors = openFileDescriptors();
		// Many more frames are drawn over the next 14 seconds. A rise of under ten descriptors
		// shows each draw does not leave the hat and neck files it reads open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertTrue("24 frames leave no hat or neck file open", openFileDescriptors() - descriptors < 10);
	}

	@Test
	public void tapsStartAnimationsAndSoundsUntilTheSoundEnds() throws Exception
	{
		Engine engine = startPreparedEngine();
		// ACTION_UP asks isPreview(), which reads what the system sets when it attaches the engine.
		ReflectionHelpers.setField(engine, "mIWallpaperEngine",
				Shadow.newInstanceOf("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));

		// A tap command at (200, 300) starts animation 1 with sound mp1.
		engine.onCommand("android.wallpaper.tap", 200, 300, 0, null, false);
		MediaPlayer mp1 = field(engine, "mp1");
		assertEquals(1, (int) field(engine, "currentAnimation"));
		assertTrue(mp1.isPlaying());
		// Completing the sound ends the animation and sets currentAnimation back to 0.
		shadowOf(mp1).invokeCompletionListener();
		assertEquals(0, (int) field(engine, "currentAnimation"));

		engine.onCommand("android.wallpaper.tap", 600, 800, 0, null, false);
		assertEquals(1, (int) field(engine, "currentAnimation"));
		MediaPlayer sound = null;
		// Checks mp3 to mp9; exactly one of them must play after the tap at (600, 800).
		for (int i = 3; i <= 9; i++)
		{
			MediaPlayer mp = field(engine, "mp" + i);
			if (mp.isPlaying())
			{
				assertNull("one sound at a time", sound);
				sound = mp;
			}
		}
		assertNotNull(sound);
		// While an animation runs, a tap at mp1's spot starts nothing.
		engine.onCommand("android.wallpaper.tap", 200, 300, 0, null, false);
		assertFalse("no second animation while one runs", mp1.isPlaying());
		shadowOf(sound).invokeCompletionListener();
		assertEquals(0, (int) field(engine, "currentAnimation"));

		MediaPlayer mp2 = field(engine, "mp2");
		// A press at (500, 1400) starts animation 2 with mp2. Completing mp2 restarts it, and it
		// stops on ACTION_UP or when a move leaves the pressed region.
		touch(engine, MotionEvent.ACTION_DOWN, 500, 1400);
		assertEquals(2, (int) field(engine, "currentAnimation"));
		shadowOf(mp2).invokeCompletionListener();
		assertTrue("sound 2 loops", mp2.isPlaying());
		touch(engine, MotionEvent.ACTION_MOVE, 600, 1500);
		assertTrue(mp2.isPlaying());
		touch(engine, MotionEvent.ACTION_UP, 600, 1500);
		assertFalse(mp2.isPlaying());

		touch(engine, MotionEvent.ACTION_DOWN, 500, 1400);
		touch(engine, MotionEvent.ACTION_MOVE, 500, 100);
		assertFalse("dragged out of r2", mp2.isPlaying());
	}

	@Test
	public void hiddenPausesSoundsAndDrawingShownRereadsSettings() throws Exception
	{
		Engine engine = startPreparedEngine();
		engine.onVisibilityChanged(true);
		engine.onCommand("android.wallpaper.tap", 200, 300, 0, null, false);
		MediaPlayer mp1 = field(engine, "mp1");
		// With no stored volume the setting defaults to 50, which the player gets as 0.5.
		assertEquals(0.5f, shadowOf(mp1).getLeftVolume(), 0.001f);

		engine.onVisibilityChanged(false);
		assertFalse(mp1.isPlaying());
		int frame = field(engine, "currentFrame");
		// While the wallpaper is hidden, ten seconds pass with no frame change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(frame, (int) field(engine, "currentFrame"));

		prefs.edit().putInt("volume", 20).commit();
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// Showing the wallpaper again rereads volume 20 as 0.2 and draws exactly one more frame.
		assertEquals(0.2f, shadowOf(mp1).getLeftVolume(), 0.001f);
		assertEquals(frame + 1, (int) field(engine, "currentFrame"));
	}
}
