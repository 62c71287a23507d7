/*
 * Draws text in a box, either as a vertical scroller or as timed pages. The wrapped lines are
 * cached and rebuilt only when the text or the box changes. The public draw methods set the mode
 * and colors, then call drawScrolling or drawPaged. Those split the text at '*' and at the box
 * width, tick a clock from System.currentTimeMillis on each call, and pass each visible line to
 * GameState.textPainter. Both keep their cache in slot 0 of the per-area arrays. The static join,
 * split and splitToInts helpers convert between strings and int arrays.
 */
package com.ixvoRix.assets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixvoRix.engine.GameState;

import java.util.Vector;

public final class TextRenderer {
    private String[] labels;
    private String[] currentText;
    private String[] currentPagedText;
    private int[] colorRgb;
    private int alphaLevels[];
    private int lineHeights[];
    private int fontSizes[];
    private int textWidths[];
    private int lineGaps[];
    private int padding[];
    private long startTimes[];
    private long endTimes[];
    /**
     * mode selects the textPainter call for each line, 0 to 5. The public methods here set only 0
     * and 3, and any value outside 0 to 5 draws nothing.
     */
    private int mode;
    private int defaultMode;
    private int shadowX[];
    private int shadowY[];
    private int shadowZ[];
    private int outlineSizes[];
    private int outlineWidths[];
    private int outlineColors[];
    private int strokeWidths[];
    private int strokeColors[];
    /**
     * alignment is handed to the aligned painter calls in modes 1, 2, 4 and 5.
     */
    private int alignment[][];
    private boolean wrapFlags[];
    private Vector scrollLines[];
    private int areaX[];
    private int areaY[];
    private int areaWidth[];
    private int areaHeight[];
    private int scrollOffset[];
    private int scrollLimit[];
    /**
     * Scroller timings in milliseconds: wait firstPauseMillis before moving, move one pixel each
     * stepMillis, and hold endPauseMillis at the end. drawPaged also uses firstPauseMillis as the
     * time each page stays on screen.
     */
    private int firstPauseMillis;
    private int endPauseMillis;
    private int stepMillis;
    private int currentDelay[];
    private long lastTickMillis[];
    private long nowMillis[];
    private int fillRed[];
    private int fillGreen[];
    private int fillBlue[];
    private int strokeRed[];
    private int strokeGreen[];
    private int strokeBlue[];
    private Vector pageLines[];
    private int columnsPerPage[];
    private int pageCount[];
    private int currentPage[];
    private int pageX[];
    private int pageY[];
    private int pageWidth[];
    private int pageHeight[];
    private int pageFillRed[];
    private int pageFillGreen[];
    private int pageFillBlue[];
    private int pageStrokeRed[];
    private int pageStrokeGreen[];
    private int pageStrokeBlue[];
    private int cacheSize;

    /**
     * Example: join([1,2,3], ",") gives "1,2,3". The separator goes only between values, and an
     * empty array gives "".
     */
    public static String join(int values[], String separator)
    {
        String result = "";
        for (int index = 0; index < values.length; index++) {
            if (index < values.length - 1) {
                result = new StringBuilder(String.valueOf(result)).append(values[index]).append(separator).toString();
            } else {
                result = new StringBuilder(String.valueOf(result)).append(values[index]).toString();
            }
        }
        return result;
    }

