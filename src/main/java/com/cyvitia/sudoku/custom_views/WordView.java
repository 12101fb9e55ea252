/*
 * Draws one word as a row of square cells, each screenWidth / 13 pixels wide, using colours and
 * letters read per index from a PuzzleState. The inflated layout supplies the view, and onDraw
 * paints over it: an optional candidate-colour background, an optional gradient layer, then the
 * letter centred in the cell. setScreenWidth must run before the first draw, since it sets the
 * cell size and creates the text paint onDraw uses.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cyvitia.sudoku.helpers.FontCache;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.model.PuzzleState;

public class WordView extends RelativeLayout {
    private int positionInList, screenWidth;
    private PuzzleState words;
    private Context context;
    private Paint textPaint, fillPaint;

    public WordView(Context context, PuzzleState clue) {
        super(context);
        words = clue;
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"word_view"), this);
        // ViewGroups skip onDraw by default; without this the cells would never be painted.
        setWillNotDraw(false);
        this.context = context;
    }

    public PuzzleState getWords() {
        return words;
    }

    public void setWords(PuzzleState clue) {
        words = clue;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    /**
     * Creates textPaint, which onDraw uses unconditionally, so this must be called before the view
     * is drawn.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Integer division, e.g. 1080/13=83, /8=10, *6=60 px text.
        textPaint.setTextSize((float) (screenWidth / 13 / 8 * 6));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(FontCache.getTypeface(context, "Display-Black"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (words != null) {
            // one cell of width screenWidth / 13 per letter
            for (int i = 0; i < words.getSource().getWord().length(); i++) {
                // Cells are inset 2 px on screens at least 800 px wide, otherwise 1 px.
                int emptyFieldSpace = (screenWidth>=800)?2:1;
                int emptyFieldTop = 0;
                Paint p = new Paint();
                p.clearShadowLayer();
                int candidatesLayout = words.getCandidate(i);
                // The 0xffffffff value means no background for this cell; otherwise the full cell
                // is filled and the next layer is pushed down by half of cell/16 (83 px cell:
                // 5/2=2 px).
                if (candidatesLayout != 0xffffffff) {
                    p.setColor(candidatesLayout);
                    emptyFieldTop = screenWidth / 13 / 16;
                    canvas.drawRoundRect(new RectF(screenWidth / 13 * i + emptyFieldSpace, emptyFieldSpace, screenWidth / 13 * (i + 1) - 1 - emptyFieldSpace, screenWidth / 13 - 1 - emptyFieldSpace), (float) (screenWidth / 13 / 16), (float) (screenWidth / 13 / 16), p);
                }
                int pencilColor = words.getGiven(i);
                if (pencilColor != 0xffffffff) {
                    // The same Paint is reused; the shader overrides its colour, blending from
                    // getGiven at the top to getAnswer at the bottom and clamping beyond.
                    p.setShader(new LinearGradient(screenWidth / 13 * i + emptyFieldSpace, emptyFieldTop / 2 + emptyFieldSpace, screenWidth / 13 * i + 1 - emptyFieldSpace, screenWidth / 13 - 1 - emptyFieldSpace, pencilColor, words.getAnswer(i), Shader.TileMode.CLAMP));
                    canvas.drawRoundRect(new RectF(screenWidth / 13 * i + emptyFieldSpace, emptyFieldSpace + emptyFieldTop / 2, screenWidth / 13 * (i + 1) - 1 - emptyFieldSpace, screenWidth / 13 - 1 - emptyFieldSpace), (float) (screenWidth / 13 / 16), (float) (screenWidth / 13 / 16), p);
                }
                textPaint.setColor(words.getRank(i));
                int x = screenWidth / 13 * i + screenWidth / 13 / 2;
                // Centres the text vertically: half the cell height minus the mean of descent and
                // ascent puts the glyph middle on the cell middle.
                int y = (int) ((screenWidth / 13 / 2) - ((textPaint.descent() + textPaint.ascent()) / 2) + 1);
                canvas.drawText(""+words.getNote(i), x, y, textPaint);
            }
        }
    }
}
