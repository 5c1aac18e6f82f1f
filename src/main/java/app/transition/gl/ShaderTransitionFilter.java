/*
 * Builds GLSL ES fragment shaders that mix two input textures into one frame of a transition, with
 * the uniform transPercent moving the result from the first texture toward the second. The static
 * factory create(type) returns a filter whose complete shader maps each fragment to a point pt1 in
 * the first texture and a point pt2 in the second through zoom and offset uniforms. It samples
 * each point only when it lies inside the unit square, then picks one colour per pixel using a
 * band or sliding-strip pattern chosen by type. getShaderSource(type, scale) emits just the
 * per-type pattern code as a main() body, for callers that supply their own header. Type values
 * outside 1 to 6 fall back to the type 1 pattern, and bgColor fills any sample point that leaves
 * the texture.
 */
package app.transition.gl;

import app.transition.effect.TransitionEffect;

/**
 * Holds only the shader text it is constructed with; every choice of effect is made in the static
 * builders below, so an instance keeps no type number after creation. Every shader built here
 * reads transPercent and bgColor as uniforms, and the create shaders also read mscale, mscale2,
 * moveXY and moveXY2, so whoever drives the filter has to set those values for the output to
 * change.
 */
public class ShaderTransitionFilter extends GlFilterBase implements TransitionEffect {

    /**
     * Takes a complete fragment shader source with its header included. The strings from create
     * end with the closing brace of main(), while getShaderSource returns only a body that must be
     * wrapped in a header and closing brace before it is passed here.
     */
    public ShaderTransitionFilter( String fragmentShader) {
        // Hands the source unchanged to GlFilterBase; this class declares no fields of its own.
        super( fragmentShader);
    }