    public TextRenderer() {
        labels = new String[] { "", "", "", "", "" };
        currentText = new String[] { "", "", "", "", "" };
        currentPagedText = new String[] { "", "", "", "", "" };
        colorRgb = new int[] { 255, 255, 255 };
        alphaLevels = new int[] { 255, 255, 0 };
        // The per-area arrays have five slots, and drawScrolling and drawPaged read and write slot
        // 0 only.
        lineHeights = new int[] { 0, 0, 0, 0, 0 };
        fontSizes = new int[] { 0, 0, 0, 0, 0 };
        textWidths = new int[5];
        lineGaps = new int[5];
        padding = new int[5];
        startTimes = new long[5];
        endTimes = new long[5];
        defaultMode = 3;
        shadowX = new int[5];
        shadowY = new int[5];
        shadowZ = new int[5];
        outlineSizes = new int[5];
        outlineWidths = new int[5];
        outlineColors = new int[5];
        strokeWidths = new int[5];
        strokeColors = new int[5];
        wrapFlags = new boolean[5];
        scrollLines = new Vector[5];
        areaX = new int[5];
        areaY = new int[5];
        areaWidth = new int[5];
        areaHeight = new int[5];
        scrollOffset = new int[5];
        scrollLimit = new int[5];
        firstPauseMillis = 3000;
        endPauseMillis = 5000;
        stepMillis = 100;
        currentDelay = new int[5];
        lastTickMillis = new long[5];
        nowMillis = new long[5];
        fillRed = new int[5];
        fillGreen = new int[5];
        fillBlue = new int[5];
        strokeRed = new int[5];
        strokeGreen = new int[5];
        strokeBlue = new int[5];
        pageLines = new Vector[5];
        columnsPerPage = new int[5];
        pageCount = new int[5];
        currentPage = new int[5];
        pageX = new int[5];
        pageY = new int[5];
        pageWidth = new int[5];
        pageHeight = new int[5];
        pageFillRed = new int[5];
        pageFillGreen = new int[5];
        pageFillBlue = new int[5];
        pageStrokeRed = new int[5];
        pageStrokeGreen = new int[5];
        pageStrokeBlue = new int[5];
        cacheSize = 5;
        // init must run after the arrays exist. It fills pageLines and scrollLines with empty
        // Vectors, which the draw methods clear and refill.
        init();
    }

    private void init()
    {
        for (int index = 0; index < pageLines.length; index++) {
            pageLines[index] = new Vector();
        }
        for (int index = 0; index < scrollLines.length; index++) {
            scrollLines[index] = new Vector();
        }
    }

