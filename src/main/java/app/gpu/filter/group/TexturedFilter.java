/*
 * Draws a texture while also sampling the chain's source texture through a second set of
 * coordinates. bindSourceTexture stores that texture id and copies the coordinates, and onInit
 * looks up the shader locations. onDrawArraysPre runs on each draw before the quad is drawn; it
 * binds the texture to unit 3 and feeds in the stored coordinates.
 */
package app.gpu.filter.group;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

/**
 * A filter with a second input: besides the texture it draws, it samples the chain's source
 * texture as inputImageTexture2 at textureCoordinate2. bindSourceTexture gives that texture for
 * the next draw; -1 unbinds it.
 */
public class TexturedFilter extends GPUImageFilter {
    /**
     * Passes both coordinate sets through unchanged as varyings.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    private int texture2CoordinateAttribute;
    private int texture2UniformLocation;
    /**
     * -1 means no source, and the draw then binds texture 0 on unit 3.
     */
    public int sourceTexture = -1;
    private final FloatBuffer texture2CoordinatesBuffer;

    public TexturedFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public TexturedFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Unrotated, unflipped coordinates are used until bindSourceTexture copies others in.
        float[] coordinates = TextureRotationUtil.getRotation(Rotation.NORMAL, false, false);
        // 32 bytes hold 8 floats, two per corner of the quad.
        texture2CoordinatesBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texture2CoordinatesBuffer.put(coordinates).position(0);
    }

    @Override
    public void onInit() {
        super.onInit();
        texture2CoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2UniformLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(texture2CoordinateAttribute);
    }

    /**
     * The source keeps the caller's texture coordinates when bound with its own buffers.
     */
    public void bindSourceTexture(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, boolean bind) {
        sourceTexture = bind ? texture : -1;
        if (bind && textureBuffer != null) {
            texture2CoordinatesBuffer.clear();
            // The caller's buffer is rewound before and after the copy, so it reads from the start
            // again afterwards; unbinding keeps the last coordinates copied.
            textureBuffer.position(0);
            texture2CoordinatesBuffer.put(textureBuffer).position(0);
            textureBuffer.position(0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(texture2CoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture == -1 ? 0 : sourceTexture);
        // The sampler uniform points at unit 3, the same unit the texture was just bound on.
        GLES20.glUniform1i(texture2UniformLocation, 3);
        // Rewound before the pointer is set, since GL reads from the buffer's current position.
        texture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(texture2CoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texture2CoordinatesBuffer);
    }
}