    // Body of main() without the shader header; with scale the sample points pt1 and pt2 are zoomed and moved first.
    public static String getShaderSource(int type, boolean scale) {
        // dy, base and overlay are declared once here for every type because each pattern
        // reassigns or reads them. The header wrapped around this body must therefore declare none
        // of them inside main(), since GLSL rejects a second declaration in the same scope.
        String body = "mediump float dy = 0.0; ";
        // Both colours start as bgColor with alpha forced to 1.0, so a sample point outside the
        // unit square shows opaque background. The per-type code overwrites them only when pt1 or
        // pt2 is in range. Types 5 and 6 never overwrite them and use them purely as fallbacks.
        body += "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);";
        // Zoom is applied about the centre of the texture. With mscale 2 and no move, pt1.x 0.5
        // stays at (0.5+0.5)/2 = 0.5, while 0.0 becomes 0.25 and 1.0 becomes 0.75, so only the
        // middle half of the first texture fills the frame. moveXY then shifts the sampled point,
        // and mscale2 with moveXY2 do the same for pt2. In this body they act as one fixed scale
        // and an x/y offset, with no interpolation by transPercent.
        if (scale) {
            // These four assignments have to come before the pattern code, because every branch
            // below tests and samples pt1 and pt2 after they are transformed. Placing them later
            // would make the in-range checks and texture reads use untransformed coordinates.
            body += "   pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;" +
                    "   pt1.y = ((mscale - 1.0)*0.5 + pt1.y)/mscale + moveXY.y;" +
                    "   pt2.x = ((mscale2 - 1.0)*0.5 + pt2.x)/mscale2 + moveXY2.x;" +
                    "   pt2.y = ((mscale2 - 1.0)*0.5 + pt2.y)/mscale2 + moveXY2.y;";
        }

            // Type 1 cuts the frame into eight bands along textureCoordinate2.y, each 0.125 tall;
            // inside every band the second texture grows from the band's upper y edge toward its
            // lower one as transPercent rises. The sum of seven step calls counts how many band
            // edges y has reached, giving a band index from 0 to 7, and subtracting index*0.125
            // leaves the offset inside the band. Example at transPercent 0.5, where cy is 0.0625:
            // y 0.30 gives index 2 and offset 0.05, below cy, so base shows; y 0.33 gives offset
            // 0.08, so overlay shows.
            if(type == 1) {
                // Both colours are fetched before the band test, so a fragment may do two texture
                // reads even though only one colour is written. step yields exactly 0.0 or 1.0, so
                // t>0.9 tests for 1.0 without relying on exact float equality. At transPercent 0,
                // cy equals the band height and offsets below 0.125 all show base. At transPercent
                // 1, cy is 0 and every offset passes, so the frame is entirely overlay.
                body += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                        "       base = texture2D(inputImageTexture, pt1);\n" +
                        "   }" +
                        "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                        "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                        "   }" +
                        "     dy = textureCoordinate2.y;" +
                        "     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);" +
                        "     dy = dy - t*0.125;" +
                        "     highp float cy = 0.125*(1.0 - transPercent);" +
                        "     t = step(cy,dy);" +
                        "     if(t>0.9){" +
                        "         gl_FragColor = overlay;" +
                        "     }else{" +
                        "         gl_FragColor = base;" +
                        "     }";
            }else if(type == 2){
                // Type 2 is type 1 with the axes swapped: bands come from textureCoordinate2.x, so
                // the overlay spreads across eight strips of width 0.125, from each strip's
                // higher-x edge toward its lower-x edge. Example at transPercent 0.25, where cy =
                // 0.125*0.75 = 0.09375: x 0.61 lies in strip 4 with offset 0.11 and shows overlay,
                // while x 0.55 has offset 0.05 and shows base.
                body += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                        "       base = texture2D(inputImageTexture, pt1);\n" +
                        "   }" +
                        "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                        "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                        "   }" +
                        "     dy = textureCoordinate2.x;" +
                        "     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);" +
                        "     dy = dy - t*0.125;" +
                        "     highp float cy = 0.125*(1.0 - transPercent);" +
                        "     t = step(cy,dy);" +
                        "     if(t>0.9){" +
                        "         gl_FragColor = overlay;" +
                        "     }else{" +
                        "         gl_FragColor = base;" +
                        "     }";
            }else if(type == 3){
                // Sampling matches types 1 and 2, and bgColor stays wherever pt1 or pt2 leaves the
                // unit square. Only the rule that chooses between base and overlay differs.
                body += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                        "       base = texture2D(inputImageTexture, pt1);\n" +
                        "   }" +
                        "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                        "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                        "   }";
                // Type 3 splits the frame into bands along the diagonal sum x + y, which runs from
                // 0 to 2. ds1 = 0.5*sqrt(2t²) equals t times about 0.7071 for the non-negative t
                // here, and the seven step calls count how many multiples of d2 (1 to 7) ds1 has
                // reached, giving an index from 0 to 7. A fragment shows overlay when y <
                // 0.25*(transPercent + index) - x, that is, when x + y is under that bound.
                // Example: x = y = 0.1 gives t 0.2 and ds1 about 0.141, under d2, so the index is
                // 0 and overlay needs transPercent above 0.8.
                body += "highp float t = textureCoordinate2.x + textureCoordinate2.y;" +
                        "highp float ds1 = 0.5*sqrt(t*t*2.0);" +
                        "highp float d2 = 0.176776695;" +
                        "t = step(d2,ds1)+step(d2*2.0,ds1)+step(d2*3.0,ds1)+step(d2*4.0,ds1)+step(d2*5.0,ds1)+step(d2*6.0,ds1)+step(d2*7.0,ds1);" +
                        "highp float ny = (0.25*transPercent + t*0.25) - textureCoordinate2.x;" +
                        "if(textureCoordinate2.y < ny){" +
                        "   gl_FragColor = overlay;" +
                        "}else{" +
                        "   gl_FragColor = base;" +
                        "}";
            }else if(type == 4){
                // Sampling for type 4 is the same as for type 3; the two types differ only in
                // which diagonal the bands follow.
                body += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                        "       base = texture2D(inputImageTexture, pt1);\n" +
                        "   }" +
                        "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                        "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                        "   }";
                // Type 4 mirrors type 3 onto the other diagonal. Whichever branch runs, t ends as
                // 1 + y - x, a value from 0 at (1, 0) to 2 at (0, 1), and ds1 with the step count
                // turns it into a band index from 0 to 7 as in type 3. The test y < -1 +
                // 0.25*(transPercent + index) + x reduces to 1 + y - x < 0.25*(transPercent +
                // index). Example: x 0.9 and y 0.1 give t 0.2 and index 0, so overlay shows only
                // once transPercent exceeds 0.8.
                body += "highp float t = textureCoordinate2.y - textureCoordinate2.x;" +
                        "if(t<0.0) {" +
                        "   t = 1.0 - abs(t);"+
                        "}else{" +
                        "   t = 1.0 + t;"+
                        "}" +
                        "highp float ds1 = 0.5*sqrt(t*t*2.0);" +
                        "highp float d2 = 0.176776695;" +
                        "t = step(d2,ds1)+step(d2*2.0,ds1)+step(d2*3.0,ds1)+step(d2*4.0,ds1)+step(d2*5.0,ds1)+step(d2*6.0,ds1)+step(d2*7.0,ds1);" +
                        "highp float ny = (-1.0 + 0.25*transPercent + t*0.25) + textureCoordinate2.x;" +
                        "if(textureCoordinate2.y < ny){" +
                        "   gl_FragColor = overlay;" +
                        "}else{" +
                        "   gl_FragColor = base;" +
                        "}";
            }else if(type == 5){
                // Type 5 slides eight strips along x, with the strip chosen by
                // textureCoordinate2.y in steps of 0.125; even strips (0, 2, 4, 6) move one way
                // and odd strips the other. s = 1 - (1 - transPercent)² eases the motion: 0 at the
                // start, 0.75 halfway through, 1 at the end. In an even strip a fragment with x <
                // s reads the second texture at pt2.x + (1 - s), and otherwise reads the first at
                // pt1.x - s. Odd strips use the mirrored test x > 1 - s with the opposite shifts.
                // Example at transPercent 0.5 with no zoom: in strip 0, x 0.5 reads the second
                // texture at 0.75 and x 0.8 reads the first at 0.05.
                body += "highp float s = 1.0-transPercent;" +
                        "s = 1.0 - s*s;" +
                        "dy = textureCoordinate2.y;" +
                        "int usePt1 = 0;" +
                        "if(dy<0.125){" +
                        "   if(textureCoordinate2.x < s){" +
                        "       pt2.x = pt2.x + 1.0 - s;"+
                        "   }else{" +
                        "       pt1.x = pt1.x - s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}else if(dy<0.25){" +
                        "   if(textureCoordinate2.x > 1.0-s){" +
                        "       pt2.x = pt2.x - (1.0 - s);"+
                        "   }else{" +
                        "       pt1.x = pt1.x + s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}else if(dy<0.375){" +
                        "   if(textureCoordinate2.x < s){" +
                        "       pt2.x = pt2.x + 1.0 - s;"+
                        "   }else{" +
                        "       pt1.x = pt1.x - s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}else if(dy<0.5){" +
                        "   if(textureCoordinate2.x > 1.0-s){" +
                        "       pt2.x = pt2.x - (1.0 - s);"+
                        "   }else{" +
                        "       pt1.x = pt1.x + s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}else if(dy<0.625){" +
                        "   if(textureCoordinate2.x < s){" +
                        "       pt2.x = pt2.x + 1.0 - s;"+
                        "   }else{" +
                        "       pt1.x = pt1.x - s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}else if(dy<0.75){" +
                        "   if(textureCoordinate2.x > 1.0-s){" +
                        "       pt2.x = pt2.x - (1.0 - s);"+
                        "   }else{" +
                        "       pt1.x = pt1.x + s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}else if(dy<0.875){" +
                        "   if(textureCoordinate2.x < s){" +
                        "       pt2.x = pt2.x + 1.0 - s;"+
                        "   }else{" +
                        "       pt1.x = pt1.x - s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}else{" +
                        "   if(textureCoordinate2.x > 1.0-s){" +
                        "       pt2.x = pt2.x - (1.0 - s);"+
                        "   }else{" +
                        "       pt1.x = pt1.x + s;" +
                        "       usePt1 = 1;" +
                        "   }" +
                        "}" +
                        "if(usePt1==1){" +
                        "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                        "       gl_FragColor = texture2D(inputImageTexture, pt1);\n" +
                        "   }else{" +
                        "       gl_FragColor = base;" +
                        "   }" +
                        "}else{" +
                        "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                        "       gl_FragColor = texture2D(inputImageTexture2, pt2);\n" +
                        "   }else{" +
                        "       gl_FragColor = overlay;" +
                        "   }" +
                        "}";
            }else if(type == 6){
                // Type 6 is type 5 with the axes exchanged: columns 0.125 wide, chosen by
                // textureCoordinate2.x, slide along y. usePt1 records which texture the branch
                // picked, so each fragment does one texture read. A shifted point outside the unit
                // square shows bgColor, because base and overlay are never sampled in this type.
                // Example at transPercent 0.5 (s 0.75) with no zoom: x 0.2 falls in odd column 1.
                // There, y 0.4 is above 0.25 and reads the second texture at 0.15, while y 0.1
                // reads the first texture at 0.85.
                body += "highp float s = 1.0-transPercent;" +
                            "s = 1.0 - s*s;" +
                            "dy = textureCoordinate2.x;" +
                            "int usePt1 = 0;" +
                            "if(dy<0.125){" +
                            "   if(textureCoordinate2.y < s){" +
                            "       pt2.y = pt2.y + 1.0 - s;"+
                            "   }else{" +
                            "       pt1.y = pt1.y - s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}else if(dy<0.25){" +
                            "   if(textureCoordinate2.y > 1.0-s){" +
                            "       pt2.y = pt2.y - (1.0 - s);"+
                            "   }else{" +
                            "       pt1.y = pt1.y + s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}else if(dy<0.375){" +
                            "   if(textureCoordinate2.y < s){" +
                            "       pt2.y = pt2.y + 1.0 - s;"+
                            "   }else{" +
                            "       pt1.y = pt1.y - s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}else if(dy<0.5){" +
                            "   if(textureCoordinate2.y > 1.0-s){" +
                            "       pt2.y = pt2.y - (1.0 - s);"+
                            "   }else{" +
                            "       pt1.y = pt1.y + s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}else if(dy<0.625){" +
                            "   if(textureCoordinate2.y < s){" +
                            "       pt2.y = pt2.y + 1.0 - s;"+
                            "   }else{" +
                            "       pt1.y = pt1.y - s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}else if(dy<0.75){" +
                            "   if(textureCoordinate2.y > 1.0-s){" +
                            "       pt2.y = pt2.y - (1.0 - s);"+
                            "   }else{" +
                            "       pt1.y = pt1.y + s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}else if(dy<0.875){" +
                            "   if(textureCoordinate2.y < s){" +
                            "       pt2.y = pt2.y + 1.0 - s;"+
                            "   }else{" +
                            "       pt1.y = pt1.y - s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}else{" +
                            "   if(textureCoordinate2.y > 1.0-s){" +
                            "       pt2.y = pt2.y - (1.0 - s);"+
                            "   }else{" +
                            "       pt1.y = pt1.y + s;" +
                            "       usePt1 = 1;" +
                            "   }" +
                            "}" +
                            "if(usePt1==1){" +
                            "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                            "       gl_FragColor = texture2D(inputImageTexture, pt1);\n" +
                            "   }else{" +
                            "       gl_FragColor = base;" +
                            "   }" +
                            "}else{" +
                            "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                            "       gl_FragColor = texture2D(inputImageTexture2, pt2);\n" +
                            "   }else{" +
                            "       gl_FragColor = overlay;" +
                            "   }" +
                            "}";
            }
            else{
                // Any type other than 1 to 6, including 0 and negative values, gets the same body
                // as type 1: eight bands along y, with the overlay growing inside each band as
                // transPercent rises.
                body += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                        "       base = texture2D(inputImageTexture, pt1);\n" +
                        "   }" +
                        "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                        "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                        "   }" +
                        "     dy = textureCoordinate2.y;" +
                        "     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);" +
                        "     dy = dy - t*0.125;" +
                        "     highp float cy = 0.125*(1.0 - transPercent);" +
                        "     t = step(cy,dy);" +
                        "     if(t>0.9){" +
                        "         gl_FragColor = overlay;" +
                        "     }else{" +
                        "         gl_FragColor = base;" +
                        "     }";
            }



        // The returned string has no header and no closing brace. It references pt1, pt2,
        // textureCoordinate2, both samplers, bgColor and transPercent, plus mscale, mscale2,
        // moveXY and moveXY2 when scale is true. The surrounding source must declare all of these
        // before the shader will compile.
        return body;
    }