    /**
     * The wrapped lines are rebuilt only when the trimmed text or the box differs from the cached
     * one. A rebuild resets the offset to 0 and restarts the first pause. So if two different
     * texts are drawn alternately through this renderer, each call rebuilds and the text never
     * leaves its first pause.
     */
    private void drawScrolling(Canvas canvas, Paint paint, String string, int x, int y, int width, int height)
    {
        // save and restore bracket the clip set below, so the clip does not carry over to later
        // drawing on the canvas.
        canvas.save();
        if (!(currentText[0].trim().equals(string.trim())) || areaX[0] != x || areaY[0] != y || areaWidth[0] != width || areaHeight[0] != height)
        {
            areaX[0] = x;
            areaY[0] = y;
            areaWidth[0] = width;
            areaHeight[0] = height;
            scrollOffset[0] = 0;
            lastTickMillis[0] = System.currentTimeMillis();
            currentDelay[0] = firstPauseMillis;
            currentText[0] = string.trim();
            scrollLines[0].removeAllElements();
            // '*' forces a line break; other lines are wrapped at the area width
            int lineStart = 0;
            for (int pos = 0; pos < currentText[0].length(); pos++)
            {
                if (currentText[0].charAt(pos) == '*') {
                    scrollLines[0].addElement(currentText[0].substring(lineStart, pos));
                    lineStart = pos + 1;
                } else {
                    // Wrap example: if "abcd" fits but "abcde" is wider than the area, "abcd"
                    // becomes a line and the next line starts at 'e'. A first character that is
                    // wider than the area on its own yields an empty line before it.
                    if (GameState.textPainter.stringWidth(paint, currentText[0].substring(lineStart, pos + 1)) > areaWidth[0]) {
                        scrollLines[0].addElement(currentText[0].substring(lineStart, pos));
                        lineStart = pos;
                    }
                    if (pos == currentText[0].length() - 1)
                        scrollLines[0].addElement(currentText[0].substring(lineStart));
                }
            }
            // scrollLimit is how many pixels the text must move for its last line to reach the
            // bottom. For example, 5 lines of 16 px in a 48 px area give 80 - 48 = 32. When the
            // text fits, the limit is zero or less.
            scrollLimit[0] = (scrollLines[0].size() * GameState.textPainter.lineHeight(paint) - areaHeight[0]);
        }
        if (scrollLines[0] != null && scrollLines[0].size() > 0)
        {
            canvas.clipRect(new Rect(areaX[0] - 1, areaY[0] - 1, areaX[0] + areaWidth[0] + 1, areaY[0] + areaHeight[0] + 1));
            nowMillis[0] = System.currentTimeMillis();
            // After the first pause, the first tick only switches the delay to stepMillis, and
            // each later tick moves one pixel. On the tick that brings scrollOffset to
            // scrollLimit, the delay becomes the end pause. When that passes, the offset returns
            // to 0 and the first pause begins again. When the limit is zero or less, the switch to
            // stepMillis and the switch to the end pause happen on the same tick, so the text
            // waits in place.
            if (nowMillis[0] - lastTickMillis[0] >= (long) currentDelay[0])
            {
                lastTickMillis[0] = nowMillis[0];
                if (currentDelay[0] == firstPauseMillis) {
                    currentDelay[0] = stepMillis;
                } else if (currentDelay[0] == stepMillis) {
                    scrollOffset[0]++;
                }
                if (scrollOffset[0] >= scrollLimit[0])
                {
                    if (currentDelay[0] == stepMillis) {
                        currentDelay[0] = endPauseMillis;
                    } else if (currentDelay[0] == endPauseMillis) {
                        scrollOffset[0] = 0;
                        currentDelay[0] = firstPauseMillis;
                    }
                }
            }

            // A line is drawn when it overlaps the area. Its bottom, (line + 1) * lineHeight, must
            // be at or below the offset, and its top, line * lineHeight - offset, must be no lower
            // than areaHeight. Any part outside the area is cut by the clip.
            for (int line = 0; line < scrollLines[0].size(); line++) {
                if (scrollOffset[0] - (line + 1) * GameState.textPainter.lineHeight(paint) <= 0
                    && areaHeight[0] >= GameState.textPainter.lineHeight(paint) * line - scrollOffset[0])
                {
                    switch (mode)
                    {
                        case 0:
                            GameState.textPainter.drawString(canvas, paint, (String)scrollLines[0].elementAt(line),
                                areaX[0], areaY[0] - scrollOffset[0] + GameState.textPainter.lineHeight(paint) * line, 5);
                            break;
                        case 1:
                            GameState.textPainter.drawStringAligned(canvas, paint, (String)scrollLines[0].elementAt(line),
                                areaX[0], areaY[0] - scrollOffset[0] + GameState.textPainter.lineHeight(paint) * line, alignment);
                            break;
                        case 2:
                            GameState.textPainter.drawStringAlignedShadow(canvas, paint, (String)scrollLines[0].elementAt(line),
                                areaX[0], areaY[0] - scrollOffset[0] + GameState.textPainter.lineHeight(paint) * line, alignment);
                            break;
                        case 3:
                            GameState.textPainter.drawStringOutlined(canvas, paint, (String)scrollLines[0].elementAt(line),
                                areaX[0], areaY[0] - scrollOffset[0] + GameState.textPainter.lineHeight(paint) * line, 5,
                                new int[] { fillRed[0], fillGreen[0], fillBlue[0] },
                                new int[] { strokeRed[0], strokeGreen[0], strokeBlue[0] });
                            break;
                        case 4:
                            GameState.textPainter.drawStringAlignedColored(canvas, paint, (String)scrollLines[0].elementAt(line),
                                areaX[0], areaY[0] - scrollOffset[0] + GameState.textPainter.lineHeight(paint) * line, alignment,
                                new int[] { strokeRed[0], strokeGreen[0], strokeBlue[0] });
                            break;
                        case 5:
                            GameState.textPainter.drawStringAlignedShadowColored(canvas, paint, (String)scrollLines[0].elementAt(line),
                                areaX[0], areaY[0] - scrollOffset[0] + GameState.textPainter.lineHeight(paint) * line, alignment,
                                new int[] { strokeRed[0], strokeGreen[0], strokeBlue[0] });
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * Example: split("a,,b", ",") gives ["a", "", "b"]. A trailing delimiter adds a final empty
     * string, so "a," gives ["a", ""], and "" gives [""]. The result always has at least one
     * element.
     */
    public static String[] split(String string, String delimiter)
    {
        Vector vector = new Vector();
        int delimiterLength = delimiter.length();
        int start;
        int found;
        // indexOf from start returns start or later, or -1 once no delimiter remains, and -1 ends
        // the loop.
        for (start = 0; string.indexOf(delimiter, start) >= start; start = found + delimiterLength) {
            found = string.indexOf(delimiter, start);
            if (found == start)
                vector.addElement("");
            else {
                vector.addElement(string.substring(start, found));
            }
        }
        if (start < string.length())
            vector.addElement(string.substring(start));
        else {
            vector.addElement("");
        }
        String[] strings = new String[vector.size()];
        vector.copyInto(strings);
        return strings;
    }

    private void drawPaged(Canvas canvas, Paint paint, String string, int x, int y, int width, int height)
    {
        // As in scrolling mode, pages are rebuilt only when the trimmed text or the box changes,
        // and a rebuild returns to the first page. Each page shows for the first pause, then the
        // next one follows, and the first comes back after the last.
        if (!(currentPagedText[0].trim().equals(string.trim()))
            || pageX[0] != x || pageY[0] != y || pageWidth[0] != width || pageHeight[0] != height)
        {
            pageX[0] = x;
            pageY[0] = y;
            pageWidth[0] = width;
            pageHeight[0] = height;
            columnsPerPage[0] = 0;
            pageCount[0] = 0;
            currentPage[0] = 0;
            startTimes[0] = System.currentTimeMillis();
            currentPagedText[0] = string.trim();
            pageLines[0].removeAllElements();
            int lineStart = 0;
            for (int pos = 0; pos < currentPagedText[0].length(); pos++)
            {
                if (currentPagedText[0].charAt(pos) == '*') {
                    pageLines[0].addElement(currentPagedText[0].substring(lineStart, pos));
                    lineStart = pos + 1;
                } else {
                    if (GameState.textPainter.stringWidth(paint, currentPagedText[0].substring(lineStart, pos + 1)) > pageWidth[0]) {
                        pageLines[0].addElement(currentPagedText[0].substring(lineStart, pos));
                        lineStart = pos;
                    }
                    if (pos == currentPagedText[0].length() - 1)
                        pageLines[0].addElement(currentPagedText[0].substring(lineStart));
                }
            }
            // Lines per page is the number of lines needed to fill the height, rounded up, minus
            // one. A 120 px box with 20 px lines gives 6 - 1 = 5. With 25 px lines it gives 4 - 1
            // + 1 = 4.
            columnsPerPage[0] = pageHeight[0] / GameState.textPainter.lineHeight(paint);
            columnsPerPage[0]--;
            if (pageHeight[0] % GameState.textPainter.lineHeight(paint) != 0)
                columnsPerPage[0]++;
            // The page count is rounded up, so 11 lines at 5 per page give 2 + 1 = 3 pages.
            pageCount[0] = pageLines[0].size() / columnsPerPage[0];
            if (pageLines[0].size() % columnsPerPage[0] != 0)
                pageCount[0]++;
        }
        // At most one page step happens per call, however long it has been since the last call,
        // and startTimes resets to the time of that call.
        if (pageCount[0] > 1 && System.currentTimeMillis() - startTimes[0] >= firstPauseMillis) {
            startTimes[0] = System.currentTimeMillis();
            currentPage[0] = (currentPage[0] + 1) % pageCount[0];
        }
        if (pageLines[0] != null && pageLines[0].size() > 0)
            for (int line = 0; line < columnsPerPage[0]; line++) {
                if (currentPage[0] * columnsPerPage[0] + line < pageLines[0].size())
                {
                    // Unlike the scroller, paged lines are not clipped. Mode 3 takes its colors
                    // from the pageFill and pageStroke arrays set by drawPagedTextColored.
                    switch (mode)
                    {
                        case 0:
                            GameState.textPainter.drawString(canvas, paint, (String)pageLines[0].elementAt(currentPage[0] * columnsPerPage[0] + line),
                                pageX[0], pageY[0] + GameState.textPainter.lineHeight(paint) * line, 5);
                            break;
                        case 1:
                            GameState.textPainter.drawStringAligned(canvas, paint, (String)pageLines[0].elementAt(currentPage[0]
                                * columnsPerPage[0] + line), pageX[0], pageY[0] + GameState.textPainter.lineHeight(paint) * line, alignment);
                            break;
                        case 2:
                            GameState.textPainter.drawStringAlignedShadow(canvas, paint, (String)pageLines[0].elementAt(currentPage[0]
                                * columnsPerPage[0] + line), pageX[0], pageY[0] + GameState.textPainter.lineHeight(paint) * line, alignment);
                            break;
                        case 3:
                            GameState.textPainter.drawStringOutlined(canvas, paint, (String)pageLines[0].elementAt(currentPage[0]
                                * columnsPerPage[0] + line), pageX[0], pageY[0] + GameState.textPainter.lineHeight(paint) * line, 5,
                                new int[] { pageFillRed[0], pageFillGreen[0], pageFillBlue[0] },
                                new int[] { pageStrokeRed[0], pageStrokeGreen[0], pageStrokeBlue[0] });
                            break;
                        case 4:
                            GameState.textPainter.drawStringAlignedColored(canvas, paint, (String)pageLines[0].elementAt(currentPage[0]
                                * columnsPerPage[0] + line), pageX[0], pageY[0] + GameState.textPainter.lineHeight(paint) * line, alignment,
                                new int[] { pageStrokeRed[0], pageStrokeGreen[0], pageStrokeBlue[0] });
                            break;

                        case 5:
                            GameState.textPainter.drawStringAlignedShadowColored(canvas, paint, (String)pageLines[0].elementAt(currentPage[0]
                                * columnsPerPage[0] + line), pageX[0], pageY[0] + GameState.textPainter.lineHeight(paint) * line, alignment,
                                new int[] { pageStrokeRed[0], pageStrokeGreen[0], pageStrokeBlue[0] });
                            break;
                        default:
                            break;
                    }
                }
            }
        else return;
    }

    /**
     * Each field is parsed with Integer.parseInt, so "1,2,3" gives [1,2,3]. An empty field, such
     * as the one in "1,,2" or after a trailing delimiter, throws NumberFormatException.
     */
    public static int[] splitToInts(String string, String delimiter)
    {
        TextRenderer renderer = GameState.strokeText;
        String[] strings = split(string, delimiter);
        int[] ints = new int[strings.length];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = Integer.parseInt(strings[i]);
        }
        return ints;
    }

    /**
     * Scrolls in a fixed 252 x 48 area at (273, 414) using the plain drawString call of mode 0.
     */
    public final void drawScrollText(Canvas canvas, Paint paint, String string)
    {
        mode = 0;
        drawScrolling(canvas, paint, string, 273, 414, 252, 48);
    }

    /**
     * Pages in a fixed 240 x 120 box at the given point. This method shares the slot 0 page cache
     * with drawPagedTextColored, so switching between them with a different box rebuilds the
     * pages.
     */
    public final void drawPagedText(Canvas canvas, Paint paint, String string, int x, int y)
    {
        mode = 0;
        drawPaged(canvas, paint, string, x, y, 240, 120);
    }

    /**
     * Copies both color arrays into slot 0 before drawing. Each array needs at least three values,
     * read as indexes 0, 1 and 2. Mode 3 passes them to drawStringOutlined as the fill and stroke
     * colors.
     */
    public final void drawScrollTextColored(Canvas canvas, Paint paint, String string, int x, int y, int width, int height, int[] fillColor, int[] strokeColor)
    {
        mode = 3;
        fillRed[0] = fillColor[0];
        fillGreen[0] = fillColor[1];
        fillBlue[0] = fillColor[2];
        strokeRed[0] = strokeColor[0];
        strokeGreen[0] = strokeColor[1];
        strokeBlue[0] = strokeColor[2];
        drawScrolling(canvas, paint, string, x, y, width, height);
    }

    /**
     * Works like drawPagedText, but the box sits at (0, 0) with the given size, and mode 3 takes
     * its colors from the two arrays.
     */
    public final void drawPagedTextColored(Canvas canvas, Paint paint, String string, int width, int height, int[] fillColor, int[] strokeColor)
    {
        mode = 3;
        pageFillRed[0] = fillColor[0];
        pageFillGreen[0] = fillColor[1];
        pageFillBlue[0] = fillColor[2];
        pageStrokeRed[0] = strokeColor[0];
        pageStrokeGreen[0] = strokeColor[1];
        pageStrokeBlue[0] = strokeColor[2];
        drawPaged(canvas, paint, string, 0, 0, width, height);
    }
}
