/*
 * Loads sprite animation data from app assets into one shared instance. loadAnimations reads a
 * layout table for each requested id and gathers the bitmap ids those layouts use into a sorted
 * list without duplicates, frameIds. It then calls loadBitmaps, which decodes only those bitmaps
 * and reads framePairs. Last it calls loadSpriteLayouts, which reads per-frame rectangles only
 * when compressed is set. loadBitmaps depends on frameIds, so it has to run after the layouts are
 * read. release drops the loaded tables.
 */
package com.ixvoRix.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvoRix.engine.GameState;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class SpriteData {
    public int frameRects[][][][][];
    public int spriteLayouts[][][][];
    public Bitmap frames[];
    public int[][] framePairs;
    /**
     * Each constructor call replaces INSTANCE, so the static reference points to the most recently
     * built SpriteData.
     */
    public static SpriteData INSTANCE = new SpriteData();
    private int[] animationIds;
    private int[] frameIds;
    /**
     * These are scratch counters reused by the loaders. Every read overwrites them, so their
     * values carry no meaning between calls.
     */
    private int valueCount;
    private int subCount;
    private int readCount;
    public boolean compressed = false;

    public SpriteData() {
        INSTANCE = this;
    }

    /**
     * Sorts Integers ascending in place between low and high inclusive, Hoare style, with the
     * middle element as pivot. Example [5,1,3]: the pivot is 1, so 5 and 1 swap to give [1,5,3].
     * Range 1..2 is then sorted to give [1,3,5], and the lower part, a single element, ends the
     * loop.
     */
    private void quickSort(Vector vector, int low, int high)
    {
        while (true) {
            int pivot = (Integer) vector.elementAt((low + high) / 2);
            int right = high;
            int left = low;
            while (true) {
                if (((Integer)vector.elementAt(left)).intValue() - pivot < 0 && left < high) {
                    left++;
                    continue;
                }
                for (; ((Integer)vector.elementAt(right)).intValue() - pivot > 0 && right > low; right--) {
                }
                if (left <= right) {
                    Object object = vector.elementAt(left);
                    vector.setElementAt(vector.elementAt(right), left);
                    vector.setElementAt(object, right);
                    left++;
                    right--;
                }
                if (left > right) {
                    // the upper part is sorted recursively, the lower part by the next pass of the outer loop
                    if (left < high)
                        quickSort(vector, left, high);
                    if (right > low) {
                        high = right;
                        break;
                    }
                    return;
                }
            }
        }
    }

    private void loadSpriteLayouts()
    {
        boolean bool = compressed;
        InputStream resourceStream = null;
        try
        {
            // Rectangle data is read only when compressed is true. Otherwise frameRects keeps the
            // empty slots made in loadAnimations.
            if (bool)
            {
                for (int index = 0; index < animationIds.length; index++)
                {
                    int animationId = animationIds[index];
                    resourceStream = GameState.resources.getAssets().open(
                        new StringBuilder("spxdb").append(animationId).append(".jpg").toString());
                    DataInputStream dataInputStream = new DataInputStream(resourceStream);
                    // For each animation the stream holds a state count. Each state holds a frame
                    // count, and each frame holds a rectangle count followed by four ints per
                    // rectangle.
                    readCount = dataInputStream.readInt();
                    frameRects[animationId] = new int[readCount][][][];
                    for (int state = 0; state < frameRects[animationId].length; state++)
                    {
                        readCount = dataInputStream.readInt();
                        frameRects[animationId][state] = new int[readCount][][];
                        for (int frame = 0; frame < frameRects[animationId][state].length; frame++)
                        {
                            readCount = dataInputStream.readInt();
                            frameRects[animationId][state][frame] = new int[readCount][4];
                            for (int rect = 0; rect < frameRects[animationId][state][frame].length; rect++)
                            {
                                readCount = dataInputStream.readInt();
                                frameRects[animationId][state][frame][rect][0] = readCount;
                                readCount = dataInputStream.readInt();
                                frameRects[animationId][state][frame][rect][1] = readCount;
                                readCount = dataInputStream.readInt();
                                frameRects[animationId][state][frame][rect][2] = readCount;
                                readCount = dataInputStream.readInt();
                                frameRects[animationId][state][frame][rect][3] = readCount;
                            }
                        }
                    }
                    dataInputStream.close();
                    resourceStream.close();
                }
            }
        } catch(Exception exception) {  /* do nothing */ }
        finally { closeQuietly(resourceStream); }
    }

    private void loadBitmaps()
    {
        InputStream resourceStream = null;
        try {
            resourceStream = GameState.resources.getAssets().open("hxxd16.jpg");
            DataInputStream dataInputStream = new DataInputStream(resourceStream);
            readCount = dataInputStream.readInt();
            // Bundle format: a bitmap count, then each bitmap as a length and that many bytes,
            // then a pair count and two ints per pair.
            frames = null;
            frames = new Bitmap[readCount];
            byte[] bytes = null;
            // only the bitmaps listed in frameIds (sorted ascending) are decoded
            int frameIdIndex = 0;
            for (int bitmapIndex = 0; bitmapIndex < readCount; bitmapIndex++) {
                int length = dataInputStream.readInt();
                bytes = new byte[length];
                // Every bitmap's bytes must be read to reach the next one, even when that bitmap
                // is skipped. With frameIds [2,5], bitmaps 0, 1, 3 and 4 are read and dropped, 2
                // and 5 are decoded, and the unlisted slots in frames stay null.
                dataInputStream.readFully(bytes);
                if (frameIdIndex < frameIds.length && frameIds[frameIdIndex] == bitmapIndex)
                {
                    if (frames[bitmapIndex] == null)
                        frames[bitmapIndex] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    frameIdIndex++;
                }
            }
            readCount = dataInputStream.readInt();
            framePairs = new int[readCount][];
            for (int pair = 0; pair < readCount; pair++) {
                framePairs[pair] = new int[2];
                for (int column = 0; column < 2; column++)
                    framePairs[pair][column] = dataInputStream.readInt();
            }
            dataInputStream.close();
            resourceStream.close();
        } catch(Exception exception) {  /* do nothing */ }
        finally { closeQuietly(resourceStream); }
    }

    /** Closes a stream that a failed read left open; closing a closed stream again is harmless. */
    private static void closeQuietly(InputStream stream)
    {
        try {
            if (stream != null)
                stream.close();
        } catch(Exception exception) {  /* do nothing */ }
    }

    /**
     * Clears all six tables, including frames. compressed and INSTANCE are kept. loadAnimations
     * has to run again before an AnimatedSprite can draw from these tables.
     */
    public final void release()
    {
        frames = null;
        framePairs = null;
        animationIds = null;
        spriteLayouts = null;
        frameIds = null;
        frameRects = null;
    }

    public final void loadAnimations(int[] ids)
    {
        animationIds = ids;
        // The tables have five slots, so ids must lie in 0 to 4. Any other id throws, the catch
        // swallows the exception, and the remaining ids are skipped.
        spriteLayouts = new int[5][][][];
        frameRects = new int[5][][][][];
        InputStream resourceStream = null;
        try
        {
            Vector vector = new Vector();
            for (int index = 0; index < animationIds.length; index++)
            {
                resourceStream = GameState.resources.getAssets().open(
                    new StringBuilder("hxxd1").append(animationIds[index]).append(".jpg").toString());
                DataInputStream dataInputStream = new DataInputStream(resourceStream);
                // Layout format: a state count, then per state a frame count, then per frame a
                // value count and its values. These values are the triples that
                // AnimatedSprite.drawFrame reads.
                readCount = dataInputStream.readInt();
                spriteLayouts[animationIds[index]] = new int[readCount][][];
                for (int state = 0; state < readCount; state++)
                {
                    subCount = dataInputStream.readInt();
                    spriteLayouts[animationIds[index]][state] = new int[subCount][];
                    for (int frame = 0; frame < subCount; frame++)
                    {
                        valueCount = dataInputStream.readInt();
                        spriteLayouts[animationIds[index]][state][frame] = new int[valueCount];
                        for (int value = 0; value < valueCount; value++)
                            spriteLayouts[animationIds[index]][state][frame][value] = dataInputStream.readInt();
                    }
                }
                // After the layouts, each file lists the bitmap ids it uses. The indexOf check
                // keeps each id only once across all files.
                readCount = dataInputStream.readInt();
                for (int entry = 0; entry < readCount; entry++)
                {
                    subCount = dataInputStream.readInt();
                    Integer integer = new Integer(subCount);
                    if (vector.indexOf(integer) == -1)
                        vector.addElement(integer);
                }
                dataInputStream.close();
                resourceStream.close();
            }
            readCount = vector.size();
            // The sort is skipped for an empty list because quickSort would read element 0. Sorted
            // order lets loadBitmaps match ids in a single forward pass.
            if (vector.size() > 0)
                quickSort(vector, 0, vector.size() - 1);
            frameIds = new int[readCount];
            for (int position = 0; position < readCount; position++)
                frameIds[position] = ((Integer)vector.elementAt(position)).intValue();
        } catch(Exception exception) {  /* do nothing */ }
        finally { closeQuietly(resourceStream); }
        // Both loaders sit outside the try, so they run even when reading the layouts failed.
        loadBitmaps();
        loadSpriteLayouts();
    }
}