    /**
     * Each branch embeds the same header and transform code and differs only after the sampling
     * step, and any type other than 1 to 6 gets the type 1 shader. Unlike getShaderSource, the
     * transform is always applied, and the second texture's zoom and offset are interpolated by
     * transPercent.
     */
    public static ShaderTransitionFilter create(int type) {
            // The shared header maps a fragment into the first texture with pt1 = (coordinate -
            // moveXY)/mscale, which zooms about the (0, 0) corner. With mscale 2 and moveXY (0.25,
            // 0.25), the coordinate (0.75, 0.75) samples (0.25, 0.25), while (0.1, 0.1) maps to
            // (-0.075, -0.075) and falls back to bgColor. mscale has to be non-zero for the
            // division to yield usable coordinates.
            if(type == 1){
                // For the second texture, scale and offset are animated: rs runs from mscale2.x at
                // transPercent 0 to mscale2.y at 1, and the offset runs from (moveXY2.r,
                // moveXY2.g) to (moveXY2.b, moveXY2.a). Example: with mscale2 (1, 1.5) at
                // transPercent 0.5, rs is 1.25. The local dy holds the y offset only until pt2 is
                // computed; the pattern code then reuses dy as the band coordinate, so those lines
                // must stay in this order.
                return new ShaderTransitionFilter(
                        " precision highp float; varying highp vec2 textureCoordinate;\n" +
                                " varying highp vec2 textureCoordinate2;\n" +
                                " uniform sampler2D inputImageTexture;\n" +
                                " uniform sampler2D inputImageTexture2;\n" +
                                " uniform mediump float mscale;\n" +
                                " uniform mediump vec2 mscale2;\n" +
                                " uniform mediump vec2 moveXY;\n" +
                                " uniform mediump vec4 moveXY2;\n" +
                                " uniform lowp vec4 bgColor;\n" +
                                " uniform lowp float transPercent;\n" +
                                " void main()\n {\n" +
                                "   highp vec2 pt1 = vec2(textureCoordinate.x,textureCoordinate.y);" +
                                "   pt1.x = (pt1.x - moveXY.x)/mscale;" +
                                "   pt1.y = (pt1.y - moveXY.y)/mscale;" +
                                "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                                "   highp vec2 pt2 = vec2(textureCoordinate2.x,textureCoordinate2.y);" +
                                "   mediump float rs = (mscale2.y - mscale2.x)*transPercent + mscale2.x; " +
                                "   mediump float dx = (moveXY2.b - moveXY2.r)*transPercent + moveXY2.r;" +
                                "   mediump float dy = (moveXY2.a - moveXY2.g)*transPercent + moveXY2.g;" +
                                "   pt2.x = (pt2.x - dx)/rs;" +
                                "   pt2.y = (pt2.y - dy)/rs;" +
                                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" +
                                "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                                "       base = texture2D(inputImageTexture, pt1);\n" +
                                "   }" +
                                "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                                "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                                "   }" +
                                "     dy = textureCoordinate2.y;" +
                                "     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);" +
                                "     dy = dy - t*0.125;" +
                                "     highp float cy = 0.125*(1.0 - transPercent);" +
                                "     t = step(cy,dy);" +
                                "     if(t>0.9){" +
                                "         gl_FragColor = overlay;" +
                                "     }else{" +
                                "         gl_FragColor = base;" +
                                "     }" +
                                "}");
            }else if(type == 2){
                // Same header and sampling as type 1; only the band coordinate changes, taken from
                // textureCoordinate2.x, so the eight 0.125-wide bands become vertical strips in
                // texture space.
                return new ShaderTransitionFilter(
                        " precision highp float; varying highp vec2 textureCoordinate;\n" +
                                " varying highp vec2 textureCoordinate2;\n" +
                                " uniform sampler2D inputImageTexture;\n" +
                                " uniform sampler2D inputImageTexture2;\n" +
                                " uniform mediump float mscale;\n" +
                                " uniform mediump vec2 mscale2;\n" +
                                " uniform mediump vec2 moveXY;\n" +
                                " uniform mediump vec4 moveXY2;\n" +
                                " uniform lowp vec4 bgColor;\n" +
                                " uniform lowp float transPercent;\n" +
                                " void main()\n {\n" +
                                "   highp vec2 pt1 = vec2(textureCoordinate.x,textureCoordinate.y);" +
                                "   pt1.x = (pt1.x - moveXY.x)/mscale;" +
                                "   pt1.y = (pt1.y - moveXY.y)/mscale;" +
                                "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                                "   highp vec2 pt2 = vec2(textureCoordinate2.x,textureCoordinate2.y);" +
                                "   mediump float rs = (mscale2.y - mscale2.x)*transPercent + mscale2.x; " +
                                "   mediump float dx = (moveXY2.b - moveXY2.r)*transPercent + moveXY2.r;" +
                                "   mediump float dy = (moveXY2.a - moveXY2.g)*transPercent + moveXY2.g;" +
                                "   pt2.x = (pt2.x - dx)/rs;" +
                                "   pt2.y = (pt2.y - dy)/rs;" +
                                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" +
                                "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                                "       base = texture2D(inputImageTexture, pt1);\n" +
                                "   }" +
                                "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                                "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                                "   }" +
                                "     dy = textureCoordinate2.x;" +
                                "     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);" +
                                "     dy = dy - t*0.125;" +
                                "     highp float cy = 0.125*(1.0 - transPercent);" +
                                "     t = step(cy,dy);" +
                                "     if(t>0.9){" +
                                "         gl_FragColor = overlay;" +
                                "     }else{" +
                                "         gl_FragColor = base;" +
                                "     }" +
                                "}");
            }else if(type == 3){
                // Diagonal bands along x + y follow the shared header. Example: x = y = 0.3 gives
                // t 0.6 and ds1 about 0.424, which passes d2 and d2*2 but not d2*3, so the index
                // is 2. The bound 0.25*(transPercent + 2) is 0.5 at transPercent 0, so base shows,
                // and 0.75 at transPercent 1, so overlay shows.
                return new ShaderTransitionFilter(
                        " precision highp float; varying highp vec2 textureCoordinate;\n" +
                                " varying highp vec2 textureCoordinate2;\n" +
                                " uniform sampler2D inputImageTexture;\n" +
                                " uniform sampler2D inputImageTexture2;\n" +
                                " uniform mediump float mscale;\n" +
                                " uniform mediump vec2 mscale2;\n" +
                                " uniform mediump vec2 moveXY;\n" +
                                " uniform mediump vec4 moveXY2;\n" +
                                " uniform lowp vec4 bgColor;\n" +
                                " uniform lowp float transPercent;\n" +
                                " void main()\n {\n" +
                                "   highp vec2 pt1 = vec2(textureCoordinate.x,textureCoordinate.y);" +
                                "   pt1.x = (pt1.x - moveXY.x)/mscale;" +
                                "   pt1.y = (pt1.y - moveXY.y)/mscale;" +
                                "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                                "   highp vec2 pt2 = vec2(textureCoordinate2.x,textureCoordinate2.y);" +
                                "   mediump float rs = (mscale2.y - mscale2.x)*transPercent + mscale2.x; " +
                                "   mediump float dx = (moveXY2.b - moveXY2.r)*transPercent + moveXY2.r;" +
                                "   mediump float dy = (moveXY2.a - moveXY2.g)*transPercent + moveXY2.g;" +
                                "   pt2.x = (pt2.x - dx)/rs;" +
                                "   pt2.y = (pt2.y - dy)/rs;" +
                                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" +
                                "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                                "       base = texture2D(inputImageTexture, pt1);\n" +
                                "   }" +
                                "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                                "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                                "   }" +
                                "highp float t = textureCoordinate2.x + textureCoordinate2.y;" +
                                "highp float ds1 = 0.5*sqrt(t*t*2.0);" +
                                "highp float d2 = 0.176776695;" +
                                "t = step(d2,ds1)+step(d2*2.0,ds1)+step(d2*3.0,ds1)+step(d2*4.0,ds1)+step(d2*5.0,ds1)+step(d2*6.0,ds1)+step(d2*7.0,ds1);" +
                                "highp float ny = (0.25*transPercent + t*0.25) - textureCoordinate2.x;" +
                                "if(textureCoordinate2.y < ny){" +
                                "   gl_FragColor = overlay;" +
                                "}else{" +
                                "   gl_FragColor = base;" +
                                "}" +
                                "}");
            }else if(type == 4){
                // Mirror of type 3 on the other diagonal: t becomes 1 + y - x, which is 0 at (1,
                // 0) and 2 at (0, 1), and the overlay test compares that value with
                // 0.25*(transPercent + index). Example: x 0.7 and y 0.3 give t 0.6 and index 2, as
                // in the type 3 trace, so base shows at transPercent 0 and overlay at 1.
                return new ShaderTransitionFilter(
                        " precision highp float; varying highp vec2 textureCoordinate;\n" +
                                " varying highp vec2 textureCoordinate2;\n" +
                                " uniform sampler2D inputImageTexture;\n" +
                                " uniform sampler2D inputImageTexture2;\n" +
                                " uniform mediump float mscale;\n" +
                                " uniform mediump vec2 mscale2;\n" +
                                " uniform mediump vec2 moveXY;\n" +
                                " uniform mediump vec4 moveXY2;\n" +
                                " uniform lowp vec4 bgColor;\n" +
                                " uniform lowp float transPercent;\n" +
                                " void main()\n {\n" +
                                "   highp vec2 pt1 = vec2(textureCoordinate.x,textureCoordinate.y);" +
                                "   pt1.x = (pt1.x - moveXY.x)/mscale;" +
                                "   pt1.y = (pt1.y - moveXY.y)/mscale;" +
                                "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                                "   highp vec2 pt2 = vec2(textureCoordinate2.x,textureCoordinate2.y);" +
                                "   mediump float rs = (mscale2.y - mscale2.x)*transPercent + mscale2.x; " +
                                "   mediump float dx = (moveXY2.b - moveXY2.r)*transPercent + moveXY2.r;" +
                                "   mediump float dy = (moveXY2.a - moveXY2.g)*transPercent + moveXY2.g;" +
                                "   pt2.x = (pt2.x - dx)/rs;" +
                                "   pt2.y = (pt2.y - dy)/rs;" +
                                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" +
                                "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                                "       base = texture2D(inputImageTexture, pt1);\n" +
                                "   }" +
                                "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                                "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                                "   }" +
                                "highp float t = textureCoordinate2.y - textureCoordinate2.x;" +
                                "if(t<0.0) {" +
                                "   t = 1.0 - abs(t);"+
                                "}else{" +
                                "   t = 1.0 + t;"+
                                "}" +
                                "highp float ds1 = 0.5*sqrt(t*t*2.0);" +
                                "highp float d2 = 0.176776695;" +
                                "t = step(d2,ds1)+step(d2*2.0,ds1)+step(d2*3.0,ds1)+step(d2*4.0,ds1)+step(d2*5.0,ds1)+step(d2*6.0,ds1)+step(d2*7.0,ds1);" +
                                "highp float ny = (-1.0 + 0.25*transPercent + t*0.25) + textureCoordinate2.x;" +
                                "if(textureCoordinate2.y < ny){" +
                                "   gl_FragColor = overlay;" +
                                "}else{" +
                                "   gl_FragColor = base;" +
                                "}" +
                                "}");
            }else if(type == 5){
                // The header still sets base and overlay to bgColor but never samples them. The
                // strip code decides per fragment, through the usePt1 flag, whether to read the
                // first or second texture, and a shifted point outside the unit square keeps
                // bgColor. At transPercent 0, s is 0 and every fragment reads the first texture
                // unshifted. At transPercent 1, s is 1: even strips read the second texture for
                // every x below 1, and odd strips for every x above 0.
                return new ShaderTransitionFilter(
                        " precision highp float; varying highp vec2 textureCoordinate;\n" +
                                " varying highp vec2 textureCoordinate2;\n" +
                                " uniform sampler2D inputImageTexture;\n" +
                                " uniform sampler2D inputImageTexture2;\n" +
                                " uniform mediump float mscale;\n" +
                                " uniform mediump vec2 mscale2;\n" +
                                " uniform mediump vec2 moveXY;\n" +
                                " uniform mediump vec4 moveXY2;\n" +
                                " uniform lowp vec4 bgColor;\n" +
                                " uniform lowp float transPercent;\n" +
                                " void main()\n {\n" +
                                "   highp vec2 pt1 = vec2(textureCoordinate.x,textureCoordinate.y);" +
                                "   pt1.x = (pt1.x - moveXY.x)/mscale;" +
                                "   pt1.y = (pt1.y - moveXY.y)/mscale;" +
                                "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                                "   highp vec2 pt2 = vec2(textureCoordinate2.x,textureCoordinate2.y);" +
                                "   mediump float rs = (mscale2.y - mscale2.x)*transPercent + mscale2.x; " +
                                "   mediump float dx = (moveXY2.b - moveXY2.r)*transPercent + moveXY2.r;" +
                                "   mediump float dy = (moveXY2.a - moveXY2.g)*transPercent + moveXY2.g;" +
                                "   pt2.x = (pt2.x - dx)/rs;" +
                                "   pt2.y = (pt2.y - dy)/rs;" +
                                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" +
                                "highp float s = 1.0-transPercent;" +
                                "s = 1.0 - s*s;" +
                                "dy = textureCoordinate2.y;" +
                                "int usePt1 = 0;" +
                                "if(dy<0.125){" +
                                "   if(textureCoordinate2.x < s){" +
                                "       pt2.x = pt2.x + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.x = pt1.x - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.25){" +
                                "   if(textureCoordinate2.x > 1.0-s){" +
                                "       pt2.x = pt2.x - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.x = pt1.x + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.375){" +
                                "   if(textureCoordinate2.x < s){" +
                                "       pt2.x = pt2.x + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.x = pt1.x - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.5){" +
                                "   if(textureCoordinate2.x > 1.0-s){" +
                                "       pt2.x = pt2.x - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.x = pt1.x + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.625){" +
                                "   if(textureCoordinate2.x < s){" +
                                "       pt2.x = pt2.x + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.x = pt1.x - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.75){" +
                                "   if(textureCoordinate2.x > 1.0-s){" +
                                "       pt2.x = pt2.x - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.x = pt1.x + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.875){" +
                                "   if(textureCoordinate2.x < s){" +
                                "       pt2.x = pt2.x + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.x = pt1.x - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else{" +
                                "   if(textureCoordinate2.x > 1.0-s){" +
                                "       pt2.x = pt2.x - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.x = pt1.x + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}" +
                                "if(usePt1==1){" +
                                "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                                "       gl_FragColor = texture2D(inputImageTexture, pt1);\n" +
                                "   }else{" +
                                "       gl_FragColor = base;" +
                                "   }" +
                                "}else{" +
                                "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                                "       gl_FragColor = texture2D(inputImageTexture2, pt2);\n" +
                                "   }else{" +
                                "       gl_FragColor = overlay;" +
                                "   }" +
                                "}" +
                                "}");
            }else if(type == 6){
                // Type 6 repeats type 5 with x and y exchanged: the column comes from
                // textureCoordinate2.x and the shifts apply to pt1.y and pt2.y, so strips slide
                // along y. Example at transPercent 0.25, where s is 1 - 0.5625 = 0.4375: in column
                // 0, a fragment at y 0.3 is below s and reads the second texture at pt2.y +
                // 0.5625, which is 0.8625 with no zoom.
                return new ShaderTransitionFilter(
                        " precision highp float; varying highp vec2 textureCoordinate;\n" +
                                " varying highp vec2 textureCoordinate2;\n" +
                                " uniform sampler2D inputImageTexture;\n" +
                                " uniform sampler2D inputImageTexture2;\n" +
                                " uniform mediump float mscale;\n" +
                                " uniform mediump vec2 mscale2;\n" +
                                " uniform mediump vec2 moveXY;\n" +
                                " uniform mediump vec4 moveXY2;\n" +
                                " uniform lowp vec4 bgColor;\n" +
                                " uniform lowp float transPercent;\n" +
                                " void main()\n {\n" +
                                "   highp vec2 pt1 = vec2(textureCoordinate.x,textureCoordinate.y);" +
                                "   pt1.x = (pt1.x - moveXY.x)/mscale;" +
                                "   pt1.y = (pt1.y - moveXY.y)/mscale;" +
                                "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                                "   highp vec2 pt2 = vec2(textureCoordinate2.x,textureCoordinate2.y);" +
                                "   mediump float rs = (mscale2.y - mscale2.x)*transPercent + mscale2.x; " +
                                "   mediump float dx = (moveXY2.b - moveXY2.r)*transPercent + moveXY2.r;" +
                                "   mediump float dy = (moveXY2.a - moveXY2.g)*transPercent + moveXY2.g;" +
                                "   pt2.x = (pt2.x - dx)/rs;" +
                                "   pt2.y = (pt2.y - dy)/rs;" +
                                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" +
                                "highp float s = 1.0-transPercent;" +
                                "s = 1.0 - s*s;" +
                                "dy = textureCoordinate2.x;" +
                                "int usePt1 = 0;" +
                                "if(dy<0.125){" +
                                "   if(textureCoordinate2.y < s){" +
                                "       pt2.y = pt2.y + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.y = pt1.y - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.25){" +
                                "   if(textureCoordinate2.y > 1.0-s){" +
                                "       pt2.y = pt2.y - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.y = pt1.y + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.375){" +
                                "   if(textureCoordinate2.y < s){" +
                                "       pt2.y = pt2.y + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.y = pt1.y - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.5){" +
                                "   if(textureCoordinate2.y > 1.0-s){" +
                                "       pt2.y = pt2.y - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.y = pt1.y + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.625){" +
                                "   if(textureCoordinate2.y < s){" +
                                "       pt2.y = pt2.y + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.y = pt1.y - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.75){" +
                                "   if(textureCoordinate2.y > 1.0-s){" +
                                "       pt2.y = pt2.y - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.y = pt1.y + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else if(dy<0.875){" +
                                "   if(textureCoordinate2.y < s){" +
                                "       pt2.y = pt2.y + 1.0 - s;"+
                                "   }else{" +
                                "       pt1.y = pt1.y - s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}else{" +
                                "   if(textureCoordinate2.y > 1.0-s){" +
                                "       pt2.y = pt2.y - (1.0 - s);"+
                                "   }else{" +
                                "       pt1.y = pt1.y + s;" +
                                "       usePt1 = 1;" +
                                "   }" +
                                "}" +
                                "if(usePt1==1){" +
                                "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                                "       gl_FragColor = texture2D(inputImageTexture, pt1);\n" +
                                "   }else{" +
                                "       gl_FragColor = base;" +
                                "   }" +
                                "}else{" +
                                "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                                "       gl_FragColor = texture2D(inputImageTexture2, pt2);\n" +
                                "   }else{" +
                                "       gl_FragColor = overlay;" +
                                "   }" +
                                "}" +
                                "}");
            }
            else{
                // Any type not in 1 to 6, including 0 and negative values, builds the same shader
                // as type 1, so an unknown type still yields a filter with the y-band transition
                // rather than null or an exception.
                return new ShaderTransitionFilter(
                        " precision highp float; varying highp vec2 textureCoordinate;\n" +
                                " varying highp vec2 textureCoordinate2;\n" +
                                " uniform sampler2D inputImageTexture;\n" +
                                " uniform sampler2D inputImageTexture2;\n" +
                                " uniform mediump float mscale;\n" +
                                " uniform mediump vec2 mscale2;\n" +
                                " uniform mediump vec2 moveXY;\n" +
                                " uniform mediump vec4 moveXY2;\n" +
                                " uniform lowp vec4 bgColor;\n" +
                                " uniform lowp float transPercent;\n" +
                                " void main()\n {\n" +
                                "   highp vec2 pt1 = vec2(textureCoordinate.x,textureCoordinate.y);" +
                                "   pt1.x = (pt1.x - moveXY.x)/mscale;" +
                                "   pt1.y = (pt1.y - moveXY.y)/mscale;" +
                                "   lowp vec4 base = vec4(bgColor.rgb,1.0);" +
                                "   highp vec2 pt2 = vec2(textureCoordinate2.x,textureCoordinate2.y);" +
                                "   mediump float rs = (mscale2.y - mscale2.x)*transPercent + mscale2.x; " +
                                "   mediump float dx = (moveXY2.b - moveXY2.r)*transPercent + moveXY2.r;" +
                                "   mediump float dy = (moveXY2.a - moveXY2.g)*transPercent + moveXY2.g;" +
                                "   pt2.x = (pt2.x - dx)/rs;" +
                                "   pt2.y = (pt2.y - dy)/rs;" +
                                "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" +
                                "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){" +
                                "       base = texture2D(inputImageTexture, pt1);\n" +
                                "   }" +
                                "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){" +
                                "       overlay = texture2D(inputImageTexture2, pt2);\n" +
                                "   }" +
                                "     dy = textureCoordinate2.y;" +
                                "     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);" +
                                "     dy = dy - t*0.125;" +
                                "     highp float cy = 0.125*(1.0 - transPercent);" +
                                "     t = step(cy,dy);" +
                                "     if(t>0.9){" +
                                "         gl_FragColor = overlay;" +
                                "     }else{" +
                                "         gl_FragColor = base;" +
                                "     }" +
                                "}");
            }
    }
}
