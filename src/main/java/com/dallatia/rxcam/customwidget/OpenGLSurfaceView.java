package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface of one video window. It renders only on request, clears to black and keeps a
 * viewport with the aspect ratio of the decoded frame inside the surface.
 */
public class OpenGLSurfaceView extends GLSurfaceView {

	// Written on the UI thread and read on the GL thread.
	private volatile int mFrameWidth = 0;
	private volatile int mFrameHeight = 0;
	private volatile boolean mClearFlag = false;

	public OpenGLSurfaceView(Context context) {
		this(context, null);
	}

	public OpenGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		// setRenderMode needs the GL thread that setRenderer creates, so it comes second.
		setRenderer(new FrameRenderer());
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/** Size in pixels of the frames the decoder delivers. */
	public void setRenderDevice(int width, int height) {
		mFrameWidth = width;
		mFrameHeight = height;
	}

	/** When true, the next frame is cleared to black. */
	public void setClearFlag(boolean clear) {
		mClearFlag = clear;
	}

	public void DrawFrame() {
		requestRender();
	}

	private class FrameRenderer implements GLSurfaceView.Renderer {

		private int mSurfaceWidth = 0;
		private int mSurfaceHeight = 0;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GLES20.glClearColor(0f, 0f, 0f, 1f);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mSurfaceWidth = width;
			mSurfaceHeight = height;
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// The whole surface is cleared first, so the bars around the viewport stay black.
			GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			if (mClearFlag) {
				mClearFlag = false;
				return;
			}
			int fw = mFrameWidth;
			int fh = mFrameHeight;
			if (fw <= 0 || fh <= 0 || mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
				return;
			}
			// Fit the frame's aspect ratio inside the surface, centred.
			int w = mSurfaceWidth;
			int h = (int) ((long) mSurfaceWidth * fh / fw);
			if (h > mSurfaceHeight) {
				h = mSurfaceHeight;
				w = (int) ((long) mSurfaceHeight * fw / fh);
			}
			GLES20.glViewport((mSurfaceWidth - w) / 2, (mSurfaceHeight - h) / 2, w, h);
		}
	}
}
