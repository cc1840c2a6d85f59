/*
 * Shows native video output in a GLSurfaceView and saves thumbnails of it. Each constructor stores
 * the layout sizes, creates a "shotcut" folder under the cache directory and calls setupView.
 * setupView adds the view to the container, sizes it from the parent width and the aspect ratio,
 * and attaches the inner Renderer in continuous mode. startRendering, stopRendering and
 * requestShotcut only set Renderer flags; the GL thread reads them in onDrawFrame to initialise
 * and draw through VideoNative and, on request, to save the frame as a PNG and report its path to
 * the ShotcutListener.
 */
package video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import util.Logger;
import dvsdk.ShotcutListener;

import com.lanterel.api.VideoNative;

import media.player.video.render.view.GLVideoSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewHelper {
   private static final String TAG = "XFVideoViewHelper";
   public Context context;
   public GLVideoSurfaceView surfaceView;
   public RelativeLayout container;
   public Renderer renderer;
   /**
    * Ratio used to derive the view height from parentWidth, 16:9 by default. aspectWidth must not
    * be 0, or the height division throws ArithmeticException.
    */
   public int aspectWidth = 16;
   public int aspectHeight = 9;
   public int parentWidth;
   public int parentHeight;
   public ShotcutListener listener;
   public boolean shotcutRequested = false;
   public String shotcutDir;
   public int shotcutWidth = 160;
   public int shotcutHeight = 90;
   /**
    * Colour the Renderer clears to on placeholder frames, set through setClearColor; the default
    * is opaque black.
    */
   public float clearRed = 0.0f;
   public float clearGreen = 0.0f;
   public float clearBlue = 0.0f;
   public float clearAlpha = 1.0f;
   
   public VideoViewHelper(Context context, ShotcutListener listener, String cacheDir, RelativeLayout container, int parentWidth, int parentHeight) {
      this.context = context;
      this.container = container;
      this.parentWidth = parentWidth;
      this.parentHeight = parentHeight;
      this.listener = listener;
      // Thumbnails go to <cacheDir>/shotcut; saveBitmap creates the folder again if it is missing.
      shotcutDir = cacheDir + File.separator + "shotcut";
      
      File destDirFile = new File(shotcutDir);
      if (!destDirFile.exists()) {
         destDirFile.mkdirs();
      }
      
      this.setupView();
   }
   
   public VideoViewHelper(Context context, ShotcutListener listener, String cacheDir, RelativeLayout container, int parentWidth, int parentHeight, int deviceRenderWidth, int deviceRenderHeight) {
      this.context = context;
      this.container = container;
      this.parentWidth = parentWidth;
      this.parentHeight = parentHeight;
      // The device render size is used only as a ratio; the view is still sized from parentWidth.
      this.aspectWidth = deviceRenderWidth;
      this.aspectHeight = deviceRenderHeight;
      this.listener = listener;
      shotcutDir = cacheDir + File.separator + "shotcut";
      
      File destDirFile = new File(shotcutDir);
      if (!destDirFile.exists()) {
         destDirFile.mkdirs();
      }
      
      this.setupView();
   }
   
   public final void setupView() {
      surfaceView = new GLVideoSurfaceView(this.context);
      container.addView(surfaceView);
      int renderViewWidth = parentWidth;
      // Integer division rounds down: a 1080-wide parent at 16:9 gives 1080*9/16 = 607.
      // parentHeight is only logged here and does not cap the height.
      int renderViewHeight = (renderViewWidth * aspectHeight) / aspectWidth;
      Logger.log(TAG, "parentViewWidth:" + parentWidth + " parentViewHeight:" + parentHeight);
      Logger.log(TAG, "renderViewWidth:" + renderViewWidth + " renderViewHeight:" + renderViewHeight);
      // The cast relies on the container being a RelativeLayout, whose addView gave the view
      // RelativeLayout layout params.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
      params.width = renderViewWidth;
      params.height = renderViewHeight;
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      surfaceView.setLayoutParams(params);
      surfaceView.setZOrderOnTop(false);
      SurfaceHolder sh = surfaceView.getHolder();
      sh.addCallback(new SurfaceHolder.Callback() {
         
         @Override
         public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.log(TAG, "Video display surface destroyed");
         }
         
         @Override
         public void surfaceCreated(SurfaceHolder holder) {
            Logger.log(TAG, "Video display surface created");
         }
         
         @Override
         public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.log(TAG, " Video display surface is being changed. width " + width + "height " + height);
         }
      });
      renderer = new Renderer();
      surfaceView.setRenderer(renderer);
      // Continuous mode calls onDrawFrame every frame, which is how the flag changes below take
      // effect without explicit redraw requests.
      surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
   }
   
   public void startRendering() {
      // needInit makes the next non-placeholder frame call VideoNative.svi with the surface size
      // before drawing.
      renderer.setNeedInit(true);
      renderer.setRendering(true);
      renderer.setPlaceholder(false);
   }
   
   public void stopRendering() {
      renderer.setRendering(false);
      // With the placeholder on, frames only clear. A pending needCapture stays set and fires on
      // the first rendering frame after startRendering.
      renderer.setPlaceholder(true);
      shotcutRequested = false;
   }
   
   public void release() {
      
   }
   
   public void setAspectRatio(int aspectWidth, int aspectHeight) {
      // Returns before any field changes, so the old ratio is kept.
      if (surfaceView == null) {
         return;
      }
      this.aspectWidth = aspectWidth;
      this.aspectHeight = aspectHeight;
      android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
      params.width = parentWidth;
      // Same rule as setupView, for example parentWidth 1280 at 4:3 gives 960.
      params.height = (params.width * this.aspectHeight) / this.aspectWidth;
      surfaceView.setLayoutParams(params);
   }
   
   /**
    * Replaces filePath with the bitmap. If the file cannot be opened, it prints the trace and
    * returns without writing.
    */
   public final void saveBitmap(Bitmap bitmap, String filePath, boolean isPng) {
      File file = new File(filePath);
      File parentDir = file.getParentFile();
      if (!parentDir.exists()) {
         parentDir.mkdirs();
      }
      if (file.exists()) {
         file.delete();
      }
      FileOutputStream out = null;
      try {
         out = new FileOutputStream(file);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         return;
      }
      // Quality 100; PNG is lossless and ignores the quality value.
      bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
      try {
         out.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }
      try {
         out.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
   
   /**
    * Must run on the GL thread with the surface's context current, as it does from onDrawFrame. It
    * allocates two w*h int arrays on each capture.
    */
   public final void captureShotcut(GL10 gl) {
      Logger.log(TAG, "saveShotcut");
      int x = 0;
      int y = 0;
      int h = renderer.getHeight();
      int w = renderer.getWidth();
      Logger.log(TAG, "x = " + x + ";y = " + y + ";h = " + h + "; w = " + w);
      int ptr[] = new int[w * h];
      int ptr2[] = new int[w * h];
      IntBuffer buffer = IntBuffer.wrap(ptr);
      buffer.position(0);
      // GL reads from the bottom-left origin, so row 0 of ptr is the bottom row of the picture.
      gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
      // 交换红蓝通道并上下翻转行，得到 Bitmap 所需的像素顺序
      for (int i = 0; i < h; i++) {
         for (int j = 0; j < w; j++) {
            // Example: 0xFF112233 becomes 0xFF332211, with alpha and green unchanged. With h = 90,
            // source row 0 lands in row 89.
            int pix = ptr[i * w + j];
            int pb = (pix >> 16) & 0xff;
            int pr = (pix << 16) & 0xff0000;
            int pix1 = (pix & 0xff00ff00) | pr | pb;
            ptr2[(h - i - 1) * w + j] = pix1;
         }
      }
      Bitmap bm1 = Bitmap.createBitmap(ptr2, w, h, Bitmap.Config.ARGB_8888);
      // Scales and centre-crops the frame to shotcutWidth x shotcutHeight. OPTIONS_RECYCLE_INPUT
      // recycles bm1, so bm1 must not be used afterwards.
      Bitmap bitmap = ThumbnailUtils.extractThumbnail(bm1, shotcutWidth, shotcutHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
      // With the default size the file is named "<millis>_160x90.png", so captures taken in
      // different milliseconds do not overwrite each other.
      String capturePath = shotcutDir + File.separator + System.currentTimeMillis() + "_" + shotcutWidth + "x" + shotcutHeight + ".png";
      this.saveBitmap(bitmap, capturePath, true);
      JSONObject msg = new JSONObject();
      try {
         msg.put("type", 49161);
         msg.put("shotcut_path", capturePath);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // Called on the GL thread, so the listener must not touch views directly. The message is
      // sent even when saveBitmap could not write the file.
      this.listener.onMessage(msg);
   }
   
   public int setClearColor(float red, float green, float blue, float alpha) {
      this.clearRed = red;
      this.clearGreen = green;
      this.clearBlue = blue;
      this.clearAlpha = alpha;
      // Always returns 0; the colour shows on later placeholder frames.
      return 0;
   }
   
   public void requestShotcut() {
      // Only a request: the capture happens on the next frame that is rendering and not showing
      // the placeholder.
      renderer.setNeedCapture(true);
   }
   
   public boolean isShotcutRequested() {
      return shotcutRequested;
   }
   
   public void setShotcutRequested(boolean shotcutRequested) {
      this.shotcutRequested = shotcutRequested;
   }
   
   public int getAspectWidth() {
      return aspectWidth;
   }
   
   public int getAspectHeight() {
      return aspectHeight;
   }
   
   public void setShotcutSize(int width, int height) {
      this.shotcutWidth = width;
      this.shotcutHeight = height;
   }
   
   /**
    * Runs on the GL thread. The flags are written from other threads through synchronized setters
    * and read inside a synchronized block, so each frame sees a consistent set.
    */
   public class Renderer implements GLSurfaceView.Renderer {
      public boolean rendering = false;
      public boolean showPlaceholder = true;
      public boolean needInit = false;
      public boolean needCapture = false;
      /**
       * Surface size, 0 until onSurfaceChanged first runs. It is passed to svi and used as the
       * capture size.
       */
      public int width;
      public int height;
      
      public Renderer() {
         Logger.log(TAG, "Renderer Create");
      }
      
      public int getWidth() {
         return width;
      }
      
      public int getHeight() {
         return height;
      }
      
      public synchronized void setNeedInit(boolean value) {
         needInit = value;
      }
      
      public synchronized void setNeedCapture(boolean value) {
         needCapture = value;
      }
      
      public synchronized void setPlaceholder(boolean value) {
         showPlaceholder = value;
      }
      
      public synchronized void setRendering(boolean rendering) {
         this.rendering = rendering;
      }
      
      @Override
      public void onDrawFrame(GL10 gl) {
         synchronized (this) {
            if (showPlaceholder) {
               // glClear uses the colour from the previous glClearColor call, so a changed colour
               // shows from the following frame.
               gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
               gl.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
               return;
            }
            // Initialisation runs once per request, before any draw, using the latest surface
            // size.
            if (needInit) {
               needInit = false;
               VideoNative.svi(width, height);
            }
            if (rendering) {
               VideoNative.svr();
            }
            // Capturing after svr reads the frame that was just drawn.
            if (rendering && needCapture) {
               needCapture = false;
               captureShotcut(gl);
            }
         }
         
      }
      
      @Override
      public void onSurfaceChanged(GL10 gl, int width, int height) {
         Logger.log(TAG, "onSurfaceChanged width " + width + "height " + height);
         this.width = width;
         this.height = height;
         // A resize asks for native re-initialisation with the new size on the next rendered
         // frame.
         this.setNeedInit(true);
      }
      
      @Override
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
         Logger.log(TAG, "onSurfaceCreated");
         // The background stays grey until the first placeholder frame applies the configured
         // colour.
         gl.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
      }
   }
}
