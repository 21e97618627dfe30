/*
 * Carries out drawing calls on an Android Canvas, using one shared Paint for color, style, alpha
 * and stroke, and a Font that text is drawn with. Most shape methods switch the paint style for
 * one draw and then put it back. Beside the canvas the class tracks its own clip rectangle and
 * translation totals, so the clip and translate getters never ask the canvas; save, restore,
 * setClip, translate and setCanvas keep the two in step. Bitmap and pixel draws are dropped when
 * JniCheck reports not loaded or the MIDlet is not created or started.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.Objects;

import javax.microedition.midlet.MIDlet;

import app.restaurant.geometry.Geometry;
import app.restaurant.graphics.IGraphics2;
import onyx.util.JniCheck;
import shared.onyx.microedition.lcdui.GraphicsContext;
import vector.geom.Fill;
import vector.geom.Shape;
import vector.geom.ShapePath;
import vector.geom.Transform;

public class CanvasGraphics
        implements IGraphics2, GraphicsContext{

    public Canvas canvas;
    public Font font;

    /**
     * Running totals of translate calls since the last setCanvas, which resets both to 0.
     */
    public int translateX, translateY;

    /**
     * Scratch bounds reused by drawStringAvoidingOverlap when the caller passes none; the field is
     * created on first use.
     */
    private Rect textBounds;
    public Paint paint=new Paint();
    /**
     * A single slot: save copies the clip in and restore copies it back. Nested saves share this
     * slot, so only the latest saved clip survives.
     */
    public Rect savedClip;
    // the clip and the saved clip start out as the same rectangle
    public Rect clipRect=savedClip=new Rect();

    /**
     * Reused by drawScaledImage on every call instead of allocating new rectangles.
     */
    private final Rect srcRect=new Rect(0,0,0,0);
    private final Rect dstRect=new Rect(0,0,0,0);

    /**
     * Size of the drawing surface. overlapsClip uses it as the bounds, and rotate and scale use it
     * to find the centre.
     */
    public int width, height;

    /**
     * Not assigned in this class; subclasses or package code set them, and getPaintMode and
     * getOverlayLevel read them.
     */
    protected int paintMode;
    protected int overlayLevel;

    static {
        new Rect();
        new Rect();
    }

    public CanvasGraphics(){
        new Fill();
    }

    /**
     * Takes the canvas through setCanvas, so the canvas's current clip becomes the tracked clip.
     * Dithering is switched on for the shared paint.
     */
    public CanvasGraphics
            (Canvas graphics, int width, int height) {
        new Fill();
        setCanvas(graphics);
        setFont(Font.getDefault());
        this.width = width;
        this.height = height;
        paint.setDither(true);
    }

    /**
     * Bitmap and pixel draws go ahead only while the MIDlet has a context and is in the CREATED or
     * STARTED state; otherwise they are dropped without error.
     */
    private boolean isAppActive(){
        return MIDlet.context!=null&&
                (MIDlet.state==MIDlet.LifecycleState.CREATED||
                        MIDlet.state==MIDlet.LifecycleState.STARTED);
    }

    /**
     * Image draws return early whenever JniCheck.isLoaded() reports false.
     */
    private boolean isBlocked(){
        return !JniCheck.isLoaded();
    }

    /**
     * Width and height are extents, not the far corner. The paint is switched to STROKE for this
     * draw and its earlier style is put back.
     */
    public void strokeRect(float x, float y, float width, float height){
        Paint.Style old_style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(new RectF(x,y,x+width,y+height), paint);
        paint.setStyle(old_style);
    }

    /**
     * Anchor bits: 1 is horizontal centre, 8 is right, and neither means left. 16 is top, 32 is
     * bottom, and neither means vertical centre; anchor 0 becomes 20, which is top-left. The font
     * ascent is negative, so with ascent -12, descent 4 and a top anchor, y 10 becomes baseline
     * 22. Vertical centre adds 6 and subtracts 2, giving 14.
     */
    public void drawString(String text, int x, int y, int anchor){
        if(anchor==0)
            anchor=20;
        if((anchor&16)!=0){//top
            y-=font.getFontMetricsInt().ascent;
        }else if((anchor&32)!=0){//bottom
            y-=font.getFontMetricsInt().descent;
        }else{//vcenter
            y-=font.getFontMetricsInt().ascent/2;
            y-=font.getFontMetricsInt().descent/2;
        }
        if((anchor&1)!=0)//hcenter
            x-=font.measureText(text)/2;
        else if((anchor&8)!=0)//right
            x-=font.measureText(text);

        // Text is drawn with the font object itself, so the paint's current color is copied into
        // it first.
        font.setColor(paint.getColor());
        canvas.drawText(text, x, y, font);
    }

    /**
     * Aligns the text by its measured bounds, then compares the result with the last position held
     * in resultPos. Each axis whose distance is at least dx or dy takes the new value and stores
     * it; otherwise the text snaps back to the old coordinate. For example, with resultPos[0] 100,
     * new x 103 and dx 5, the distance 3 is under 5, so x stays 100. Returns true if either axis
     * was stored.
     */
    public boolean drawStringAvoidingOverlap(String text, int x, int y,
                                             int anchor, int[] resultPos, int dx, int dy,
                                             Rect textBounds){
        boolean wasMoved=false;
        // Without caller bounds the text is measured into the reused field, and the next such call
        // overwrites it.
        if(textBounds==null) {
            if(this.textBounds==null)
                this.textBounds=new Rect();
            font.getTextBounds(text, 0, text.length(), this.textBounds);
            textBounds = this.textBounds;
        }
        // Unlike drawString, these are independent ifs, so combined bits all apply, and anchor 0
        // leaves x and y as given. The bounds top is negative above the baseline, so subtracting
        // it moves y down.
        if((anchor&16)!=0)
            y-=textBounds.top;//TOP
        if((anchor&2)!=0)
            y-=textBounds.top/2;//VCENTER
        if((anchor&8)!=0)
            x-=textBounds.right-textBounds.left;//RIGHT
        if((anchor&1)!=0)
            x-=(textBounds.right+textBounds.left)/2;//HCENTER
        // A null resultPos skips the comparison, draws at the aligned spot and returns false.
        if(resultPos!=null){
            int actualDX=resultPos[0]-x;
            if(actualDX<0)actualDX*=-1;
            int actualDY=resultPos[1]-y;
            if(actualDY<0)actualDY*=-1;
            if(actualDX>=dx) {
                resultPos[0]=x;
                wasMoved=true;
            }else x=resultPos[0];
            if(actualDY>=dy) {
                resultPos[1]=y;
                wasMoved=true;
            }else y=resultPos[1];
        }
        font.setColor(paint.getColor());
        canvas.drawText(text, x, y, this.font);
        return wasMoved;
    }

    /**
     * Android arc angles run clockwise, so both angles are negated to make positive values run
     * counter-clockwise. The oval box reaches one pixel past width and height. useCenter true
     * fills a pie slice.
     */
    public void fillArc(int x,int y,int width,int height,int startAngle,int arcAngle){
        Paint.Style style=paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(x,y,x+width+1,y+height+1),-startAngle,-arcAngle,true,paint);
        paint.setStyle(style);
    }

    public void fillCircle(int cx, int cy, int radius){
        Paint.Style style=paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(style);
    }

    /**
     * Fills the oval inside the bounds' left, top, right and bottom edges, then restores the
     * previous paint style.
     */
    public void fillOval(Geometry.Bounds bounds){
        Paint.Style style=paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        RectF oval=new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        canvas.drawOval(oval, paint);
        paint.setStyle(style);
    }

    /**
     * Fills every path of the shape. Unlike the other fill methods, it leaves the paint in FILL
     * style afterwards.
     */
    public void fillShape(Shape shape){
        paint.setStyle(Paint.Style.FILL);
        for(ShapePath path: shape.getPaths()){
            canvas.drawPath(path.getPath(), paint);
        }
    }

    public void fillRect(float x, float y, float width, float height){
        Paint.Style old_style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(x,y,x+width,y+height), paint);
        paint.setStyle(old_style);
    }

    /**
     * Arc sizes are halved into corner radii, so arcWidth 10 gives radius 5. Anti-aliasing is on
     * for this draw and is left off afterwards, whatever it was before.
     */
    public void fillRoundRect(int fX, int fY, int fWidth, int fHeight, int arcWidth, int arcHeight){
        Paint.Style style=paint.getStyle();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(fX,fY,fX+fWidth,fY+fHeight),arcWidth/2,arcHeight/2,paint);
        paint.setAntiAlias(false);
        paint.setStyle(style);
    }

    /**
     * The filled path joins the third point back to the first, so no explicit close is needed.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3){
        Paint.Style style=paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        Path path=new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        canvas.drawPath(path, paint);
        paint.setStyle(style);
    }

    /**
     * The clip getters read the tracked rectangle, which setClip, translate, save, restore and
     * setCanvas keep in local coordinates.
     */
    public int getClipHeight(){
        return clipRect.bottom-clipRect.top;
    }
    public int getClipWidth(){
        return clipRect.right-clipRect.left;
    }
    public int getClipX(){
        return clipRect.left;
    }
    public int getClipY(){
        return clipRect.top;
    }

    public int getColor(){
        return paint.getColor();
    }
    public Font getFont(){
        return font;
    }
    public int getHeight(){
        return height;
    }
    public int getTranslateX(){
        return translateX;
    }
    public int getTranslateY(){
        return translateY;
    }
    public int getWidth(){
        return width;
    }

    public void setAntiAlias(boolean antiAlias) {
        paint.setAntiAlias(antiAlias);
    }

    /**
     * A null canvas is ignored and the previous one is kept. Otherwise the canvas state is saved,
     * the tracked clip becomes a fresh rectangle from the canvas clip bounds, and the translation
     * totals restart at 0.
     */
    public void setCanvas(Canvas c){
        if(c!=null){
            canvas=c;
            canvas.save();
            clipRect=canvas.getClipBounds();
            translateX=translateY=0;
        }
    }

    /**
     * Stores the requested rectangle as the tracked clip but intersects it with the canvas clip.
     * The drawn area can therefore only shrink until restore, while the clip getters report the
     * requested rectangle.
     */
    public void setClip(int clipX, int clipY,
                        int rectWidth, int rectHeight){
        clipRect.left=clipX;
        clipRect.top=clipY;
        clipRect.right=clipX+rectWidth;
        clipRect.bottom=clipY+rectHeight;
        canvas.
        clipRect(clipRect,
                Region.Op.INTERSECT);
    }

    /**
     * Pairs with restore. The clip copy and the canvas save must be undone together, or the
     * tracked clip and the canvas drift apart.
     */
    @Override
    public void save(){
        savedClip.set(clipRect);
        canvas.save();
    }

    /**
     * For example, 0x00FF00 becomes 0xFF00FF00, while 0x80FF0000 keeps its alpha. A fully
     * transparent color cannot be reached through this method; setAlpha and setArgb can reach it.
     */
    public void setColor(int rgb){
        // a color without alpha bits is drawn opaque
        if((rgb&~0xFFFFFF)!=0){
            paint.setColor(rgb);
            return;
        }
        paint.setColor(rgb|0xFF000000);
    }

    /**
     * Draws with the paint from Font.getDefault(), whose text size is set to size for this call
     * and restored afterwards, while the offsets are measured with the current font. Flags 0
     * become 20. 16 is top, 32 is bottom, and neither leaves the baseline at y; 1 centres and 8
     * right-aligns horizontally. The matrix translates to (x, y) and then rotates by the given
     * degrees, so the text turns about that point. The canvas save and restore keep the change
     * local.
     */
    @Override
    public void drawRotatedString(String text, int size, int x, int y, int rotation, int flags){
        Paint textPaint=Font.getDefault();
        float oldSize=textPaint.getTextSize();
        textPaint.setColor(paint.getColor());
        textPaint.setTextSize(size);
        if(flags==0)
            flags=20;
        int dx=0;
        int dy;
        if((flags&16)!=0){//top
            dy=-font.getFontMetricsInt().ascent;
        }else if((flags&32)==0){
            dy=0;
        }else{//bottom
            dy=-font.getFontMetricsInt().descent;
        }
        if((flags&1)!=0)//hcenter
            dx=(int)(0-font.measureText(text)/2.0F);
        else if((flags&8)!=0)//right
            dx=(int)(0-font.measureText(text));

        Matrix mat1=new Matrix();
        mat1.setTranslate(x,y);
        mat1.preRotate(rotation);
        canvas.save();
        canvas.concat(mat1);
        canvas.drawText(text, dx, dy, textPaint);
        canvas.restore();
        textPaint.setTextSize(oldSize);
    }

    /**
     * Always draws opaque, with alpha 255.
     */
    public void setRgb(int r, int g, int b){
        setArgb(r,g,b,255);
    }

    /**
     * Stretches the whole image into the box from (left, top) to (right, bottom); these are
     * corners, not a size. Filtering is turned on only for this draw and is left off afterwards.
     * Recycled bitmaps are skipped.
     */
    @Override
    public void drawScaledImage(Bitmap2 image,
                  int left, int top,
                  int right, int bottom, boolean filter){
        if(isBlocked())
            return;

        if(filter)
            paint.setFilterBitmap(true);
        srcRect.set(0,0,image.getWidth(),image.getHeight());
        dstRect.set(left, top, right, bottom);
        if(isAppActive()) {
            if(!image.bitmap.isRecycled())
                canvas.drawBitmap(image.bitmap, srcRect, dstRect, paint);
        }
        if(filter)
            paint.setFilterBitmap(false);
    }

    public void setFont(Font f){
        // A null font falls back to Font.getDefault(), so font is never null after this call.
        font=(f==null)?Font.getDefault():f;
    }

    public void scaleAbout(float sx, float sy, float px, float py) {
        canvas.scale(sx, sy, px, py);
    }

    @Override
    public void setAlpha(int a){
        paint.setAlpha(a);
    }

    @Override
    public void drawRotatedImage(Bitmap2 image, int x, int y, int angle){
        if(isBlocked())
            return;

        if(image.bitmap.isRecycled())
            return;
        drawRotatedBitmap(image, x, y,
                x+image.getWidth()/2, y+image.getHeight()/2, angle);
    }

    /**
     * A non-null fill switches the paint to FILL style even when the fill has no shader, and in
     * that case any earlier shader is kept. A null fill only clears the shader and leaves the
     * style alone.
     */
    public void setShader(Fill fill) {
        if(fill != null) {
            if(fill.getShader() != null)
                paint.setShader(fill.getShader());
            paint.setStyle(Paint.Style.FILL);
        }else {
            paint.setShader(null);
        }
    }

    /**
     * Rotates about the surface centre (width/2, height/2). The rotation stays in effect until the
     * canvas is restored.
     */
    @Override
    public void rotate(float angle){
        canvas.rotate(angle, width/2, height/2);
    }

    /**
     * Cap codes: 4 is round, 6 is butt, and any other value is square.
     */
    public void setStrokeCap(int cap){
        switch(cap){
            case 4:
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 6:
                paint.setStrokeCap(Paint.Cap.BUTT);
                break;
            default:
                paint.setStrokeCap(Paint.Cap.SQUARE);
        }
    }

    @Override
    public Transform getTransform() {
        return new Transform(canvas.getMatrix());
    }

    /**
     * Join codes: 7 is miter, 8 is round, and any other value is bevel.
     */
    public void setStrokeJoin(int join){
        switch(join) {
            case 7:
                paint.setStrokeJoin(Paint.Join.MITER);
                break;
            case 8:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
            default:
                paint.setStrokeJoin(Paint.Join.BEVEL);
        }
    }

    /**
     * Returns the previous width so the caller can put it back.
     */
    @Override
    public float setStrokeWidth(float width) {
        float old_width = paint.getStrokeWidth();
        paint.setStrokeWidth(width);
        return old_width;
    }

    /**
     * Moves the origin and shifts the tracked clip the other way, so it stays in the new
     * coordinates. For example, a clip with left 0 has left -10 after translate(10, 0). The totals
     * add up across calls.
     */
    public void translate(int x, int y){
        translateX+=x;
        translateY+=y;
        canvas.translate(x,y);
        clipRect.left-=x;
        clipRect.right-=x;
        clipRect.top-=y;
        clipRect.bottom-=y;
    }

    /**
     * Copies back the single saved clip and pops one canvas state.
     */
    @Override
    public void restore(){
        clipRect.set(savedClip);
        canvas.restore();
    }

    /**
     * Throws IllegalArgumentException if r, g or b lies outside 0 to 255. The value a is passed on
     * without that check, and Android's setARGB takes alpha first.
     */
    @Override
    public void setArgb(int r, int g, int b, int a){
        if(r<0||r>255||g<0||g>255||b<0||b>255)
            throw new IllegalArgumentException("Value out of range");
        paint.setARGB(a,r,g,b);
    }

    @Override
    public void setFilterBitmap(boolean filter){
        paint.setFilterBitmap(filter);
    }

    /**
     * Scales uniformly about the surface centre.
     */
    @Override
    public void scale(float s){
        canvas.scale(s, s, width/2, height/2);
    }

    @Override
    public void setTransform(Transform transform) {
        // Replaces the canvas matrix outright, whereas concatTransform multiplies onto the current
        // one.
        canvas.setMatrix(transform.getMatrix());
    }

    public void concatTransform(Transform transform) {
        canvas.concat(transform.getMatrix());
    }

    // true if any corner of the given box lies on the canvas
    public boolean overlapsClip(int x, int y,
                                int height, int width){
        // The parameters take height before width, and the bounds are the surface size, not the
        // clip. Only the four corners are tested. For example, on a 100x100 surface, a 60x60 box
        // at (-50, -50) has corner (10, 10) inside, so it counts.
        int endX=width+x;
        int endY=height+y;
        return (x>=0&&y>=0&&x<this.width&&y<this.height)
                ||(endX>=0&&endY>=0&&endX<this.width&&endY<this.height)
                ||(x>=0&&endY>=0&&x<this.width&&endY<this.height)
                ||(endX>=0&&y>=0&&endX<this.width&&y<this.height);
    }

    /**
     * Uses the same angle negation and one-pixel-larger box as fillArc, but draws an open outline
     * with no lines to the centre.
     */
    public void strokeArc(int x, int y, int width, int height,
                          int startAngle, int arcAngle){
        Paint.Style style=paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(x,y,x+width+1,y+height+1),-startAngle,-arcAngle,false,paint);
        paint.setStyle(style);
    }

    public void strokeCircle(int cx, int cy, int radius){
        Paint.Style style=paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(style);
    }

    /**
     * Alignment 0 becomes 20, which is top-left. Right (8) wins over horizontal centre (1), and
     * bottom (32) wins over vertical centre (2). For a 40x30 bitmap at (100, 100) with alignment
     * 3, the drawing starts at (80, 85).
     */
    public void drawBitmapAligned(Bitmap2 bmp, int dx, int dy, int alignment) {
        if(isBlocked())
            return;

        if(bmp==null||bmp.bitmap.isRecycled())
            return;

        if(alignment==0)
            alignment=20;
        if((alignment&8)!=0){//right
            dx-=bmp.getWidth();
        }else if((alignment&1)!=0){//h-center
            dx-=bmp.getWidth()/2;
        }
        if((alignment&32)!=0){//bottom
            dy-=bmp.getHeight();
        }else if((alignment&2)!=0){//vcenter
            dy-=bmp.getHeight()/2;
        }
        int alpha=paint.getAlpha();
        // Fully opaque alpha draws with no paint; any other alpha, including 0, draws through
        // the paint.
        Paint paint=
                (alpha!=255)?this.paint:null;
        if(isAppActive()) {
            if(!bmp.bitmap.isRecycled())
                canvas.drawBitmap(bmp.bitmap, dx, dy, paint);
        }
    }

    /**
     * Rotates the canvas by angle degrees about (px, py), draws at (dx, dy), then rotates back by
     * the same amount instead of saving canvas state. An angle of 0 skips the rotation.
     */
    public void drawRotatedBitmap(Bitmap2 bmp, int dx, int dy, int px, int py, int angle) {
        if(isBlocked())
            return;

        if(bmp==null||bmp.bitmap.isRecycled())
            return;

        int alpha=paint.getAlpha();
        Paint paint=
                (alpha!=255)?this.paint:null;
        if(isAppActive()) {
            if(!bmp.bitmap.isRecycled()) {
                if(angle!=0){
                    canvas.rotate(angle, px, py);
                    canvas.drawBitmap(bmp.bitmap, dx, dy, paint);
                    canvas.rotate(-angle, px, py);
                }else
                    canvas.drawBitmap(bmp.bitmap, dx, dy, paint);
            }
        }
    }

    public void drawLine(int x1, int y0, int x, int y){
        canvas.drawLine(x1, y0, x, y, paint);
    }

    /**
     * Uses lineWidth for this one line and restores the previous stroke width.
     */
    public void drawThickLine(
            int x1, int y0, int x, int y, int lineWidth){
        float old_width = paint.getStrokeWidth();
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(x1, y0, x, y, paint);
        paint.setStrokeWidth(old_width);
    }

    public void strokeOval(Geometry.Bounds bounds){
        Paint.Style style=paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        RectF oval=new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        canvas.drawOval(oval, paint);
        paint.setStyle(style);
    }

    /**
     * Shapes that report custom drawing draw each path themselves onto the canvas; others are
     * stroked as plain paths. The paint is left in STROKE style.
     */
    public void strokeShape(Shape shape){
        paint.setStyle(Paint.Style.STROKE);
        boolean customDrawn=shape.usesCustomDrawing();
        for(ShapePath path: shape.getPaths()){
            if(customDrawn){
                path.draw(canvas, paint);
                continue;
            }
            canvas.drawPath(path.getPath(), paint);
        }
    }

    /**
     * A null array throws NullPointerException, and zero width or height returns at once. Negative
     * sizes, an offset outside the array, or rows running past either end throw
     * ArrayIndexOutOfBoundsException. For offset 0, scanLength 10, width 10 and height 3, the last
     * index read is 0 + 2*10 + 9 = 29, so an array of 30 passes and one of 29 throws. A negative
     * scanLength walks the rows upward, and only the start of the last row is checked.
     */
    public void drawPixels
            (int[] pixels, int offset, int scanLength,
             int x, int y, int width, int height,
             boolean processAlpha){
        Objects.requireNonNull(pixels);
        if(width==0||height==0)
            return;
        int length=pixels.length;
        if(width<0||height<0||
                offset<0||offset>=length||
                (scanLength<0&&offset+(height-1)*scanLength<0)||
                (scanLength>=0&&offset+(height-1)*scanLength+width-1>=length))
            throw new ArrayIndexOutOfBoundsException();
        if(isAppActive()) {
            canvas.drawBitmap(pixels, offset, scanLength,
                    x, y,
                    width, height, processAlpha, paint);
        }
    }

    public float getScale(){
        // Fixed at 1; scaling done through scale or scaleAbout is not reflected here.
        return 1.f;
    }

    /**
     * The paint mode: 0 for the normal frame; a snapshot or export paints with another mode and
     * then draws even where a frame would wait.
     */
    public int getPaintMode(){
        return paintMode;
    }

    /** The overlay level being drawn: 0 for the map itself, higher for what is drawn over it. */
    public int getOverlayLevel(){
        return overlayLevel;
    }

    /**
     * Starts (true) or ends (false) drawing turned by rotate: ending undoes the rotation and
     * whatever else changed in between.
     */
    public void setRotating(boolean rotating){
        // Each true needs a matching false, because the two calls map to save and restore.
        if(rotating)
            save();
        else
            restore();
    }

    @Override
    public boolean supportsTransforms() {
        return true;
    }

    public void setRenderingHint(int key, int value) {
    }

    public void flush() {
    }
}
