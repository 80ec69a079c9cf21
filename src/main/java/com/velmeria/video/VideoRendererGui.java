package com.velmeria.video;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of I420 video frames on a GLSurfaceView.
 * <pre>
 * The constructor installs itself as the view's renderer, drawing on request only. The owner
 * copies a frame in with putYuvData and then calls requestRender on the view. onDrawFrame uploads
 * the Y, U and V planes as three luminance textures and converts them to RGB in the fragment
 * shader, filling the whole view. Before the first frame the view is cleared to black.
 * </pre>
 */
public class VideoRendererGui implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    // BT.601 (video range) YUV to RGB
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTex;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform sampler2D vTex;\n"
            + "void main() {\n"
            + "  float y = 1.164 * (texture2D(yTex, vTexCoord).r - 0.0625);\n"
            + "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
            + "}\n";

    // Whole-view quad as a triangle strip. Texture row 0 is the top line of the frame.
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final Object mFrameLock = new Object();
    private byte[] mFrame = null;                   // latest I420 frame, a copy of the caller's data
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private boolean mFrameChanged = false;          // frame not yet uploaded to the textures

    private int mProgram = 0;
    private final int[] mTextures = new int[3];     // Y, U, V
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTexCoordBuffer;
    private ByteBuffer mPlaneBuffer = null;         // direct buffer for texture uploads

    public VideoRendererGui(GLSurfaceView surface, Context context) {
        mVertexBuffer = toFloatBuffer(VERTICES);
        mTexCoordBuffer = toFloatBuffer(TEX_COORDS);

        surface.setEGLContextClientVersion(2);
        surface.setRenderer(this);
        surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Copies one I420 frame of width x height (width*height*3/2 bytes, Y then U then V) for the
     * next draw. The caller may reuse its buffer as soon as this returns.
     */
    public void putYuvData(byte[] yuvData, int width, int height) {
        int size = width * height * 3 / 2;
        synchronized (mFrameLock) {
            if (mFrame == null || mFrame.length != size) {
                mFrame = new byte[size];
            }
            System.arraycopy(yuvData, 0, mFrame, 0, size);
            mFrameWidth = width;
            mFrameHeight = height;
            mFrameChanged = true;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mProgram = createProgram();
        GLES20.glGenTextures(3, mTextures, 0);
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // A new GL context has empty textures, so the held frame is uploaded again.
        synchronized (mFrameLock) {
            mFrameChanged = mFrame != null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        synchronized (mFrameLock) {
            if (mFrame == null) {
                return;
            }
            if (mFrameChanged) {
                int ySize = mFrameWidth * mFrameHeight;
                int uvWidth = mFrameWidth / 2;
                int uvHeight = mFrameHeight / 2;
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                uploadPlane(0, 0, mFrameWidth, mFrameHeight);
                uploadPlane(1, ySize, uvWidth, uvHeight);
                uploadPlane(2, ySize + uvWidth * uvHeight, uvWidth, uvHeight);
                mFrameChanged = false;
            }
        }

        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);

        String[] samplers = {"yTex", "uTex", "vTex"};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, samplers[i]), i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * Uploads width x height bytes of mFrame from offset into texture index as luminance.
     */
    private void uploadPlane(int index, int offset, int width, int height) {
        int size = width * height;
        if (mPlaneBuffer == null || mPlaneBuffer.capacity() < size) {
            mPlaneBuffer = ByteBuffer.allocateDirect(size);
        }
        mPlaneBuffer.clear();
        mPlaneBuffer.put(mFrame, offset, size);
        mPlaneBuffer.position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[index]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mPlaneBuffer);
    }

    private int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            LMVLog.error("YUV program link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            LMVLog.error("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
