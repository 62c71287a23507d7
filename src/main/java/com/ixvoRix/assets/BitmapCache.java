/*
 * Keeps decoded bitmaps in a static map keyed by integer id, filled from packed assets and trimmed
 * on request. loadBitmapPack reads an index asset entry by entry; for each entry it opens an image
 * asset, skips to the stored offset, reads a length-prefixed byte block, decodes it and stores the
 * bitmap under the entry id. releaseUnused removes the ids named in two lists from the map, except
 * ids listed in keepIds. getBitmap and clearBitmaps read and empty the same map.
 */
package com.ixvoRix.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welviro.main.ERActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class BitmapCache {
	/**
	 * Screen.draw renders into this bitmap and draws nothing while it is null.
	 */
	public static Bitmap lastBitmap;
	/**
	 * Ids that releaseUnused never removes, whichever list names them.
	 */
	public static int[] keepIds;
	private static final ArrayList keepList;
	private static final HashMap bitmaps;

	static {
		BitmapCache.keepIds = new int[0];
		keepList = new ArrayList();
		bitmaps = new HashMap();
	}

	public static Bitmap getBitmap(int id) {
		return (Bitmap) BitmapCache.bitmaps.get(id);
	}

	public static void clearBitmaps() {
		BitmapCache.bitmaps.clear();
	}

	/**
	 * keepList is rebuilt from keepIds on every call, as boxed Integers, so indexOf matches by
	 * equals. For example, keepIds {3} and ids [3, 5] remove only 5. A null list is skipped.
	 */
	public static void releaseUnused(ArrayList ids, ArrayList preserve) {
		BitmapCache.keepList.clear();
		for (int i = 0; i < BitmapCache.keepIds.length; ++i) {
			BitmapCache.keepList.add(new Integer(BitmapCache.keepIds[i]));
		}
		if (ids != null) {
			for (int i = 0; i < ids.size(); ++i) {
				if (BitmapCache.keepList.indexOf(ids.get(i)) == -1) {
					BitmapCache.bitmaps.remove(ids.get(i));
				}
			}
		}
		if (preserve != null) {
			for (int i = 0; i < preserve.size(); ++i) {
				if (BitmapCache.keepList.indexOf(preserve.get(i)) == -1) {
					BitmapCache.bitmaps.remove(preserve.get(i));
				}
			}
		}
		System.gc();
	}

	/**
	 * Loads nothing unless both lists are non-null.
	 */
	public static void loadBitmapPack(ArrayList ids, ArrayList extraIds, int packIndex) {
		if (ids != null && extraIds != null) {
			InputStream hxxdStream = null;
			InputStream imgStream = null;
			try {
				// Index file: entry count, then per entry the id, image file number, a flag byte and the offset
				hxxdStream = ERActivity.instance.getAssets().open(
						String.valueOf(String.valueOf(
								new StringBuilder("hxxd").append(packIndex).append(".png"))));
				DataInputStream dis = new DataInputStream(hxxdStream);
				int count = dis.readInt();
				for (int i = 0; i < count; ++i) {
					int id = dis.readInt();
					int imgIdx = dis.readInt();
					String imgPath = String.valueOf(
							"hxxd" + String.valueOf(imgIdx) + ".jpg");
					imgStream = ERActivity.instance.getAssets().open(imgPath);
					DataInputStream imgDis = new DataInputStream(imgStream);
					// The flag byte must be read here so the index stream reaches the offset
					// field. Its value does not change what gets loaded.
					switch (dis.readByte()) {
					case 1: {
						System.out.println("");
					}
					}
					// The offset is relative to the start of each freshly opened image asset. A
					// short block makes readFully throw, which ends the whole pack, while entries
					// loaded before it stay cached.
					imgDis.skipBytes(dis.readInt());
					int bytesLen = imgDis.readInt();
					byte[] bytes = new byte[bytesLen];
					imgDis.readFully(bytes);
					// decodeByteArray returns null for bytes it cannot decode. That null is
					// stored, so getBitmap returns null for the id, just as it does for a missing
					// id.
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					// A repeated id replaces the bitmap stored earlier.
					BitmapCache.bitmaps.put(id, bitmap);
					imgStream.close();
					imgDis.close();
				}
				dis.close();
			} catch (IOException io) {
				io.printStackTrace();
			} finally {
				// An entry that failed part way leaves its image stream open; closing it again is
				// harmless.
				if (imgStream != null) {
					try {
						imgStream.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (hxxdStream != null) {
					try {
						hxxdStream.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
	}
}
