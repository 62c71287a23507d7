package com.welviro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welviro.data.AnimationFrames;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Every bitmap id a screen lists or draws is in the pack that screen loads, and every entry of a
 * pack is a PNG image at its offset (assets/hxxd<P>.png index, assets/hxxd<F>.jpg images).
 */
public class PacksTest {
    /**
     * The eight-byte signature that starts every PNG file. Each entry's data must begin with
     * exactly these bytes.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** Pack number, then the ids its screen lists or draws (int[] and int[][] are flattened). */
    private static final Object[][] PACKS = {
        {0, new int[] {1, 2, 3}},                                            // IntroScene
        {1, new int[] {0, 1, 7, 8, 9}},                                      // TitleScreen
        {2, AnimationFrames.flagFrames},                                     // SplashScreen
        {3, new int[] {1, 4, 5, 6, 7, 8, 11, 12, 97, 98, 99, 100, 101, 102, 103, 106, 114},
            AnimationFrames.sceneFrames},                                    // MainMenuScene
        {4, new int[] {13, 14, 15, 16, 17, 28, 34, 66, 94}, AnimationFrames.towerFrames,
            AnimationFrames.arrowFrames},                                    // WheelScene
        {5, new int[] {16, 17, 35, 36, 60, 61, 62, 63, 64, 65, 66}, AnimationFrames.enemyFrames,
            AnimationFrames.coinFrames},                                     // BattleScreen
        {6, new int[] {8, 29, 30, 31, 32, 33, 34}},                          // LevelSelectScreen
        {7, new int[] {69, 70, 71, 72, 73, 95, 96}},                         // ResultScene
        {8, new int[] {116, 117, 118, 119, 120, 121, 122, 123, 124, 125}},   // HelpScene
        {9, new int[] {17, 89, 90, 105, 108, 110, 111, 112, 114, 131, 265}, AnimationFrames.pathFrames,
            AnimationFrames.buttonFrames, AnimationFrames.bonusFrames},      // ModeFirst
    };

    /** Asserts that each id in part (an int[] or int[][]) is in the pack's entries. */
    private static void assertHeld(Object pack, Object part, Map<Integer, int[]> entries) {
        // Frame tables are int[][], so each row is checked as if it were its own int[] of ids.
        if (part instanceof int[][]) {
            for (int[] row : (int[][]) part) {
                assertHeld(pack, row, entries);
            }
        } else {
            for (int id : (int[]) part) {
                assertTrue("pack " + pack + " lacks bitmap " + id, entries.containsKey(id));
            }
        }
    }

    /** Id to {image file number, offset}, as BitmapCache.loadBitmapPack reads the index. */
    private static Map<Integer, int[]> readIndex(int pack) throws IOException {
        DataInputStream in = new DataInputStream(Files.newInputStream(Paths.get("assets/hxxd" + pack + ".png")));
        Map<Integer, int[]> entries = new HashMap<>();
        // The index is a count, then that many records of id, image file number, one byte not used
        // here, and offset. That is 13 bytes a record. A count of 0 or below gives an empty map.
        for (int n = in.readInt(); n > 0; n--) {
            int id = in.readInt(), file = in.readInt();
            in.readByte();
            entries.put(id, new int[] {file, in.readInt()});
        }
        in.close();
        return entries;
    }

    @Test
    public void everyScreenFindsItsBitmapsInItsPack() throws IOException {
        for (Object[] pack : PACKS) {
            // Each pack's index is read once, and every part after the pack number is checked
            // against it.
            Map<Integer, int[]> entries = readIndex((Integer) pack[0]);
            for (int i = 1; i < pack.length; i++) {
                assertHeld(pack[0], pack[i], entries);
            }
        }
    }

    @Test
    public void everyEntryIsAPngAtItsOffset() throws IOException {
        for (Object[] pack : PACKS) {
            for (Map.Entry<Integer, int[]> e : readIndex((Integer) pack[0]).entrySet()) {
                String where = "pack " + pack[0] + " bitmap " + e.getKey();
                // No entry may point at image files 10 to 16, which the message names as
                // SpriteData's.
                assertFalse(where + ": SpriteData's file", e.getValue()[0] >= 10 && e.getValue()[0] <= 16);
                byte[] file = Files.readAllBytes(Paths.get("assets/hxxd" + e.getValue()[0] + ".jpg"));
                // Reading starts at the entry's offset. The length argument is capped at the bytes
                // left after it.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(file, e.getValue()[1], file.length));
                int length = in.readInt();
                // An entry is a 4-byte length and then the image. The image must hold more than
                // the signature and must end inside the file. For example, offset 100 and length
                // 500 need a file of at least 604 bytes.
                assertTrue(where, length > PNG.length && e.getValue()[1] + 4 + length <= file.length);
                byte[] head = new byte[PNG.length];
                in.readFully(head);
                assertArrayEquals(where, PNG, head);
            }
        }
    }
}
