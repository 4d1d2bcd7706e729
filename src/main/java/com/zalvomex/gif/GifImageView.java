/*
 * Downloads a GIF from a URL on an RxJava io thread, decodes it with GifDecoder and loops over its
 * frames on that same background thread. Each frame is stored in mTmpBitmap, and a runnable posted
 * to a Handler sets it on the view; the loop then sleeps for the frame's delay. Playback ends once
 * the instance stop flag, the shared static flag or detachment is set, and reattaching after a
 * detach reloads the last URL. The listener hears of a failed download or a frame count of zero,
 * and mIsPlaying blocks a second load while one is running.
 */
package com.zalvomex.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Displays GIF animations in an ImageView, decoding and rendering them on an
 * independent thread, so to not suspend main-application flow.
 */
public class GifImageView extends androidx.appcompat.widget.AppCompatImageView {
  
  /**
   * Static and shared by every instance: when set, running loops end after their current frame and
   * later load calls return at once.
   */
  public static boolean STOP_GIFS = false;
  
  private GifLoaderListener listener;
  private Bitmap mTmpBitmap;
  /**
   * Created during construction, so it posts to the looper of the thread that built the view; this
   * is how the background loop reaches the view.
   */
  final Handler mHandler = new Handler();
  /**
   * Shows whatever frame mTmpBitmap holds when it runs, not when it was posted, and skips a null
   * or recycled bitmap.
   */
  final Runnable mUpdateResults = new Runnable() {
    public void run() {
      if (mTmpBitmap != null && !mTmpBitmap.isRecycled()) {
        GifImageView.this.setImageBitmap(mTmpBitmap);
      }
    }
  };
  
  final Runnable mUpdateImgResult = new Runnable() {
    public void run() {
      if (listener != null) {
        listener.onGifZeroFrames();
      }
    }
  };
  
  // Constructors
  public GifImageView( Context context, AttributeSet attrs, int defStyle ) {
    super( context, attrs, defStyle );
  }
  
  public GifImageView( Context context, AttributeSet attrs ) {
    super( context, attrs );
  }
  
  public GifImageView( Context context ) {
    super( context );
  }
  
  /**
   * Suspends the inner Thread that renders the current Animation.
   */
  private boolean mStopRendering = false;
  
  /**
   * Volatile because the UI thread writes it in onDetachedFromWindow while the io-thread render
   * loop reads it.
   */
  private volatile boolean mDetached = false;
  /**
   * Kept even when load returns early, so onAttachedToWindow can restart the same URL later.
   */
  private String mUrl;
  
  public void removeListener( GifLoaderListener l ) {
    listener = null;
  }
  
  public void setListener( GifLoaderListener l ) {
    listener = l;
  }
  
  /**
   * True from the start of a download until its finally block, covering the whole render loop.
   */
  private boolean mIsPlaying = false;
  private boolean mListenerSet = false;
  
  private void setVisibilityListener() {
    if ( mListenerSet ) {
      return;
    }
    mListenerSet = true;
  }
  
  /**
   * Early return when a loop is running or either stop flag is set; the URL is still recorded
   * first.
   */
  public void load( final String url ) {
    mUrl = url;
    if ( mIsPlaying || mStopRendering || STOP_GIFS ) {
      return;
    }
    
    mIsPlaying = true;
    
    setVisibilityListener();
    
    // subscribeOn moves the download and the blocking playGif loop onto the io scheduler; just
    // emits the URL once.
    Observable.just( url ).doOnNext( new Consumer<String>() {
      @Override
      public void accept( String url ) {
        HttpURLConnection connection = null;
        try {
          connection = ( HttpURLConnection ) FirebasePerfUrlConnection.instrument( new URL( url ).openConnection() );
          connection.setDoInput( true );
          connection.connect();
          
          InputStream inputStream;
          
          inputStream = connection.getInputStream();
          
          playGif( inputStream );
        } catch ( Exception e ) {
          e.printStackTrace();
          if ( listener != null ) {
            listener.onGifError();
          }
        } finally {
          if ( connection != null ) {
            connection.disconnect();
          }
          // In finally so that both failures and finished loops allow a later load.
          mIsPlaying = false;
        }
      }
    } ).subscribeOn( Schedulers.io() ).subscribe();
  }
  
  /**
   * Blocks the calling thread and returns only on zero frames or once a stop condition is seen.
   */
  private void playGif( final InputStream inputStream ) {
    GifDecoder decoder = new GifDecoder();
    decoder.read( inputStream );
    
    int n = decoder.getFrameCount();
    
    if ( n == 0 ) {
      mHandler.post( mUpdateImgResult );
      return;
    }
    
    // The outer loop restarts from frame 0, so the animation repeats until stopped.
    do {
      for ( int i = 0; i < n; i++ ) {
        mTmpBitmap = decoder.getFrame( i );
        int t = decoder.getDelay( i );
        mHandler.post( mUpdateResults );
        
        // Example: a delay of -1 becomes a 1000 ms sleep.
        if ( t < 0 ) {
          // If delay is negative, the GIF is corrupted.
          // We will assume a frame rate of one second per frame
          t = 1000;
        }
        
        try {
          Thread.sleep( t );
        } catch ( InterruptedException e ) {
          e.printStackTrace();
        }
        
        // Checked after each sleep, so stopping can take up to one frame's delay to show.
        if ( mStopRendering || STOP_GIFS || mDetached ) {
          break;
        }
      }
      
    } while ( !mStopRendering && !STOP_GIFS && !mDetached );
  }
  
  public void stopRendering() {
    mStopRendering = true;
  }
  
  /**
   * Clears the flag only; playback restarts on the next load call.
   */
  public void continueRendering() {
    mStopRendering = false;
  }
  
  /**
   * Reloads only after an earlier detach; on the first attach mDetached is still false.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if ( mDetached ) {
      mDetached = false;
      if ( mUrl != null ) {
        load( mUrl );
      }
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    // Ends any render loop after its current sleep.
    mDetached = true;
    super.onDetachedFromWindow();
  }
}
